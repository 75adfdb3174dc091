/*
 * Raises a player's maximum health with a fixed modifier while the ring is worn. One constant UUID
 * keys that modifier, so equip and unequip add and remove the same one. Both handlers act only on
 * the server and do nothing for a player without the attribute. A static check scans the player's
 * inventory list for any stack of this item type.
 */
package net.drarerix.sensoryabyss.item.accessory.ring;

import java.util.UUID;

import net.drarerix.sensoryabyss.item.accessory.base.AbstractAccessoryItem;
import net.drarerix.sensoryabyss.item.accessory.base.RingItem;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class RingOfVitalityItem extends RingItem {

    public static final float BONUS_HEARTS = 3f;
    public static final UUID MODIFIER_UUID = UUID.fromString("a3f5e2b1-9c4d-4a1e-8f6b-0d2c1e3f5a7b");
    public static final String MODIFIER_NAME = "sensoryabyss:ring_of_vitality";

    public RingOfVitalityItem(Item.Properties props) {
        super(props);
    }

    @Override
    public void onEquip(Player player, ItemStack stack) {
        // Client-side calls return early, so only the server applies the modifier.
        if (player.m_9236_().m_5776_()) return;
        AttributeInstance inst = player.m_21051_(Attributes.f_22276_);
        if (inst == null) return;
        // Adding is skipped when a modifier with this UUID already exists, so equipping twice
        // never stacks the bonus. BONUS_HEARTS of 3 becomes an addition of 6 health points.
        if (inst.m_22111_(MODIFIER_UUID) == null) {
            // Two health points per heart.
            inst.m_22125_(new AttributeModifier(
                    MODIFIER_UUID, MODIFIER_NAME, BONUS_HEARTS * 2,
                    AttributeModifier.Operation.ADDITION));
        }
    }

    @Override
    public void onUnequip(Player player, ItemStack stack) {
        if (player.m_9236_().m_5776_()) return;
        AttributeInstance inst = player.m_21051_(Attributes.f_22276_);
        // Removal goes by UUID alone, so it takes off the modifier whatever its amount.
        if (inst != null) inst.m_22120_(MODIFIER_UUID);
    }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {}

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{"+3 max hearts (6 HP)"};
    }

    @Override
    public AbstractAccessoryItem.AccessoryTier getTier() { return AbstractAccessoryItem.AccessoryTier.RARE; }

    public static boolean isEquipped(Player player) {
        // Returns true at the first stack whose item is a RingOfVitalityItem, wherever it sits in
        // that list; an empty list or no match yields false.
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof RingOfVitalityItem) return true;
        }
        return false;
    }
}
