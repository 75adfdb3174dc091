/*
 * Grants, stamps and removes two subclasses' bound gear and adds their stat bonuses to a player.
 * apply first removes this class's attribute modifiers, strips the other subclass's bound items,
 * then tops up and stamps the player's own gear, re-adds modifiers from adaptation counts, and
 * finally hands the player to MaterialStatApplier. removeAll undoes all of that. Bound items kept
 * across a respawn go through a list in one player's persistent data: stashBoundItemForRespawn
 * appends to it and restoreStashedBoundItems later reads it, places the items on the new player
 * and deletes it. The stage stamped onto gear comes from total material wear ticks compared
 * against NumbProgression thresholds, optionally scaled by the level's difficulty.
 */
package net.drarerix.sensoryabyss.progression;

import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.NumbClass;
import net.drarerix.sensoryabyss.classes.numb.MaterialStatApplier;
import net.drarerix.sensoryabyss.classes.numb.NumbProgression;
import net.drarerix.sensoryabyss.difficulty.DifficultyScaling;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.item.armor.MonolithArmorItem;
import net.drarerix.sensoryabyss.item.weapon.ShardbornSword;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Holds no instance state: every member is static, and the only mutable state it touches lives on
 * the Player and IPlayerClassData passed in.
 */
public final class ElementForgingManager {

    private ElementForgingManager() {}

    /**
     * Indexed by the material tier from NumbClass.getMaterialTier, 0 to 5. The per-charge value is
     * multiplied by the adaptation count of the loaded material, and the mastery value is added
     * once that count reaches 120.
     */
    private static final double[]
            MONO_ACTIVE_PER_CHARGE   = {0.10, 0.12, 0.15, 0.18, 0.20, 0.25},
            MONO_ACTIVE_MASTERY      = {1.00, 1.50, 1.50, 1.80, 2.00, 2.50};
    /**
     * Flat bonuses added per material whose adaptation count reaches 10 and 50; the two stack, so
     * a material at 60 contributes 0.50 + 1.00 = 1.50.
     */
    private static final double
            MONO_MILESTONE_10        = 0.50,
            MONO_MILESTONE_50        = 1.00;
    /**
     * Added per material that reaches 120 adaptations, chosen by that material's tier, so higher
     * tiers give more.
     */
    private static final double[]
            MONO_MILESTONE_120       = {2.00, 2.50, 3.00, 3.50, 4.00, 5.00};

    /**
     * Every Shardborn value is exactly half its Monolith counterpart, and these go on the
     * attribute instance held in dmg rather than the one held in armor.
     */
    private static final double[]
            SHARD_ACTIVE_PER_CHARGE  = {0.05, 0.06, 0.075, 0.09, 0.10, 0.125},
            SHARD_ACTIVE_MASTERY     = {0.50, 0.75, 0.75, 0.90, 1.00, 1.25};
    private static final double
            SHARD_MILESTONE_10       = 0.25,
            SHARD_MILESTONE_50       = 0.50;
    private static final double[]
            SHARD_MILESTONE_120      = {1.00, 1.25, 1.50, 1.75, 2.00, 2.50};

    /**
     * Shared by the milestone loops and by applyActive, where 120 also caps the per-charge growth.
     */
    private static final int THRESHOLD_10  = 10;
    private static final int THRESHOLD_50  = 50;
    private static final int THRESHOLD_120 = 120;

    public static final int STAGE_1_TOTAL = 200;
    public static final int STAGE_2_TOTAL = 450;
    public static final int STAGE_3_TOTAL = 800;
    public static final int STAGE_4_TOTAL = 1500;
    /**
     * Divisor for the bonus scale; it equals the highest stage getAdaptationStage can return, so
     * the scale runs from 0.0 to 1.0.
     */
    public static final int MAX_STAGE     = 4;

