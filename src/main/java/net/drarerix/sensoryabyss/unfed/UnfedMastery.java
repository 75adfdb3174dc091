/*
 * Runs the essence-mastery economy for players of the Unfed affliction: kills add per-mob mastery,
 * which is spent on a stat rider, a passive ability, a full gorge or a permanent stat steal. Each
 * spend method checks mastery against a cost or threshold, deducts it, records the choice in
 * IPlayerClassData, and then rebuilds attribute modifiers and essence effects from that stored
 * state. Modifiers use a fixed UUID for each slot, so applying one replaces the earlier copy
 * instead of stacking. tickActiveStates runs the boss-gorge timer and refreshes riders every fifth
 * tick, and clearActiveStates tears the loadout down. Spend methods return null on success or a
 * player-facing refusal message.
 */
package net.drarerix.sensoryabyss.unfed;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ClassStatScaling;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredChoices;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredEffectHandler;
import net.drarerix.sensoryabyss.event.ClassProgressionHandler;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfEssenceItem;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncGorgeVisualPacket;
import net.drarerix.sensoryabyss.network.packet.SyncUnfedMasteryPacket;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;

public final class UnfedMastery {

    public static final int COST_MINOR   = 1;
    public static final int COST_PASSIVE = 5;
    public static final int COST_GORGE   = 10;

    /**
     * Boss mobs cost less per spend to offset their much smaller mastery gain. For example, a
     * gorge costs 3 instead of 10.
     */
    public static final int COST_MINOR_BOSS   = 1;
    public static final int COST_PASSIVE_BOSS = 2;
    public static final int COST_GORGE_BOSS   = 3;

    /**
     * Base mastery needed for the first permanent steal from a mob. nextThreshold doubles it for
     * each earlier steal from that same mob.
     */
    public static final int STEAL_BASE = 100;
    public static final int STEAL_BASE_BOSS = 50;

    public static final int MASTERY_PER_KILL = 1;

    /**
     * Any mob whose recorded mob_hp is at least this value counts as a boss, even if its id is not
     * in BOSS_IDS.
     */
    public static final float BOSS_HP_THRESHOLD = 150.0f;

    private UnfedMastery() {}

    private static final Set<String> BOSS_IDS = Set.of(
            "minecraft:warden",
            "minecraft:wither",
            "minecraft:ender_dragon"
    );

    public enum StatType {
        HEALTH, ARMOR, DAMAGE, SPEED, SATURATION
    }

    /**
     * Fixed UUIDs let reapplyPermanents remove and re-add the same three modifiers on every call,
     * so repeated calls never stack bonuses.
     */
    private static final UUID PERM_HP_UUID    = UUID.fromString("5e0fed00-0001-0002-0003-000000000001");
    private static final UUID PERM_ARMOR_UUID = UUID.fromString("5e0fed00-0001-0002-0003-000000000002");
    private static final UUID PERM_DMG_UUID   = UUID.fromString("5e0fed00-0001-0002-0003-000000000003");
    /**
     * A steal into SATURATION is scaled down to a quarter and fills a reserve capped at 12. That
     * reserve is paid out in feedOnDevour instead of being applied as an attribute.
     */
    public static final float SATURATION_STEAL_SCALAR = 0.25f;
    public static final float SATURATION_RESERVE_CAP  = 12.0f;

    public static final float MINOR_PCT = 0.05f;
    public static final float GORGE_PCT  = 0.50f;

    /**
     * Length of a boss gorge in ticks. tickActiveStates counts it down by one per call and ends
     * the gorge when it reaches zero.
     */
    public static final int BOSS_GORGE_TICKS = 12000;

    /**
     * Linear up to 25, then grows with a damped square root, so large stats give diminishing
     * returns. For example, v=9 gives 9, and v=41 gives 25 + 0.7*sqrt(16) = 27.8. Zero or negative
     * input gives 0.
     */
    public static double curve(double v) {
        if (v <= 0) return 0.0;
        double linear = Math.min(v, 25.0);
        double tail   = v > 25.0 ? 0.7 * Math.sqrt(v - 25.0) : 0.0;
        return linear + tail;
    }

    /**
     * A null tag is never a boss. Otherwise the mob counts as a boss if its mob_id is in BOSS_IDS
     * or its mob_hp reaches BOSS_HP_THRESHOLD.
     */
    public static boolean isBoss(CompoundTag mobData) {
        if (mobData == null) return false;
        if (BOSS_IDS.contains(mobData.m_128461_("mob_id"))) return true;
        return mobData.m_128457_("mob_hp") >= BOSS_HP_THRESHOLD;
    }

