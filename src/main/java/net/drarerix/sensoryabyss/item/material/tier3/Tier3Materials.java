/*
 * Seven material items that differ only in stack limit and tooltip text. Each constructor fixes
 * its own max stack size and EPIC rarity on the Properties it receives, so a caller cannot
 * override them. Each tooltip method appends fixed styled lines, and each item reports the
 * enchantment glint unconditionally. The classes share no state. HeartOfTheConsumedItem is the
 * only one that reads data from the stack itself, so its tooltip can vary per stack.
 */
package net.drarerix.sensoryabyss.item.material.tier3;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Tier 3 Materials - Sight, Sound, Smell, Touch, Taste
 */
public class Tier3Materials {

    // ==================== TIER 3 MAIN MATERIALS ====================

    // "Universal" Material
    public static class EldritchFragmentItem extends Item {
        /**
         * Stacks to 16, while every other material here stacks to 1; EPIC rarity colours the item
         * name in the tooltip and inventory.
         */
        public EldritchFragmentItem(Properties properties) {
            super(properties.m_41487_(16).m_41497_(Rarity.EPIC));
        }

        /**
         * Appends four lines in order: category, source hint, a blank spacer, then the italic
         * flavour quote. The level and flag arguments are ignored, so the text is the same in
         * every world and in advanced-tooltip mode.
         */
        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            tooltip.add(Component.m_237113_("Universal Material (Tier 3)").m_130940_(ChatFormatting.LIGHT_PURPLE));
            tooltip.add(Component.m_237113_("End cities, boss kills, hidden temples").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237113_("\"Fragment of something beyond comprehension\"").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        }

        /**
         * Returning true draws the enchantment glint on every stack, enchanted or not.
         */
        @Override
        public boolean m_5812_(ItemStack stack) { return true; }
    }

    // Abyssal Core - Ultimate material
    public static class AbyssalCoreItem extends Item {
        /**
         * Single-item stacks, so each core takes its own slot.
         */
        public AbyssalCoreItem(Properties properties) {
            super(properties.m_41487_(1).m_41497_(Rarity.EPIC));
        }

        /**
         * Same four-line layout as the fragment, with a gold category line.
         */
        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            tooltip.add(Component.m_237113_("Ultimate Material").m_130940_(ChatFormatting.GOLD));
            tooltip.add(Component.m_237113_("Rare drop from powerful creatures").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237113_("\"The abyss condensed into matter\"").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        }

        @Override
        public boolean m_5812_(ItemStack stack) { return true; }
    }

    // ==================== SENSE-SPECIFIC MATERIALS ====================

    // SIGHT - Eye of the Void
    public static class EyeOfTheVoidItem extends Item {
        /**
         * Stack size 1 and EPIC rarity, like the other sense materials.
         */
        public EyeOfTheVoidItem(Properties properties) {
            super(properties.m_41487_(1).m_41497_(Rarity.EPIC));
        }

        /**
         * The sense materials add a coloured passive line between two blank spacers, giving six
         * lines in total. The passive is only tooltip text, since nothing in this method applies
         * an effect.
         */
        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            tooltip.add(Component.m_237113_("Sight Ultimate Material").m_130940_(ChatFormatting.WHITE));
            tooltip.add(Component.m_237113_("Sight boss or mastery challenges").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237113_("Passive: Reveals all illusions").m_130940_(ChatFormatting.AQUA));
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237113_("\"It blinks. It watches. It knows.\"").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        }

        /**
         * Glint is always on, as for every material here.
         */
        @Override
        public boolean m_5812_(ItemStack stack) { return true; }
    }

    // SOUND - Primordial Bell Shard
    public static class PrimordialBellShardItem extends Item {
        public PrimordialBellShardItem(Properties properties) {
            super(properties.m_41487_(1).m_41497_(Rarity.EPIC));
        }

        /**
         * Same six-line layout as the sight material: category, source, spacer, passive, spacer,
         * quote.
         */
        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            tooltip.add(Component.m_237113_("Sound Ultimate Material").m_130940_(ChatFormatting.AQUA));
            tooltip.add(Component.m_237113_("Ancient sonic temple or mastery").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237113_("Passive: Creates audible hum (20 blocks)").m_130940_(ChatFormatting.YELLOW));
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237113_("\"The first sound. The last echo.\"").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        }

        @Override
        public boolean m_5812_(ItemStack stack) { return true; }
    }

    // SMELL - Plague Nucleus
    public static class PlagueNucleusItem extends Item {
        public PlagueNucleusItem(Properties properties) {
            super(properties.m_41487_(1).m_41497_(Rarity.EPIC));
        }

        /**
         * The danger line is red to set it apart from the other passives. Like them, it is only
         * text and nothing here creates the aura it names.
         */
        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            tooltip.add(Component.m_237113_("Smell Ultimate Material").m_130940_(ChatFormatting.DARK_GREEN));
            tooltip.add(Component.m_237113_("Plague Titan boss or mastery").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237113_("⚠ DANGER: Poison IV aura (8 blocks)").m_130940_(ChatFormatting.RED));
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237113_("\"The heart of all disease.\"").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        }

        @Override
        public boolean m_5812_(ItemStack stack) { return true; }
    }

    // TOUCH - Singularity Fragment
    public static class SingularityFragmentItem extends Item {
        public SingularityFragmentItem(Properties properties) {
            super(properties.m_41487_(1).m_41497_(Rarity.EPIC));
        }

        /**
         * The visual line is only descriptive; this method changes no rendering.
         */
        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            tooltip.add(Component.m_237113_("Touch Ultimate Material").m_130940_(ChatFormatting.DARK_GRAY));
            tooltip.add(Component.m_237113_("Ultimate ritual or mastery").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237113_("Visual: Light bends around it").m_130940_(ChatFormatting.WHITE));
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237113_("\"A point of infinite density.\"").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        }

        @Override
        public boolean m_5812_(ItemStack stack) { return true; }
    }

    // TASTE - Heart of the Consumed
    public static class HeartOfTheConsumedItem extends Item {
        /**
         * Stack size 1 and EPIC rarity, like the other sense materials.
         */
        public HeartOfTheConsumedItem(Properties properties) {
            super(properties.m_41487_(1).m_41497_(Rarity.EPIC));
        }

        /**
         * The only tooltip here that depends on stack data. A stack with consumed_count 42 shows
         * "Essences absorbed: 42". Without the key, that line is skipped but both spacers stay, so
         * two blank lines appear in a row.
         */
        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            tooltip.add(Component.m_237113_("Taste Ultimate Material").m_130940_(ChatFormatting.DARK_RED));
            tooltip.add(Component.m_237113_("Consume 500+ unique entities").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237119_());
            // The hasTag test comes first because getTag returns null on an untagged stack. The
            // contains test separates a missing key from a stored 0, so a stack with no counter
            // shows no count line instead of 0.
            if (stack.m_41782_() && stack.m_41783_().m_128441_("consumed_count")) {
                int count = stack.m_41783_().m_128451_("consumed_count");
                tooltip.add(Component.m_237113_("Essences absorbed: " + count).m_130940_(ChatFormatting.AQUA));
            }
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237113_("\"All that was devoured, crystallized.\"").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        }

        @Override
        public boolean m_5812_(ItemStack stack) { return true; }
    }
}
