package net.drarerix.sensoryabyss.entity.ai.sense;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerSenseData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.sense.ScentManager;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

/**
 * Central manager for all active scent trails and scent decals across a level.
 *
 * One instance per dimension stored in a static map keyed by dimension id.
 */
public class ScentTrailManager {

    // ── Tuning ────────────────────────────────────────────────────────────────

    private static final int   EMIT_INTERVAL        = 20;   // baseline ticks between nodes
    /**
     * Doubles the time gate while m_6047_() is true; the distance gate still applies.
     */
    private static final int   EMIT_INTERVAL_CROUCH = 40;   // stealth emission interval
    private static final float MIN_MOVE_DIST        = 2.0f; // blocks between nodes
    /**
     * With the shown decay constants the smallest envDecay is 0.7 × 0.7 = 0.49, so a node lives at
     * most round(600 / 0.49) = 1224 ticks. At one node per 20 ticks that is about 62 live nodes,
     * so emission alone does not reach this cap. Nodes added through addLureNode skip it entirely.
     */
    private static final int   MAX_NODES            = 120;  // hard cap per player

    public static final int   DETECTION_RADIUS = 18;   // blocks horizontal
    private static final int   VERTICAL_REACH   = 6;    // blocks vertical
    /**
     * Deposits between 0.08 and 0.15 are stored, but the lookups return them only while
     * getStrength reports more than 0.15.
     */
    private static final float MIN_DEPOSIT_STRENGTH = 0.08f; // don't lay ghost trails

    // ── Decals ────────────────────────────────────────────────────────────────
    public static final int   DECAL_BASE_DECAY_TICKS = 36000; // base ~30 min; scaled by env decay
    private static final int   MAX_DECALS_PER_PLAYER  = 40;
    private static final float DECAL_STRENGTH_BOOST   = 1.2f; // decal strength boost (still capped at 1.0)

    // Dimension multipliers (emission = how it spreads, decay = how fast it fades)
    private static final float DIM_OVERWORLD_EMISSION = 1.0f;
    private static final float DIM_OVERWORLD_DECAY    = 1.0f;
    private static final float DIM_NETHER_EMISSION    = 1.35f;
    private static final float DIM_NETHER_DECAY       = 0.7f;
    private static final float DIM_END_EMISSION       = 0.6f;
    private static final float DIM_END_DECAY          = 1.5f;

    // Biome multipliers (emission and decay specified per biome; neutral = 1.0)
    private static final float BIOME_SCORCHING_EMISSION = 1.25f;
    private static final float BIOME_SCORCHING_DECAY    = 1.3f;
    private static final float BIOME_SAVANNA_EMISSION   = 1.15f;
    private static final float BIOME_SAVANNA_DECAY      = 1.15f;
    private static final float BIOME_JUNGLE_EMISSION    = 1.2f;
    private static final float BIOME_JUNGLE_DECAY       = 0.85f;
    private static final float BIOME_SWAMP_EMISSION     = 0.9f;
    private static final float BIOME_SWAMP_DECAY        = 1.0f;
    private static final float BIOME_FROZEN_EMISSION    = 0.65f;
    private static final float BIOME_FROZEN_DECAY       = 0.75f;
    private static final float BIOME_COLD_EMISSION      = 0.85f;
    private static final float BIOME_COLD_DECAY         = 0.9f;
    private static final float BIOME_FOREST_EMISSION    = 0.95f;
    private static final float BIOME_FOREST_DECAY       = 0.95f;
    private static final float BIOME_DARK_EMISSION      = 0.8f;
    private static final float BIOME_DARK_DECAY         = 0.85f;
    private static final float BIOME_FLOWER_EMISSION    = 0.55f;
    private static final float BIOME_FLOWER_DECAY       = 1.1f;
    private static final float BIOME_MEADOW_EMISSION    = 0.85f;
    private static final float BIOME_MEADOW_DECAY       = 1.0f;
    private static final float BIOME_MUSHROOM_EMISSION  = 0.7f;
    private static final float BIOME_MUSHROOM_DECAY     = 1.0f;
    private static final float BIOME_WINDSWEPT_EMISSION = 0.9f;
    private static final float BIOME_WINDSWEPT_DECAY    = 1.2f;
    private static final float BIOME_OCEAN_EMISSION     = 0.8f;
    private static final float BIOME_OCEAN_DECAY        = 1.2f;
    private static final float BIOME_BEACH_EMISSION     = 0.9f;
    private static final float BIOME_BEACH_DECAY        = 1.1f;
    private static final float BIOME_DRIPSTONE_EMISSION = 0.9f;
    private static final float BIOME_DRIPSTONE_DECAY    = 0.95f;
    private static final float BIOME_LUSH_EMISSION      = 1.1f;
    private static final float BIOME_LUSH_DECAY         = 0.85f;
    private static final float BIOME_DEEP_DARK_EMISSION = 0.75f;
    private static final float BIOME_DEEP_DARK_DECAY    = 0.7f;
    private static final float BIOME_CRIMSON_EMISSION   = 1.05f;
    private static final float BIOME_CRIMSON_DECAY      = 0.9f;
    private static final float BIOME_WARPED_EMISSION    = 0.8f;
    private static final float BIOME_WARPED_DECAY       = 1.15f;
    private static final float BIOME_SOUL_SAND_EMISSION = 1.1f;
    private static final float BIOME_SOUL_SAND_DECAY    = 0.85f;
    private static final float BIOME_BASALT_EMISSION    = 1.15f;
    private static final float BIOME_BASALT_DECAY       = 1.1f;
    private static final float BIOME_END_BARRENS_EMISSION = 0.8f;
    private static final float BIOME_END_BARRENS_DECAY    = 1.3f;