    /**
     * SPEED is scaled by 100 so a small movement value becomes comparable to the other stats, e.g.
     * 0.25 becomes 25. SATURATION has no stat of its own and reads mob_hp.
     */
    public static float statValue(CompoundTag mobData, StatType type) {
        return switch (type) {
            case HEALTH -> mobData.m_128457_("mob_hp");
            case ARMOR  -> mobData.m_128457_("mob_armor");
            case DAMAGE -> mobData.m_128457_("mob_damage");
            case SPEED  -> mobData.m_128457_("mob_speed") * 100.0f;
            case SATURATION -> mobData.m_128457_("mob_hp");
        };
    }

    /**
     * The gain is limited by the weaker of the two chosen stats, then passed through curve. For
     * example, destination HEALTH with mob_hp 20 and source ARMOR with mob_armor 4 gives curve(4)
     * = 4. Destination SATURATION with hp 40 on both sides gives curve(40), about 27.71, times
     * 0.25, about 6.93.
     */
    public static float stealGain(CompoundTag mobData, StatType dest, StatType source) {
        float gain = (float) curve(Math.min(statValue(mobData, dest), statValue(mobData, source)));
        return dest == StatType.SATURATION ? gain * SATURATION_STEAL_SCALAR : gain;
    }

    /**
     * Returns the stored saturation reserve clamped to the cap, or 0 when class data is null or no
     * saturation has been stolen.
     */
    public static float saturationOnDevour(IPlayerClassData cd) {
        if (cd == null) return 0f;
        return Math.min(SATURATION_RESERVE_CAP,
                cd.getPermanentSteals().getOrDefault(StatType.SATURATION.name(), 0f));
    }

    /**
     * Threshold is the base times 2 to the power of the prior steal count. The count is clamped to
     * 0..20 so the shift cannot overflow an int. A normal mob needs 100, 200, 400 and so on, and a
     * boss needs 50, 100, 200. At the clamp a normal mob needs 100 * 2^20 = 104,857,600.
     */
    public static int nextThreshold(int stealCount, boolean boss) {
        int base = boss ? STEAL_BASE_BOSS : STEAL_BASE;
        int mult = 1 << Math.min(Math.max(stealCount, 0), 20);
        return base * mult;
    }

    public static int costMinor(boolean boss)   { return boss ? COST_MINOR_BOSS   : COST_MINOR; }
    public static int costPassive(boolean boss) { return boss ? COST_PASSIVE_BOSS : COST_PASSIVE; }
    public static int costGorge(boolean boss)   { return boss ? COST_GORGE_BOSS   : COST_GORGE; }

    /**
     * True only for an Unfed player whose chosen ability modifier equals idx. In this class, 0
     * adds mastery per kill, 1 adds a passive slot, and 2 raises steal gain by 15% and the minor
     * rider percentage.
     */
    private static boolean unfedMod(IPlayerClassData cd, int idx) {
        return cd != null && cd.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_UNFED
                && cd.getAbilityModifierChoice() == idx;
    }
    private static boolean hasShAug(IPlayerClassData cd, String id) {
        return cd != null && ShatteredEffectHandler.hasAugment(cd, id);
    }
    /**
     * Each source adds one, so a kill yields between 1 and 3 mastery.
     */
    private static int masteryGainBonus(Player player, IPlayerClassData cd) {
        int bonus = 0;
        if (unfedMod(cd, 0)) bonus++;
        if (player != null && RingOfEssenceItem.isEquipped(player)) bonus++;
        return bonus;
    }
    /**
     * The ESSENCE_EFFICIENCY augment cuts one mastery from a cost but never below zero, so a boss
     * minor cost of 1 becomes free.
     */
    public static int effectiveCost(IPlayerClassData cd, int baseCost) {
        if (hasShAug(cd, ShatteredChoices.ShatteredAugment.ESSENCE_EFFICIENCY.id)) return Math.max(0, baseCost - 1);
        return baseCost;
    }
    public static int hungerOnDevour(IPlayerClassData cd) {
        return hasShAug(cd, ShatteredChoices.ShatteredAugment.ESSENCE_RECYCLER.id) ? 12 : 6;
    }

