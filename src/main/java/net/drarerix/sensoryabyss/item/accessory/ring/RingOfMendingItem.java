/*
 * Supplies a spell cost multiplier. getCostMultiplier asks isEquipped, which defers to
 * AbstractAccessoryItem.isEquippedInSlot, and returns 0.85 when that is true or 1.0 otherwise.
 */
package net.drarerix.sensoryabyss.item.accessory.ring;

import net.drarerix.sensoryabyss.item.accessory.base.AbstractAccessoryItem;
import net.drarerix.sensoryabyss.item.accessory.base.RingItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class RingOfMendingItem extends RingItem {

    public static final float MANA_COST_REDUCTION = 0.15f;

    public RingOfMendingItem(Properties properties) {
        super(properties);
    }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {}

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{"-15% mana cost on all spells"};
    }

    @Override
    public AccessoryTier getTier() {
        return AccessoryTier.RARE;
    }

    public static boolean isEquipped(Player player) {
        return AbstractAccessoryItem.isEquippedInSlot(player, RingOfMendingItem.class);
    }

    /**
     * Callers multiply a cost by this result. For example, a cost of 20 becomes 20 × (1 - 0.15) =
     * 17 with the ring, and stays 20 without it.
     */
    public static float getCostMultiplier(Player player) {
        return isEquipped(player) ? (1f - MANA_COST_REDUCTION) : 1f;
    }
}