    // Weather multipliers (Overworld only)
    private static final float WEATHER_RAIN_EMISSION    = 0.85f;
    private static final float WEATHER_RAIN_DECAY       = 1.4f;
    private static final float WEATHER_THUNDER_EMISSION = 0.75f;
    private static final float WEATHER_THUNDER_DECAY    = 1.6f;

    // ── Per-level instance cache ─────────────────────────────────────────────

    private static final Map<String, ScentTrailManager> INSTANCES = new HashMap<>();

    /**
     * One manager per dimension key string, created on first request.
     */
    public static ScentTrailManager get(Level level) {
        String key = level.m_46472_().m_135782_().toString();
        return INSTANCES.computeIfAbsent(key, k -> new ScentTrailManager());
    }

    /** Clear all scent trails. */
    public static void clearAll() {
        // Drops every manager, so the next get returns an empty one. Emission state is lost as
        // well as trails.
        INSTANCES.clear();
    }

    // ── Per-player trail data ─────────────────────────────────────────────────

    // player UUID → deque of nodes, newest at front
    private final Map<UUID, ArrayDeque<ScentNode>> trails = new HashMap<>();
    /**
     * These entries are removed only by clearTrail, not when a trail empties during tick.
     */
    private final Map<UUID, Long>         lastEmitTick = new HashMap<>();
    private final Map<UUID, BlockPos>     lastEmitPos  = new HashMap<>();
    // Long-lived scent decals, newest at front
    private final Map<UUID, ArrayDeque<ScentNode>> decals = new HashMap<>();

    // ── Tick ─────────────────────────────────────────────────────────────────

    public void tick(Level level) {
        long now = level.m_46467_();

        // Age out expired nodes
        for (ArrayDeque<ScentNode> trail : trails.values()) {
            // Only the tail is tested, so pruning stops at the first live node from the old end.
            // Nodes carry different decay lengths, so an expired node can stay in the deque while
            // an older node behind it is still live.
            while (!trail.isEmpty() && trail.peekLast().isExpired(now)) {
                trail.pollLast();
            }
        }
        // Remove empty player entries
        trails.entrySet().removeIf(e -> e.getValue().isEmpty());

        // Age out expired decals
        for (ArrayDeque<ScentNode> list : decals.values()) {
            while (!list.isEmpty() && list.peekLast().isExpired(now)) {
                list.pollLast();
            }
        }
        decals.entrySet().removeIf(e -> e.getValue().isEmpty());

        // Emit new nodes for all players in the level
        for (Player player : level.m_6907_()) {
            handlePlayerEmit(player, level, now);
        }
    }