    /**
     * Adds 6 hunger, or 12 with ESSENCE_RECYCLER, with a saturation factor of half that amount. It
     * then tops up the value read by m_38722_ by the stored reserve, never raising it past what
     * m_38702_ returns.
     */
    public static void feedOnDevour(Player player, IPlayerClassData cd) {
        int hunger = hungerOnDevour(cd);
        FoodData food = player.m_36324_();
        food.m_38707_(hunger, hunger * 0.5F);
        float sat = saturationOnDevour(cd);
        if (sat > 0f) {
            food.m_38717_(Math.min(food.m_38702_(), food.m_38722_() + sat));
        }
    }
    /**
     * Reads a boolean flag from the player's persistent data. An absent key reads as false, so
     * only players with the flag set get the extra slots.
     */
    private static boolean hasEternalHunger(Player player) {
        return player != null && player.getPersistentData().m_128471_("TC_EternalHunger");
    }

    private static int statSlots(Player player)       { return hasEternalHunger(player) ? 2 : 1; }

    /**
     * A second passive slot comes from either modifier choice 1 or Eternal Hunger, while a second
     * stat slot comes only from Eternal Hunger.
     */
    private static int passiveSlots(Player player, IPlayerClassData cd) {
        return (unfedMod(cd, 1) || hasEternalHunger(player)) ? 2 : 1;
    }

    // ── Mastery ──────────────────────────────────────────────────────────────────

    public static void addMastery(Player player, IPlayerClassData classData, CompoundTag mobData) {
        // Kills without a recorded mob_name are ignored, so mastery is always keyed by that name.
        if (classData == null || mobData == null) return;
        String mobId = mobData.m_128461_("mob_name");
        if (mobId.isEmpty()) return;
        // Mastery is credited under mob_name, and the same key is what every spend method reads
        // back.
        classData.addMastery(mobId, MASTERY_PER_KILL + masteryGainBonus(player, classData));
        if (player instanceof ServerPlayer sp) {
            ClassProgressionHandler.awardClassLoopXP(sp);
        }
    }

    public static void syncToClient(ServerPlayer player, IPlayerClassData classData) {
        ModNetworking.sendToPlayer(SyncUnfedMasteryPacket.of(classData), player);
    }

    /**
     * Sends the gorge visual to players tracking this player and plays the effect at one block
     * above the player's position. An empty mobId is the signal used when a gorge ends.
     */
    public static void broadcastGorgeVisual(ServerPlayer player, String mobId) {
        ModNetworking.sendToTracking(new SyncGorgeVisualPacket(player.m_20148_(), mobId), player);
        VfxTrigger.play(player.m_284548_(),
                VfxEffects.UNFED_GORGE,
                player.m_20182_().m_82520_(0, 1.0, 0), player.m_20154_(), player, 48);
    }

    /**
     * Returns gorge pool abilities first, then passive slot 1, then slot 2. The LinkedHashSet
     * keeps that order and drops an ability that appears in more than one place.
     */
    public static Set<EssenceAbility> activeAbilities(Player player, IPlayerClassData cd) {
        LinkedHashSet<EssenceAbility> out = new LinkedHashSet<>();
        if (cd == null) return out;
        String gorge = cd.getActiveGorgeMob();
        if (!gorge.isEmpty()) {
            CompoundTag md = cd.getEssenceDiscoveryLog().get(gorge);
            if (md != null) {
                // 8 is the NBT tag type for strings, so this reads the pool as a list of ability
                // names.
                ListTag pool = md.m_128437_("abilities", 8);
                for (int i = 0; i < pool.size(); i++) out.add(EssenceAbility.fromName(pool.m_128778_(i)));
            }
        }
        String pm = cd.getActivePassiveMob(), pa = cd.getActivePassiveAbility();
        if (!pm.isEmpty() && !pa.isEmpty()) out.add(EssenceAbility.fromName(pa));
        String pm2 = cd.getActivePassiveMob2(), pa2 = cd.getActivePassiveAbility2();
        if (!pm2.isEmpty() && !pa2.isEmpty()) out.add(EssenceAbility.fromName(pa2));
        return out;
    }

