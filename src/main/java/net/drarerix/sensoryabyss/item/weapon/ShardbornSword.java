/*
 * Defines a single-stack, epic-rarity sword whose main-hand attack damage comes from a five-entry
 * table indexed by a stage number kept in the stack's NBT, and which always reports itself as not
 * damageable. Static helpers read and write that stage and an owner UUID under the two NBT keys
 * below. getStage clamps whatever is stored, and both getDamageBonus and getAttributeModifiers
 * index the table through it, so a corrupt or out-of-range stage never indexes past the array.
 */
package net.drarerix.sensoryabyss.item.weapon;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

import org.jetbrains.annotations.Nullable;

/**
 * Shardborn Sword - Netherite-tier weapon whose attack damage grows with its stored stage.
 */
public class ShardbornSword extends SwordItem {
    public static final String NBT_OWNER_UUID = "SA_BoundOwner";
    public static final String NBT_STAGE = "SA_Stage";
    /**
     * Added to attack speed in the main-hand modifier; it has the same value as the -2.4F passed
     * to the super constructor.
     */
    private static final double ATTACK_SPEED = -2.4;
    /**
     * The index is the stage, so valid stages are 0 to 4; stage 2, for example, gives 9.0 attack
     * damage.
     */
    private static final double[] BONUS_BY_STAGE = {4.0, 6.0, 9.0, 11.0, 14.0};

    public ShardbornSword(Item.Properties properties) {
        super(Tiers.NETHERITE, 0, -2.4F, properties.m_41487_(1).m_41497_(Rarity.EPIC).m_41486_());
    }

    public static void bindTo(ItemStack stack, UUID ownerUuid) {
        // A stack of another item or a null UUID returns early, so no tag is created in those
        // cases.
        if (!(stack.m_41720_() instanceof ShardbornSword) || ownerUuid == null) return;
        stack.m_41784_().m_128362_(NBT_OWNER_UUID, ownerUuid);
    }

    @Nullable
    public static UUID ownerOf(ItemStack stack) {
        if (!(stack.m_41720_() instanceof ShardbornSword)) return null;
        CompoundTag tag = stack.m_41783_();
        // The m_41783_ result is null-checked, so a tagless or unbound sword reads as having no
        // owner.
        if (tag == null || !tag.m_128403_(NBT_OWNER_UUID)) return null;
        return tag.m_128342_(NBT_OWNER_UUID);
    }

    public static boolean isBoundToOtherPlayer(ItemStack stack, Player player) {
        UUID owner = ownerOf(stack);
        // An unbound sword has a null owner and counts as not bound to anyone else, so any player
        // passes this check.
        return owner != null && !owner.equals(player.m_20148_());
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        return false;
    }

    @Override
    public boolean m_41465_() {
        return false;
    }

    @Override
    public int m_6473_() {
        return 14;
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return true;
    }

    public static int getStage(ItemStack stack) {
        if (!(stack.m_41720_() instanceof ShardbornSword)) return 0;
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(NBT_STAGE)) return 0;
        int v = tag.m_128451_(NBT_STAGE);
        if (v < 0) return 0;
        // Out-of-range stored values are clamped rather than rejected: a stored 7 reads as stage 4
        // (bonus 14.0) and -3 reads as stage 0 (bonus 4.0).
        if (v >= BONUS_BY_STAGE.length) return BONUS_BY_STAGE.length - 1;
        return v;
    }

    public static double getDamageBonus(ItemStack stack) {
        if (!(stack.m_41720_() instanceof ShardbornSword)) return 0.0;
        return BONUS_BY_STAGE[getStage(stack)];
    }

    public static void setStage(ItemStack stack, int stage) {
        if (!(stack.m_41720_() instanceof ShardbornSword)) return;
        // Same clamp as getStage, so setStage(stack, 9) stores 4 and setStage(stack, -1) stores 0.
        int clamped = stage < 0
                ? 0
                : (stage >= BONUS_BY_STAGE.length ? BONUS_BY_STAGE.length - 1 : stage);
        CompoundTag tag = stack.m_41783_();
        // Skips the write when the tag already holds the same clamped stage, leaving the stack's
        // NBT untouched.
        if (tag != null && tag.m_128441_(NBT_STAGE) && tag.m_128451_(NBT_STAGE) == clamped) return;
        stack.m_41784_().m_128405_(NBT_STAGE, clamped);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        // Only the main hand gets stage-based modifiers. Attack damage is the raw table value
        // (14.0 at stage 4), added under the inherited f_41374_ id, and speed uses f_41375_.
        if (slot != EquipmentSlot.MAINHAND) return super.getAttributeModifiers(slot, stack);
        double bonus = BONUS_BY_STAGE[getStage(stack)];
        return ImmutableMultimap.<Attribute, AttributeModifier>builder()
                .put(Attributes.f_22281_, new AttributeModifier(
                        f_41374_, "Weapon modifier", bonus, AttributeModifier.Operation.ADDITION))
                .put(Attributes.f_22283_, new AttributeModifier(
                        f_41375_, "Weapon modifier", ATTACK_SPEED, AttributeModifier.Operation.ADDITION))
                .build();
    }
}