    private void handlePlayerEmit(Player player, Level level, long now) {
        UUID uuid = player.m_20148_();
        int interval = player.m_6047_() ? EMIT_INTERVAL_CROUCH : EMIT_INTERVAL;

        // Time gate
        long last = lastEmitTick.getOrDefault(uuid, -9999L);
        // The -9999 default lets the first emission through for any non-negative tick. A rejected
        // attempt leaves lastEmitTick unchanged, so the time gate stays open and the check repeats
        // every tick until the other gates pass.
        if (now - last < interval) return;

        BlockPos currentPos = player.m_20183_();

        // Distance gate (skip if standing still)
        BlockPos prevPos = lastEmitPos.get(uuid);
        // The first node has no previous position and skips this gate. lastEmitPos is kept after a
        // trail empties, so later nodes are still measured from the last spot that emitted.
        if (prevPos != null) {
            double dist = Math.sqrt(currentPos.m_123331_(prevPos));
            if (dist < MIN_MOVE_DIST) return;
        }

        // Base scent multiplier for this player
        float scentMultiplier = getScentMultiplier(player);
        if (scentMultiplier <= 0f) return;

        // Environmental multipliers
        float envEmission = getDimensionEmissionMod(level)
            * getBiomeEmissionMod(level, currentPos)
            * getWeatherEmissionMod(level, currentPos);
        float envDecay = getDimensionDecayMod(level)
            * getBiomeDecayMod(level, currentPos)
            * getWeatherDecayMod(level, currentPos);

        // Final strength & decay
        float nodeStrength = scentMultiplier * envEmission;
        // A larger envDecay gives a shorter life. For example, with BIOME_JUNGLE_DECAY and no
        // weather, 600 / 0.85 = 705.9, which rounds to 706 ticks. Every decay constant is
        // positive, so the divisor is never zero here. Unlike decals, nodeStrength is not capped
        // at 1.0: DIM_NETHER_EMISSION with BIOME_CRIMSON_EMISSION gives 1.35 × 1.05 ≈ 1.42.
        int   nodeDecayTicks = Math.round(600.0f / envDecay);

        // Skip tiny trails
        if (nodeStrength < MIN_DEPOSIT_STRENGTH) return;

        // Evict oldest if at capacity
        ArrayDeque<ScentNode> trail = trails.computeIfAbsent(uuid, k -> new ArrayDeque<>());
        // After this loop and the add below, the trail holds at most MAX_NODES.
        while (trail.size() >= MAX_NODES) {
            trail.pollLast();
        }

        trail.addFirst(new ScentNode(currentPos, player, now, nodeStrength, nodeDecayTicks));
        lastEmitTick.put(uuid, now);
        lastEmitPos.put(uuid, currentPos);
    }

    // ── Scent multiplier ─────────────────────────────────────────────────────