    public static String claimSteal(ServerPlayer player, IPlayerClassData classData,
                                    CompoundTag mobData, StatType dest, StatType source) {
        if (mobData == null) return "No essence data.";
        // Order of checks matters: argument and duplicate checks come before the mastery check, so
        // a refused steal never consumes mastery.
        if (dest == StatType.SPEED) return "Speed steals aren't available yet.";
        if (source == StatType.SATURATION) return "Saturation can only be taken, not sacrificed.";

        String mobId = mobData.m_128461_("mob_name");
        if (mobId.isEmpty()) return "No essence data.";

        String attrId = dest.name();
        // Each stat can be drained from a given mob only once, tracked by the pair of mob name and
        // destination stat.
        if (classData.hasStolenAttr(mobId, attrId)) {
            return "You already drained " + prettyStat(dest) + " from " + mobId + ".";
        }
        // Only a SATURATION steal is limited. capRoom stays at Float.MAX_VALUE otherwise, so the
        // later min leaves other gains unchanged.
        float capRoom = Float.MAX_VALUE;
        if (dest == StatType.SATURATION) {
            capRoom = SATURATION_RESERVE_CAP
                    - classData.getPermanentSteals().getOrDefault(attrId, 0f);
            if (capRoom <= 0f) return "Your saturation reserve is full (" + (int) SATURATION_RESERVE_CAP + ").";
        }

        boolean boss = isBoss(mobData);
        // The threshold grows with the steals already taken from this mob. With 130 mastery and a
        // threshold of 100, the steal succeeds and 30 mastery remains.
        int threshold = nextThreshold(classData.getMobStealCount(mobId), boss);
        int have = classData.getMastery(mobId);
        if (have < threshold) {
            return "Need " + threshold + " mastery of " + mobId + " (have " + have + ").";
        }

        float gain = stealGain(mobData, dest, source);
        if (unfedMod(classData, 2)) gain *= 1.15f;
        if (gain <= 0) return "That pairing would grant nothing.";

        // For example, a reserve already at 10 leaves room 2, so a gain of 6.93 is trimmed to 2.
        gain = Math.min(gain, capRoom);

        // These four updates together record the bonus, block a repeat of this stat from this mob,
        // double the next threshold and spend the mastery.
        classData.addPermanentSteal(attrId, gain);
        classData.markStolenAttr(mobId, attrId);
        classData.incrementMobStealCount(mobId);
        classData.setMastery(mobId, have - threshold);

        // Rebuilds modifiers from the stored totals rather than adding the new gain directly. This
        // keeps the live attributes equal to getPermanentSteals.
        reapplyPermanents(player, classData);
        VfxTrigger.play(player.m_284548_(),
                VfxEffects.UNFED_SATURATION_STEAL,
                player.m_20182_().m_82520_(0, 1.0, 0), player.m_20154_(), player, 48);
        return null;
    }

    /**
     * Only HEALTH, ARMOR and DAMAGE become attribute modifiers here. SATURATION is paid out
     * through feedOnDevour instead. A total of zero removes the modifier, because setMod skips
     * re-adding zero amounts.
     */
    public static void reapplyPermanents(Player player, IPlayerClassData classData) {
        Map<String, Float> steals = classData.getPermanentSteals();
        applyPerm(player, Attributes.f_22276_,   PERM_HP_UUID,
                "unfed_perm_hp",    steals.getOrDefault(StatType.HEALTH.name(), 0.0f));
        applyPerm(player, Attributes.f_22284_,        PERM_ARMOR_UUID,
                "unfed_perm_armor", steals.getOrDefault(StatType.ARMOR.name(), 0.0f));
        applyPerm(player, Attributes.f_22281_, PERM_DMG_UUID,
                "unfed_perm_dmg",   steals.getOrDefault(StatType.DAMAGE.name(), 0.0f));
    }

    private static void applyPerm(Player player,
                                  Attribute attribute,
                                  UUID uuid, String name, float amount) {
        setMod(player, attribute, uuid, name, amount, AttributeModifier.Operation.ADDITION);
    }

    /**
     * Each rider slot has its own UUID set, minor, second minor and gorge, so one slot can be
     * replaced or cleared without touching the others.
     */
    private static final UUID MINOR_HP_UUID    = UUID.fromString("5e0fed00-0002-0002-0003-000000000001");
    private static final UUID MINOR_SPEED_UUID = UUID.fromString("5e0fed00-0002-0002-0003-000000000002");
    private static final UUID MINOR_ARMOR_UUID = UUID.fromString("5e0fed00-0002-0002-0003-000000000003");
    private static final UUID MINOR_DMG_UUID   = UUID.fromString("5e0fed00-0002-0002-0003-000000000004");
    private static final UUID MINOR2_HP_UUID    = UUID.fromString("5e0fed00-0004-0002-0003-000000000001");
    private static final UUID MINOR2_SPEED_UUID = UUID.fromString("5e0fed00-0004-0002-0003-000000000002");
    private static final UUID MINOR2_ARMOR_UUID = UUID.fromString("5e0fed00-0004-0002-0003-000000000003");
    private static final UUID MINOR2_DMG_UUID   = UUID.fromString("5e0fed00-0004-0002-0003-000000000004");
    private static final UUID GORGE_HP_UUID    = UUID.fromString("5e0fed00-0003-0002-0003-000000000001");
    private static final UUID GORGE_SPEED_UUID = UUID.fromString("5e0fed00-0003-0002-0003-000000000002");
    private static final UUID GORGE_ARMOR_UUID = UUID.fromString("5e0fed00-0003-0002-0003-000000000003");
    private static final UUID GORGE_DMG_UUID   = UUID.fromString("5e0fed00-0003-0002-0003-000000000004");

