/*
 * Holds one data-driven ritual: the chalk marks needed per colour, the pedestal items, a duration,
 * and an optional spell ID or outcome string, all kept as immutable copies. matchesRitual tests
 * gathered chalk counts and pedestal stacks against the recipe, complexity ranks recipes that
 * match the same input, and toDefinition builds the runtime RitualDefinition. m_5818_ returns
 * false for every container, so matching goes through matchesRitual rather than the
 * Container-based Recipe methods.
 */
package net.drarerix.sensoryabyss.recipe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.block.ChalkMarkBlock;
import net.drarerix.sensoryabyss.init.ModRecipeSerializers;
import net.drarerix.sensoryabyss.init.ModRecipeTypes;
import net.drarerix.sensoryabyss.magic.ritual.RitualDefinition;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * A ritual recipe - maps a chalk pattern + pedestal items to a ritual outcome.
 */
public class RitualRecipe implements Recipe<Container> {

    private final ResourceLocation id;
    private final RitualDefinition.RitualType ritualType;
    private final Map<ChalkMarkBlock.ChalkColor, Integer> requiredChalk;
    private final List<RitualDefinition.PedestalRequirement> pedestalItems;
    /**
     * Ritual length in ticks; the JSON reader supplies 200 when the recipe gives none.
     */
    private final int durationTicks;
    @Nullable
    private final ResourceLocation spellId;
    @Nullable
    private final String outcomeData;

    public RitualRecipe(ResourceLocation id, RitualDefinition.RitualType ritualType,
                        Map<ChalkMarkBlock.ChalkColor, Integer> requiredChalk,
                        List<RitualDefinition.PedestalRequirement> pedestalItems,
                        int durationTicks,
                        @Nullable ResourceLocation spellId,
                        @Nullable String outcomeData) {
        this.id = id;
        this.ritualType = ritualType;
        // Map.copyOf and List.copyOf take unmodifiable snapshots, so later edits to the caller's
        // collections do not reach the recipe; a null key, value or element throws
        // NullPointerException.
        this.requiredChalk = Map.copyOf(requiredChalk);
        this.pedestalItems = List.copyOf(pedestalItems);
        this.durationTicks = durationTicks;
        this.spellId = spellId;
        this.outcomeData = outcomeData;
    }

    /**
     * Check if the given chalk pattern and pedestal items satisfy this recipe.
     */
    public boolean matchesRitual(Map<ChalkMarkBlock.ChalkColor, Integer> chalkCounts,
                                  List<ItemStack> pedestalContents) {
        // Check chalk quantities
        for (var entry : requiredChalk.entrySet()) {
            // Chalk counts are minimums, so extra marks or colours the recipe does not list still
            // pass. A colour missing from chalkCounts counts as 0, so requiring 3 marks of it
            // fails.
            int present = chalkCounts.getOrDefault(entry.getKey(), 0);
            if (present < entry.getValue()) return false;
        }

        // Check pedestal items
        Map<Item, Integer> available = new HashMap<>();
        // Stacks for which m_41619_ is true are skipped, and every other stack adds exactly 1 for
        // its item, whatever its size.
        for (ItemStack stack : pedestalContents) {
            if (!stack.m_41619_()) {
                available.merge(stack.m_41720_(), 1, Integer::sum);
            }
        }
        // Requirements are tallied per item the same way, so two requirements for one item need
        // two stacks, and a single stack of 64 meets only one of them. The consume flag plays no
        // part here.
        Map<Item, Integer> needed = new HashMap<>();
        for (RitualDefinition.PedestalRequirement req : pedestalItems) {
            needed.merge(req.item(), 1, Integer::sum);
        }
        for (var entry : needed.entrySet()) {
            if (available.getOrDefault(entry.getKey(), 0) < entry.getValue()) return false;
        }

        return true;
    }

    /**
     * Complexity score for specificity ordering.
     */
    public int complexity() {
        // Distinct colours weigh most, then total marks, then pedestal count. Two colours needing
        // 4 and 2 marks with 3 pedestals score 200 + 60 + 3 = 263, which beats one colour of 10
        // marks with 5 pedestals at 100 + 100 + 5 = 205.
        int score = requiredChalk.size() * 100;
        score += requiredChalk.values().stream().mapToInt(Integer::intValue).sum() * 10;
        score += pedestalItems.size();
        return score;
    }

    /**
     * The definition is identified by the ID's m_135815_ string, which is the same string
     * RitualRecipeLookup.getById compares against.
     */
    public RitualDefinition toDefinition() {
        return new RitualDefinition(
                id.m_135815_(),
                ritualType,
                requiredChalk,
                pedestalItems,
                durationTicks,
                spellId,
                outcomeData
        );
    }

    // Accessors for serializer
    public RitualDefinition.RitualType getRitualType() { return ritualType; }
    public Map<ChalkMarkBlock.ChalkColor, Integer> getRequiredChalk() { return requiredChalk; }
    public List<RitualDefinition.PedestalRequirement> getPedestalItems() { return pedestalItems; }
    public int getDurationTicks() { return durationTicks; }
    @Nullable
    public ResourceLocation getSpellId() { return spellId; }
    @Nullable
    public String getOutcomeData() { return outcomeData; }

    // Recipe interface

    @Override
    public boolean m_5818_(Container inv, Level level) { return false; }

    @Override
    public ItemStack m_5874_(Container inv, RegistryAccess access) { return ItemStack.f_41583_; }

    @Override
    public boolean m_8004_(int width, int height) { return false; }

    @Override
    public ItemStack m_8043_(RegistryAccess access) { return ItemStack.f_41583_; }

    @Override
    public ResourceLocation m_6423_() { return id; }

    @Override
    public RecipeSerializer<?> m_7707_() {
        // Both lookups resolve through registry holders, so the serializer and recipe type must be
        // registered before these calls.
        return ModRecipeSerializers.RITUAL_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return ModRecipeTypes.RITUAL.get();
    }
}
