// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.RecipeType: only what the mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<SmeltingRecipe> f_44108_ = new RecipeType<>() {
        @Override
        public String toString() {
            return "smelting";
        }
    };
}