    public static String spendMinor(ServerPlayer player, IPlayerClassData classData,
                                    CompoundTag mobData) {
        if (mobData == null) return "No essence data.";
        String mobId = mobData.m_128461_("mob_name");
        if (mobId.isEmpty()) return "No essence data.";

        boolean boss = isBoss(mobData);
        int cost = effectiveCost(classData, costMinor(boss));
        int have = classData.getMastery(mobId);
        if (have < cost) {
            return "Need " + cost + " mastery of " + mobId + " (have " + have + ").";
        }
        // Mastery is deducted before the slot is chosen. Every path past this point succeeds, so
        // no refund is needed.
        classData.setMastery(mobId, have - cost);

        // Pick the slot to seat it in: a 2nd slot (Eternal Hunger) fills before overwriting slot 1.
        boolean slot2 = statSlots(player) >= 2
                && !classData.getActiveStatMob().isEmpty()
                && classData.getActiveStatMob2().isEmpty();
        // With both slots already filled, the new mob overwrites slot 1 and slot 2 keeps its mob.
        if (slot2) classData.setActiveStatMob2(mobId); else classData.setActiveStatMob(mobId);
        applyMinorStats(player, classData, mobData, slot2);
        return null;
    }

    /**
     * Modifier choice 2 triples the minor rider from 5% to 15% of the mob's stats.
     */
    public static float minorPct(IPlayerClassData cd) {
        return unfedMod(cd, 2) ? 0.15f : MINOR_PCT;
    }

    /**
     * Each rider is the mob's stat times the percentage times a class scaling factor. For example,
     * mob_hp 20 at 5% with scaling 1 gives +1. Speed uses MULTIPLY_BASE, so it scales the base
     * value instead of adding a flat amount.
     */
    private static void applyMinorStats(Player player, IPlayerClassData cd, CompoundTag mobData,
                                        boolean slot2) {
        float pct = minorPct(cd);
        UUID hp = slot2 ? MINOR2_HP_UUID : MINOR_HP_UUID;
        UUID sp = slot2 ? MINOR2_SPEED_UUID : MINOR_SPEED_UUID;
        UUID ar = slot2 ? MINOR2_ARMOR_UUID : MINOR_ARMOR_UUID;
        UUID dm = slot2 ? MINOR2_DMG_UUID : MINOR_DMG_UUID;
        setMod(player, Attributes.f_22276_,    hp, "unfed_minor_hp",
                mobData.m_128457_("mob_hp")     * pct * ClassStatScaling.health(), AttributeModifier.Operation.ADDITION);
        setMod(player, Attributes.f_22279_, sp, "unfed_minor_speed",
                mobData.m_128457_("mob_speed")  * pct * ClassStatScaling.speed(), AttributeModifier.Operation.MULTIPLY_BASE);
        setMod(player, Attributes.f_22284_,         ar, "unfed_minor_armor",
                mobData.m_128457_("mob_armor")  * pct * ClassStatScaling.armor(), AttributeModifier.Operation.ADDITION);
        setMod(player, Attributes.f_22281_, dm, "unfed_minor_dmg",
                mobData.m_128457_("mob_damage") * pct * ClassStatScaling.damage(), AttributeModifier.Operation.ADDITION);
    }

    /**
     * Removes only the slot-1 modifiers. clearMinor2Stats below removes the slot-2 set.
     */
    private static void clearMinorStats(Player player) {
        removeMod(player, Attributes.f_22276_, MINOR_HP_UUID);
        removeMod(player, Attributes.f_22279_, MINOR_SPEED_UUID);
        removeMod(player, Attributes.f_22284_, MINOR_ARMOR_UUID);
        removeMod(player, Attributes.f_22281_, MINOR_DMG_UUID);
    }
    private static void clearMinor2Stats(Player player) {
        removeMod(player, Attributes.f_22276_, MINOR2_HP_UUID);
        removeMod(player, Attributes.f_22279_, MINOR2_SPEED_UUID);
        removeMod(player, Attributes.f_22284_, MINOR2_ARMOR_UUID);
        removeMod(player, Attributes.f_22281_, MINOR2_DMG_UUID);
    }