    private float getScentMultiplier(Player player) {
        float multiplier = 1.0f;

        // Sense deterrents
        Optional<IPlayerSenseData> senseOpt = player.getCapability(ModCapabilities.PLAYER_SENSE_DATA).resolve();
        if (senseOpt.isPresent()) {
            IPlayerSenseData senseData = senseOpt.get();
            if (senseData.hasDeterrent(SenseType.SMELL)) {
                int remaining = senseData.getDeterrentDuration(SenseType.SMELL);
                // Tiers by remaining duration: above 600 gives 0.1, 201 to 600 gives 0.3, and 200
                // or less gives 0.6. The value is assigned rather than multiplied, which only
                // works because this is the first factor applied.
                if (remaining > 600)      multiplier = 0.1f;  // long-lasting deterrent scales emissions by 0.1
                else if (remaining > 200) multiplier = 0.3f;
                else                      multiplier = 0.6f;
            }
        }

        // Anosmiac stored multiplier
        // Class-based / debuff-based multipliers
        Optional<IPlayerClassData> classOpt = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve();
        if (classOpt.isPresent()) {
            IPlayerClassData classData = classOpt.get();
            if (ForsakenHelper.hasAnosmiac(classData.getAfflictionClass())) {
                // only applied when a positive value has been stored
                float anosmiacMult = player.getPersistentData().m_128457_("AnosmiacScentMultiplier");
                if (anosmiacMult > 0f) multiplier *= anosmiacMult;
            }
        }

        // Scale Anosmiac multiplier with player's affliction usage (total debuff instances)
        if (classOpt.isPresent()) {
            IPlayerClassData classData = classOpt.get();
            if (ForsakenHelper.hasAnosmiac(classData.getAfflictionClass())) {
                int totalInstances = classData.getTotalDebuffInstances();
                // More usage reduces the multiplier's effectiveness
                float penaltyReduction = Math.min(1.0f, (float) totalInstances / 500.0f);
                // Base multiplier floor is 0.3; more instances push this toward 1.0 (no reduction)
                multiplier *= 0.3f + 0.7f * penaltyReduction;
            }
        }

        // Nausea effect halves emitted scent
        if (player.m_21023_(MobEffects.f_19604_)) {
            multiplier *= 0.5f;
        }

        // If player is currently masked, reduce scent heavily
        if (ScentManager.isMasked(player)) {
            multiplier *= 0.15f; // ~85% reduction in emitted scent while mask active
        }

        // Scent obfuscation from smoke reduces emitted scent while active
        int smokeTimer = player.getPersistentData().m_128451_("ScentSmokeTimer");
        if (smokeTimer > 0) {
            multiplier *= 0.45f; // ~55% reduction while smoke active
        }

        // Swimming/submerged context (deep submersion works as a natural mask)
        if (player.m_5842_()) {
            multiplier *= 0.2f;
        } else if (player.m_20069_()) {
            multiplier *= 0.5f;
        }

        // Every later factor only shrinks the value, so the clamp mainly guards the upper bound.
        // As an example, a deterrent above 600 (0.1) with nausea (0.5) gives 0.05, which is below
        // MIN_DEPOSIT_STRENGTH, so nothing is laid.
        return Math.max(0f, Math.min(1f, multiplier));
    }

    // ── Dimension modifiers ───────────────────────────────────────────────────

    private float getDimensionEmissionMod(Level level) {
        if (level.m_46472_() == Level.f_46429_)  return DIM_NETHER_EMISSION;
        if (level.m_46472_() == Level.f_46430_)  return DIM_END_EMISSION;
        return DIM_OVERWORLD_EMISSION;
    }

    private float getDimensionDecayMod(Level level) {
        if (level.m_46472_() == Level.f_46429_)  return DIM_NETHER_DECAY;
        if (level.m_46472_() == Level.f_46430_)  return DIM_END_DECAY;
        return DIM_OVERWORLD_DECAY;
    }

    // ── Biome modifiers (emission) ────────────────────────────────────────────

