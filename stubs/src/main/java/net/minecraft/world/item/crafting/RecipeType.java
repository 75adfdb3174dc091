// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.RecipeType: only what the mod and the host call; the
// vanilla types the data's recipes use, registered under their ids.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> f_44107_ = m_44119_("crafting");
    RecipeType<SmeltingRecipe> f_44108_ = m_44119_("smelting");
    RecipeType<SmokingRecipe> f_44110_ = m_44119_("smoking");
    RecipeType<CampfireCookingRecipe> f_44111_ = m_44119_("campfire_cooking");

    /** register: a type named by its id. */
    static <T extends Recipe<?>> RecipeType<T> m_44119_(String name) {
        RecipeType<T> type = new RecipeType<>() {
            @Override
            public String toString() {
                return name;
            }
        };
        ForgeRegistries.RECIPE_TYPES.register(new ResourceLocation(name), type);
        return type;
    }
}