    public static String spendPassive(ServerPlayer player, IPlayerClassData classData,
                                      CompoundTag mobData, EssenceAbility ability) {
        if (mobData == null || ability == null) return "No essence data.";
        String mobId = mobData.m_128461_("mob_name");
        if (mobId.isEmpty()) return "No essence data.";
        // The ability must be one the mob's pool lists, compared without regard to case, before
        // any mastery is spent.
        if (!abilityInPool(mobData, ability)) return ability.name() + " isn't in " + mobId + "'s pool.";

        boolean boss = isBoss(mobData);
        int cost = effectiveCost(classData, costPassive(boss));
        int have = classData.getMastery(mobId);
        if (have < cost) {
            return "Need " + cost + " mastery of " + mobId + " (have " + have + ").";
        }
        classData.setMastery(mobId, have - cost);

        // Same fill rule as the stat slots: slot 2 is used only when slot 1 is taken and slot 2 is
        // free. Otherwise slot 1 is overwritten.
        boolean slot2 = passiveSlots(player, classData) >= 2
                && !classData.getActivePassiveMob().isEmpty()
                && classData.getActivePassiveMob2().isEmpty();
        if (slot2) {
            classData.setActivePassiveMob2(mobId);
            classData.setActivePassiveAbility2(ability.name());
        } else {
            classData.setActivePassiveMob(mobId);
            classData.setActivePassiveAbility(ability.name());
        }
        // Clears all essence effects and rebuilds them from the stored gorge and passive choices,
        // so the replaced ability does not linger.
        applyLoadoutAbilities(player, classData, true);
        return null;
    }

    // ── Spend: Gorge ─────────────────────────────────────────────────────────────

    public static String spendGorge(ServerPlayer player, IPlayerClassData classData,
                                    CompoundTag mobData) {
        if (mobData == null) return "No essence data.";
        String mobId = mobData.m_128461_("mob_name");
        if (mobId.isEmpty()) return "No essence data.";

        boolean boss = isBoss(mobData);
        // With ESSENCE_EFFICIENCY, a normal gorge costs 9 and a boss gorge costs 2.
        int cost = effectiveCost(classData, costGorge(boss));
        int have = classData.getMastery(mobId);
        if (have < cost) {
            return "Need " + cost + " mastery of " + mobId + " (have " + have + ").";
        }
        classData.setMastery(mobId, have - cost);

        classData.setActiveGorgeMob(mobId);
        classData.setActiveGorgeMobId(mobData.m_128461_("mob_id"));
        // Only a boss gorge gets a timer. A zero value means a normal gorge lasts until degorge or
        // clearActiveStates.
        classData.setBossGorgeTicks(boss ? BOSS_GORGE_TICKS : 0);
        // Stats are applied before the m_21153_ call, so that call reads the value that includes
        // the gorge bonus.
        applyGorgeStats(player, mobData);
        player.m_21153_(player.m_21233_());
        applyLoadoutAbilities(player, classData, true);
        player.m_6210_();
        // Sends mob_id rather than the mob_name used as the mastery key.
        broadcastGorgeVisual(player, mobData.m_128461_("mob_id"));
        return null;
    }

    private static boolean abilityInPool(CompoundTag mobData, EssenceAbility ability) {
        ListTag pool = mobData.m_128437_("abilities", 8);
        for (int i = 0; i < pool.size(); i++) {
            if (pool.m_128778_(i).equalsIgnoreCase(ability.name())) return true;
        }
        return false;
    }

    /**
     * Same formula as the minor rider but at 50%. For example, mob_hp 40 with scaling 1 gives +20.
     */
    private static void applyGorgeStats(Player player, CompoundTag mobData) {
        setMod(player, Attributes.f_22276_, GORGE_HP_UUID,    "unfed_gorge_hp",
                mobData.m_128457_("mob_hp")     * GORGE_PCT * ClassStatScaling.health(), AttributeModifier.Operation.ADDITION);
        setMod(player, Attributes.f_22279_, GORGE_SPEED_UUID, "unfed_gorge_speed",
                mobData.m_128457_("mob_speed")  * GORGE_PCT * ClassStatScaling.speed(), AttributeModifier.Operation.MULTIPLY_BASE);
        setMod(player, Attributes.f_22284_, GORGE_ARMOR_UUID, "unfed_gorge_armor",
                mobData.m_128457_("mob_armor")  * GORGE_PCT * ClassStatScaling.armor(), AttributeModifier.Operation.ADDITION);
        setMod(player, Attributes.f_22281_, GORGE_DMG_UUID,   "unfed_gorge_dmg",
                mobData.m_128457_("mob_damage") * GORGE_PCT * ClassStatScaling.damage(), AttributeModifier.Operation.ADDITION);
    }