    private float getBiomeEmissionMod(Level level, BlockPos pos) {
        Holder<Biome> b = level.m_204166_(pos);
        if (isBiome(b, Biomes.f_48203_)
            || isBiome(b, Biomes.f_48159_)
            || isBiome(b, Biomes.f_48194_)
            || isBiome(b, Biomes.f_186753_)) return BIOME_SCORCHING_EMISSION;

        if (isBiome(b, Biomes.f_48157_)
            || isBiome(b, Biomes.f_48158_)
            || isBiome(b, Biomes.f_186768_)) return BIOME_SAVANNA_EMISSION;

        if (isBiome(b, Biomes.f_48222_)
            || isBiome(b, Biomes.f_186769_)
            || isBiome(b, Biomes.f_48197_)) return BIOME_JUNGLE_EMISSION;

        if (isBiome(b, Biomes.f_48207_)
            || isBiome(b, Biomes.f_220595_)) return BIOME_SWAMP_EMISSION;

        // Biome groups are tested in order and the first match wins. getBiomeDecayMod must list
        // the same keys in the same order, or a biome's emission and decay values would come from
        // different groups.
        if (isBiome(b, Biomes.f_186761_)
            || isBiome(b, Biomes.f_48182_)
            || isBiome(b, Biomes.f_48152_)
            || isBiome(b, Biomes.f_186757_)
            || isBiome(b, Biomes.f_186756_)
            || isBiome(b, Biomes.f_186755_)
            || isBiome(b, Biomes.f_48212_)
            || isBiome(b, Biomes.f_48211_)
            || isBiome(b, Biomes.f_48172_)
            || isBiome(b, Biomes.f_48148_)) return BIOME_FROZEN_EMISSION;

        if (isBiome(b, Biomes.f_48206_)
            || isBiome(b, Biomes.f_186763_)
            || isBiome(b, Biomes.f_186764_)
            || isBiome(b, Biomes.f_48168_)
            || isBiome(b, Biomes.f_48171_)
            || isBiome(b, Biomes.f_186758_)
            || isBiome(b, Biomes.f_186759_)) return BIOME_COLD_EMISSION;

        if (isBiome(b, Biomes.f_48151_)) return BIOME_DARK_EMISSION;

        if (isBiome(b, Biomes.f_48205_)
            || isBiome(b, Biomes.f_48149_)
            || isBiome(b, Biomes.f_186762_)) return BIOME_FOREST_EMISSION;

        if (isBiome(b, Biomes.f_48179_)) return BIOME_FLOWER_EMISSION;

        if (isBiome(b, Biomes.f_186754_) || isBiome(b, Biomes.f_271432_)) return BIOME_MEADOW_EMISSION;

        if (isBiome(b, Biomes.f_48215_)) return BIOME_MUSHROOM_EMISSION;

        if (isBiome(b, Biomes.f_186765_)
            || isBiome(b, Biomes.f_186766_)
            || isBiome(b, Biomes.f_186767_)) return BIOME_WINDSWEPT_EMISSION;

        if (isBiome(b, Biomes.f_48174_)
            || isBiome(b, Biomes.f_48225_)
            || isBiome(b, Biomes.f_48166_)
            || isBiome(b, Biomes.f_48167_)
            || isBiome(b, Biomes.f_48170_)
            || isBiome(b, Biomes.f_48208_)) return BIOME_OCEAN_EMISSION;

        if (isBiome(b, Biomes.f_48217_) || isBiome(b, Biomes.f_186760_)) return BIOME_BEACH_EMISSION;

        if (isBiome(b, Biomes.f_151785_)) return BIOME_LUSH_EMISSION;
        if (isBiome(b, Biomes.f_220594_)) return BIOME_DEEP_DARK_EMISSION;
        if (isBiome(b, Biomes.f_151784_)) return BIOME_DRIPSTONE_EMISSION;
        if (isBiome(b, Biomes.f_48200_)) return BIOME_CRIMSON_EMISSION;
        if (isBiome(b, Biomes.f_48201_)) return BIOME_WARPED_EMISSION;
        if (isBiome(b, Biomes.f_48199_)) return BIOME_SOUL_SAND_EMISSION;
        if (isBiome(b, Biomes.f_48175_)) return BIOME_BASALT_EMISSION;
        if (isBiome(b, Biomes.f_48165_) || isBiome(b, Biomes.f_48162_)) return BIOME_END_BARRENS_EMISSION;

        return 1.0f;
    }

    // ── Biome modifiers (decay) ───────────────────────────────────────────────

