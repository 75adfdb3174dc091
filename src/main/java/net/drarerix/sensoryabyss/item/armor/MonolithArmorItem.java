/*
 * Makes armour pieces that never take durability and whose attribute bonuses come from a stage
 * number kept on each stack. getStage and setStage clamp that stage to 0..4. getAttributeModifiers
 * reads the stage and looks up armour, toughness and knockback resistance for the piece's own
 * slot. The worn texture is chosen separately, from the wearing player's adaptation stage in their
 * class capability, so look and stats can differ. Static helpers bind a stack to an owner UUID in
 * its tag and test whether the wearer is someone else.
 */
package net.drarerix.sensoryabyss.item.armor;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.Optional;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.progression.ElementForgingManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

import org.jetbrains.annotations.Nullable;

/**
 * The four pieces of the Monolith Armour.
 *
 * <p>They never wear out ({@link #isDamageable} is false); the <em>stage</em> stored on the
 * stack drives the effective tier. They can be bound to an owner ({@link #NBT_OWNER_UUID}),
 * see {@link #isBoundToOtherPlayer}.
 */
public class MonolithArmorItem extends ArmorItem {
    /**
     * Stack tag keys: the owner is stored as a UUID entry and the stage as an int.
     */
    public static final String NBT_OWNER_UUID = "SA_BoundOwner";
    public static final String NBT_STAGE = "SA_Stage";

    /** Vanilla armour modifier UUIDs, indexed by slot: boots, leggings, chest, helmet. */
    private static final UUID[] ARMOR_MODIFIER_UUID_PER_SLOT = new UUID[]{
            UUID.fromString("845DB27C-C624-495F-8C9F-6020A9A58B6B"),
            UUID.fromString("D8499B04-0E66-4726-AB29-64469D734E0D"),
            UUID.fromString("9F3D476D-C118-4544-8365-64846904B48E"),
            UUID.fromString("2AD3F246-FEE1-4E67-B886-69FD380BB150")
    };

    /** Armour points by slot ({boots,legs,chest,helm}) × stage {0..4}. */
    private static final int[][] ARMOR_BY_SLOT_STAGE = new int[][]{
            /* boots  */ {1, 2, 2, 3, 3},
            /* legs   */ {3, 4, 5, 6, 7},
            /* chest  */ {2, 4, 6, 7, 9},
            /* helm   */ {1, 1, 2, 2, 3}
    };

    /** Armour toughness by stage (player knockback is via knockback resistance below). */
    private static final double[] TOUGHNESS_BY_STAGE = {0, 0, 1, 2, 3};

    /** Knockback resistance by stage (0..1 fraction). */
    private static final double[] KB_RESIST_BY_STAGE = {0, 0, 0, 0.05, 0.1};

    /**
     * Every piece uses the shared MonolithArmorMaterial and is limited to one per stack with epic
     * rarity, whatever the caller's properties held.
     */
    public MonolithArmorItem(ArmorItem.Type armorType, Item.Properties props) {
        super(MonolithArmorMaterial.INSTANCE, armorType,
                props.m_41487_(1).m_41497_(Rarity.EPIC).m_41486_());
    }

    // ── Binding ──────────────────────────────────────────────────────────────

    public static void bindTo(ItemStack stack, UUID owner) {
        // Stacks of other items and a null owner are ignored. An existing binding is overwritten,
        // and the tag is created if needed.
        if (!(stack.m_41720_() instanceof MonolithArmorItem) || owner == null) return;
        stack.m_41784_().m_128362_(NBT_OWNER_UUID, owner);
    }

    @Nullable
    public static UUID ownerOf(ItemStack stack) {
        if (!(stack.m_41720_() instanceof MonolithArmorItem)) return null;
        CompoundTag tag = stack.m_41783_();
        // Returns null for other items, a missing tag or a tag without the owner entry, so callers
        // can treat null as unbound.
        if (tag == null || !tag.m_128403_(NBT_OWNER_UUID)) return null;
        return tag.m_128342_(NBT_OWNER_UUID);
    }

    /** True if this piece is bound to a player other than the given one. */
    public static boolean isBoundToOtherPlayer(ItemStack stack, Player wearer) {
        UUID owner = ownerOf(stack);
        // An unbound piece returns false for any wearer.
        return owner != null && !owner.equals(wearer.m_20148_());
    }

    // ── Indestructibility ────────────────────────────────────────────────────

    @Override
    public boolean isDamageable(ItemStack stack) {
        // Together with the next overrides, this keeps the piece from taking or showing
        // durability. Enchanting stays allowed, with the enchantability value taken from the
        // material (9).
        return false;
    }

    @Override
    public boolean m_41465_() {
        return false;
    }

    @Override
    public int m_6473_() {
        return MonolithArmorMaterial.INSTANCE.m_6646_();
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return true;
    }

    // ── Visual: tier textures from the wearer's adaptation stage ─────────────