    private static void clearGorgeStats(Player player) {
        removeMod(player, Attributes.f_22276_, GORGE_HP_UUID);
        removeMod(player, Attributes.f_22279_, GORGE_SPEED_UUID);
        removeMod(player, Attributes.f_22284_, GORGE_ARMOR_UUID);
        removeMod(player, Attributes.f_22281_, GORGE_DMG_UUID);
    }

    /**
     * With clearFirst false, the tick path reapplies effects over the existing ones. Spends and
     * endGorge pass true so removed abilities disappear.
     */
    private static void applyLoadoutAbilities(ServerPlayer player,
                                              IPlayerClassData classData, boolean clearFirst) {
        if (clearFirst) {
            // Clear existing essence effects before re-applying the loadout.
            PlayerEssenceManager.removeEssenceEffects(
                    player, classData, null, Collections.emptyList());
        }
        Map<String, CompoundTag> log = classData.getEssenceDiscoveryLog();

        String gorgeMob = classData.getActiveGorgeMob();
        if (!gorgeMob.isEmpty()) {
            // Ability data comes from the discovery log keyed by mob name. A mob missing from the
            // log contributes nothing instead of failing.
            CompoundTag md = log.get(gorgeMob);
            if (md != null) {
                ListTag pool = md.m_128437_("abilities", 8);
                for (int i = 0; i < pool.size(); i++) {
                    applyAbility(player, classData, md, EssenceAbility.fromName(pool.m_128778_(i)));
                }
            }
        }
        String passiveMob     = classData.getActivePassiveMob();
        String passiveAbility = classData.getActivePassiveAbility();
        if (!passiveMob.isEmpty() && !passiveAbility.isEmpty()) {
            CompoundTag md = log.get(passiveMob);
            if (md != null) applyAbility(player, classData, md, EssenceAbility.fromName(passiveAbility));
        }
        String passiveMob2     = classData.getActivePassiveMob2();
        String passiveAbility2 = classData.getActivePassiveAbility2();
        if (!passiveMob2.isEmpty() && !passiveAbility2.isEmpty()) {
            CompoundTag md = log.get(passiveMob2);
            if (md != null) applyAbility(player, classData, md, EssenceAbility.fromName(passiveAbility2));
        }
    }

    private static void applyAbility(ServerPlayer player,
                                     IPlayerClassData classData, CompoundTag mobData, EssenceAbility ability) {
        if (ability == null) return;
        // Every loadout ability is built with the same fixed arguments 1 and 0, whichever slot it
        // comes from.
        ActiveEssence ae = new ActiveEssence(mobData, ability, 1, 0);
        PlayerEssenceManager.applyAbilityEffects(player, classData, ae);
        // Drawbacks are applied with each effect, so taking an ability always brings its drawback
        // too.
        PlayerEssenceManager.applyAbilityDrawbacks(player, ae);
    }

    public static String degorge(ServerPlayer player, IPlayerClassData classData) {
        if (classData.getActiveGorgeMob().isEmpty()) return "No active gorge.";
        endGorge(player, classData);
        return null;
    }

    /**
     * Clears all three gorge fields first, so the loadout rebuild below no longer includes gorge
     * pool abilities.
     */
    private static void endGorge(ServerPlayer player, IPlayerClassData classData) {
        classData.setActiveGorgeMob("");
        classData.setActiveGorgeMobId("");
        classData.setBossGorgeTicks(0);
        clearGorgeStats(player);
        // Removing the gorge bonus can leave the value from m_21223_ above the new limit from
        // m_21233_, so it is cut back to that limit.
        if (player.m_21223_() > player.m_21233_()) player.m_21153_(player.m_21233_());
        applyLoadoutAbilities(player, classData, true); // reconcile
        player.m_6210_();
        player.m_5661_(Component.m_237113_("§8The borrowed shape sloughs off you."), true);
        // Syncs the mastery state to the owning client, then clears the gorge visual for players
        // tracking this one.
        syncToClient(player, classData);
        broadcastGorgeVisual(player, "");
    }