    // Stable UUIDs so the modifiers can be removed and re-added on every apply.
    private static final UUID MONO_ACTIVE_PER_CHARGE_ID = UUID.fromString("ff000001-0001-0000-0000-000000000001");
    private static final UUID MONO_ACTIVE_MASTERY_ID    = UUID.fromString("ff000001-0002-0000-0000-000000000001");
    private static final UUID MONO_MILESTONE_ID         = UUID.fromString("ff000001-0003-0000-0000-000000000001");
    private static final UUID MONO_PER_ELEMENT_ID       = UUID.fromString("ff000001-0004-0000-0000-000000000001");
    /**
     * Each subclass owns four IDs: per-charge, mastery, combined 10/50 milestone and per-element
     * 120 milestone; the MONO ones go on the armor instance and the SHARD ones on the dmg
     * instance.
     */
    private static final UUID SHARD_ACTIVE_PER_CHARGE_ID = UUID.fromString("ff000002-0001-0000-0000-000000000001");
    private static final UUID SHARD_ACTIVE_MASTERY_ID    = UUID.fromString("ff000002-0002-0000-0000-000000000001");
    private static final UUID SHARD_MILESTONE_ID         = UUID.fromString("ff000002-0003-0000-0000-000000000001");
    private static final UUID SHARD_PER_ELEMENT_ID       = UUID.fromString("ff000002-0004-0000-0000-000000000001");

    // ---------------------------------------------------------------
    // Public API
    // ---------------------------------------------------------------

    public static void apply(Player player, IPlayerClassData data) {
        // Runs before anything is re-added, so each apply starts with none of the eight modifiers
        // and ends with only the ones the current data warrants.
        removeAttributeModifiers(player);
        // A null data is treated like NONE, which strips both kinds of bound gear.
        IPlayerClassData.Subclass sub = data == null
                ? IPlayerClassData.Subclass.NONE : data.getSubclass();
        // Inside either subclass branch data is known to be non-null, since the subclass was read
        // from it.
        if (sub == IPlayerClassData.Subclass.MONOLITH) {
            stripShardbornSwords(player);
            applyMonolith(player, data);
        } else if (sub == IPlayerClassData.Subclass.SHARDBORN) {
            stripMonolithArmor(player);
            applyShardborn(player, data);
        } else {
            stripMonolithArmor(player);
            stripShardbornSwords(player);
        }
        // Reached for every subclass, including NONE and a null data, after the subclass-specific
        // work.
        MaterialStatApplier.apply(player, data);
    }

    /**
     * Same clean-up as apply on NONE, plus MaterialStatApplier.clear instead of a fresh
     * MaterialStatApplier.apply.
     */
    public static void removeAll(Player player) {
        removeAttributeModifiers(player);
        MaterialStatApplier.clear(player);
        stripMonolithArmor(player);
        stripShardbornSwords(player);
    }

    /**
     * Removes all eight IDs whatever the current subclass, so switching from Monolith to Shardborn
     * leaves no armor bonus behind. A missing attribute instance is simply skipped.
     */
    private static void removeAttributeModifiers(Player player) {
        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
        AttributeInstance dmg   = player.m_21051_(Attributes.f_22281_);
        if (armor != null) {
            armor.m_22120_(MONO_ACTIVE_PER_CHARGE_ID);
            armor.m_22120_(MONO_ACTIVE_MASTERY_ID);
            armor.m_22120_(MONO_MILESTONE_ID);
            armor.m_22120_(MONO_PER_ELEMENT_ID);
        }
        if (dmg != null) {
            dmg.m_22120_(SHARD_ACTIVE_PER_CHARGE_ID);
            dmg.m_22120_(SHARD_ACTIVE_MASTERY_ID);
            dmg.m_22120_(SHARD_MILESTONE_ID);
            dmg.m_22120_(SHARD_PER_ELEMENT_ID);
        }
    }

    /**
     * Returns the bound-only Monolith Armor item that belongs in the given
     * equipment slot, or null if the slot is not a Monolith slot.
     */
    public static Item expectedBoundItemFor(
            IPlayerClassData data, EquipmentSlot slot) {
        // The result depends only on the slot; data is not consulted.
        return expectedBoundItemFor(slot);
    }

    public static Item expectedBoundItemFor(
            EquipmentSlot slot) {
        // Hand slots fall to the default and yield null; equipBoundArmor passes only ARMOR_SLOTS,
        // so it never receives null here.
        return switch (slot) {
            case HEAD  -> ModItems.MONOLITH_HELMET.get();
            case CHEST -> ModItems.MONOLITH_CHESTPLATE.get();
            case LEGS  -> ModItems.MONOLITH_LEGGINGS.get();
            case FEET  -> ModItems.MONOLITH_BOOTS.get();
            default    -> null;
        };
    }

    /**
     * Persistent-data key used to keep bound items across death.
     */
    private static final String NBT_BOUND_RESPAWN_STASH = "SA_BoundItemRespawnStash";