    private float getBiomeDecayMod(Level level, BlockPos pos) {
        Holder<Biome> b = level.m_204166_(pos);
        if (isBiome(b, Biomes.f_48203_)
            || isBiome(b, Biomes.f_48159_)
            || isBiome(b, Biomes.f_48194_)
            || isBiome(b, Biomes.f_186753_)) return BIOME_SCORCHING_DECAY;

        if (isBiome(b, Biomes.f_48157_)
            || isBiome(b, Biomes.f_48158_)
            || isBiome(b, Biomes.f_186768_)) return BIOME_SAVANNA_DECAY;

        if (isBiome(b, Biomes.f_48222_)
            || isBiome(b, Biomes.f_186769_)
            || isBiome(b, Biomes.f_48197_)) return BIOME_JUNGLE_DECAY;

        if (isBiome(b, Biomes.f_48207_)
            || isBiome(b, Biomes.f_220595_)) return BIOME_SWAMP_DECAY;

        if (isBiome(b, Biomes.f_186761_)
            || isBiome(b, Biomes.f_48182_)
            || isBiome(b, Biomes.f_48152_)
            || isBiome(b, Biomes.f_186757_)
            || isBiome(b, Biomes.f_186756_)
            || isBiome(b, Biomes.f_186755_)
            || isBiome(b, Biomes.f_48212_)
            || isBiome(b, Biomes.f_48211_)
            || isBiome(b, Biomes.f_48172_)
            || isBiome(b, Biomes.f_48148_)) return BIOME_FROZEN_DECAY;

        if (isBiome(b, Biomes.f_48206_)
            || isBiome(b, Biomes.f_186763_)
            || isBiome(b, Biomes.f_186764_)
            || isBiome(b, Biomes.f_48168_)
            || isBiome(b, Biomes.f_48171_)
            || isBiome(b, Biomes.f_186758_)
            || isBiome(b, Biomes.f_186759_)) return BIOME_COLD_DECAY;

        if (isBiome(b, Biomes.f_48151_)) return BIOME_DARK_DECAY;

        if (isBiome(b, Biomes.f_48205_)
            || isBiome(b, Biomes.f_48149_)
            || isBiome(b, Biomes.f_186762_)) return BIOME_FOREST_DECAY;

        if (isBiome(b, Biomes.f_48179_)) return BIOME_FLOWER_DECAY;

        if (isBiome(b, Biomes.f_186754_) || isBiome(b, Biomes.f_271432_)) return BIOME_MEADOW_DECAY;

        if (isBiome(b, Biomes.f_48215_)) return BIOME_MUSHROOM_DECAY;

        if (isBiome(b, Biomes.f_186765_)
            || isBiome(b, Biomes.f_186766_)
            || isBiome(b, Biomes.f_186767_)) return BIOME_WINDSWEPT_DECAY;

        if (isBiome(b, Biomes.f_48174_)
            || isBiome(b, Biomes.f_48225_)
            || isBiome(b, Biomes.f_48166_)
            || isBiome(b, Biomes.f_48167_)
            || isBiome(b, Biomes.f_48170_)
            || isBiome(b, Biomes.f_48208_)) return BIOME_OCEAN_DECAY;

        if (isBiome(b, Biomes.f_48217_) || isBiome(b, Biomes.f_186760_)) return BIOME_BEACH_DECAY;

        if (isBiome(b, Biomes.f_151785_)) return BIOME_LUSH_DECAY;
        if (isBiome(b, Biomes.f_220594_)) return BIOME_DEEP_DARK_DECAY;
        if (isBiome(b, Biomes.f_151784_)) return BIOME_DRIPSTONE_DECAY;
        if (isBiome(b, Biomes.f_48200_)) return BIOME_CRIMSON_DECAY;
        if (isBiome(b, Biomes.f_48201_)) return BIOME_WARPED_DECAY;
        if (isBiome(b, Biomes.f_48199_)) return BIOME_SOUL_SAND_DECAY;
        if (isBiome(b, Biomes.f_48175_)) return BIOME_BASALT_DECAY;
        if (isBiome(b, Biomes.f_48165_) || isBiome(b, Biomes.f_48162_)) return BIOME_END_BARRENS_DECAY;

        return 1.0f;
    }

    // ── Weather modifiers (Overworld only) ────────────────────────────────────

    private float getWeatherEmissionMod(Level level, BlockPos pos) {
        if (level.m_46472_() != Level.f_46428_) return 1.0f;
        if (!level.m_46471_()) return 1.0f;
        // Only applies if the position can actually see the sky
        if (!level.m_45527_(pos)) return 1.0f;
        // Thunder values replace rain values rather than stacking with them.
        return level.m_46470_() ? WEATHER_THUNDER_EMISSION : WEATHER_RAIN_EMISSION;
    }

    private float getWeatherDecayMod(Level level, BlockPos pos) {
        if (level.m_46472_() != Level.f_46428_) return 1.0f;
        if (!level.m_46471_()) return 1.0f;
        if (!level.m_45527_(pos)) return 1.0f;
        return level.m_46470_() ? WEATHER_THUNDER_DECAY : WEATHER_RAIN_DECAY;
    }

    // Helper to compare biome holders to resource keys
    private static boolean isBiome(Holder<Biome> biome, ResourceKey<Biome> key) {
        return biome.m_203565_(key);
    }

    // ── Lookup interface ──────────────────────────────────────────────────────

