/*
 * Declares a rare ring that holds a 25% mob-damage reduction constant and matching tooltip text.
 * It has no tick behaviour of its own. Its static check reports whether any stack in the player's
 * inventory list holds this ring.
 */
package net.drarerix.sensoryabyss.item.accessory.ring;

import net.drarerix.sensoryabyss.item.accessory.base.AbstractAccessoryItem;
import net.drarerix.sensoryabyss.item.accessory.base.RingItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class RingOfWardingItem extends RingItem {

    public static final float DAMAGE_REDUCTION = 0.25f;

    public RingOfWardingItem(Item.Properties props) {
        super(props);
    }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {}

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{"-25% damage from mobs"};
    }

    @Override
    public AbstractAccessoryItem.AccessoryTier getTier() { return AbstractAccessoryItem.AccessoryTier.RARE; }

    public static boolean isEquipped(Player player) {
        // Matches by item type, so stack count and position don't matter; returns false when no
        // stack matches.
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof RingOfWardingItem) return true;
        }
        return false;
    }
}
