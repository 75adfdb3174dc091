// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.inventory.SmokerScreen: the smoker's screen;
// draws nothing but its labels.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.SmokerMenu;

public class SmokerScreen extends AbstractContainerScreen<SmokerMenu> {
    public SmokerScreen(SmokerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
