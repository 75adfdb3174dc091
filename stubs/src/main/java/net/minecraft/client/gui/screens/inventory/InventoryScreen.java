// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.inventory.InventoryScreen: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

/**
 * m_274545_ draws nothing here, whereas Minecraft's draws the entity at x, y.
 */
public class InventoryScreen extends net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<net.minecraft.world.inventory.InventoryMenu> {
    public InventoryScreen(net.minecraft.world.entity.player.Player player) {
        super(player.f_36095_, player.m_150109_(), net.minecraft.network.chat.Component.m_237115_("container.crafting"));
    }

    public static void m_274545_(net.minecraft.client.gui.GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY,
                                 net.minecraft.world.entity.LivingEntity entity) {}
}
