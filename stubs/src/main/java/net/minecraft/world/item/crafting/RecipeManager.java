// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.RecipeManager: only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final List<Recipe<?>> recipes = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> r : recipes) if (r.m_6671_() == type) out.add((T) r);
        return out;
    }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (Recipe<?> r : recipes)
            if (r.m_6671_() == type && ((T) r).m_5818_(container, level)) return Optional.of((T) r);
        return Optional.empty();
    }

    /** replaceRecipes: the data pack's recipes, in place of those before. */
    public void m_44024_(Iterable<Recipe<?>> loaded) {
        // Recipes that share an id are all kept here, and m_44043_ returns the first of them,
        // where Minecraft's replaceRecipes throws on a duplicate id.
        recipes.clear();
        loaded.forEach(recipes::add);
    }

    /** byKey */
    public Optional<? extends Recipe<?>> m_44043_(net.minecraft.resources.ResourceLocation id) {
        return recipes.stream().filter(r -> id.equals(r.m_6423_())).findFirst();
    }
}