    /**
     * Find the strongest trail or decal node within radiusSq (horizontal) and
     * VERTICAL_REACH (vertical) of origin whose strength exceeds 0.15.
     * Does NOT check line of sight.
     */
    public ScentNode findStrongestNearbyNode(Level level, BlockPos origin, int radiusSq) {
        // radiusSq is a squared horizontal radius, e.g. DETECTION_RADIUS 18 needs 324. The
        // horizontal test is a disc; the vertical test is a separate band of ±VERTICAL_REACH.
        long now = level.m_46467_();
        ScentNode best     = null;
        float     bestStr  = 0.15f; // must exceed minimum to be useful

        for (ArrayDeque<ScentNode> trail : trails.values()) {
            for (ScentNode node : trail) {
                int dx = node.getPos().m_123341_() - origin.m_123341_();
                int dz = node.getPos().m_123343_() - origin.m_123343_();
                if (dx * dx + dz * dz > radiusSq) continue;
                int dy = Math.abs(node.getPos().m_123342_() - origin.m_123342_());
                if (dy > VERTICAL_REACH) continue;
                float str = node.getStrength(now);
                // The comparison is strict, so on a tie the first node found is kept. Trail nodes,
                // including lure nodes, are scanned before decals and win ties.
                if (str > bestStr) {
                    bestStr = str;
                    best    = node;
                }
            }
        }
        // also consider decals
        for (ArrayDeque<ScentNode> list : decals.values()) {
            for (ScentNode node : list) {
                int dx = node.getPos().m_123341_() - origin.m_123341_();
                int dz = node.getPos().m_123343_() - origin.m_123343_();
                if (dx * dx + dz * dz > radiusSq) continue;
                int dy = Math.abs(node.getPos().m_123342_() - origin.m_123342_());
                if (dy > VERTICAL_REACH) continue;
                float str = node.getStrength(now);
                if (str > bestStr) {
                    bestStr = str;
                    best    = node;
                }
            }
        }

        return best;
    }

    /**
     * The "next step" function for tracking.
     *
     * Walks the player's trail from newest to oldest, stopping at the first
     * cold node, and returns the newest node within the step window of the
     * zombie's current position. Otherwise falls back to the newest node if it
     * is not cold, then to the strongest of the player's decals.
     * Returns null if nothing usable is left.
     */
    public ScentNode getNextNodeToward(UUID targetUUID, BlockPos zombiePos, Level level) {
        ArrayDeque<ScentNode> trail = trails.get(targetUUID);
        long now = level.m_46467_();

        if (trail != null && !trail.isEmpty()) {
            // Look for the newest fresh node within the step window.
            // "Fresh" = enough strength to be worth following (not cold/faint).
            int stepWindowSq = 256; // 16 blocks horizontal radius
            for (ScentNode node : trail) {
                // Stops at the first cold node from the new end. Anything older than that is never
                // considered, even if it lies inside the step window.
                if (node.isCold(now)) break; // only the freshest portion

                int dx = node.getPos().m_123341_() - zombiePos.m_123341_();
                int dz = node.getPos().m_123343_() - zombiePos.m_123343_();
                int dy = Math.abs(node.getPos().m_123342_() - zombiePos.m_123342_());

                if (dx * dx + dz * dz <= stepWindowSq && dy <= VERTICAL_REACH) {
                    return node; // newest wins since deque is newest-first
                }
            }
            // Reached when no fresh node lies within 16 blocks. The newest node is then returned
            // whatever its distance, as long as it is not cold.
            ScentNode front = trail.peekFirst();
            if (front != null && !front.isCold(now)) {
                return front; // follow the newest node
            }
        }

        // if no usable trail nodes, consider strong decals as the next step
        ArrayDeque<ScentNode> myDecals = decals.get(targetUUID);
        if (myDecals == null || myDecals.isEmpty()) return null;

        // choose the strongest decal
        ScentNode best = null;
        // Decals are used only when the trail gives nothing. The same 0.15 floor applies, so the
        // method can still return null with decals present.
        float bestStr = 0.15f;
        for (ScentNode d : myDecals) {
            float s = d.getStrength(now);
            if (s > bestStr) { bestStr = s; best = d; }
        }
        return best;
    }

    /**
     * Get the most recent node for a player.
     * Returns null if no trail exists or the newest node has expired.
     */
    public ScentNode getLatestNode(UUID playerUUID, Level level) {
        ArrayDeque<ScentNode> trail = trails.get(playerUUID);
        if (trail == null || trail.isEmpty()) return null;
        ScentNode head = trail.peekFirst();
        // Checks expiry, not coldness, so a faint but unexpired head is still returned. Only the
        // head is examined.
        if (head != null && head.isExpired(level.m_46467_())) return null;
        return head;
    }

