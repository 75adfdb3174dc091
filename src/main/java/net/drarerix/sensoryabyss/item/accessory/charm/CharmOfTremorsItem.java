/*
 * A common-tier charm that only carries a 0.50 vibration-reduction constant, tooltip text and a
 * slot-based equip check. Its tick hook does nothing, so any weaker-vibration effect relies on
 * callers reading VIBRATION_REDUCTION after isEquipped returns true.
 */
package net.drarerix.sensoryabyss.item.accessory.charm;

import net.drarerix.sensoryabyss.item.accessory.base.CharmItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Passive: footsteps produce 50% weaker ground vibrations, so ground-sensing mobs feel you less.
public class CharmOfTremorsItem extends CharmItem {

    public CharmOfTremorsItem(Properties p) { super(p); }

    /**
     * Fraction removed: a vibration of strength 10 scaled by (1 - 0.50) becomes 5.
     */
    public static final float VIBRATION_REDUCTION = 0.50f;

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {
    }

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{
                "Footsteps send 50% weaker ground vibrations",
                "Ground-sensing mobs feel you less"
        };
    }

    @Override public AccessoryTier getTier() { return AccessoryTier.COMMON; }

    public static boolean isEquipped(Player player) {
        // Delegates to the inherited slot check keyed on this class rather than scanning the
        // inventory list.
        return isEquippedInSlot(player, CharmOfTremorsItem.class);
    }
}
