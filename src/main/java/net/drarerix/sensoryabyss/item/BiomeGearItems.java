/*
 * Gear items that scale how much scent and sound a player gives off, plus static helpers to query
 * them. Each nested item class holds its multiplier constants and a tooltip, and the cloak and
 * boots tie themselves to the chest and feet slots. The detection helpers test the item type in
 * the feet slot, the chest slot or either hand. The two modifier methods start at 1 and multiply
 * in a constant only when the matching gear is worn and the player's current biome is on a fixed
 * list.
 */
package net.drarerix.sensoryabyss.item;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

/**
 * Biome-specific gear — scent masking and noise dampening items.
 *
 * Effectiveness of some pieces varies by biome.
 */
import org.jetbrains.annotations.Nullable;

public class BiomeGearItems {

    /**
     * Sand Cloak — worn in the chest slot. Disperses scent and dampens
     * sound in hot biomes.
     */
    public static class SandCloakItem extends Item {
        /**
         * These are multipliers rather than reductions: 0.60 scent is the tooltip's 40% cut, and
         * 0.80 sound is its 20% cut.
         */
        public static final float SCENT_REDUCTION_HOT = 0.60f;   // hot biome scent dispersal
        public static final float SOUND_REDUCTION_HOT = 0.80f;

        public SandCloakItem(Properties props) {
            super(props.m_41487_(1).m_41503_(240));
        }

        @Override
        public @Nullable EquipmentSlot getEquipmentSlot(ItemStack stack) {
            return EquipmentSlot.CHEST;
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level,
                List<Component> tooltip, TooltipFlag flag) {
            tooltip.add(Component.m_237113_("§7Woven sand-cloth. Disperses scent in hot biomes."));
            tooltip.add(Component.m_237113_("§a-40% scent emission §7in deserts & badlands"));
            tooltip.add(Component.m_237113_("§a-20% sound §7in deserts & badlands"));
            tooltip.add(Component.m_237113_("§cReplaces chestplate armor."));
        }
    }

    /**
     * Mud Paste — masks natural scent; duration 5 min.
     */
    public static class MudPasteItem extends Item {
        /**
         * A 0.40 multiplier matches the tooltip's -60% scent; 6000 ticks at 20 ticks per second is
         * 5 minutes.
         */
        public static final float SCENT_REDUCTION = 0.40f;
        public static final int   DURATION_TICKS = 6000;  // 5 minutes

        public MudPasteItem(Properties props) {
            super(props.m_41487_(8));
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level,
                List<Component> tooltip, TooltipFlag flag) {
            tooltip.add(Component.m_237113_("§7Thick mud coating. Masks your natural odor."));
            tooltip.add(Component.m_237113_("§a-60% scent emission §7for 5 minutes"));
            tooltip.add(Component.m_237113_("§7Use: apply to self"));
        }
    }

    /**
     * Ash Rub — Nether gear. Volcanic ash coating that masks scent
     * and sound in the Nether.
     */
    public static class AshRubItem extends Item {
        /**
         * Multipliers 0.55 and 0.90 give the tooltip's -45% scent and -10% sound; 9600 ticks at 20
         * per second is 8 minutes.
         */
        public static final float NETHER_SCENT_REDUCTION  = 0.55f;
        public static final float NETHER_SOUND_REDUCTION  = 0.90f;
        public static final int   DURATION_TICKS = 9600;  // 8 minutes

        public AshRubItem(Properties props) {
            super(props.m_41487_(8));
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level,
                List<Component> tooltip, TooltipFlag flag) {
            tooltip.add(Component.m_237113_("§7Volcanic ash coating. Blends with Nether atmosphere."));
            tooltip.add(Component.m_237113_("§a-45% scent §7in the Nether for 8 minutes"));
            tooltip.add(Component.m_237113_("§a-10% sound §7in the Nether"));
        }
    }

    /**
     * Sculk-Soled Boots — muffles footstep noise on any surface.
     */
    public static class SculkSoledBootsItem extends Item {
        /**
         * A multiplier of 0.30 is the flat -70% footstep noise the tooltip promises.
         */
        public static final float UNIVERSAL_SURFACE_MOD = 0.30f;  // flat -70% footstep noise

        public SculkSoledBootsItem(Properties props) {
            super(props.m_41487_(1).m_41503_(180));
        }

        @Override
        public @Nullable EquipmentSlot getEquipmentSlot(ItemStack stack) {
            return EquipmentSlot.FEET;
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level,
                List<Component> tooltip, TooltipFlag flag) {
            tooltip.add(Component.m_237113_("§7Sculk-membrane soles. Absorb vibration on any surface."));
            tooltip.add(Component.m_237113_("§a-70% footstep sound §7on ALL blocks"));
            tooltip.add(Component.m_237113_("§cReplaces boots armor. Low durability."));
        }
    }