    /**
     * Record a bound item so it can be restored onto the player on respawn.
     * Construction of the restored copy happens in
     * {@link #restoreStashedBoundItems}.
     */
    public static void stashBoundItemForRespawn(Player dyingPlayer,
                                                 ItemStack stack) {
        // Empty stacks are not recorded, so they can't clutter the stash.
        if (stack.m_41619_()) return;
        CompoundTag root = dyingPlayer.getPersistentData();
        // Fetches any list already under the key, so repeated calls before a restore append rather
        // than overwrite; storing it back at the next step keeps the appended entry.
        ListTag list = root.m_128437_(NBT_BOUND_RESPAWN_STASH, 10); // 10 = CompoundTag
        list.add(stack.m_41739_(new CompoundTag()));
        root.m_128365_(NBT_BOUND_RESPAWN_STASH, list);
    }

    /**
     * On respawn, restore all stashed bound items onto the clone, rebinding
     * them to the clone's UUID, then clear the stash.
     */
    public static void restoreStashedBoundItems(
            Player clone,
            Player original) {
        CompoundTag root = original.getPersistentData();
        // No stash list on the original means nothing was recorded and there is nothing to clear.
        if (!root.m_128425_(NBT_BOUND_RESPAWN_STASH, 9)) return; // 9 = ListTag
        ListTag list = root.m_128437_(NBT_BOUND_RESPAWN_STASH, 10);
        for (int i = 0; i < list.size(); i++) {
            // Each entry is rebuilt into a stack from the tag written by stashBoundItemForRespawn.
            ItemStack stack =
                    ItemStack.m_41712_(list.m_128728_(i));
            if (stack.m_41619_()) continue;
            // Only these two item kinds are placed; a stack of any other item is rebuilt but then
            // lost when the whole list is removed below.
            if (stack.m_41720_() instanceof MonolithArmorItem) {
                MonolithArmorItem.bindTo(stack, clone.m_20148_());
                placeRestoredArmor(clone, stack);
            } else if (stack.m_41720_() instanceof ShardbornSword) {
                ShardbornSword.bindTo(stack, clone.m_20148_());
                // When m_36054_ reports the stack could not be added, m_36176_ is called with it
                // instead.
                if (!clone.m_150109_().m_36054_(stack)) {
                    clone.m_36176_(stack, false);
                }
            }
        }
        // Removed from the original's data whatever happened to each entry, so calling this twice
        // restores nothing the second time.
        root.m_128473_(NBT_BOUND_RESPAWN_STASH);
    }

