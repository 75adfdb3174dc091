/*
 * Changes a player attribute instead of acting per tick. onEquip adds an ADDITION modifier of 1.40
 * to Attributes.f_22282_ under a fixed UUID, and onUnequip removes it by that same UUID. Both
 * hooks return early when the world check m_5776_() is true.
 */
package net.drarerix.sensoryabyss.item.accessory.ring;

import java.util.UUID;

import net.drarerix.sensoryabyss.item.accessory.base.RingItem;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class RingOfForceItem extends RingItem {

    /**
     * Removal matches only on this UUID, so if it changed, onUnequip could no longer find a
     * modifier added under the old value.
     */
    public static final UUID MODIFIER_UUID = UUID.fromString("c5d7f4e3-be6f-5c3e-af8d-2f4e3f5a9c1e");
    public static final String MODIFIER_NAME = "sensoryabyss:ring_of_force";
    public static final double KNOCKBACK_BONUS = 1.40;

    public RingOfForceItem(Properties properties) {
        super(properties);
    }

    @Override
    public void onEquip(Player player, ItemStack stack) {
        if (player.m_9236_().m_5776_()) return;
        AttributeInstance attr = player.m_21051_(Attributes.f_22282_);
        // Checking m_22111_ for an existing modifier first means a repeated onEquip leaves one
        // modifier instead of adding the same UUID again. When the attribute instance is null, the
        // step is skipped.
        if (attr != null && attr.m_22111_(MODIFIER_UUID) == null) {
            attr.m_22125_(new AttributeModifier(
                    MODIFIER_UUID, MODIFIER_NAME, KNOCKBACK_BONUS, AttributeModifier.Operation.ADDITION
            ));
        }
    }

    @Override
    public void onUnequip(Player player, ItemStack stack) {
        if (player.m_9236_().m_5776_()) return;
        AttributeInstance attr = player.m_21051_(Attributes.f_22282_);
        // A null attribute instance means nothing is removed.
        if (attr != null) attr.m_22120_(MODIFIER_UUID);
    }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {}

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{"+40% knockback on melee hits"};
    }

    @Override
    public AccessoryTier getTier() {
        return AccessoryTier.UNCOMMON;
    }

    public static boolean isEquipped(Player player) {
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof RingOfForceItem) return true;
        }
        return false;
    }
}
