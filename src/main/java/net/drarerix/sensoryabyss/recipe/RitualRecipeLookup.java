package net.drarerix.sensoryabyss.recipe;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.drarerix.sensoryabyss.block.ChalkMarkBlock;
import net.drarerix.sensoryabyss.init.ModRecipeTypes;
import net.drarerix.sensoryabyss.magic.ritual.RitualDefinition;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Helper for looking up ritual recipes and producing runtime {@link RitualDefinition}s.
 */
public final class RitualRecipeLookup {

    private RitualRecipeLookup() {}

    /**
     * Find the best-matching ritual recipe for the given chalk pattern and pedestal contents.
     */
    public static Optional<RitualDefinition> match(Level level,
                                                    Map<ChalkMarkBlock.ChalkColor, Integer> chalkCounts,
                                                    List<ItemStack> pedestalItems) {
        // Every ritual recipe is tested on each call. The highest complexity among matches wins,
        // so a recipe that asks for more beats a simpler one it overlaps with. On equal scores the
        // one listed first is kept. The result is empty when nothing matches.
        return level.m_7465_().m_44013_(ModRecipeTypes.RITUAL.get()).stream()
                .filter(r -> r.matchesRitual(chalkCounts, pedestalItems))
                .max(Comparator.comparingInt(RitualRecipe::complexity))
                .map(RitualRecipe::toDefinition);
    }

    /**
     * Find a ritual recipe by ID.
     */
    public static Optional<RitualDefinition> getById(Level level, String id) {
        // If several recipes yield the same id string, the first one listed is returned.
        return level.m_7465_().m_44013_(ModRecipeTypes.RITUAL.get()).stream()
                .filter(r -> r.m_6423_().m_135815_().equals(id))
                .findFirst()
                .map(RitualRecipe::toDefinition);
    }

    /**
     * Get all ritual recipes.
     */
    public static List<RitualDefinition> getAll(Level level) {
        return level.m_7465_().m_44013_(ModRecipeTypes.RITUAL.get()).stream()
                .map(RitualRecipe::toDefinition)
                .toList();
    }
}
