/*
 * A common-tier charm that works through a static multiplier rather than per-tick work.
 * getSoundMultiplier asks isEquipped and returns either a reduced or a neutral factor for callers
 * to multiply footstep volume by.
 */
package net.drarerix.sensoryabyss.item.accessory.charm;

import net.drarerix.sensoryabyss.item.accessory.base.CharmItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Passive: footsteps 60% quieter; sound-detecting mobs notice you from less far away.
public class CharmOfSilenceItem extends CharmItem {

    public CharmOfSilenceItem(Properties p) { super(p); }

    /**
     * Stored as the fraction removed; getSoundMultiplier subtracts it from one.
     */
    public static final float SOUND_REDUCTION = 0.60f;

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {
    }

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{
                "Footsteps 60% quieter",
                "Reduces sound detection range"
        };
    }

    @Override public AccessoryTier getTier() { return AccessoryTier.COMMON; }

    /** Returns the effective footstep volume multiplier. */
    public static float getSoundMultiplier(Player player) {
        // Equipped gives 1 - 0.60 = 0.4, so a volume of 1.0 becomes 0.4; not equipped gives 1.0,
        // which leaves any volume unchanged when multiplied.
        return isEquipped(player) ? (1f - SOUND_REDUCTION) : 1.0f;
    }

    public static boolean isEquipped(Player player) {
        return isEquippedInSlot(player, CharmOfSilenceItem.class);
    }
}