    /**
     * Must run every tick. The boss timer counts per call, while the heavier rebuilds run only
     * when f_19797_ is a multiple of 5.
     */
    public static void tickActiveStates(ServerPlayer player, IPlayerClassData classData) {
        // Boss gorge countdown — Eternal Hunger neutralizes the timer.
        int bg = classData.getBossGorgeTicks();
        // With Eternal Hunger the timer is frozen, not reset, so it resumes if the flag is later
        // cleared. A value of 1 ends the gorge on this call.
        if (bg > 0 && !hasEternalHunger(player)) {
            classData.setBossGorgeTicks(bg - 1);
            if (bg - 1 <= 0) endGorge(player, classData);
        }
        if (player.f_19797_ % 5 != 0) return;

        // Stat riders are rebuilt on each 5-tick pass.
        String statMob = classData.getActiveStatMob();
        if (!statMob.isEmpty()) {
            CompoundTag md = classData.getEssenceDiscoveryLog().get(statMob);
            // A slot whose mob is missing from the discovery log is emptied and its modifiers are
            // removed. A missing gorge mob below is left as is.
            if (md != null) applyMinorStats(player, classData, md, false);
            else { classData.setActiveStatMob(""); clearMinorStats(player); }
        }
        String statMob2 = classData.getActiveStatMob2();
        if (!statMob2.isEmpty()) {
            CompoundTag md = classData.getEssenceDiscoveryLog().get(statMob2);
            if (md != null) applyMinorStats(player, classData, md, true);
            else { classData.setActiveStatMob2(""); clearMinor2Stats(player); }
        }
        String gorgeMob = classData.getActiveGorgeMob();
        if (!gorgeMob.isEmpty()) {
            CompoundTag md = classData.getEssenceDiscoveryLog().get(gorgeMob);
            if (md != null) applyGorgeStats(player, md);
        }

        // Re-apply the ability loadout on top of the current effects, without clearing first.
        if (!classData.getActiveGorgeMob().isEmpty()
                || !classData.getActivePassiveMob().isEmpty()
                || !classData.getActivePassiveMob2().isEmpty()) {
            applyLoadoutAbilities(player, classData, false);
        }
    }

    /**
     * With the infinite-hunger augment, a boss gorge still ends, but the rest of the loadout
     * survives two calls in a row. The third call resets the counter and clears everything:
     * counter 0 to 1 keeps it, 1 to 2 keeps it, and at 2 it clears.
     */
    public static void clearActiveStates(Player player, IPlayerClassData classData) {
        if (player instanceof ServerPlayer sp
                && ShatteredEffectHandler.hasInfiniteHunger(classData)) {
            if (classData.getBossGorgeTicks() > 0) endGorge(sp, classData);
            int d = sp.getPersistentData().m_128451_("UnfedLoadoutDeaths");
            if (d < 2) { sp.getPersistentData().m_128405_("UnfedLoadoutDeaths", d + 1); return; }
            sp.getPersistentData().m_128405_("UnfedLoadoutDeaths", 0);
        }
        // Empties both stat slots, both passive slots and the gorge together, so no stored choice
        // is left without its modifiers.
        classData.setActiveStatMob("");
        classData.setActivePassiveMob("");
        classData.setActivePassiveAbility("");
        classData.setActiveStatMob2("");
        classData.setActivePassiveMob2("");
        classData.setActivePassiveAbility2("");
        classData.setActiveGorgeMob("");
        classData.setActiveGorgeMobId("");
        classData.setBossGorgeTicks(0);
        clearMinorStats(player);
        clearMinor2Stats(player);
        clearGorgeStats(player);
        // Health is cut back only after the rider modifiers are removed, since removing them can
        // lower the limit below current health.
        if (player.m_21223_() > player.m_21233_()) player.m_21153_(player.m_21233_());
        if (player instanceof ServerPlayer sp) {
            PlayerEssenceManager.removeEssenceEffects(
                    sp, classData, null, Collections.emptyList());
            broadcastGorgeVisual(sp, "");
        }
    }

    /**
     * Removes any modifier with this UUID before adding, so a call replaces rather than stacks. A
     * zero amount leaves the attribute with no modifier, and a player without the attribute is
     * skipped.
     */
    private static void setMod(Player player,
                               Attribute attribute,
                               UUID uuid, String name, double amount,
                               AttributeModifier.Operation op) {
        AttributeInstance inst = player.m_21051_(attribute);
        if (inst == null) return;
        inst.m_22120_(uuid);
        if (amount != 0.0) {
            inst.m_22118_(new AttributeModifier(uuid, name, amount, op));
        }
    }

    private static void removeMod(Player player,
                                  Attribute attribute, UUID uuid) {
        AttributeInstance inst = player.m_21051_(attribute);
        if (inst != null) inst.m_22120_(uuid);
    }

    private static String prettyStat(StatType t) {
        return switch (t) {
            case HEALTH -> "health";
            case ARMOR  -> "armor";
            case DAMAGE -> "damage";
            case SPEED  -> "speed";
            case SATURATION -> "saturation";
        };
    }
}
