/*
 * Describes a ritual recipe as an immutable record: minimum chalk per colour, pedestal items,
 * duration in ticks, an optional spell id and untyped outcome data. Definitions are built through
 * Builder, which copies its collections at build time. A circle is then tested with matchesChalk
 * and matchesPedestals. Both are at-least checks, so extra chalk or extra pedestal items still
 * match.
 */
package net.drarerix.sensoryabyss.magic.ritual;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.block.ChalkMarkBlock;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record RitualDefinition(
        String id,
        RitualDefinition.RitualType type,
        Map<ChalkMarkBlock.ChalkColor, Integer> requiredChalk,
        List<RitualDefinition.PedestalRequirement> pedestalItems,
        int durationTicks,
        ResourceLocation spellId,
        Object outcomeData
) {
    public enum RitualType {
        GRIMOIRE_CRAFTING,  // Create a Grimoire from the Codex
        SPELL_LEARNING,     // Learn a spell from a Grimoire
        ENCHANTING,         // Apply an augment to equipment
        REFORGING,          // Reforge rarity on an item
        CLEANSING,          // Cleanse corruption from class items
        CLASS_CHANGE,       // Switch senses magic class
        MASTERY_CRAFTING,   // Craft the final mastery item (Ritual Staff)
        LABYRINTH_GATE,     // Create a one-way portal to the labyrinth
        UNCURSE,            // Remove corruption curses from a player
        EYE_EXTRACTION,     // Create a server-wide ritual stone
        MINION_BINDING;     // Bind a tamable entity to the ritual circle

        /**
         * Six of the eleven types count as utility; GRIMOIRE_CRAFTING, SPELL_LEARNING, ENCHANTING,
         * MASTERY_CRAFTING and LABYRINTH_GATE do not.
         */
        public boolean isUtility() {
            return this == REFORGING || this == CLEANSING || this == CLASS_CHANGE
                    || this == UNCURSE || this == EYE_EXTRACTION || this == MINION_BINDING;
        }

        // SPELL_LEARNING and ENCHANTING are full school identities.
        public boolean isSchoolRitual() {
            return this == SPELL_LEARNING || this == ENCHANTING;
        }
    }

    /**
     * matchesPedestals ignores consume and counts kept and consumed items alike.
     */
    public record PedestalRequirement(Item item, boolean consume) {}

    public static Builder builder(String id, RitualType type) {
        return new Builder(id, type);
    }

    public static class Builder {
        private final String id;
        private final RitualType type;
        /**
         * put overwrites, so calling chalk twice with one colour keeps only the last count rather
         * than adding the two.
         */
        private final Map<ChalkMarkBlock.ChalkColor, Integer> chalk = new EnumMap<>(ChalkMarkBlock.ChalkColor.class);
        /**
         * Each consume or keep call adds its own entry, so naming an item twice requires it on two
         * pedestals.
         */
        private final ArrayList<PedestalRequirement> items = new ArrayList<>();
        /**
         * A ritual lasts 200 ticks unless duration is called.
         */
        private int duration = 200;
        private ResourceLocation spellId = null;
        private Object outcomeData = null;

        private Builder(String id, RitualType type) {
            this.id = id;
            this.type = type;
        }

        public Builder chalk(ChalkMarkBlock.ChalkColor color, int count) { chalk.put(color, count); return this; }
        public Builder consume(Item item) { items.add(new PedestalRequirement(item, true)); return this; }
        public Builder keep(Item item) { items.add(new PedestalRequirement(item, false)); return this; }
        public Builder duration(int ticks) { duration = ticks; return this; }
        public Builder spellId(ResourceLocation id) { spellId = id; return this; }
        public Builder outcome(Object data) { outcomeData = data; return this; }

        public RitualDefinition build() {
            // The copies are unmodifiable and detached from the builder, so later builder calls
            // cannot change a definition already built.
            return new RitualDefinition(id, type, Map.copyOf(chalk), List.copyOf(items), duration, spellId, outcomeData);
        }
    }

    public boolean matchesChalk(Map<ChalkMarkBlock.ChalkColor, Integer> presentCounts) {
        for (Map.Entry<ChalkMarkBlock.ChalkColor, Integer> entry : requiredChalk.entrySet()) {
            // Colours missing from presentCounts count as zero; requiring 4 of a colour with 3
            // present fails, and an empty requirement map always matches.
            int present = presentCounts.getOrDefault(entry.getKey(), 0);
            if (present < entry.getValue()) return false;
        }
        return true;
    }

    public boolean matchesPedestals(List<ItemStack> pedestalContents) {
        // Each non-empty stack adds one, whatever its stack size, so one pedestal holding 16 of an
        // item supplies one requirement.
        Map<Item, Integer> available = new HashMap<>();
        for (ItemStack stack : pedestalContents) {
            if (!stack.m_41619_()) {
                available.merge(stack.m_41720_(), 1, Integer::sum);
            }
        }
        // Requirements for the same item add up: consume(X) plus keep(X) needs X on two pedestals.
        Map<Item, Integer> needed = new HashMap<>();
        for (PedestalRequirement req : pedestalItems) {
            needed.merge(req.item(), 1, Integer::sum);
        }
        for (var entry : needed.entrySet()) {
            if (available.getOrDefault(entry.getKey(), 0) < entry.getValue()) return false;
        }
        return true;
    }
}
