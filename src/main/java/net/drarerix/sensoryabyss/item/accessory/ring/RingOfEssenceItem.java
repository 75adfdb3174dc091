/*
 * Gives a rare-tier ring an empty tick hook and a "+1 Mastery per kill" description. Unlike the
 * rings that scan stacks themselves, its presence check is handed to
 * AbstractAccessoryItem.isEquippedInSlot.
 */
package net.drarerix.sensoryabyss.item.accessory.ring;

import net.drarerix.sensoryabyss.item.accessory.base.AbstractAccessoryItem;
import net.drarerix.sensoryabyss.item.accessory.base.RingItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class RingOfEssenceItem extends RingItem {

    public RingOfEssenceItem(Properties properties) {
        super(properties);
    }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {}

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{"+1 Mastery per kill"};
    }

    @Override
    public AccessoryTier getTier() {
        return AccessoryTier.RARE;
    }

    /**
     * Passing RingOfEssenceItem.class is what tells the shared helper which ring type to look for.
     */
    public static boolean isEquipped(Player player) {
        return AbstractAccessoryItem.isEquippedInSlot(player, RingOfEssenceItem.class);
    }
}
