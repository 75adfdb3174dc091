// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

/**
 * No tabs or item grid; m_258017_ always returns false.
 */
public class CreativeModeInventoryScreen extends net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<net.minecraft.world.inventory.AbstractContainerMenu> {
    public CreativeModeInventoryScreen(net.minecraft.world.entity.player.Player player) {
        super(player.f_36096_, player.m_150109_(), net.minecraft.network.chat.Component.m_237119_());
    }

    public boolean m_258017_() { return false; }
}