    /**
     * Flower Bouquet — held item. Floral scent that partially masks the
     * player's own scent in floral biomes and can confuse scent trackers.
     */
    public static class FlowerBouquetItem extends Item {
        /**
         * 0.70 is the tooltip's -30% scent; TRAIL_CONFUSE_CHANCE is a 0..1 probability, shown as
         * 50%.
         */
        public static final float SCENT_REDUCTION_FLORAL = 0.70f;
        public static final float TRAIL_CONFUSE_CHANCE   = 0.50f;

        public FlowerBouquetItem(Properties props) {
            super(props.m_41487_(1).m_41503_(300));
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level,
                List<Component> tooltip, TooltipFlag flag) {
            tooltip.add(Component.m_237113_("§7Overwhelming floral scent."));
            tooltip.add(Component.m_237113_("§a-30% scent §7in flower/meadow/forest biomes"));
            tooltip.add(Component.m_237113_("§a50% chance §7to confuse scent trackers"));
            tooltip.add(Component.m_237113_("§7Hold in offhand."));
        }
    }

    // ────────────────────────────────────────────────────────────
    // Gear detection helpers
    // ────────────────────────────────────────────────────────────

    public static boolean hasSculkBoots(Player player) {
        // Only the item type is checked, so boots at any remaining durability count as worn.
        ItemStack boots = player.m_6844_(EquipmentSlot.FEET);
        return boots.m_41720_() instanceof SculkSoledBootsItem;
    }

    public static boolean hasSandCloak(Player player) {
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        return chest.m_41720_() instanceof SandCloakItem;
    }

    public static boolean hasFlowerBouquet(Player player) {
        // Either hand qualifies, even though the tooltip tells the player to use the offhand.
        return player.m_21206_().m_41720_() instanceof FlowerBouquetItem
            || player.m_21205_().m_41720_() instanceof FlowerBouquetItem;
    }

    /**
     * Returns a scent multiplier based on equipped gear and current biome.
     */
    public static float getGearScentModifier(Player player, Level level) {
        // Starting at 1 means no gear, or no matching biome, leaves scent unchanged; both pieces
        // stack by multiplying, so with both applying the result is 0.60 × 0.70 = 0.42.
        float mod = 1f;

        if (hasSandCloak(player)) {
            Holder<Biome> biome = level.m_204166_(player.m_20183_());
            // Six biome keys count as hot for scent, but the sound method below checks only the
            // first four, so in the last two the cloak cuts scent and leaves sound alone.
            if (biome.m_203565_(Biomes.f_48203_) || biome.m_203565_(Biomes.f_48159_)
                    || biome.m_203565_(Biomes.f_48194_) || biome.m_203565_(Biomes.f_186753_)
                    || biome.m_203565_(Biomes.f_48157_) || biome.m_203565_(Biomes.f_48158_)) {
                mod *= SandCloakItem.SCENT_REDUCTION_HOT;
            }
        }

        if (hasFlowerBouquet(player)) {
            Holder<Biome> biome = level.m_204166_(player.m_20183_());
            // Any biome outside these six leaves the bouquet with no effect on scent, whichever
            // hand holds it.
            if (biome.m_203565_(Biomes.f_48179_) || biome.m_203565_(Biomes.f_186754_)
                    || biome.m_203565_(Biomes.f_271432_) || biome.m_203565_(Biomes.f_48205_)
                    || biome.m_203565_(Biomes.f_48149_) || biome.m_203565_(Biomes.f_186762_)) {
                mod *= FlowerBouquetItem.SCENT_REDUCTION_FLORAL;
            }
        }

        return mod;
    }

    /**
     * Returns a sound multiplier from the sand cloak in hot biomes.
     */
    public static float getGearSoundModifier(Player player, Level level) {
        // Only the cloak affects sound, so the result is either 1 or SOUND_REDUCTION_HOT (0.80).
        float mod = 1f;

        if (hasSandCloak(player)) {
            Holder<Biome> biome = level.m_204166_(player.m_20183_());
            if (biome.m_203565_(Biomes.f_48203_) || biome.m_203565_(Biomes.f_48159_)
                    || biome.m_203565_(Biomes.f_48194_) || biome.m_203565_(Biomes.f_186753_)) {
                mod *= SandCloakItem.SOUND_REDUCTION_HOT;
            }
        }

        return mod;
    }
}
