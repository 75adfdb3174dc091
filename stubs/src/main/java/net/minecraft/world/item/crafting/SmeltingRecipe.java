// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.SmeltingRecipe: only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public interface SmeltingRecipe extends Recipe<Container> {
}
