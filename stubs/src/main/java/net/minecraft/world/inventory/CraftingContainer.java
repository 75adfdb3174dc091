// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.CraftingContainer: only what the mod and the recipes call.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public interface CraftingContainer extends Container {
    /** getWidth: the grid's columns (its slots go row by row). */
    int m_39347_();

    /** getHeight */
    int m_39346_();
}