    /**
     * Shared placement for restored armor; a non-ArmorItem stack skips straight to the inventory
     * attempt.
     */
    private static void placeRestoredArmor(Player player, ItemStack stack) {
        // Try to wear it directly, fall back to the inventory.
        if (stack.m_41720_() instanceof ArmorItem armor) {
            // The target slot comes from the armor's own type, e.g. a helmet maps to its head
            // slot.
            EquipmentSlot slot = armor.m_266204_().m_266308_();
            if (player.m_6844_(slot).m_41619_()) {
                player.m_8061_(slot, stack);
                return;
            }
        }
        // Same fallback as for restored swords: m_36176_ only when m_36054_ returns false.
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    /**
     * Compute the adaptation stage [0..4] for the player.
     * Stage is derived from totalMaterialWearTicks against the class-progression
     * unlock thresholds. Stage 0 = no adaptation.
     *
     * <p>Pass the owning {@link Level} to scale thresholds by difficulty.
     * Call sites that don't have a level at hand can pass null (stays at the
     * unscaled base thresholds).
     */
    public static int getAdaptationStage(IPlayerClassData data) {
        return getAdaptationStage(data, null);
    }

    /**
     * Checks the highest threshold first, so the first match wins: wear ticks at or above t3 but
     * below t4 return 2. With a level, all four thresholds are rescaled by DifficultyScaling on
     * each call; null data yields stage 0.
     */
    public static int getAdaptationStage(IPlayerClassData data, Level level) {
        if (data == null) return 0;
        long w = data.getTotalMaterialWearTicks();
        long t5 = NumbProgression.T5_UNLOCK_TICKS;
        long t4 = NumbProgression.T4_UNLOCK_TICKS;
        long t3 = NumbProgression.T3_UNLOCK_TICKS;
        long t2 = NumbProgression.T2_UNLOCK_TICKS;
        if (level != null) {
            t5 = DifficultyScaling.scaleClassThreshold(level, t5);
            t4 = DifficultyScaling.scaleClassThreshold(level, t4);
            t3 = DifficultyScaling.scaleClassThreshold(level, t3);
            t2 = DifficultyScaling.scaleClassThreshold(level, t2);
        }
        if (w >= t5) return 4;
        if (w >= t4) return 3;
        if (w >= t3) return 2;
        if (w >= t2) return 1;
        return 0;
    }

    public static float getShardbornBonusScale(IPlayerClassData data) {
        // Stage 3 gives 3 / 4 = 0.75. This one-argument form uses unscaled thresholds, so it can
        // disagree with the level-aware form on the same data.
        return getAdaptationStage(data) / (float) MAX_STAGE;
    }

    public static float getShardbornBonusScale(IPlayerClassData data, Level level) {
        return getAdaptationStage(data, level) / (float) MAX_STAGE;
    }

    // ---------------------------------------------------------------
    // Monolith — Armor + Monolith Armor servicing
    // ---------------------------------------------------------------

    private static void applyMonolith(Player player, IPlayerClassData data) {
        // Grant any Monolith Armor pieces the player doesn't already hold,
        // bound to the player's UUID.
        equipBoundArmor(player, data);

        // Stamp the current adaptation stage onto every Monolith Armor piece
        // the player is holding.
        stampMonolithArmorStage(player, getAdaptationStage(data, player.m_9236_()));

        // Without this attribute instance the armor is still granted and stamped, but no bonus is
        // added.
        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
        if (armor == null) return;

        // 1. Active scaling while the material buff is running
        if (data.getMaterialBuffTicks() > 0) {
            // The active bonus needs a running buff and a non-null, non-empty loaded material.
            String loaded = data.getAbsorbedMaterial();
            if (loaded != null && !loaded.isEmpty()) {
                int tier = NumbClass.getMaterialTier(loaded);
                // Tiers outside the table, including negative ones, add nothing rather than index
                // out of bounds.
                if (tier >= 0 && tier < MONO_ACTIVE_PER_CHARGE.length) {
                    // The charges are the adaptation count of the loaded material only, not a
                    // total across materials.
                    int charges = data.getMaterialAdaptationCount(loaded);
                    applyActive(armor, charges, tier,
                            MONO_ACTIVE_PER_CHARGE, MONO_ACTIVE_MASTERY,
                            MONO_ACTIVE_PER_CHARGE_ID, "monolith_active_armor",
                            MONO_ACTIVE_MASTERY_ID, "monolith_active_mastery");
                }
            }
        }

        // 2. Permanent milestones from adaptation counts
        double milestone = 0, perElement = 0;
        // Sums over every adapted material. With counts {x: 60 at tier 1, y: 130 at tier 3},
        // milestone is 1.50 + 1.50 = 3.00 and perElement is 3.50.
        Map<String, Integer> counts = data.getMaterialAdaptationCounts();
        if (counts != null) {
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                int c = e.getValue();
                // Zero or negative counts are skipped before the tier is looked up.
                if (c <= 0) continue;
                int tier = NumbClass.getMaterialTier(e.getKey());
                if (tier < 0 || tier >= MONO_MILESTONE_120.length) continue;

                // The three thresholds are tested independently, so a count of 120 or more earns
                // all three.
                if (c >= THRESHOLD_10)  milestone  += MONO_MILESTONE_10;
                if (c >= THRESHOLD_50)  milestone  += MONO_MILESTONE_50;
                if (c >= THRESHOLD_120) perElement += MONO_MILESTONE_120[tier];
            }
        }

        // Only positive totals produce a modifier, so a player with no milestones gets none.
        if (milestone > 0) {
            armor.m_22125_(new AttributeModifier(MONO_MILESTONE_ID,
                    "monolith_milestone", milestone, AttributeModifier.Operation.ADDITION));
        }
        if (perElement > 0) {
            armor.m_22125_(new AttributeModifier(MONO_PER_ELEMENT_ID,
                    "monolith_per_element", perElement, AttributeModifier.Operation.ADDITION));
        }
    }

    // ---------------------------------------------------------------
    // Shardborn — sword servicing
    // ---------------------------------------------------------------

