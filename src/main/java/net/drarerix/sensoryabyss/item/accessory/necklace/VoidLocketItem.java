/*
 * An epic-tier necklace that shortens cooldowns through a static helper. applyReduction asks the
 * inherited slot check and, when equipped, scales the given tick count by 0.7. The count has a
 * floor of 1, and unequipped players get the value back unchanged. The tick hook does nothing.
 */
package net.drarerix.sensoryabyss.item.accessory.necklace;

import net.drarerix.sensoryabyss.item.accessory.base.NecklaceItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Passive: all spell cooldowns reduced by 30%.
public class VoidLocketItem extends NecklaceItem {

    public VoidLocketItem(Properties p) { super(p); }

    /**
     * A fraction: the helper multiplies cooldowns by (1 - 0.30) = 0.7.
     */
    public static final float TELEPORT_CD_REDUCTION = 0.30f;

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {
    }

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{
                "-30% spell cooldowns",
                "Applies to all learned spells"
        };
    }

    @Override public AccessoryTier getTier() { return AccessoryTier.EPIC; }

    public static boolean isEquipped(Player player) {
        return isEquippedInSlot(player, VoidLocketItem.class);
    }

    // Returns adjusted cooldown ticks (at least 1 when equipped).
    public static int applyReduction(Player player, int cooldownTicks) {
        if (isEquipped(player)) {
            // Because of the floor, a zero or negative input also returns 1 while equipped,
            // whereas without the locket it passes through unchanged.
            return Math.max(1, (int)(cooldownTicks * (1f - TELEPORT_CD_REDUCTION)));
        }
        return cooldownTicks;
    }
}
