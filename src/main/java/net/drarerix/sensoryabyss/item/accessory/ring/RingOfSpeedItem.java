/*
 * Scales Attributes.f_22279_ with a modifier that onEquip adds and onUnequip removes. Both hooks
 * are keyed by MODIFIER_UUID and both return early when the world check m_5776_() is true. Nothing
 * runs per tick, because the modifier carries the whole effect.
 */
package net.drarerix.sensoryabyss.item.accessory.ring;

import java.util.UUID;

import net.drarerix.sensoryabyss.item.accessory.base.RingItem;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Ring of Speed — passive +15% movement speed via MULTIPLY_BASE attribute modifier.
 * Applied on equip, removed on unequip.
 */
public class RingOfSpeedItem extends RingItem {

    /**
     * Under MULTIPLY_BASE the modifier adds base × 0.15, so a base of 0.1 gains 0.015.
     */
    public static final double SPEED_BONUS = 0.15;
    /**
     * onUnequip finds the modifier only by this UUID, so changing it would leave modifiers added
     * under the old value in place.
     */
    public static final UUID MODIFIER_UUID  = UUID.fromString("b4e6f3c2-ad5e-4b2f-9e7c-1e3d2f4b6c8d");
    public static final String MODIFIER_NAME = "sensoryabyss:ring_of_speed";

    public RingOfSpeedItem(Properties properties) {
        super(properties);
    }

    @Override
    public void onEquip(Player player, ItemStack stack) {
        if (player.m_9236_().m_5776_()) return;
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        // The lookup for an existing modifier stops a repeated onEquip from adding this UUID a
        // second time. When the attribute instance is null, the step is skipped.
        if (speed != null && speed.m_22111_(MODIFIER_UUID) == null) {
            speed.m_22125_(new AttributeModifier(
                MODIFIER_UUID, MODIFIER_NAME, SPEED_BONUS, AttributeModifier.Operation.MULTIPLY_BASE
            ));
        }
    }

    @Override
    public void onUnequip(Player player, ItemStack stack) {
        if (player.m_9236_().m_5776_()) return;
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        // Removal is keyed on the UUID alone, matching the add in onEquip.
        if (speed != null) speed.m_22120_(MODIFIER_UUID);
    }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {}

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{"+15% movement speed"};
    }

    @Override
    public AccessoryTier getTier() {
        return AccessoryTier.UNCOMMON;
    }

    public static boolean isEquipped(Player player) {
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41720_() instanceof RingOfSpeedItem) return true;
        }
        return false;
    }
}