    private static void applyShardborn(Player player, IPlayerClassData data) {
        // Top up the bound swords, then stamp the current stage onto them.
        ensureShardbornSwords(player);
        // Stamping happens before the main-hand check below, so swords show the current stage even
        // when no damage bonus applies.
        stampShardbornSwordStage(player, getAdaptationStage(data, player.m_9236_()));

        AttributeInstance dmg = player.m_21051_(Attributes.f_22281_);
        // Without this attribute instance the swords are still topped up and stamped, but no bonus
        // is added.
        if (dmg == null) return;

        // Attack-damage bonuses only apply while a Shardborn sword is in the main hand.
        if (!(player.m_21205_().m_41720_()
                instanceof ShardbornSword)) return;

        // Same active-bonus gate as Monolith, using the Shardborn tables and IDs.
        if (data.getMaterialBuffTicks() > 0) {
            String loaded = data.getAbsorbedMaterial();
            if (loaded != null && !loaded.isEmpty()) {
                int tier = NumbClass.getMaterialTier(loaded);
                if (tier >= 0 && tier < SHARD_ACTIVE_PER_CHARGE.length) {
                    int charges = data.getMaterialAdaptationCount(loaded);
                    applyActive(dmg, charges, tier,
                            SHARD_ACTIVE_PER_CHARGE, SHARD_ACTIVE_MASTERY,
                            SHARD_ACTIVE_PER_CHARGE_ID, "shardborn_active_damage",
                            SHARD_ACTIVE_MASTERY_ID, "shardborn_active_mastery");
                }
            }
        }

        // Same milestone sums as Monolith with halved values: a material at 60 contributes 0.25 +
        // 0.50 = 0.75.
        double milestone = 0, perElement = 0;
        Map<String, Integer> counts = data.getMaterialAdaptationCounts();
        if (counts != null) {
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                int c = e.getValue();
                if (c <= 0) continue;
                int tier = NumbClass.getMaterialTier(e.getKey());
                if (tier < 0 || tier >= SHARD_MILESTONE_120.length) continue;

                if (c >= THRESHOLD_10)  milestone  += SHARD_MILESTONE_10;
                if (c >= THRESHOLD_50)  milestone  += SHARD_MILESTONE_50;
                if (c >= THRESHOLD_120) perElement += SHARD_MILESTONE_120[tier];
            }
        }