    /**
     * Returns true if there is a non-cold scent signal for this player.
     */
    public boolean hasActiveTrail(UUID playerUUID, Level level) {
        long now = level.m_46467_();
        ArrayDeque<ScentNode> trail = trails.get(playerUUID);
        if (trail != null && !trail.isEmpty()) {
            ScentNode head = trail.peekFirst();
            if (head != null && !head.isCold(now)) return true;
        }
        ArrayDeque<ScentNode> myDecals = decals.get(playerUUID);
        if (myDecals != null && !myDecals.isEmpty()) {
            // All decals are scanned because a decal list is not checked for coldness in order.
            // For the trail, only the head is tested.
            for (ScentNode d : myDecals) {
                if (!d.isCold(now)) return true;
            }
        }
        return false;
    }

    /**
     * Inject a manufactured scent node for a fake "player" UUID.
     */
    public void addLureNode(UUID fakeId, ScentNode node) {
        // No MAX_NODES eviction and no emission gate apply here. The node goes to the front, and
        // tick prunes only from the back, so a node that expires sooner than the ones behind it
        // stays until they expire too. A fakeId equal to a real player's UUID adds to that
        // player's trail.
        trails.computeIfAbsent(fakeId, k -> new ArrayDeque<>()).addFirst(node);
    }

    /**
     * Drop a persistent scent decal from the given player at their current position.
     * Decals last much longer than normal trail nodes and represent residual scent
     * the player left behind.
     */
    public void dropDecal(Player player, Level level) {
        // Returns before any state changes when m_5776_() is true. Decals have no time or distance
        // gate, so each call adds one.
        if (level.m_5776_()) return;
        long now = level.m_46467_();
        BlockPos pos = player.m_20183_();
        float scentMult = getScentMultiplier(player);
        if (scentMult <= 0f) return;

        // Environmental multipliers and emission
        float envEmission = getDimensionEmissionMod(level)
                * getBiomeEmissionMod(level, pos)
                * getWeatherEmissionMod(level, pos);
        float envDecay = getDimensionDecayMod(level)
                * getBiomeDecayMod(level, pos)
                * getWeatherDecayMod(level, pos);
        // envDecay is a product of positive constants, so this fallback does not change the result
        // with the shown values.
        if (envDecay <= 0f) envDecay = 1.0f;

        // Boost decal strength, capped at 1.0
        float decalStrength = Math.min(1.0f, scentMult * envEmission * DECAL_STRENGTH_BOOST);
        if (decalStrength < MIN_DEPOSIT_STRENGTH) return;

        // For example, in rain with sky access and no other modifiers, 36000 / 1.4 = 25714.3,
        // which rounds to 25714 ticks. With no modifiers the decay is the full 36000.
        int decalDecay = Math.round(DECAL_BASE_DECAY_TICKS / envDecay);
        ScentNode decal = new ScentNode(pos, player, now, decalStrength, decalDecay);

        ArrayDeque<ScentNode> list = decals.computeIfAbsent(player.m_20148_(), k -> new ArrayDeque<>());
        while (list.size() >= MAX_DECALS_PER_PLAYER) list.pollLast();
        list.addFirst(decal);
    }

    /** Returns a copy of current decals for the given player (newest first). */
    public List<ScentNode> getDecalSnapshot(UUID playerUUID) {
        ArrayDeque<ScentNode> list = decals.get(playerUUID);
        if (list == null) return Collections.emptyList();
        // The list is new, but it holds the same node instances as the live deque.
        return new ArrayList<>(list);
    }

    /**
     * Returns a copy of the active trail for the given player
     * (newest first).  Returns an empty list if there is no trail.
     */
    public List<ScentNode> getTrailSnapshot(UUID playerUUID) {
        ArrayDeque<ScentNode> trail = trails.get(playerUUID);
        if (trail == null) return Collections.emptyList();
        return new ArrayList<>(trail);
    }

    /** Clear a player's trail and emission state. */
    public void clearTrail(UUID playerUUID) {
        // Decals are left in place and keep their own expiry.
        trails.remove(playerUUID);
        lastEmitTick.remove(playerUUID);
        lastEmitPos.remove(playerUUID);
    }
}
