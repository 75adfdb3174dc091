// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.inventory.ContainerScreen: the chest's and the
// barrel's screen; draws nothing but its labels.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

public class ContainerScreen extends AbstractContainerScreen<ChestMenu> {
    public ContainerScreen(ChestMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