    @Override
    @SuppressWarnings("removal")
    public String getArmorTexture(ItemStack stack, Entity entity,
                                  EquipmentSlot slot, String type) {
        // Only the base texture is replaced; a non-null type asks for another layer, and returning
        // null leaves that to the default.
        if (type != null) return null;
        // This is the wearer's adaptation stage, not the stack's stored stage; non-players and
        // players without the capability stay at 0.
        int stage = 0;
        if (entity instanceof Player p) {
            Optional<IPlayerClassData> cap =
                    p.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve();
            if (cap.isPresent()) stage = ElementForgingManager.getAdaptationStage(cap.get());
        }
        // Leggings draw from the second texture layer, and all other slots from the first.
        int layer = (slot == EquipmentSlot.LEGS) ? 2 : 1;
        // Stages 1..4 borrow vanilla iron, gold, diamond and netherite textures, and anything else
        // uses chainmail. A stage 3 chestplate resolves to
        // "minecraft:textures/models/armor/diamond_layer_1.png".
        String tier = switch (stage) {
            case 1 -> ArmorMaterials.IRON.m_6082_();
            case 2 -> ArmorMaterials.GOLD.m_6082_();
            case 3 -> ArmorMaterials.DIAMOND.m_6082_();
            case 4 -> ArmorMaterials.NETHERITE.m_6082_();
            default -> ArmorMaterials.CHAIN.m_6082_();
        };
        return "minecraft:textures/models/armor/" + tier + "_layer_" + layer + ".png";
    }

    // ── Stage (stored on the stack) ──────────────────────────────────────────

    public static int getStage(ItemStack stack) {
        if (!(stack.m_41720_() instanceof MonolithArmorItem)) return 0;
        CompoundTag tag = stack.m_41783_();
        // No tag or no stage entry counts as stage 0. Stored values are clamped so the tables can
        // be indexed directly, e.g. 7 reads as 4 and -2 as 0.
        if (tag == null || !tag.m_128441_(NBT_STAGE)) return 0;
        int s = tag.m_128451_(NBT_STAGE);
        if (s < 0) return 0;
        if (s >= TOUGHNESS_BY_STAGE.length) return TOUGHNESS_BY_STAGE.length - 1;
        return s;
    }

    public static void setStage(ItemStack stack, int stage) {
        if (!(stack.m_41720_() instanceof MonolithArmorItem)) return;
        // Uses the same 0..4 bounds as getStage, both tied to the length of TOUGHNESS_BY_STAGE.
        int clamped = stage < 0 ? 0 : (stage >= TOUGHNESS_BY_STAGE.length ? TOUGHNESS_BY_STAGE.length - 1 : stage);
        CompoundTag tag = stack.m_41783_();
        // Skips the write when the same value is already stored, leaving the tag untouched. A
        // stack with no tag still gets one, even for stage 0.
        if (tag != null && tag.m_128441_(NBT_STAGE) && tag.m_128451_(NBT_STAGE) == clamped) return;
        stack.m_41784_().m_128405_(NBT_STAGE, clamped);
    }

    /**
     * Stage-dependent attribute modifiers: armor points, toughness and knockback
     * resistance for the piece's current stage.
     */
    @Override
    @SuppressWarnings("deprecation")
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(
                    EquipmentSlot slot, ItemStack stack) {
        // Only the piece's own slot gets stage modifiers; other slots use the inherited result.
        if (slot != m_266204_().m_266308_()) {
            return super.getAttributeModifiers(slot, stack);
        }
        int stage = getStage(stack);
        // The slot index picks both the UUID and the armour row, so both tables must stay ordered
        // boots, legs, chest, helm.
        int slotIdx = slot.m_20749_();
        UUID uuid = ARMOR_MODIFIER_UUID_PER_SLOT[slotIdx];
        // Example: a chestplate at stage 3 gives 7 armour, 2 toughness and 0.05 knockback
        // resistance.
        double armor = ARMOR_BY_SLOT_STAGE[slotIdx][stage];
        double toughness = TOUGHNESS_BY_STAGE[stage];
        double kbResist = KB_RESIST_BY_STAGE[stage];
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // All modifiers of one piece share its slot UUID; they sit on different attributes, so
        // none replaces another.
        builder.put(Attributes.f_22284_,
                new AttributeModifier(uuid,
                        "Armor modifier", armor,
                        AttributeModifier.Operation.ADDITION));
        // Zero values are left out, so stages 0 and 1 add only armour points, and knockback
        // resistance appears only from stage 3.
        if (toughness > 0) {
            builder.put(Attributes.f_22285_,
                    new AttributeModifier(uuid,
                            "Armor toughness", toughness,
                            AttributeModifier.Operation.ADDITION));
        }
        if (kbResist > 0) {
            builder.put(Attributes.f_22278_,
                    new AttributeModifier(uuid,
                            "Armor knockback resistance", kbResist,
                            AttributeModifier.Operation.ADDITION));
        }
        return builder.build();
    }
}
