/*
 * Defines the Deafened affliction class: tuning constants for sound categories, tier thresholds,
 * drain, resonance, passive pools and abilities, plus the lookups that turn stored counts into
 * tiers. Tiers come from the total number of absorbed sounds, compared against TOTAL_THRESHOLDS
 * either raw or scaled by DifficultyScaling when a Level or player is supplied. Each ability
 * evolves from its own category count. getMobCategory sorts a mob into one of the five categories,
 * checking config lists before the built-in switch. Resonance is kept as an integer in the
 * player's persistent data and capped by a tier-based maximum.
 */
package net.drarerix.sensoryabyss.classes;

import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentManaEvents;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentSync;
import net.drarerix.sensoryabyss.classes.mechanics.ResonanceMechanic;
import net.drarerix.sensoryabyss.difficulty.DifficultyScaling;
import net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The Deafened — absorbs sounds from mobs across five categories.
 *
 * Categories (sub-mobs inherit their parent's category):
 *   aggression  Cone Blast
 *   predator    Pulse
 *   percussion  Slam / Wave
 *   anguish     Burst / Barrier
 *   ambient     drain
 *
 * Evolution mechanic: each absorbed sound in a category counts towards the
 * evolution of the ability mapped to it. At the category thresholds
 * (EVOLUTION_TIER_1 and EVOLUTION_TIER_2) the ability evolves.
 */
@SuppressWarnings("null")
public class DeafenedClass extends AfflictionClass {

    // ── Absorption categories = instrument types — merged sound hierarchy ─────
    public static final String CAT_AGGRESSION = "aggression";
    public static final String CAT_PREDATOR   = "predator";
    public static final String CAT_PERCUSSION = "percussion";
    public static final String CAT_ANGUISH    = "anguish";
    public static final String CAT_AMBIENT    = "ambient";

    /**
     * Holds every value getMobCategory can return; getMobCategory falls back to CAT_AMBIENT, so no
     * other string leaves it.
     */
    public static final String[] ALL_CATEGORIES = {
            CAT_AGGRESSION, CAT_PREDATOR, CAT_PERCUSSION, CAT_ANGUISH, CAT_AMBIENT
    };

    // ── Evolution sound thresholds (tier 1 = 400, tier 2 = 800) ───────────────
    // These are checked against getSoundCategoryCount(category) — the cumulative
    // count of sounds absorbed in that ability's instrument category.
    public static final int EVOLUTION_TIER_1 = 400;
    /**
     * getAbilityEvolutionTier may scale these two values by difficulty, but getEvolutionProgress
     * always uses them raw.
     */
    public static final int EVOLUTION_TIER_2 = 800;

    // ── Base unlock thresholds (total sounds absorbed) ────────────────────────
    public static final int TOTAL_TIER_0 =    0;
    /**
     * TOTAL_TIER_0 is not in TOTAL_THRESHOLDS; tier 0 is simply what the tier lookups return when
     * no threshold is met.
     */
    public static final int TOTAL_TIER_1 =  160;
    public static final int TOTAL_TIER_2 =  400;
    public static final int TOTAL_TIER_3 =  900;
    public static final int TOTAL_TIER_4 = 1600;
    public static final int TOTAL_TIER_5 = 3000;

    /**
     * Index i holds the threshold for tier i + 1, so 500 total sounds passes indices 0 and 1 (160
     * and 400) and gives tier 2.
     */
    public static final int[] TOTAL_THRESHOLDS = {
            TOTAL_TIER_1, TOTAL_TIER_2,
            TOTAL_TIER_3, TOTAL_TIER_4, TOTAL_TIER_5
    };

    // ── Drain system ──────────────────────────────────────────────────────────
    public static final int   BASE_DRAIN_RADIUS = 8;
    /**
     * These per-tier tables have six entries, one for each tier 0 to 5, and every lookup also
     * clamps the index. For example, tier 2 gives a drain radius of 10 and a speed multiplier of
     * 1.3.
     */
    public static final int[] DRAIN_RADIUS_BY_TIER  = { 8, 10, 10, 12, 12, 15 };
    public static final float BASE_DRAIN_RATE       = 5.0f;
    public static final float[] DRAIN_SPEED_BY_TIER = { 1.0f, 1.0f, 1.3f, 1.3f, 1.6f, 1.6f };

    // ── Resonance system ──────────────────────────────────────────────────────
    public static final int   BASE_MAX_RESONANCE    = 100;
    /**
     * Indexed by absorption tier like the drain tables, so tier 3 allows 170 resonance before any
     * doubling in the static getMaxResonance.
     */
    public static final int[] MAX_RESONANCE_BY_TIER = { 100, 120, 140, 170, 200, 250 };

    // ── Passive sound pools ───────────────────────────────────────────────────
    public static final int POOL_COMMON            = 5;
    /**
     * getMobSoundPoolSize and getMobSoundPoolRegenTicks pick these by category: aggression gets
     * the common pool (5), predator and percussion the medium pool (10), anguish the large pool
     * (20), and ambient or anything else the passive pool (2).
     */
    public static final int POOL_COMMON_REGEN_TICKS = 600;
    public static final int POOL_MEDIUM            = 10;
    public static final int POOL_MEDIUM_REGEN_TICKS = 800;
    public static final int POOL_LARGE             = 20;
    public static final int POOL_LARGE_REGEN_TICKS = 1200;
    public static final int POOL_PASSIVE           = 2;
    public static final int POOL_PASSIVE_REGEN_TICKS = 600;

    // ── Ability identifiers ───────────────────────────────────────────────────
    public static final String ABILITY_DRAIN       = "drain";
    public static final String ABILITY_CONE        = "ability_1";
    public static final String ABILITY_PULSE       = "ability_2";
    public static final String ABILITY_SLAM_WAVE   = "ability_3";
    public static final String ABILITY_BURST_BARRIER = "ability_4";

    // Maps each ability to the sound category that evolves it.
    public static final Map<String, String> ABILITY_CATEGORY_MAP = Map.of(
            ABILITY_CONE,          CAT_AGGRESSION,
            ABILITY_PULSE,         CAT_PREDATOR,
            ABILITY_SLAM_WAVE,     CAT_PERCUSSION,
            ABILITY_BURST_BARRIER, CAT_ANGUISH,
            ABILITY_DRAIN,         CAT_AMBIENT
    );

    // ── Cone Blast (aggression) ───────────────────────────────────────────────
    public static final float CONE_BASE_DAMAGE        = 10.0f;
    public static final int   CONE_RANGE              = 8;
    public static final float CONE_ANGLE_DEG          = 120.0f;
    public static final int   CONE_COST               = 20;
    public static final int   CONE_COOLDOWN_TICKS     = 160;
    // Evolved: bonus damage, weakness, chain damage to nearby enemies
    public static final float CONE_EVOLVED_BONUS_DAMAGE   = 6.0f;
    public static final int   CONE_EVOLVED_WEAKNESS_TICKS = 60;
    public static final float CONE_EVOLVED_CHAIN_DAMAGE   = 4.0f;

    // ── Resonance Pulse (predator) ────────────────────────────────────────────
    public static final int   PULSE_BASE_RADIUS    = 15;
    public static final int   PULSE_GLOW_TICKS     = 100;
    public static final int   PULSE_COST           = 10;
    public static final int   PULSE_COOLDOWN_TICKS = 120;
    // Evolved: wider radius, longer glow, resonance mark bonus
    public static final int   PULSE_EVOLVED_RADIUS       = 25;
    public static final int   PULSE_EVOLVED_GLOW_TICKS   = 200;
    public static final float PULSE_EVOLVED_MARK_BONUS   = 0.25f;

    // ── Slam / Wave + Burst / Barrier ─────────────────────────────────────────

    // Ability 3 (percussion)
    public static final float SLAM_BASE_DAMAGE          = 14.0f;
    public static final int   SLAM_RADIUS               = 6;
    public static final float SLAM_ZONE_DPS             = 2.0f;
    public static final int   SLAM_ZONE_TICKS           = 80;
    public static final int   SLAM_COST                 = 40;
    public static final int   SLAM_COOLDOWN_TICKS       = 300;
    // Evolved: larger radius, longer zone, resistance
    public static final int   SLAM_EVOLVED_RADIUS_BONUS = 3;
    public static final int   SLAM_EVOLVED_ZONE_TICKS   = 160;
    public static final int   SLAM_EVOLVED_RESISTANCE_TICKS = 100;

    // Ability 4 (anguish)
    public static final float BURST_BASE_DAMAGE         = 7.0f;
    public static final int   BURST_RADIUS              = 6;
    public static final int   BURST_CONFUSION_TICKS     = 60;
    public static final int   BURST_COST                = 50;
    public static final int   BURST_COOLDOWN_TICKS      = 300;
    // Evolved: bonus damage, larger radius, fear
    public static final float BURST_EVOLVED_BONUS_DAMAGE = 8.0f;
    public static final int   BURST_EVOLVED_RADIUS_BONUS = 3;
    public static final int   BURST_EVOLVED_FEAR_TICKS   = 60;

    // ── Shared Resonance ──────────────────────────────────────────────────────
    public static final float GAIN_MELEE_HIT = 1.0f;

    // ── Detection ────────────────────────────────────────────────────────────
    public static final int BASE_DETECTION_DURATION = 100;

    /**
     * NBT_RESONANCE is the key under which getResonance, addResonance and spendResonance keep the
     * current resonance in the player's persistent data.
     */
    public static final String NBT_DRAINING    = "DeafenedDraining";
    public static final String NBT_RESONANCE   = "DeafenedResonance";

    /**
     * This one instance is what getPrimaryAbility hands out for the class.
     */
    private final ResonanceMechanic resonanceMechanic = new ResonanceMechanic();

    public DeafenedClass() {
        super(IPlayerClassData.AfflictionClass.THE_DEAFENED);
    }

    @Override
    public void tick(Player player, IPlayerClassData classData) {
        // Returns before any work when player.m_9236_().m_5776_() is true. Otherwise the
        // instrument passive tick runs for server players, and applyPassives runs after it.
        if (player.m_9236_().m_5776_()) return;
        if (player instanceof ServerPlayer sp) {
            InstrumentManaEvents.tickPassive(sp, classData);
        }
        applyPassives(player, classData);
    }

    @Override
    public void onClassSelected(Player player, IPlayerClassData classData) {
        // Selecting the class restarts total progress at zero, which drops every absorption tier
        // back to 0.
        classData.setTotalSoundsAbsorbed(0);
        // Clear instruments and refill their mana
        for (InstrumentRole role : InstrumentRole.values()) {
            InstrumentState inst = classData.getInstrument(role);
            // Roles with no instrument are skipped. Mana is set after clear() so that each
            // instrument starts at its own cap.
            if (inst != null) { inst.clear(); inst.setMana(inst.manaCap()); }
        }
        if (player instanceof ServerPlayer sp) {
            // The reset instrument state is pushed out only when the player is a ServerPlayer.
            InstrumentSync.sync(sp, classData);
        }
    }

    @Override
    public void applyPassives(Player player, IPlayerClassData classData) {
    }

    @Override
    public boolean checkUnlockProgress(Player player, IPlayerClassData classData, int unlockTier) {
        // unlockTier is an index into TOTAL_THRESHOLDS, so tier 0 needs the scaled value of 160;
        // any negative index or index of 5 or more is never unlocked.
        if (unlockTier < 0 || unlockTier >= TOTAL_THRESHOLDS.length) return false;
        return classData.getTotalSoundsAbsorbed()
                >= DifficultyScaling.scaleClassThreshold(player, TOTAL_THRESHOLDS[unlockTier]);
    }

    @Override
    public ClassAbility getPrimaryAbility() { return resonanceMechanic; }

    @Override
    public String getProgressionDisplay(IPlayerClassData classData) {
        return "Total Sounds: " + classData.getTotalSoundsAbsorbed()
                + " | Tier: " + getTotalAbsorptionTier(classData);
    }

    @Override
    public long[] getProgressionThresholds() {
        // Widens the int thresholds into a new long array each call, keeping the same order and
        // length.
        long[] t = new long[TOTAL_THRESHOLDS.length];
        for (int i = 0; i < TOTAL_THRESHOLDS.length; i++) t[i] = TOTAL_THRESHOLDS[i];
        return t;
    }

    // ── Absorption tiers ──────────────────────────────────────────────────────

    public int getTotalAbsorptionTier(IPlayerClassData classData) {
        int total = classData.getTotalSoundsAbsorbed();
        // Scans from the highest threshold down, so the first match is the highest tier reached.
        // For example, 1000 sounds first passes 900 at index 2 and returns 3; anything under 160
        // returns 0.
        for (int i = TOTAL_THRESHOLDS.length - 1; i >= 0; i--) {
            if (total >= TOTAL_THRESHOLDS[i]) return i + 1;
        }
        return 0;
    }

    /** Difficulty-scaled absorption tier — mirrors {@link #getTotalAbsorptionTier(IPlayerClassData)} but compares scaled thresholds. */
    public int getTotalAbsorptionTier(IPlayerClassData classData, Level level) {
        int total = classData.getTotalSoundsAbsorbed();
        for (int i = TOTAL_THRESHOLDS.length - 1; i >= 0; i--) {
            // Each threshold is scaled by the level before comparison, so on a harder setting the
            // same total can land in a lower tier than the unscaled overload reports.
            int scaled = DifficultyScaling.scaleClassThreshold(level, TOTAL_THRESHOLDS[i]);
            if (total >= scaled) return i + 1;
        }
        return 0;
    }

    public int getDrainRadius(IPlayerClassData classData) {
        int tier = getTotalAbsorptionTier(classData);
        // Clamps the index to the last entry; tiers only reach 5, so the clamp only matters if the
        // table is ever shortened.
        return DRAIN_RADIUS_BY_TIER[Math.min(tier, DRAIN_RADIUS_BY_TIER.length - 1)];
    }

    public int getDrainRadius(IPlayerClassData classData, Level level) {
        int tier = getTotalAbsorptionTier(classData, level);
        return DRAIN_RADIUS_BY_TIER[Math.min(tier, DRAIN_RADIUS_BY_TIER.length - 1)];
    }

    public float getDrainSpeedMultiplier(IPlayerClassData classData) {
        int tier = getTotalAbsorptionTier(classData);
        return DRAIN_SPEED_BY_TIER[Math.min(tier, DRAIN_SPEED_BY_TIER.length - 1)];
    }

    public float getDrainSpeedMultiplier(IPlayerClassData classData, Level level) {
        int tier = getTotalAbsorptionTier(classData, level);
        return DRAIN_SPEED_BY_TIER[Math.min(tier, DRAIN_SPEED_BY_TIER.length - 1)];
    }

    public int getMaxResonance(IPlayerClassData classData) {
        int tier = getTotalAbsorptionTier(classData);
        return MAX_RESONANCE_BY_TIER[Math.min(tier, MAX_RESONANCE_BY_TIER.length - 1)];
    }

    public int getMaxResonance(IPlayerClassData classData, Level level) {
        int tier = getTotalAbsorptionTier(classData, level);
        return MAX_RESONANCE_BY_TIER[Math.min(tier, MAX_RESONANCE_BY_TIER.length - 1)];
    }

    /**
     * Returns the evolution tier of a specific ability based on how many sounds
     * have been absorbed within that ability's instrument category.
     *
     *   0 — below the tier-1 threshold in its category
     *   1 — tier-1 threshold reached (400 sounds in category)
     *   2 — tier-2 threshold reached (800 sounds in category) and the stored
     *       evolution tier in classData is at least 2
     *
     * Returns 0 for abilities with no category mapping.
     */
    public int getAbilityEvolutionTier(IPlayerClassData classData, String abilityKey) {
        // A null level means the raw 400/800 thresholds are used with no difficulty scaling.
        return getAbilityEvolutionTier(classData, abilityKey, null);
    }

    public int getAbilityEvolutionTier(IPlayerClassData classData,
                                       String abilityKey, Level level) {
        String category = ABILITY_CATEGORY_MAP.get(abilityKey);
        if (category == null) return 0;
        int categoryCount = classData.getSoundCategoryCount(category);
        // Both thresholds are scaled the same way when a level is given; otherwise the constants
        // are used as they are.
        int t1 = level != null ? DifficultyScaling.scaleClassThreshold(level, EVOLUTION_TIER_1) : EVOLUTION_TIER_1;
        int t2 = level != null ? DifficultyScaling.scaleClassThreshold(level, EVOLUTION_TIER_2) : EVOLUTION_TIER_2;
        if (categoryCount >= t2) {
            // Tier 2 additionally requires the stored evolution tier
            int storedTier = classData.getAbilityEvolutionTier(abilityKey);
            // Reaching the second threshold alone is not enough. With 850 sounds and a stored tier
            // of 1 this returns 1, because 850 is at least 400; only a stored tier of 2 or more
            // yields 2.
            return storedTier >= 2 ? 2 : (categoryCount >= t1 ? 1 : 0);
        }
        if (categoryCount >= t1) return 1;
        return 0;
    }

    /**
     * Returns 0.0→1.0 progress within the current evolution stage,
     * for display in the ability screen.
     */
    public float getEvolutionProgress(IPlayerClassData classData, String abilityKey) {
        String category = ABILITY_CATEGORY_MAP.get(abilityKey);
        if (category == null) return 0f;
        int count = classData.getSoundCategoryCount(category);
        // The tier here is worked out without a level, so progress is measured against the
        // unscaled thresholds.
        int currentTier = getAbilityEvolutionTier(classData, abilityKey);
        if (currentTier >= 2) return 1f;
        int target = (currentTier == 0) ? EVOLUTION_TIER_1 : EVOLUTION_TIER_2;
        int base   = (currentTier == 0) ? 0 : EVOLUTION_TIER_1;
        // At tier 1 with 600 sounds: (600 − 400) / (800 − 400) = 0.5. With 850 sounds but a stored
        // tier below 2 the ratio is 1.125, which is clamped to 1.
        return Math.min(1f, (float)(count - base) / (target - base));
    }

    // ── Merged category lookup — sub-mobs inherit parent category ─────────────

    /**
     * Returns the absorption category for a mob entity.
     * Uses the entity type id with sub-mob inheritance:
     * e.g. husk/drowned → aggression (zombie), stray/wither_skeleton → percussion (skeleton)
     */
    public static String getMobCategory(LivingEntity entity) {
        // mobId is the entity type's registry key as a namespaced string, which is the form both
        // the config lists and the switch below compare against.
        String mobId = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).toString();

        // Config override — mobs not listed fall through to the hardcoded
        // defaults below.
        if (Config.COMMON_SPEC.isLoaded()) {
            Config.Common cfg = Config.COMMON;
            if (((List) cfg.deafenedAggressionMobs.get()).contains(mobId)) return CAT_AGGRESSION;
            if (((List) cfg.deafenedPredatorMobs.get()).contains(mobId))   return CAT_PREDATOR;
            if (((List) cfg.deafenedPercussionMobs.get()).contains(mobId)) return CAT_PERCUSSION;
            if (((List) cfg.deafenedAnguishMobs.get()).contains(mobId))    return CAT_ANGUISH;
            if (((List) cfg.deafenedAmbientMobs.get()).contains(mobId))    return CAT_AMBIENT;
        }

        // Any id not matched by config or by a case below, including mobs from other namespaces,
        // falls to CAT_AMBIENT.
        return switch (mobId) {
            // Aggression — zombie family merged (husk, drowned → zombie category)
            case "minecraft:zombie", "minecraft:husk", "minecraft:drowned",
                 "minecraft:vindicator", "minecraft:piglin_brute" -> CAT_AGGRESSION;
            case "minecraft:ravager" -> CAT_AGGRESSION;
            // Predator — spider family merged (cave_spider → spider category)
            case "minecraft:creeper", "minecraft:spider", "minecraft:cave_spider" -> CAT_PREDATOR;
            case "minecraft:silverfish", "minecraft:endermite", "minecraft:phantom" -> CAT_PREDATOR;
            // Percussion — skeleton family merged (stray, wither_skeleton → skeleton)
            case "minecraft:skeleton", "minecraft:wither_skeleton", "minecraft:stray" -> CAT_PERCUSSION;
            case "minecraft:iron_golem" -> CAT_PERCUSSION;
            case "minecraft:guardian", "minecraft:elder_guardian" -> CAT_PERCUSSION;
            // Anguish — ghast, witch, evoker etc.
            case "minecraft:ghast", "minecraft:vex", "minecraft:witch" -> CAT_ANGUISH;
            case "minecraft:evoker", "minecraft:wither", "minecraft:illusioner" -> CAT_ANGUISH;
            case "minecraft:allay" -> CAT_ANGUISH;
            case "minecraft:warden" -> CAT_AGGRESSION;
            case "minecraft:piglin", "minecraft:hoglin", "minecraft:zoglin" -> CAT_AGGRESSION;
            default -> CAT_AMBIENT;
        };
    }

    /** Passive sound pool size for a mob. */
    public static int getMobSoundPoolSize(LivingEntity entity) {
        // Calls getMobCategory, so config overrides also change the pool size.
        return switch (getMobCategory(entity)) {
            case CAT_AGGRESSION -> POOL_COMMON;
            case CAT_PREDATOR   -> POOL_MEDIUM;
            case CAT_PERCUSSION -> POOL_MEDIUM;
            case CAT_ANGUISH    -> POOL_LARGE;
            default             -> POOL_PASSIVE;
        };
    }

    public static int getMobSoundPoolRegenTicks(LivingEntity entity) {
        // The regen period follows the same category grouping as the pool size, so predator and
        // percussion share 800 ticks.
        return switch (getMobCategory(entity)) {
            case CAT_AGGRESSION -> POOL_COMMON_REGEN_TICKS;
            case CAT_PREDATOR   -> POOL_MEDIUM_REGEN_TICKS;
            case CAT_PERCUSSION -> POOL_MEDIUM_REGEN_TICKS;
            case CAT_ANGUISH    -> POOL_LARGE_REGEN_TICKS;
            default             -> POOL_PASSIVE_REGEN_TICKS;
        };
    }

    // ── Resonance helpers ─────────────────────────────────────────────────────

    public static int getResonance(Player player) {
        // Reads the stored integer under NBT_RESONANCE; both the add and spend helpers start from
        // this value.
        return player.getPersistentData().m_128451_(NBT_RESONANCE);
    }

    public static void addResonance(Player player, IPlayerClassData data, float amount) {
        // Only ServerPlayer instances can gain resonance, because the cap needs the ServerPlayer
        // form of getMaxResonance.
        if (!(player instanceof ServerPlayer sp)) return;
        if (SubclassAugmentEffectHandler.hasAugment(data,
                SubclassAugment.HARMONIC_ATTUNEMENT)) {
            // The augment boost is applied before rounding. A gain of 10 becomes 11.5 and rounds
            // to 12, while a gain of 1.0 becomes 1.15 and still rounds to 1.
            amount *= 1.15f;
        }
        int current = getResonance(player);
        int maxRes  = getMaxResonance(sp, data);
        // Clamps to the current maximum. With 95 stored, a cap of 100 and a gain of 10, the result
        // is 100. A stored value already above the cap is pulled down to it.
        int newVal  = Math.min(maxRes, current + Math.round(amount));
        player.getPersistentData().m_128405_(NBT_RESONANCE, newVal);
    }

    public static void spendResonance(ServerPlayer player, int amount) {
        int current = getResonance(player);
        // Floors at zero, so spending 30 with only 20 stored leaves 0; the amount held is not
        // checked against the cost first.
        player.getPersistentData().m_128405_(NBT_RESONANCE, Math.max(0, current - amount));
    }

    public static int getMaxResonance(ServerPlayer player, IPlayerClassData data) {
        // A fresh instance is made only to reach the instance tier lookup, which uses unscaled
        // thresholds.
        DeafenedClass dc = new DeafenedClass();
        int base = dc.getMaxResonance(data);
        // The TC_ResonanceSingularity flag doubles the tier cap, so tier 3 goes from 170 to 340.
        if (player.getPersistentData().m_128471_("TC_ResonanceSingularity")) base *= 2;
        return base;
    }

    public static int getDetectionDuration(IPlayerClassData data) {
        DeafenedClass dc = new DeafenedClass();
        int tier = dc.getTotalAbsorptionTier(data);
        // Each absorption tier adds 20 to the base of 100, so tier 4 gives 180 and tier 5 gives
        // 200.
        return BASE_DETECTION_DURATION + tier * 20;
    }

}