        if (milestone > 0) {
            dmg.m_22125_(new AttributeModifier(SHARD_MILESTONE_ID,
                    "shardborn_milestone", milestone, AttributeModifier.Operation.ADDITION));
        }
        if (perElement > 0) {
            dmg.m_22125_(new AttributeModifier(SHARD_PER_ELEMENT_ID,
                    "shardborn_per_element", perElement, AttributeModifier.Operation.ADDITION));
        }
    }

    /**
     * Adds at most two ADDITION modifiers to the given instance under the given IDs. Below 120
     * charges only the per-charge modifier is added, scaled linearly; at 120 or more the
     * per-charge part is frozen and the mastery modifier is added as well.
     */
    private static void applyActive(AttributeInstance attr, int charges, int tier,
                                    double[] perChargeTable, double[] masteryTable,
                                    UUID perChargeId, String perChargeName,
                                    UUID masteryId, String masteryName) {
        // No charges means no active modifier at all, not a zero-valued one.
        if (charges <= 0) return;
        if (charges >= THRESHOLD_120) {
            // The frozen amount is 119 charges' worth. For Monolith tier 0 at 200 charges: 119 ×
            // 0.10 = 11.9, plus mastery 1.00, giving 12.9; at 119 charges the result is 11.9 with
            // no mastery.
            double active = (THRESHOLD_120 - 1) * perChargeTable[tier];
            attr.m_22125_(new AttributeModifier(perChargeId, perChargeName,
                    active, AttributeModifier.Operation.ADDITION));
            attr.m_22125_(new AttributeModifier(masteryId, masteryName,
                    masteryTable[tier], AttributeModifier.Operation.ADDITION));
        } else {
            // For example, 30 charges at Monolith tier 2 give 30 × 0.15 = 4.5.
            double active = charges * perChargeTable[tier];
            attr.m_22125_(new AttributeModifier(perChargeId, perChargeName,
                    active, AttributeModifier.Operation.ADDITION));
        }
    }

    // ---------------------------------------------------------------
    // Monolith helpers
    // ---------------------------------------------------------------

    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /**
     * Idempotent: for each slot where the player doesn't yet hold a Monolith
     * Armor piece, create one with their UUID bound to it. Prefers equipping
     * empty slots directly; falls back to the inventory.
     */
    private static void equipBoundArmor(Player player, IPlayerClassData data) {
        // Idempotent because each missing piece is created only after checking that the player
        // holds none of that item.
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            Item expected = expectedBoundItemFor(slot);
            if (expected == null) continue;
            // One piece per item is enough; the check is by item, so a piece bound to someone else
            // still counts as held.
            if (playerHasBoundPiece(player, expected)) continue;

            ItemStack fresh = new ItemStack(expected);
            // Binding uses the UUID from player.m_20148_, the same call restoreStashedBoundItems
            // uses on the clone.
            MonolithArmorItem.bindTo(fresh, player.m_20148_());

            ItemStack current = player.m_6844_(slot);
            // An empty armor slot receives the piece directly; otherwise the inventory is tried,
            // then m_36176_ if that fails.
            if (current.m_41619_()) {
                player.m_8061_(slot, fresh);
            } else {
                if (!player.m_150109_().m_36054_(fresh)) {
                    player.m_36176_(fresh, false);
                }
            }
        }
    }

    /**
     * Matches on the Item object alone, across the four armor slots and both inventory lists.
     */
    private static boolean playerHasBoundPiece(Player player, Item expected) {
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            if (player.m_6844_(slot).m_41720_() == expected) return true;
        }
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41720_() == expected) return true;
        }
        for (ItemStack s : player.m_150109_().f_35976_) {
            if (s.m_41720_() == expected) return true;
        }
        return false;
    }

    /** Strip any Monolith Armor piece from the player's armor slots AND inventory. */
    private static void stripMonolithArmor(Player player) {
        // Clears every worn Monolith piece regardless of whom it is bound to, then scrubs the
        // inventory lists too.
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack worn = player.m_6844_(slot);
            if (worn.m_41720_() instanceof MonolithArmorItem) {
                player.m_8061_(slot, ItemStack.f_41583_);
            }
        }
        scrubMonolithFromInventory(player);
    }

    /**
     * Replaces matching entries in place with ItemStack.f_41583_, so list sizes and the positions
     * of other items are kept.
     */
    private static void scrubMonolithFromInventory(Player player) {
        Inventory inv = player.m_150109_();
        var main = inv.f_35974_;
        for (int i = 0; i < main.size(); i++) {
            if (main.get(i).m_41720_() instanceof MonolithArmorItem) {
                main.set(i, ItemStack.f_41583_);
            }
        }
        var off = inv.f_35976_;
        for (int i = 0; i < off.size(); i++) {
            if (off.get(i).m_41720_() instanceof MonolithArmorItem) {
                off.set(i, ItemStack.f_41583_);
            }
        }
    }

    // ---------------------------------------------------------------
    // Shardborn helpers
    // Two identical bound swords, tracked by count rather than by slot.
    // ---------------------------------------------------------------

    private static final int SHARDBORN_SWORD_PAIR_COUNT = 2;

    /**
     * Idempotent: tops up Shardborn swords to exactly {@code SHARDBORN_SWORD_PAIR_COUNT}.
     * Prefers mainhand/offhand when those slots are empty, otherwise inventory.
     * If the player has more than 2 Shardborn swords, strips the excess.
     */
    private static void ensureShardbornSwords(Player player) {
        // The count covers only the main and offhand inventory lists, so swords anywhere else are
        // not seen here.
        int count = countShardbornSwords(player);
        if (count == SHARDBORN_SWORD_PAIR_COUNT) return;
        // More than two: the excess is removed and nothing is added in the same call.
        if (count > SHARDBORN_SWORD_PAIR_COUNT) {
            removeExcessShardbornSwords(player, count - SHARDBORN_SWORD_PAIR_COUNT);
            return;
        }

        // For example, with no swords, an empty main hand and a shield in the offhand, one sword
        // goes into the main hand and the second goes to the inventory loop below.
        int missing = SHARDBORN_SWORD_PAIR_COUNT - count;
        var sword = ModItems.SHARDBORN_SWORD.get();

        // Prefer putting new swords in mainhand/offhand.
        if (missing > 0 && player.m_21205_().m_41619_()) {
            ItemStack stack = new ItemStack(sword);
            ShardbornSword.bindTo(stack, player.m_20148_());
            player.m_8061_(EquipmentSlot.MAINHAND, stack);
            missing--;
        }
        if (missing > 0 && player.m_21206_().m_41619_()) {
            ItemStack stack = new ItemStack(sword);
            ShardbornSword.bindTo(stack, player.m_20148_());
            player.m_8061_(EquipmentSlot.OFFHAND, stack);
            missing--;
        }
        // Anything still missing goes to the inventory, or to m_36176_ when m_36054_ refuses it.
        while (missing > 0) {
            ItemStack stack = new ItemStack(sword);
            ShardbornSword.bindTo(stack, player.m_20148_());
            if (!player.m_150109_().m_36054_(stack)) {
                player.m_36176_(stack, false);
            }
            missing--;
        }
    }

    /**
     * Removes every Shardborn sword, not just extras, checking the hand slots first and then both
     * inventory lists.
     */
    private static void stripShardbornSwords(Player player) {
        // Main hand / offhand
        if (player.m_21205_().m_41720_()
                instanceof ShardbornSword) {
            player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        }
        if (player.m_21206_().m_41720_()
                instanceof ShardbornSword) {
            player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        }

        // Inventory
        Inventory inv = player.m_150109_();
        var main = inv.f_35974_;
        for (int i = 0; i < main.size(); i++) {
            if (main.get(i).m_41720_()
                    instanceof ShardbornSword) {
                main.set(i, ItemStack.f_41583_);
            }
        }
        var off = inv.f_35976_;
        for (int i = 0; i < off.size(); i++) {
            if (off.get(i).m_41720_()
                    instanceof ShardbornSword) {
                off.set(i, ItemStack.f_41583_);
            }
        }
    }

    /** Stamp the current adaptation stage onto every Shardborn sword the player is holding. */
    private static void stampShardbornSwordStage(Player player, int stage) {
        // Covers only the main and offhand lists, the same places countShardbornSwords looks.
        Inventory inv = player.m_150109_();
        for (ItemStack s : inv.f_35974_) {
            if (s.m_41720_() instanceof ShardbornSword) {
                ShardbornSword.setStage(s, stage);
            }
        }
        for (ItemStack s : inv.f_35976_) {
            if (s.m_41720_() instanceof ShardbornSword) {
                ShardbornSword.setStage(s, stage);
            }
        }
    }

    /** Stamp the current adaptation stage onto every Monolith Armor piece in all
     *  slots (worn + carried). Monolith counterpart of stampShardbornSwordStage. */
    private static void stampMonolithArmorStage(Player player, int stage) {
        // Worn pieces are stamped as well as carried ones, since Monolith armor usually sits in
        // armor slots.
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack worn = player.m_6844_(slot);
            if (worn.m_41720_() instanceof MonolithArmorItem) {
                MonolithArmorItem.setStage(worn, stage);
            }
        }
        Inventory inv = player.m_150109_();
        for (ItemStack s : inv.f_35974_) {
            if (s.m_41720_() instanceof MonolithArmorItem) {
                MonolithArmorItem.setStage(s, stage);
            }
        }
        for (ItemStack s : inv.f_35976_) {
            if (s.m_41720_() instanceof MonolithArmorItem) {
                MonolithArmorItem.setStage(s, stage);
            }
        }
    }

    /**
     * This count decides in ensureShardbornSwords whether to add swords, remove some or do
     * nothing.
     */
    private static int countShardbornSwords(Player player) {
        int count = 0;
        Inventory inv = player.m_150109_();
        for (ItemStack stack : inv.f_35974_) {
            if (stack.m_41720_() instanceof ShardbornSword) count++;
        }
        for (ItemStack stack : inv.f_35976_) {
            if (stack.m_41720_() instanceof ShardbornSword) count++;
        }
        return count;
    }

    /**
     * Both loops stop once toRemove reaches zero. With three swords, one each in main-list slots 0
     * and 30 and one in the offhand, a toRemove of 1 clears only slot 30.
     */
    private static void removeExcessShardbornSwords(Player player, int toRemove) {
        Inventory inv = player.m_150109_();
        // Remove from the back of the main inventory first, then the offhand.
        var main = inv.f_35974_;
        for (int i = main.size() - 1; i >= 0 && toRemove > 0; i--) {
            if (main.get(i).m_41720_()
                    instanceof ShardbornSword) {
                main.set(i, ItemStack.f_41583_);
                toRemove--;
            }
        }
        var off = inv.f_35976_;
        for (int i = 0; i < off.size() && toRemove > 0; i++) {
            if (off.get(i).m_41720_()
                    instanceof ShardbornSword) {
                off.set(i, ItemStack.f_41583_);
                toRemove--;
            }
        }
    }
}
