// Stand-in for Minecraft 1.20.1's net.minecraft.data.recipes.RecipeBuilder: only what the mod calls.
package net.minecraft.data.recipes;

import java.util.function.Consumer;
import net.minecraft.resources.ResourceLocation;

public interface RecipeBuilder {
    RecipeBuilder m_126132_(String name, Object criterion);

    net.minecraft.world.item.Item m_142372_();

    void m_126140_(Consumer<FinishedRecipe> consumer, ResourceLocation id);

    default void m_176498_(Consumer<FinishedRecipe> consumer) {
        m_126140_(consumer, net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7981_(m_142372_()));
    }

    default void m_176500_(Consumer<FinishedRecipe> consumer, String id) {
        // The game rejects an id equal to the default one; this stub accepts it.
        m_126140_(consumer, new ResourceLocation(id));
    }
}
