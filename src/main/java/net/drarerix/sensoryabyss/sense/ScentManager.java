package net.drarerix.sensoryabyss.sense;

import java.util.concurrent.atomic.AtomicReference;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.entity.ai.sense.ScentTrailManager;
import net.drarerix.sensoryabyss.init.ModEffects;
import net.drarerix.sensoryabyss.item.armor.IScentResistantArmor;
import net.drarerix.sensoryabyss.item.consumable.SmellSuppressantTeaItem;
import net.drarerix.sensoryabyss.mob.MobArchetype;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Tracks a player's scent emission level and applies mob detection checks.
 *
 * The scent system uses two channels:
 *
 *   Base odor  — the player's persistent "smell of self". Rises slowly from
 *                movement and standing around, scaled by the biome; decays slowly over
 *                time unless something keeps adding to it.
 *
 *   Event spike  — emitted by discrete actions (eating, taking damage, being on fire,
 *                etc.). Decays faster than base odor. A fresh character has no spike —
 *                it builds only from play.
 *
 * The scent level a mob reads = baseOdor + eventSpike (capped). Masking sources
 * extend a shared mask bucket and cut both channels immediately.
 */
public class ScentManager {

    // ── NBT keys ──────────────────────────────────────────────────────────────
    public  static final String NBT_BASE_ODOR        = "ScentBaseOdor";
    public  static final String NBT_EVENT_SPIKE      = "ScentEventSpike";
    /**
     * Counts ticks up to DECAY_INTERVAL, then resets to 0.
     */
    public  static final String NBT_DECAY_TIMER      = "PlayerScentDecayTimer"; // internal, separate from DECAY_INTERVAL
    public  static final String NBT_MASK_TYPE        = "ScentMaskType";
    /** Legacy — kept for migration only. */
    public  static final String NBT_SCENT_LEVEL      = "PlayerScentLevel";
    public  static final String NBT_MASK_TIMER       = "ScentMaskTimer";
    public  static final String NBT_SMOKE_COATED     = "ScentSmokeCoated";
    /**
     * Set to SMOKE_COAT_DURATION by applySmokeCoat and decremented each tick; isSmokeCoated reads
     * it.
     */
    public  static final String NBT_SMOKE_TIMER      = "ScentSmokeTimer";
    /** Flower Rub confusion; while its timer runs, no mob can smell the player. */
    public  static final String NBT_FLOWER_CONFUSED  = "ScentFlowerConfused";
    /**
     * Set to FLOWER_CONFUSE_DURATION on each application and decremented each tick.
     */
    public  static final String NBT_FLOWER_TIMER     = "ScentFlowerConfuseTimer";

    // ── Passive base odor gains (per server tick) ──────────────────────────────
    /** While sprinting — sweat accumulates fast. */
    public  static final float BASE_SPRINTING        = 0.013f;
    /** While walking outdoors. */
    public  static final float BASE_WALKING          = 0.007f;
    /** While crouching and moving. */
    public  static final float BASE_CROUCHING        = 0.004f;
    /** Standing still — ambient body odor, very slow. */
    public  static final float BASE_STANDING         = 0.0025f;
    /** While mining. */
    public  static final float BASE_MINING           = 0.30f;

    // ── Event spike amounts ───────────────────────────────────────────────────
    /** Eating sweet food, herbal tea, vegetables, fruit. */
    public  static final float SPIKE_EATING          = 1.0f;
    /** Eating meat (Steak, Porkchop) — heavier income than sweet food. */
    public  static final float SPIKE_EATING_MEAT     = 2.5f;
    /** Eating rotten flesh — significant scent spike. */
    public  static final float SPIKE_EATING_ROTTEN   = 3.0f;
    /** Drinking a potion. */
    public  static final float SPIKE_DRINKING_POTION = 0.80f;

    /** Taking damage that leaves you below 75% HP — blood and chemical stress. */
    public  static final float SPIKE_WOUNDED_LIGHT   = 3.0f;
    /** Taking damage that leaves you below 50% HP — the smell of active trouble. */
    public  static final float SPIKE_WOUNDED_HEAVY   = 6.0f;
    /** Bleeding / low health spike, added on each decay interval while below 30% HP. */
    public  static final float SPIKE_BLEEDING        = 2.5f;
    /** On fire — smoke and smell of burning. */
    public  static final float SPIKE_ON_FIRE         = 7.0f;
    /** Per-tick income while on fire (in addition to initial). */
    public  static final float SPIKE_ON_FIRE_TICK    = 0.4f;

    /** Killing an entity within 8 blocks — blood vapors and exertion stench. */
    public  static final float SPIKE_KILL_NEARBY     = 3.5f;
    /** Per nearby lit campfire/fire within 8 blocks — absorption tick rate. */
    public  static final float SPIKE_COOKING_NEARBY  = 0.02f;

    // ── Decay ─────────────────────────────────────────────────────────────────
    /**
     * Base odor decay fires every DECAY_INTERVAL ticks (~4 sec).
     * Rate is proportional: the more base odor, the faster it fades.
     * Fully neutral players sit at ~0; ambient biome scent + movement keep it alive.
     *
     * Neutral  (level 20): 0.10 + 0.014×20 = 0.38/interval
     * High     (level 75): 0.10 + 0.014×75 = 1.15/interval
     * Sweating (level85): 0.10 + 0.014×85 = 1.29/interval
     */
    public  static final int DECAY_INTERVAL          = 80;
    public  static final float DECAY_BASE_PASSIVE    = 0.10f;
    public  static final float DECAY_BASE_PROPORTIONAL = 0.014f;

    /** Event spike decay — flat rate, washes out faster than body odor. */
    public  static final float DECAY_SPIKE_PASSIVE   = 0.60f;
    /** Crouching while still gives a small extra decay bonus. */
    public  static final float DECAY_CROUCH_BONUS    = 0.25f;
    /** Rain adds decay to both channels. */
    public  static final float DECAY_RAIN_BONUS      = 1.00f;
    /** Water submersion — strongly washes both channels. */
    public  static final float DECAY_WATER_SUBMERGED = 2.50f;
    /** Wading in water — mild wash. */
    public  static final float DECAY_WATER_WADING    = 1.00f;

    // ── Scent mask reductions (one-time instant cuts) ─────────────────────────
    /** Walking into a water source — full wash. */
    public  static final float MASK_ENTER_WATER      = 25.0f;
    /** Mud Block application — quick odor mask. */
    public  static final float MASK_MUD_BLOCK        = 20.0f;
    /** Strong Mud Paste application. */
    public  static final float MASK_MUD_PASTE        = 45.0f;
    /** Dirt Rub application — light load, short contact time. */
    public  static final float MASK_DIRT_RUB         = 15.0f;
    /** Flower Rub application — scent confusion + weak odor concealment. */
    public  static final float MASK_FLOWER_RUB       = 12.0f;
    /** Ash Rub application — light wash + Nether bonus. */
    public  static final float MASK_ASH_RUB          = 25.0f;
    /** Mycelium Extract application — fungal camouflage. */
    public  static final float MASK_MYCELIUM_RUB     = 22.0f;
    /** Perfume application. */
    public  static final float MASK_PERFUME          = 45.0f;
    /** Smoke Coating application. */
    public  static final float MASK_SMOKE_COAT       = 22.0f;

    // ── Scent mask durations (ticks) ──────────────────────────────────────────
    /**
     * The scent mask is a rolling, capped bucket, not a free stack.
     *
     * Individual sources add coverage to this bucket rather than each source
     * independently overriding an arbitrary expiry. Stronger products contribute
     * stronger immediate reductions (see MASK_* constants above) and longer
     * coverage windows. The bucket is capped so arbitrarily many washes cannot
     * grant permanent invisibility — all coverage eventually fades.
     */
    /** NBT key (game-tick) for when the bucket fully expires. */
    public  static final String NBT_MASK_EXPIRE        = "ScentMaskExpire";
    /** Maximum accumulated bucket duration (ticks). 3000 ticks = 2.5 minutes. */
    public  static final int    MASK_WINDOW_CAP        = 3_000;
    /** Dirt Rub. 160 ticks ≈ 8 seconds. */
    public  static final int    MASK_WINDOW_DIRT       = 160;
    /** Flower Rub. 240 ticks ≈ 12 seconds. */
    public  static final int    MASK_WINDOW_FLOWER     = 240;
    /** Ash Rub. 240 ticks ≈ 12 seconds. */
    public  static final int    MASK_WINDOW_ASH        = 240;
    /** Mud Block. 300 ticks ≈ 15 seconds. */
    public  static final int    MASK_WINDOW_MUD        = 300;
    /** Mycelium Extract camouflage. 300 ticks ≈ 15 seconds. */
    public  static final int    MASK_WINDOW_MYCELIUM   = 300;
    /** Tier-1 concealment items (Field Dara Pouch). 600 ticks ≈ 30 seconds. */
    public  static final int    MASK_WINDOW_TIER1      = 600;
    /** Smoke Coating duration (ticks). 1200 ticks ≈ 1 minute. */
    public  static final int    MASK_WINDOW_SMOKE      = 1_200;
    /** Perfume. 1800 ticks ≈ 90 seconds. */
    public  static final int    MASK_WINDOW_PERFUME    = 1_800;

    /** Smoke coating duration (ticks). */
    public  static final int    SMOKE_COAT_DURATION    = 2_400;
    /** Flower Rub duration (ticks). 400 ticks ≈ 20 seconds. */
    public  static final int    FLOWER_CONFUSE_DURATION = 400;

    // ── Trail state capture ───────────────────────────────────────────────────
    /** Interval (ticks) between trail writes. 40 = 2 seconds. */
    public static final int    TRAIL_INTERVAL_TICKS = 40;
    /** Strength multiplier for scent trail writes. */
    public static final float  TRAIL_STRENGTH_MOD   = 0.8f;
    /** Internal NBT timer key for trail write intervals. */
    public static final String NBT_TRAIL_TIMER      = "ScentTrailTimer";
    /** NBT keys for the last recorded player position, used to detect movement. */
    public static final String NBT_LAST_X   = "ScentLastX";
    /**
     * Y is written every tick alongside X and Z, but movement detection compares X and Z only.
     */
    public static final String NBT_LAST_Y   = "ScentLastY";
    public static final String NBT_LAST_Z   = "ScentLastZ";
    /** Smoothed biome add modifier NBT (hysteresis filtering). */
    public static final String NBT_BIOME_ADD_SMOOTH  = "ScentBiomeAddSmooth";
    /** Smoothed biome decay modifier NBT (hysteresis filtering). */
    public static final String NBT_BIOME_DECAY_SMOOTH = "ScentBiomeDecaySmooth";
    /** Per-tick lerp factor for biome modifier transitions. */
    public static final float  BIOME_SMOOTH_LERP     = 0.005f;
    /** Server-side scheduled next odor decal drop time in game ticks. */
    public static final String NBT_NEXT_DECAL_TICK = "ScentNextDecalTick";
    /**
     * The first decal drops 100 ticks (5 s) after a reeking player stops, then every 200 ticks (10
     * s).
     */
    public static final int    DECAL_INITIAL_TICKS = 100;
    public static final int    DECAL_REPEAT_TICKS = 200;

    // ── Detection range modifiers ─────────────────────────────────────────────
    /** Scent Marked mob range multiplier (×2 detectability). */
    public static final float  MARKED_RANGE_MOD          = 2.0f;
    /** Hunted Harder additional modifier on top of Marked. */
    public static final float  ANOSMIAC_HUNTED_RANGE_MOD = 1.35f;
    /** Scent buildup multiplier for Scent Marked target. */
    public static final float  MARKED_BUILDUP_MOD        = 1.75f;

    // ── Scent level caps ──────────────────────────────────────────────────────
    /** Hard cap for the combined scent level visible to mobs. */
    public static final float MAX_SCENT   = 100.0f;
    /** Max base odor channel value. A long-unwashed player stands out. */
    public static final float MAX_BASE_ODOR  = 85.0f;
    /** Max event spike channel value. Acute actions spike up to this. */
    public static final float MAX_EVENT_SPIKE = 60.0f;
    /** Minimum level — scent can't go negative. */
    public static final float MIN_SCENT   = 0.0f;

    // ── Dimension modifiers ───────────────────────────────────────────────────
    public static final float DIM_NETHER_ADD_MOD       = 1.30f;
    /**
     * For income and decay, the Nether and End values replace biome values. For range, Nether
     * biome values multiply the Nether value, and the barrens value replaces the End value.
     */
    public static final float DIM_NETHER_RANGE_MOD     = 1.30f;
    public static final float DIM_NETHER_DECAY_MOD     = 0.75f;

    public static final float DIM_END_ADD_MOD         = 0.60f;
    public static final float DIM_END_RANGE_MOD       = 0.55f;
    public static final float DIM_END_DECAY_MOD       = 1.40f;

    // ── Biome modifiers ───────────────────────────────────────────────────────
    public static final float BIOME_SCORCHING_ADD_MOD   = 1.25f;
    public static final float BIOME_SCORCHING_RANGE_MOD = 0.80f;
    public static final float BIOME_SCORCHING_DECAY_MOD = 1.40f;

    public static final float BIOME_SAVANNA_ADD_MOD     = 1.15f;
    public static final float BIOME_SAVANNA_RANGE_MOD   = 0.85f;
    public static final float BIOME_SAVANNA_DECAY_MOD   = 1.15f;

    public static final float BIOME_JUNGLE_ADD_MOD      = 1.20f;
    public static final float BIOME_JUNGLE_RANGE_MOD    = 1.00f;
    public static final float BIOME_JUNGLE_DECAY_MOD   = 0.85f;

    public static final float BIOME_SWAMP_ADD_MOD       = 1.00f;
    public static final float BIOME_SWAMP_RANGE_MOD     = 0.85f;
    public static final float BIOME_SWAMP_DECAY_MOD     = 1.00f;

    public static final float BIOME_FROZEN_ADD_MOD     = 0.65f;
    public static final float BIOME_FROZEN_RANGE_MOD   = 0.70f;
    public static final float BIOME_FROZEN_DECAY_MOD   = 0.75f;

    public static final float BIOME_COLD_ADD_MOD       = 0.85f;
    public static final float BIOME_COLD_RANGE_MOD     = 0.90f;
    public static final float BIOME_COLD_DECAY_MOD     = 0.90f;

    public static final float BIOME_FOREST_ADD_MOD     = 1.00f;
    public static final float BIOME_FOREST_RANGE_MOD   = 0.95f;
    public static final float BIOME_FOREST_DECAY_MOD   = 0.95f;

    public static final float BIOME_DARK_ADD_MOD       = 1.00f;
    public static final float BIOME_DARK_RANGE_MOD     = 0.80f;
    public static final float BIOME_DARK_DECAY_MOD     = 0.85f;

    public static final float BIOME_FLOWER_ADD_MOD     = 0.85f;
    public static final float BIOME_FLOWER_RANGE_MOD   = 0.60f;
    public static final float BIOME_FLOWER_DECAY_MOD   = 1.10f;

    public static final float BIOME_MEADOW_ADD_MOD     = 0.90f;
    public static final float BIOME_MEADOW_RANGE_MOD   = 0.80f;
    public static final float BIOME_MEADOW_DECAY_MOD   = 1.00f;

    public static final float BIOME_MUSHROOM_ADD_MOD   = 0.80f;
    public static final float BIOME_MUSHROOM_RANGE_MOD = 0.65f;
    public static final float BIOME_MUSHROOM_DECAY_MOD = 1.00f;

    public static final float BIOME_WINDSWEPT_ADD_MOD  = 1.00f;
    public static final float BIOME_WINDSWEPT_RANGE_MOD = 0.85f;
    public static final float BIOME_WINDSWEPT_DECAY_MOD = 1.20f;

    public static final float BIOME_OCEAN_ADD_MOD      = 0.90f;
    public static final float BIOME_OCEAN_RANGE_MOD    = 0.75f;
    public static final float BIOME_OCEAN_DECAY_MOD    = 1.20f;
    /**
     * Added to base decay each 80-tick interval wherever isNearWaterBiome matches. The biome decay
     * modifier does not scale it, but smoke and mask multipliers still do.
     */
    public static final float BIOME_OCEAN_BASE_DECAY_BONUS = 2.00f; // additive bonus to base decay

    public static final float BIOME_BEACH_ADD_MOD      = 1.00f;
    public static final float BIOME_BEACH_RANGE_MOD    = 0.90f;
    public static final float BIOME_BEACH_DECAY_MOD    = 1.10f;

    public static final float BIOME_DRIPSTONE_ADD_MOD  = 1.00f;
    public static final float BIOME_DRIPSTONE_RANGE_MOD = 1.00f;
    public static final float BIOME_DRIPSTONE_DECAY_MOD = 0.95f;

    public static final float BIOME_LUSH_ADD_MOD       = 1.10f;
    public static final float BIOME_LUSH_RANGE_MOD     = 0.90f;
    public static final float BIOME_LUSH_DECAY_MOD     = 0.85f;

    public static final float BIOME_DEEP_DARK_ADD_MOD  = 0.80f;
    public static final float BIOME_DEEP_DARK_RANGE_MOD = 1.10f;
    public static final float BIOME_DEEP_DARK_DECAY_MOD = 0.70f;

    // ── Nether / End biome modifiers ──────────────────────────────────────────
    public static final float BIOME_CRIMSON_RANGE_MOD    = 1.10f;
    /**
     * The Nether biome range values here multiply DIM_NETHER_RANGE_MOD rather than replacing it.
     */
    public static final float BIOME_WARPED_RANGE_MOD     = 0.75f;
    public static final float BIOME_SOUL_SAND_RANGE_MOD  = 1.15f;
    public static final float BIOME_BASALT_RANGE_MOD     = 1.05f;
    /**
     * Replaces DIM_END_RANGE_MOD instead of multiplying it.
     */
    public static final float BIOME_END_BARRENS_RANGE_MOD = 0.45f;

    // ── Wind directionality ───────────────────────────────────────────────────
    /** Scent range multiplier for mobs downwind of the player (they catch the scent stream). */
    public static final float WIND_DOWNWIND_BONUS = 1.35f;
    /** Scent range multiplier for mobs upwind (they can't scent the player). */
    public static final float WIND_UPWIND_PENALTY = 0.70f;

    // ── Night sensitivity ─────────────────────────────────────────────────────
    /** Mobs have increased scent sensitivity at night (darkness hunters). */
    public static final float NIGHT_SENSITIVITY_MOD = 1.20f;

    // ── Per-mob detection thresholds (scent level needed to trigger detection) ─
    public static final float THRESHOLD_ZOMBIE          = 42.0f;
    /**
     * Thresholds set both the detection cutoff and the intensity ramp, so a low threshold also
     * reaches full range sooner: drowned hit full range at level 16.
     */
    public static final float THRESHOLD_DROWNED         =  8.0f;  // aquatic mobs — very low threshold
    public static final float THRESHOLD_SPIDER          = 38.0f;
    public static final float THRESHOLD_WITCH           = 41.0f;
    public static final float THRESHOLD_WITHER_SKEL     = 30.0f;
    public static final float THRESHOLD_CREEPER         = 30.0f;
    public static final float THRESHOLD_ENDERMAN        = 40.0f;
    public static final float THRESHOLD_BLAZE           = 38.0f;
    public static final float THRESHOLD_PHANTOM         = 22.0f;
    public static final float THRESHOLD_GENERIC         = 40.0f;

    // ── Per-mob smell ranges (blocks) at full intensity ──────────────────────
    public static final int   RANGE_ZOMBIE        = 20;
    /**
     * These are full-intensity ranges before modifiers; at exactly the threshold a mob smells at
     * half this distance.
     */
    public static final int   RANGE_DROWNED       = 28;   // long-range aquatic hunters
    public static final int   RANGE_SPIDER        = 18;
    public static final int   RANGE_WITCH         = 30;
    public static final int   RANGE_WITHER_SKEL   = 22;
    public static final int   RANGE_CREEPER       = 10;
    public static final int   RANGE_ENDERMAN      = 10;   // short-range
    public static final int   RANGE_BLAZE         = 36;
    public static final int   RANGE_PHANTOM       = 12;   // only smells players very close
    public static final int   RANGE_GENERIC       = 18;

    // ── Environmental scrubbing ───────────────────────────────────────────────
    /** Per-tick scrub from submersion (washes both channels equally). */
    public static final float WATER_SUBMERGE_SCRUB_RATE  = 0.12f;
    /** Per-tick scrub from wading in shallow water. */
    public static final float WATER_WADING_SCRUB_RATE    = 0.04f;
    /** Per-tick scrub from open rain (blended across both channels). */
    public static final float RAIN_SCRUB_RATE             = 0.03f;
    /**
     * Minimum scent floor — water can strip surface smell but cannot take the
     * composite scent level below this.
     */
    public static final float WATER_SCRUB_FLOOR           = 2.0f;

    // ══════════════════════════════════════════════════════════════════════════
    //  PUBLIC API — read
    // ══════════════════════════════════════════════════════════════════════════

    /** Composite scent level visible to mobs. Sum of base odor + event spike, capped at 100. */
    public static float getScentLevel(Player player) {
        // Base odor caps at 85 and the spike at 60, so the raw sum can reach 145. With the cap at
        // 100, a maxed spike adds nothing once base odor passes 40.
        return Math.min(MAX_SCENT, getBaseOdor(player) + getEventSpike(player));
    }

    public static SmellTier getSmellTier(Player player) {
        return SmellTier.fromScore(getScentLevel(player));
    }

    /** The slow-moving base odor channel only. */
    public static float getBaseOdor(Player player) {
        return player.getPersistentData().m_128457_(NBT_BASE_ODOR);
    }

    /** The fast-decaying event spike channel only. */
    public static float getEventSpike(Player player) {
        return player.getPersistentData().m_128457_(NBT_EVENT_SPIKE);
    }

    public static boolean isSmokeCoated(Player player) {
        // Coating is read from the countdown, not from NBT_SMOKE_COATED. It ends on the tick the
        // timer reaches 0.
        return player.getPersistentData().m_128451_(NBT_SMOKE_TIMER) > 0;
    }

    public static boolean isFlowerConfused(Player player) {
        // Flower confusion likewise holds only while its countdown is above 0.
        return player.getPersistentData().m_128451_(NBT_FLOWER_TIMER) > 0;
    }

    public static boolean isMasked(Player player) {
        // Masked while the effect is active or the NBT mask bucket has not expired.
        if (player.m_21023_(ModEffects.SCENT_MASKED.get())) {
            return true;
        }
        long expire = player.getPersistentData().m_128454_(NBT_MASK_EXPIRE);
        // Strictly greater: on the expiry tick itself the player is no longer masked.
        return expire > player.m_9236_().m_46467_();
    }

    /** Remaining bucket concealment time in ticks (0 if expired). */
    public static int getMaskRemaining(Player player) {
        long expire = player.getPersistentData().m_128454_(NBT_MASK_EXPIRE);
        long now    = player.m_9236_().m_46467_();
        // Writes through applyMask keep the gap at most MASK_WINDOW_CAP ticks, so the int cast
        // holds those values.
        return expire > now ? (int)(expire - now) : 0;
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  PUBLIC API — write
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * Adds coverage to the rolling scent-mask bucket and optionally applies an
     * immediate reduction to both scent channels.
     *
     * The bucket is additive: each application extends the expiry from the
     * currently-remaining time (or from now, if the bucket has already run down)
     * by {@code durationTicks}. The total is capped at {@link #MASK_WINDOW_CAP} so
     * stacking many low-tier applications cannot grant unbounded concealment.
     *
     * All masking sources should use this instead of directly writing
     * {@code NBT_MASK_EXPIRE} so that overlapping or sequential applications
     * always produce a consistent combined result.
     */
    public static void applyMask(Player player, int durationTicks, float immediateCut) {
        // The side guard returns before any write, so on that side the immediate cut is skipped as
        // well.
        if (player.m_9236_().m_5776_()) return;
        long now     = player.m_9236_().m_46467_();
        long current = player.getPersistentData().m_128454_(NBT_MASK_EXPIRE);
        // An expired bucket restarts from now rather than extending from a tick already in the
        // past.
        long base    = Math.max(now, current);
        // Worked example: now = 1000, current expiry 2500, perfume adds 1800 for 4300, but the cap
        // allows at most 4000. Overlapping sources top up to the cap instead of each adding its
        // full window.
        long expire  = Math.min(base + durationTicks, now + MASK_WINDOW_CAP);
        player.getPersistentData().m_128356_(NBT_MASK_EXPIRE, expire);
        // A zero or negative cut only extends coverage.
        if (immediateCut > 0.0f) {
            reduceScent(player, immediateCut);
        }
    }

    /**
     * Adds to the base odor channel — slow, persists. Used by movement and
     * standing around, scaled by the biome.
     */
    public static void addBaseOdor(Player player, float amount) {
        if (!Config.COMMON.enableScentSystem.get()) return;
        if (player.m_9236_().m_5776_()) return;
        // Scent mask reduces all mob-visible signals, including ambient biome and movement odor.
        float maskReduction = player.getPersistentData().m_128457_("ScentMaskReduction");
        // A reduction of 1 or more means full concealment. Above 1 the multiplier below would turn
        // the amount negative.
        if (maskReduction >= 1.0f) return;
        // Apply mask reduction first, then cap so masked players don't accumulate invisible scent.
        amount *= (1.0f - maskReduction);
        // Scent-Marked target: extra emission generates ×1.75 odor buildup.
        if (player.m_21023_(ModEffects.SCENT_MARKED.get())) {
            // Order is mask reduction, Scent Marked ×1.75, emission modifiers, then the smoothed
            // biome modifier. Example: walking at 0.007 while marked in savanna gives 0.007 × 1.75
            // × 1.15 ≈ 0.0141 per tick.
            amount *= MARKED_BUILDUP_MOD;
        }
        // Emission is 0 whenever isMasked is true, so a masked player gains no base odor at all.
        amount = applyEmissionModifiers(player, amount);
        // Hysteresis: transitions into biomes are smoothed gradually.
        amount *= getSmoothedBiomeAddModifier(player);
        if (amount <= 0.0f) return;
        float current = getBaseOdor(player);
        // Capped at MAX_BASE_ODOR (85), not MAX_SCENT.
        player.getPersistentData().m_128350_(NBT_BASE_ODOR, Math.min(MAX_BASE_ODOR, current + amount));
    }

    /**
     * Adds to the event spike channel — fast, transient. Used by eating,
     * taking damage, killing, etc.
     */
    public static void addEventSpike(Player player, float amount) {
        if (!Config.COMMON.enableScentSystem.get()) return;
        if (player.m_9236_().m_5776_()) return;
        // Scent mask reduces spikes proportionally (reduction=1.0 → fully concealed).
        float maskReduction = player.getPersistentData().m_128457_("ScentMaskReduction");
        if (maskReduction >= 1.0f) return;
        // Same reduction rule as base odor: 0.4 leaves 60% of the spike.
        amount *= (1.0f - maskReduction);
        // Scent-Marked target: extra spike from any event.
        if (player.m_21023_(ModEffects.SCENT_MARKED.get())) {
            amount *= MARKED_BUILDUP_MOD;
        }
        // Unlike base odor, spikes get no biome modifier.
        amount = applyEmissionModifiers(player, amount);
        if (amount <= 0.0f) return;
        float current = getEventSpike(player);
        // Capped at MAX_EVENT_SPIKE (60).
        player.getPersistentData().m_128350_(NBT_EVENT_SPIKE, Math.min(MAX_EVENT_SPIKE, current + amount));
    }

    /**
     * Adds generic scent as an event spike.
     * Movement-tied emitters call addBaseOdor directly.
     */
    public static void addScent(Player player, float amount) {
        // Generic scent decays at the spike rate, not the base-odor rate.
        addEventSpike(player, amount);
    }

    /** Reduces both channels by the same amount — used for full wash events. */
    public static void reduceScent(Player player, float amount) {
        if (player.m_9236_().m_5776_()) return;
        // Both channels lose the full amount, so the composite can drop by up to twice the amount.
        reduceBase(player, amount);
        reduceSpike(player, amount);
    }

    /** Reduces only the base odor channel. */
    public static void reduceBase(Player player, float amount) {
        float current = getBaseOdor(player);
        // Clamped at MIN_SCENT; an amount larger than the current value empties the channel.
        player.getPersistentData().m_128350_(NBT_BASE_ODOR, Math.max(MIN_SCENT, current - amount));
    }

    /** Reduces only the event spike channel. */
    public static void reduceSpike(Player player, float amount) {
        float current = getEventSpike(player);
        player.getPersistentData().m_128350_(NBT_EVENT_SPIKE, Math.max(0.0f, current - amount));
    }

    /** Override the composite. Splits the value equally between the two channels. */
    public static void setScentLevel(Player player, float level) {
        // Example: 150 clamps to 100 and stores 50 in each channel, which stays under both channel
        // caps (85 and 60). This write skips masks and emission modifiers.
        float clamped = Math.max(MIN_SCENT, Math.min(MAX_SCENT, level));
        player.getPersistentData().m_128350_(NBT_BASE_ODOR, clamped / 2.0f);
        player.getPersistentData().m_128350_(NBT_EVENT_SPIKE, clamped / 2.0f);
    }

    // ── Mask application ──────────────────────────────────────────────────────

    /** Convincing mud/dirt seal. Stacks across every source; bucket caps at {@link #MASK_WINDOW_CAP}. */
    public static boolean applyMudBlockMask(Player player) {
        // Always returns true, even when the cap leaves no room for more coverage.
        applyMask(player, MASK_WINDOW_MUD, MASK_MUD_BLOCK);
        return true;
    }

    /** Light ambient-cover rub. Short contact time, low immediate reduction. */
    public static boolean applyDirtMask(Player player) {
        applyMask(player, MASK_WINDOW_DIRT, MASK_DIRT_RUB);
        return true;
    }

    /**
     * Flower Rub: weak scent reduction + timed scent confusion during which
     * no mob can detect the player by smell.
     */
    public static boolean applyFlowerMask(Player player) {
        applyMask(player, MASK_WINDOW_FLOWER, MASK_FLOWER_RUB);
        // The confusion timer is set, not added, so reapplying restarts it at 400 ticks instead of
        // stacking.
        player.getPersistentData().m_128405_(NBT_FLOWER_TIMER, FLOWER_CONFUSE_DURATION);
        return true;
    }

    /**
     * Ash Rub: light scent reduction, with a stronger immediate cut in the Nether.
     */
    public static boolean applyAshMask(Player player) {
        boolean inNether = isInNether(player);
        // Only the cut is boosted: 25 × 1.4 = 35 in the Nether, while the window stays 240 ticks.
        float bonus = inNether ? 1.4f : 1.0f;
        applyMask(player, MASK_WINDOW_ASH, MASK_ASH_RUB * bonus);
        return true;
    }

    /**
     * Mycelium Extract: fungal camouflage. Stronger immediate cut in mushroom
     * biomes but still usable anywhere.
     */
    public static boolean applyMyceliumMask(Player player) {
        boolean inMushroom = isInMushroomBiome(player);
        // The cut becomes 22 × 1.5 = 33 in the mushroom biome, and the window is unchanged.
        float bonus = inMushroom ? 1.5f : 1.0f;
        applyMask(player, MASK_WINDOW_MYCELIUM, MASK_MYCELIUM_RUB * bonus);
        return true;
    }

    /**
     * Smoke Coating: immediate cut on both channels + mask bucket extension +
     * a long-lasting smoke residue that weakens trail writes and shortens
     * mobs' smell range.
     */
    public static boolean applySmokeCoat(Player player) {
        applyMask(player, MASK_WINDOW_SMOKE, MASK_SMOKE_COAT);
        // The residue timer (2400 ticks) is set, not added, and outlasts the 1200-tick mask window
        // from this coat. Range and trail cuts from smoke continue after that coverage ends.
        player.getPersistentData().m_128405_(NBT_SMOKE_TIMER, SMOKE_COAT_DURATION);
        return true;
    }

    /** Perfume: long mask window with a strong immediate cut. */
    public static boolean applyPerfume(Player player) {
        applyMask(player, MASK_WINDOW_PERFUME, MASK_PERFUME);
        return true;
    }

    /**
     * Use of the Field Dara Pouch. Short emergency cover.
     * Overlapping with other sources stacks toward the bucket cap rather
     * than hard-overriding the expiry.
     *
     * @param cut immediate reduction applied to both scent channels
     */
    public static boolean applyFieldPouch(Player player, float cut) {
        // The cut comes from the caller, and the window is fixed at MASK_WINDOW_TIER1.
        applyMask(player, MASK_WINDOW_TIER1, cut);
        return true;
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  TICK
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * Main per-player scent tick (server side).
     */
    public static void tickPlayerScent(Player player) {
        // Runs once per player per server tick. Every per-tick rate in this class assumes that
        // cadence (20 ticks ≈ 1 second).
        if (!Config.COMMON.enableScentSystem.get()) return;
        if (player.m_9236_().m_5776_()) return;

        CompoundTag pd = player.getPersistentData();

        // ── Detect movement (compare with last position) ──────────────
        double curX = player.m_20185_();
        double curY = player.m_20186_();
        double curZ = player.m_20189_();
        // On the first tick no position is stored, so the player counts as still.
        boolean hasLast = pd.m_128441_(NBT_LAST_X);
        double dx = hasLast ? curX - pd.m_128459_(NBT_LAST_X) : 0;
        double dz = hasLast ? curZ - pd.m_128459_(NBT_LAST_Z) : 0;
        pd.m_128347_(NBT_LAST_X, curX);
        pd.m_128347_(NBT_LAST_Y, curY);
        pd.m_128347_(NBT_LAST_Z, curZ);

        // Only horizontal displacement counts, so vertical motion alone reads as standing. The
        // threshold is 0.01 blocks per tick.
        double hSqr      = dx * dx + dz * dz;
        boolean moving   = hSqr > 0.0001;

        // ── Update smoothed biome modifiers (hysteresis) ──────────────
        float rawAdd = getBiomeAddModifier(player);
        float rawDecay = getBiomeDecayModifier(player);
        // A missing smoothed value is seeded with the raw modifier, so the first tick does not
        // lerp up from zero.
        float smoothAdd = pd.m_128441_(NBT_BIOME_ADD_SMOOTH) ? pd.m_128457_(NBT_BIOME_ADD_SMOOTH) : rawAdd;
        float smoothDecay = pd.m_128441_(NBT_BIOME_DECAY_SMOOTH) ? pd.m_128457_(NBT_BIOME_DECAY_SMOOTH) : rawDecay;
        // Example: moving from 1.0 into a 1.25 biome, the smoothed value closes 0.5% of the gap
        // per tick. It reaches about 1.125 after roughly 138 ticks, about 7 seconds.
        smoothAdd += (rawAdd - smoothAdd) * BIOME_SMOOTH_LERP;
        smoothDecay += (rawDecay - smoothDecay) * BIOME_SMOOTH_LERP;
        // Written before addBaseOdor below, which reads the smoothed value of this tick.
        pd.m_128350_(NBT_BIOME_ADD_SMOOTH, smoothAdd);
        pd.m_128350_(NBT_BIOME_DECAY_SMOOTH, smoothDecay);

        // ── Base odor income ──────────────────────────────────────────
        if (player.m_20142_()) {
            // Sprinting wins over the movement test. Over one 80-tick interval the incomes are
            // 1.04 (sprint), 0.56 (walk), 0.32 (crouch) and 0.2 (still), before modifiers. Against
            // decay of 0.10 + 0.014 × level these settle near 67, 33, 16 and 7 with neutral biome
            // modifiers.
            addBaseOdor(player, BASE_SPRINTING);
        } else if (moving && !player.m_20069_()) {
            // A player who is moving but fails the second test falls through to the standing rate.
            addBaseOdor(player, player.m_6047_() ? BASE_CROUCHING : BASE_WALKING);
        } else {
            addBaseOdor(player, BASE_STANDING);
        }

        // ── Active fire — event spike drip ────────────────────────────
        if (player.m_6060_()) {
            // At 0.4 per tick the spike gains 32 per interval against a spike decay of 0.6, so a
            // burning, unmasked player nears the 60 cap in about eight seconds.
            addEventSpike(player, SPIKE_ON_FIRE_TICK);
        }

        // ── Tick down smoke timer ─────────────────────────────────────
        int smokeTimer = player.getPersistentData().m_128451_(NBT_SMOKE_TIMER);
        if (smokeTimer > 0) {
            // Counts down only while positive, so an unset timer stays at 0.
            player.getPersistentData().m_128405_(NBT_SMOKE_TIMER, smokeTimer - 1);
        }

        // ── Tick down flower-confuse timer ────────────────────────────
        int flowerTimer = player.getPersistentData().m_128451_(NBT_FLOWER_TIMER);
        if (flowerTimer > 0) {
            player.getPersistentData().m_128405_(NBT_FLOWER_TIMER, flowerTimer - 1);
        }

        // ── Scent trail capture ───────────────────────────────────────
        int trailTimer = player.getPersistentData().m_128451_(NBT_TRAIL_TIMER) + 1;
        player.getPersistentData().m_128405_(NBT_TRAIL_TIMER, trailTimer);
        // The counter resets to 0 when it fires, so a point is written every 40 ticks (2 seconds).
        if (trailTimer >= TRAIL_INTERVAL_TICKS) {
            player.getPersistentData().m_128405_(NBT_TRAIL_TIMER, 0);
            writeTrailPoint(player);
        }

        // ── Periodic decay ────────────────────────────────────────────
        int decayTimer = player.getPersistentData().m_128451_(NBT_DECAY_TIMER) + 1;
        player.getPersistentData().m_128405_(NBT_DECAY_TIMER, decayTimer);
        // Decay fires every 80 ticks, and the counter resets rather than growing.
        if (decayTimer >= DECAY_INTERVAL) {
            player.getPersistentData().m_128405_(NBT_DECAY_TIMER, 0);
            tickPeriodicDecay(player, moving);
        }

        // Runs after decay, so on a decay tick it sees the reduced level.
        tickDecalDrop(player, moving);
    }

    private static void tickDecalDrop(Player player, boolean moving) {
        // Feeds chunk pressure every tick at REEK or worse. While the player stands still at that
        // tier, it drops an odor decal: the first 100 ticks after settling, then every 200.
        SmellTier tier = SmellTier.fromScore(getScentLevel(player));
        CompoundTag pd = player.getPersistentData();
        if (tier.atLeastAsSevereAs(SmellTier.REEK)) {
            // Added every tick at this tier, whether or not the player moves.
            ChunkPressureManager.addReekTick(player.m_9236_(), new ChunkPos(player.m_20183_()));
        }

        if (moving || !tier.atLeastAsSevereAs(SmellTier.REEK)) {
            // Moving, or falling below REEK, clears the schedule, so the 100-tick initial delay
            // starts again on the next still spell.
            if (pd.m_128441_(NBT_NEXT_DECAL_TICK)) pd.m_128473_(NBT_NEXT_DECAL_TICK);
            return;
        }

        long now = player.m_9236_().m_46467_();
        long nextDecalAt = pd.m_128441_(NBT_NEXT_DECAL_TICK)
                ? pd.m_128454_(NBT_NEXT_DECAL_TICK)
                : now + DECAL_INITIAL_TICKS;
        // The first still tick only schedules, so no decal drops on that tick.
        if (!pd.m_128441_(NBT_NEXT_DECAL_TICK)) {
            pd.m_128356_(NBT_NEXT_DECAL_TICK, nextDecalAt);
            return;
        }

        if (now < nextDecalAt) return;
        ScentTrailManager.get(player.m_9236_()).dropDecal(player, player.m_9236_());
        // Rescheduled from now, not from the previous due tick, so a late tick never causes
        // catch-up drops.
        pd.m_128356_(NBT_NEXT_DECAL_TICK, now + DECAL_REPEAT_TICKS);
    }

    /**
     * Writes a scent trail point at the player's current position.
     * Skips writing if the player is suppressed by flower-confuse or fully masked.
     */
    private static void writeTrailPoint(Player player) {
        // Strength is 0.8 × level, and below 2.0 nothing is written, so a level under 2.5 leaves
        // no trail.
        float strength = getScentLevel(player) * TRAIL_STRENGTH_MOD;
        if (strength < WATER_SCRUB_FLOOR) return; // below minimum visibility

        // Flower-confuse: player is "invisible" to scent trail — actively suppressed.
        if (isFlowerConfused(player)) return;

        // Masked players produce no trail at all (mask = full suppression).
        if (isMasked(player)) return;

        // Smoke coating: very low trail — smoke residue obscures the signal.
        if (isSmokeCoated(player)) {
            // Smoke leaves 40% of the strength: level 50 writes 40 × 0.4 = 16.
            strength *= 0.4f;
        }

        LevelChunk chunk = player.m_9236_().m_46745_(player.m_20183_());
        // A copy is needed because strength is reassigned and the lambda needs an effectively
        // final value.
        float finalStrength = strength;
        // If the chunk lacks the trail capability, the point is not written.
        chunk.getCapability(ModCapabilities.SCENT_TRAIL_DATA).ifPresent(trail ->
                trail.addScentPoint(player.m_20183_(), finalStrength, player.m_20148_()));
    }

    /**
     * Applies one 80-tick interval of decay to both channels, after the additive bonuses and
     * multipliers below are combined.
     */
    private static void tickPeriodicDecay(Player player, boolean moving) {
        // Hysteresis: use smoothed biome modifiers.
        float biomeDecayMod = getSmoothedBiomeDecayModifier(player);

        // Proportional base decay — high base odor washes off faster.
        float baseDecay  = (DECAY_BASE_PASSIVE + DECAY_BASE_PROPORTIONAL * getBaseOdor(player)) * biomeDecayMod;
        // Spike decay — flat rate with biome modifier.
        float spikeDecay = DECAY_SPIKE_PASSIVE * biomeDecayMod;

        // Environmental scrub (both channels)
        if (player.m_5842_()) {
            // Only the first matching case adds, so submersion, wading and rain never stack.
            // Example: base odor 20 in a neutral biome while in rain decays 0.38 + 1.0 = 1.38.
            baseDecay  += DECAY_WATER_SUBMERGED;
            spikeDecay += DECAY_WATER_SUBMERGED;
        } else if (player.m_20069_()) {
            baseDecay  += DECAY_WATER_WADING;
            spikeDecay += DECAY_WATER_WADING;
        } else if (player.m_9236_().m_46758_(player.m_20183_())) {
            baseDecay  += DECAY_RAIN_BONUS;
            spikeDecay += DECAY_RAIN_BONUS;
        }

        // Water and water-adjacent biomes wash base odor faster.
        if (isNearWaterBiome(player)) {
            // This bonus sits outside the chain above and hits base odor only. It is added after
            // the biome decay modifier, so that modifier does not scale it.
            baseDecay += BIOME_OCEAN_BASE_DECAY_BONUS;
        }

        // Crouching stillness bonus (minor)
        if (player.m_6047_() && !moving) {
            baseDecay  += DECAY_CROUCH_BONUS;
            spikeDecay += DECAY_CROUCH_BONUS;
        }

        // Smoke coating dramatically speeds dissipation.
        if (isSmokeCoated(player)) {
            // Smoke and mask multipliers compound. A coated and masked player has base decay ×3.9
            // and spike decay ×4.5, applied after the additive bonuses.
            baseDecay  *= 1.3f;
            spikeDecay *= 1.5f;
        }

        // Low health (below 30%) — pain/adrenaline sweat drives a fresh spike.
        if (player.m_21223_() < player.m_21233_() * 0.3f) {
            // Added before the reductions below, so part of this spike decays in the same
            // interval. It passes through masking and emission modifiers, so a masked player gets
            // none. With 20 max health the spike fires below 6.
            addEventSpike(player, SPIKE_BLEEDING);
        }

        // Mask — speeds dissipation on both channels.
        if (isMasked(player)) {
            // Example: base odor 20 in rain while masked decays 1.38 × 3 = 4.14 per interval.
            baseDecay  *= 3.0f;
            spikeDecay *= 3.0f;
        }

        // Both reductions clamp at 0.
        reduceBase(player, baseDecay);
        reduceSpike(player, spikeDecay);
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  DETECTION
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * Returns true if this mob should be able to detect the player by smell.
     *
     * Detection fires when:
     *   - Scent Masked is not active — masking gives FULL detection immunity
     *   - The player is not flower-confused
     *   - Scent level ≥ the mob's individual threshold
     *   - Distance ≤ the mob's effective smell range
     */
    public static boolean canSmellPlayer(Mob mob, Player player) {
        if (!Config.COMMON.enableScentSystem.get()) return false;

        // Flower-confuse: no mob can detect the player by smell while it runs.
        if (isFlowerConfused(player)) return false;

        // Mask: total concealment — mob has ZERO smell detection of this target.
        if (isMasked(player)) return false;

        float scentLevel = getScentLevel(player);
        float threshold  = getMobThreshold(mob);
        int   maxRange   = getMobSmellRange(mob);

        if (scentLevel < threshold) return false;

        // How far above threshold determines how far the scent carries
        float intensity   = Math.min(1.0f, (scentLevel - threshold) / threshold);
        // Range scales from half to full as the level rises from the threshold to twice the
        // threshold. Zombie (threshold 42, range 20): level 42 gives 10 blocks, 63 gives 15, and
        // 84 or more gives 20.
        double effectiveRange = maxRange * (0.5f + 0.5f * intensity);

        // Scent Marked: double effective range before applying other modifiers.
        if (player.m_21023_(ModEffects.SCENT_MARKED.get())) {
            // All later range modifiers multiply, so their order does not change the product.
            effectiveRange *= MARKED_RANGE_MOD;
        }

        // Dimension/biome/wind/night modifiers
        effectiveRange *= getBiomeRangeModifier(player);
        effectiveRange *= getWindModifier(mob, player);
        if (isNight(mob.m_9236_())) {
            effectiveRange *= NIGHT_SENSITIVITY_MOD;
        }

        // Open sky disperses scent — mobs that can see the sky get reduced range
        if (mob.m_9236_().m_45527_(mob.m_20183_())) {
            // The sky check uses the mob's position, while the biome modifier uses the player's.
            effectiveRange *= 0.75;
        }

        // Smoke coating blurs the trail (reduce effective range)
        if (isSmokeCoated(player)) {
            effectiveRange *= 0.6;
        }

        // Hunted Harder — player's own scent signature is amplified for scent hunters.
        if (isHuntedHarder(player)) {
            effectiveRange *= ANOSMIAC_HUNTED_RANGE_MOD;
        }

        return mob.m_20270_(player) <= effectiveRange;
    }

    /**
     * Returns the effective smell range for this mob against this player,
     * accounting for all global and combined modifiers.
     * Returns 0 if the mob cannot smell the player (below threshold, flower-confused or masked).
     */
    public static double getEffectiveSmellRange(Mob mob, Player player) {
        // This repeats the modifier chain of canSmellPlayer. A change to one must be made to the
        // other, or the two results disagree.
        float scentLevel = getScentLevel(player);
        float threshold  = getMobThreshold(mob);
        int   maxRange   = getMobSmellRange(mob);

        // The threshold is tested before flower confusion and mask here, but any of the three
        // returns 0.
        if (scentLevel < threshold) return 0;

        // Flower-confuse blocks range for all mobs.
        if (isFlowerConfused(player)) return 0;
        // Mask blocks range for all mobs — it's full concealment.
        if (isMasked(player)) return 0;

        float intensity   = Math.min(1.0f, (scentLevel - threshold) / threshold);
        double effectiveRange = maxRange * (0.5f + 0.5f * intensity);

        if (player.m_21023_(ModEffects.SCENT_MARKED.get())) {
            effectiveRange *= MARKED_RANGE_MOD;
        }

        effectiveRange *= getBiomeRangeModifier(player);
        effectiveRange *= getWindModifier(mob, player);
        if (isNight(mob.m_9236_())) {
            effectiveRange *= NIGHT_SENSITIVITY_MOD;
        }
        if (mob.m_9236_().m_45527_(mob.m_20183_())) {
            effectiveRange *= 0.75;
        }
        if (isSmokeCoated(player)) {
            effectiveRange *= 0.6;
        }
        if (isHuntedHarder(player)) {
            effectiveRange *= ANOSMIAC_HUNTED_RANGE_MOD;
        }

        return effectiveRange;
    }

    /** True if the player's affliction class has the anosmiac trait. */
    private static boolean isHuntedHarder(Player player) {
        // A player without the class capability counts as not anosmiac.
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(classData -> ForsakenHelper.hasAnosmiac(classData.getAfflictionClass()))
                .orElse(false);
    }

    /** Returns the scent level the mob can detect, or 0 if below threshold. */
    public static float getScentLevelFor(Mob mob, Player player) {
        float level     = getScentLevel(player);
        float threshold = getMobThreshold(mob);
        // Returns the full level, not the excess over the threshold. Mask and flower confusion are
        // not consulted.
        return level >= threshold ? level : 0;
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  MODIFIERS — dimension, biome, wind, night
    // ══════════════════════════════════════════════════════════════════════════

    /** Returns the smoothed biome-based base odor add modifier (hysteresis applied). */
    private static float getSmoothedBiomeAddModifier(Player player) {
        CompoundTag pd = player.getPersistentData();
        // Until the first player tick seeds the key, the raw modifier is used.
        if (pd.m_128441_(NBT_BIOME_ADD_SMOOTH)) {
            return pd.m_128457_(NBT_BIOME_ADD_SMOOTH);
        }
        return getBiomeAddModifier(player);
    }

    /** Returns the smoothed biome-based decay modifier (hysteresis applied). */
    private static float getSmoothedBiomeDecayModifier(Player player) {
        CompoundTag pd = player.getPersistentData();
        if (pd.m_128441_(NBT_BIOME_DECAY_SMOOTH)) {
            return pd.m_128457_(NBT_BIOME_DECAY_SMOOTH);
        }
        return getBiomeDecayModifier(player);
    }

    /** Returns the combined biome-based base odor add modifier for the player. */
    private static float getBiomeAddModifier(Player player) {
        // Dimension checks come first, so in the Nether and End the biome does not affect income.
        if (player.m_9236_().m_46472_() == Level.f_46430_) return DIM_END_ADD_MOD;
        if (player.m_9236_().m_46472_() == Level.f_46429_) return DIM_NETHER_ADD_MOD;

        Holder<Biome> b = player.m_9236_().m_204166_(player.m_20183_());

        // The first matching group wins, so a biome listed in two groups takes the earlier one.
        // Unlisted biomes fall through to 1.0.
        if (isBiome(b, Biomes.f_48203_) || isBiome(b, Biomes.f_48159_)
                || isBiome(b, Biomes.f_48194_) || isBiome(b, Biomes.f_186753_)) {
            return BIOME_SCORCHING_ADD_MOD;
        }
        if (isBiome(b, Biomes.f_48157_) || isBiome(b, Biomes.f_48158_)
                || isBiome(b, Biomes.f_186768_)) {
            return BIOME_SAVANNA_ADD_MOD;
        }
        if (isBiome(b, Biomes.f_48222_) || isBiome(b, Biomes.f_186769_)
                || isBiome(b, Biomes.f_48197_)) {
            return BIOME_JUNGLE_ADD_MOD;
        }
        if (isBiome(b, Biomes.f_48207_) || isBiome(b, Biomes.f_220595_)) {
            return BIOME_SWAMP_ADD_MOD;
        }
        if (isBiome(b, Biomes.f_186761_) || isBiome(b, Biomes.f_48182_)
                || isBiome(b, Biomes.f_48152_) || isBiome(b, Biomes.f_186757_)
                || isBiome(b, Biomes.f_186756_) || isBiome(b, Biomes.f_186755_)
                || isBiome(b, Biomes.f_48212_) || isBiome(b, Biomes.f_48211_)
                || isBiome(b, Biomes.f_48172_) || isBiome(b, Biomes.f_48148_)) {
            return BIOME_FROZEN_ADD_MOD;
        }
        if (isBiome(b, Biomes.f_48206_) || isBiome(b, Biomes.f_186763_)
                || isBiome(b, Biomes.f_186764_) || isBiome(b, Biomes.f_48168_)
                || isBiome(b, Biomes.f_48171_) || isBiome(b, Biomes.f_186758_)
                || isBiome(b, Biomes.f_186759_)) {
            return BIOME_COLD_ADD_MOD;
        }
        if (isBiome(b, Biomes.f_48151_)) {
            return BIOME_DARK_ADD_MOD;
        }
        if (isBiome(b, Biomes.f_48205_) || isBiome(b, Biomes.f_48149_)
                || isBiome(b, Biomes.f_186762_)) {
            return BIOME_FOREST_ADD_MOD;
        }
        if (isBiome(b, Biomes.f_48179_)) {
            return BIOME_FLOWER_ADD_MOD;
        }
        if (isBiome(b, Biomes.f_186754_) || isBiome(b, Biomes.f_271432_)) {
            return BIOME_MEADOW_ADD_MOD;
        }
        if (isBiome(b, Biomes.f_48215_)) {
            return BIOME_MUSHROOM_ADD_MOD;
        }
        if (isBiome(b, Biomes.f_186765_) || isBiome(b, Biomes.f_186766_)
                || isBiome(b, Biomes.f_186767_)) {
            return BIOME_WINDSWEPT_ADD_MOD;
        }
        if (isWaterBiome(b)) {
            return BIOME_OCEAN_ADD_MOD;
        }
        if (isBiome(b, Biomes.f_48217_) || isBiome(b, Biomes.f_186760_)) {
            return BIOME_BEACH_ADD_MOD;
        }
        if (isBiome(b, Biomes.f_151785_)) {
            return BIOME_LUSH_ADD_MOD; // Lush Caves — humid, organic
        }
        if (isBiome(b, Biomes.f_220594_)) {
            return BIOME_DEEP_DARK_ADD_MOD; // Deep Dark — sterile stone, scent muffled
        }
        if (isBiome(b, Biomes.f_151784_)) {
            return BIOME_DRIPSTONE_ADD_MOD; // Dripstone Caves — wet stone, neutral
        }

        return 1.0f;
    }

    /** Returns the combined biome-based decay modifier for the player. */
    private static float getBiomeDecayModifier(Player player) {
        if (player.m_9236_().m_46472_() == Level.f_46430_) return DIM_END_DECAY_MOD;
        if (player.m_9236_().m_46472_() == Level.f_46429_) return DIM_NETHER_DECAY_MOD;

        Holder<Biome> b = player.m_9236_().m_204166_(player.m_20183_());

        if (isBiome(b, Biomes.f_48203_) || isBiome(b, Biomes.f_48159_)
                || isBiome(b, Biomes.f_48194_) || isBiome(b, Biomes.f_186753_)) {
            return BIOME_SCORCHING_DECAY_MOD;
        }
        if (isBiome(b, Biomes.f_48157_) || isBiome(b, Biomes.f_48158_)
                || isBiome(b, Biomes.f_186768_)) {
            return BIOME_SAVANNA_DECAY_MOD;
        }
        if (isBiome(b, Biomes.f_48222_) || isBiome(b, Biomes.f_186769_)
                || isBiome(b, Biomes.f_48197_)) {
            return BIOME_JUNGLE_DECAY_MOD;
        }
        if (isBiome(b, Biomes.f_48207_) || isBiome(b, Biomes.f_220595_)) {
            return BIOME_SWAMP_DECAY_MOD;
        }
        if (isBiome(b, Biomes.f_186761_) || isBiome(b, Biomes.f_48182_)
                || isBiome(b, Biomes.f_48152_) || isBiome(b, Biomes.f_186757_)
                || isBiome(b, Biomes.f_186756_) || isBiome(b, Biomes.f_186755_)
                || isBiome(b, Biomes.f_48212_) || isBiome(b, Biomes.f_48211_)
                || isBiome(b, Biomes.f_48172_) || isBiome(b, Biomes.f_48148_)) {
            return BIOME_FROZEN_DECAY_MOD;
        }
        if (isBiome(b, Biomes.f_48206_) || isBiome(b, Biomes.f_186763_)
                || isBiome(b, Biomes.f_186764_) || isBiome(b, Biomes.f_48168_)
                || isBiome(b, Biomes.f_48171_) || isBiome(b, Biomes.f_186758_)
                || isBiome(b, Biomes.f_186759_)) {
            return BIOME_COLD_DECAY_MOD;
        }
        if (isBiome(b, Biomes.f_48151_)) {
            return BIOME_DARK_DECAY_MOD;
        }
        if (isBiome(b, Biomes.f_48205_) || isBiome(b, Biomes.f_48149_)
                || isBiome(b, Biomes.f_186762_)) {
            return BIOME_FOREST_DECAY_MOD;
        }
        if (isBiome(b, Biomes.f_48179_)) {
            return BIOME_FLOWER_DECAY_MOD;
        }
        if (isBiome(b, Biomes.f_186754_) || isBiome(b, Biomes.f_271432_)) {
            return BIOME_MEADOW_DECAY_MOD;
        }
        if (isBiome(b, Biomes.f_48215_)) {
            return BIOME_MUSHROOM_DECAY_MOD;
        }
        if (isBiome(b, Biomes.f_186765_) || isBiome(b, Biomes.f_186766_)
                || isBiome(b, Biomes.f_186767_)) {
            return BIOME_WINDSWEPT_DECAY_MOD;
        }
        if (isWaterBiome(b)) {
            return BIOME_OCEAN_DECAY_MOD;
        }
        if (isBiome(b, Biomes.f_48217_) || isBiome(b, Biomes.f_186760_)) {
            return BIOME_BEACH_DECAY_MOD;
        }
        if (isBiome(b, Biomes.f_151785_)) {
            return BIOME_LUSH_DECAY_MOD; // Lush Caves — humid, slows decay
        }
        if (isBiome(b, Biomes.f_220594_)) {
            return BIOME_DEEP_DARK_DECAY_MOD; // Deep Dark — sealed, scent lingers
        }
        if (isBiome(b, Biomes.f_151784_)) {
            return BIOME_DRIPSTONE_DECAY_MOD; // Dripstone Caves — wet stone slightly helps scent cling
        }

        return 1.0f;
    }

    /** Returns the biome-based range modifier for the player. */
    public static float getBiomeRangeModifier(Player player) {
        // In the End, the barrens value replaces the dimension value rather than multiplying it.
        if (player.m_9236_().m_46472_() == Level.f_46430_) {
            Holder<Biome> b = player.m_9236_().m_204166_(player.m_20183_());
            if (isBiome(b, Biomes.f_48165_) || isBiome(b, Biomes.f_48162_)) return BIOME_END_BARRENS_RANGE_MOD;
            return DIM_END_RANGE_MOD;
        }
        if (player.m_9236_().m_46472_() == Level.f_46429_) {
            // Nether biome modifiers stack on top of the dimension modifier.
            Holder<Biome> b = player.m_9236_().m_204166_(player.m_20183_());
            // Nether biome values multiply the dimension value: crimson 1.30 × 1.10 = 1.43, warped
            // 0.975, soul sand 1.495, basalt 1.365.
            if (isBiome(b, Biomes.f_48200_)) return DIM_NETHER_RANGE_MOD * BIOME_CRIMSON_RANGE_MOD;
            if (isBiome(b, Biomes.f_48201_)) return DIM_NETHER_RANGE_MOD * BIOME_WARPED_RANGE_MOD;
            if (isBiome(b, Biomes.f_48199_)) return DIM_NETHER_RANGE_MOD * BIOME_SOUL_SAND_RANGE_MOD;
            if (isBiome(b, Biomes.f_48175_)) return DIM_NETHER_RANGE_MOD * BIOME_BASALT_RANGE_MOD;
            return DIM_NETHER_RANGE_MOD;
        }

        Holder<Biome> b = player.m_9236_().m_204166_(player.m_20183_());

        if (isBiome(b, Biomes.f_48203_) || isBiome(b, Biomes.f_48159_)
                || isBiome(b, Biomes.f_48194_) || isBiome(b, Biomes.f_186753_)) {
            return BIOME_SCORCHING_RANGE_MOD;
        }
        if (isBiome(b, Biomes.f_48157_) || isBiome(b, Biomes.f_48158_)
                || isBiome(b, Biomes.f_186768_)) {
            return BIOME_SAVANNA_RANGE_MOD;
        }
        if (isBiome(b, Biomes.f_48222_) || isBiome(b, Biomes.f_186769_)
                || isBiome(b, Biomes.f_48197_)) {
            return BIOME_JUNGLE_RANGE_MOD;
        }
        if (isBiome(b, Biomes.f_48207_) || isBiome(b, Biomes.f_220595_)) {
            return BIOME_SWAMP_RANGE_MOD;
        }
        if (isBiome(b, Biomes.f_186761_) || isBiome(b, Biomes.f_48182_)
                || isBiome(b, Biomes.f_48152_) || isBiome(b, Biomes.f_186757_)
                || isBiome(b, Biomes.f_186756_) || isBiome(b, Biomes.f_186755_)
                || isBiome(b, Biomes.f_48212_) || isBiome(b, Biomes.f_48211_)
                || isBiome(b, Biomes.f_48172_) || isBiome(b, Biomes.f_48148_)) {
            return BIOME_FROZEN_RANGE_MOD;
        }
        if (isBiome(b, Biomes.f_48206_) || isBiome(b, Biomes.f_186763_)
                || isBiome(b, Biomes.f_186764_) || isBiome(b, Biomes.f_48168_)
                || isBiome(b, Biomes.f_48171_) || isBiome(b, Biomes.f_186758_)
                || isBiome(b, Biomes.f_186759_)) {
            return BIOME_COLD_RANGE_MOD;
        }
        if (isBiome(b, Biomes.f_48151_)) {
            return BIOME_DARK_RANGE_MOD;
        }
        if (isBiome(b, Biomes.f_48205_) || isBiome(b, Biomes.f_48149_)
                || isBiome(b, Biomes.f_186762_)) {
            return BIOME_FOREST_RANGE_MOD;
        }
        if (isBiome(b, Biomes.f_48179_)) {
            return BIOME_FLOWER_RANGE_MOD;
        }
        if (isBiome(b, Biomes.f_186754_) || isBiome(b, Biomes.f_271432_)) {
            return BIOME_MEADOW_RANGE_MOD;
        }
        if (isBiome(b, Biomes.f_48215_)) {
            return BIOME_MUSHROOM_RANGE_MOD;
        }
        if (isBiome(b, Biomes.f_186765_) || isBiome(b, Biomes.f_186766_)
                || isBiome(b, Biomes.f_186767_)) {
            return BIOME_WINDSWEPT_RANGE_MOD;
        }
        if (isWaterBiome(b)) {
            return BIOME_OCEAN_RANGE_MOD;
        }
        if (isBiome(b, Biomes.f_48217_) || isBiome(b, Biomes.f_186760_)) {
            return BIOME_BEACH_RANGE_MOD;
        }
        if (isBiome(b, Biomes.f_151785_)) {
            return BIOME_LUSH_RANGE_MOD;
        }
        if (isBiome(b, Biomes.f_220594_)) {
            return BIOME_DEEP_DARK_RANGE_MOD;
        }
        if (isBiome(b, Biomes.f_151784_)) {
            return BIOME_DRIPSTONE_RANGE_MOD;
        }

        return 1.0f;
    }

    private static boolean isWaterBiome(Holder<Biome> b) {
        return isBiome(b, Biomes.f_48174_) || isBiome(b, Biomes.f_48225_)
                || isBiome(b, Biomes.f_48166_) || isBiome(b, Biomes.f_48167_)
                || isBiome(b, Biomes.f_48170_) || isBiome(b, Biomes.f_48208_);
    }

    private static boolean isNearWaterBiome(Player player) {
        Holder<Biome> b = player.m_9236_().m_204166_(player.m_20183_());
        // Five of these keys fall in the frozen or cold groups of the income and decay lookups, so
        // those biomes get the extra base decay as well.
        return isWaterBiome(b)
                || isBiome(b, Biomes.f_48168_) || isBiome(b, Biomes.f_48171_)
                || isBiome(b, Biomes.f_48211_) || isBiome(b, Biomes.f_48172_)
                || isBiome(b, Biomes.f_48212_);
    }

    private static boolean isInNether(Player player) {
        return player.m_9236_().m_46472_() == Level.f_46429_;
    }

    private static boolean isInMushroomBiome(Player player) {
        return isBiome(player.m_9236_().m_204166_(player.m_20183_()), Biomes.f_48215_);
    }

    private static boolean isBiome(Holder<Biome> biome, ResourceKey<Biome> key) {
        return biome.m_203565_(key);
    }

    /** Returns the wind- and weather-based range multiplier for a mob hunting a player. */
    public static float getWindModifier(Mob mob, Player player) {
        Level level = mob.m_9236_();
        // Wind is evaluated between the player and mob positions, so it differs for each pair; the
        // weather factor multiplies it.
        float windMod = WorldWindManager.getScentRangeWindMod(level, player.m_20183_(), mob.m_20183_());
        float weatherMod = WeatherEventSystem.getScentRangeMod(level);
        return windMod * weatherMod;
    }

    private static boolean isNight(Level level) {
        // Time is reduced to one 24000-tick day. Both ends are inclusive, so 10001 ticks of each
        // day count as night.
        long time = level.m_46468_() % 24000L;
        // Night: 13000 – 23000 ticks
        return time >= 13000L && time <= 23000L;
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  PER-MOB CONFIG — based on Minecraft mob archetype
    // ══════════════════════════════════════════════════════════════════════════

    public static float getMobThreshold(Mob mob) {
        // The switch has no default, so a new archetype fails to compile until it gets a threshold
        // here and a range in getMobSmellRange.
        return switch (MobArchetype.of(mob)) {
            case ZOMBIE         -> THRESHOLD_ZOMBIE;
            case DROWNED        -> THRESHOLD_DROWNED;
            case SPIDER         -> THRESHOLD_SPIDER;
            case WITCH          -> THRESHOLD_WITCH;
            case WITHER_SKELETON -> THRESHOLD_WITHER_SKEL;
            case CREEPER        -> THRESHOLD_CREEPER;
            case ENDERMAN       -> THRESHOLD_ENDERMAN;
            case BLAZE          -> THRESHOLD_BLAZE;
            case PHANTOM        -> THRESHOLD_PHANTOM;
            case SKELETON, GENERIC -> THRESHOLD_GENERIC;
        };
    }

    public static int getMobSmellRange(Mob mob) {
        return switch (MobArchetype.of(mob)) {
            case ZOMBIE          -> RANGE_ZOMBIE;
            case DROWNED         -> RANGE_DROWNED;
            case SPIDER          -> RANGE_SPIDER;
            case WITCH           -> RANGE_WITCH;
            case WITHER_SKELETON -> RANGE_WITHER_SKEL;
            case CREEPER         -> RANGE_CREEPER;
            case ENDERMAN        -> RANGE_ENDERMAN;
            case BLAZE           -> RANGE_BLAZE;
            case PHANTOM         -> RANGE_PHANTOM;
            case SKELETON, GENERIC -> RANGE_GENERIC;
        };
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  HELPERS
    // ══════════════════════════════════════════════════════════════════════════

    private static float applyEmissionModifiers(Player player, float amount) {
        // Masking zeroes emission before any other modifier is applied.
        if (isMasked(player)) return 0.0f;

        // AtomicReference is used because the capability lambdas cannot assign a local variable.
        AtomicReference<Float> modifiedAmount = new AtomicReference<>(amount);
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(classData -> {
            if (ForsakenHelper.hasAnosmiac(classData.getAfflictionClass())) {
                float multiplier = player.getPersistentData().m_128457_("AnosmiacScentMultiplier");
                // A stored multiplier of 0 or less is ignored, leaving the amount unchanged.
                if (multiplier > 0.0f) modifiedAmount.updateAndGet(value -> value * multiplier);
            }
        });
        player.getCapability(ModCapabilities.PLAYER_SENSE_DATA).ifPresent(data -> {
            if (data.hasDeterrent(SenseType.SMELL)) {
                // Deterrent and tea stack: 0.25 × 0.5 = 0.125 of the original.
                modifiedAmount.updateAndGet(value -> value * 0.25f);
            }
        });
        if (SmellSuppressantTeaItem.isSuppressing(player)) {
            modifiedAmount.updateAndGet(value -> value * 0.50f);
        }

        // Scent-resistant armor: multiplicative reduction from all worn armor pieces.
        float armorMult = 1.0f;
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack piece = player.m_6844_(slot);
            if (piece.m_41720_() instanceof IScentResistantArmor sra) {
                armorMult *= sra.scentEmissionMultiplier();
            }
        }
        // Only a net reduction applies, so pieces whose product is 1 or more change nothing. Two
        // pieces at 0.8 give 0.64.
        if (armorMult < 1.0f) {
            float m = armorMult;
            modifiedAmount.updateAndGet(value -> value * m);
        }

        // The final clamp keeps emission from going below 0.
        return Math.max(0.0f, modifiedAmount.get());
    }

    // Convenience wrappers over the two-channel API.
    public static void generateScent(Player player, float strength)                            { addEventSpike(player, strength); }
    public static void generateScent(Level level, BlockPos pos, float strength, LivingEntity source) {
        // Only player sources add scent; other sources add nothing.
        if (source instanceof Player p) addEventSpike(p, strength);
    }
    /**
     * Removes 25 from each channel.
     */
    public static void clearScent(Player player)                                               { reduceScent(player, 25.0f); }
    /**
     * A hunter that is not a Mob never detects by scent.
     */
    public static boolean canDetectByScent(LivingEntity hunter, Player target, int range)      { if (hunter instanceof Mob mob) return canSmellPlayer(mob, target); return false; }
    public static void tickDecay(LevelChunk chunk)                                             { /* chunk-based scent ignored — using player scent */ }

    /**
     * One-shot migration: if an older save has only the legacy PlayerScentLevel,
     * split it between the two channels. Idempotent.
     */
    public static void migrateLegacyNbt(Player player) {
        // Runs only when the legacy key exists and base odor does not, so a second call changes
        // nothing.
        if (!player.getPersistentData().m_128441_(NBT_SCENT_LEVEL)) return;
        if (player.getPersistentData().m_128441_(NBT_BASE_ODOR))    return;
        float old = player.getPersistentData().m_128457_(NBT_SCENT_LEVEL);
        // 60/40 split: a legacy level of 50 becomes 30 base and 20 spike.
        player.getPersistentData().m_128350_(NBT_BASE_ODOR,  old * 0.6f);
        player.getPersistentData().m_128350_(NBT_EVENT_SPIKE, old * 0.4f);
    }

    /**
     * Scrubs scent while submerged, wading or standing in rain. Washes both
     * channels but never takes the composite level below {@link #WATER_SCRUB_FLOOR}.
     */
    public static void tickWaterScrub(Player player, Level level) {
        float currentScent = getScentLevel(player);
        // At or below the floor nothing is scrubbed.
        if (currentScent <= WATER_SCRUB_FLOOR) return;

        float scrubRate = 0.0f;
        // The first matching case wins, as in periodic decay, with per-tick rates of 0.12, 0.04
        // and 0.03.
        if (player.m_5842_()) scrubRate = WATER_SUBMERGE_SCRUB_RATE;
        else if (player.m_20069_()) scrubRate = WATER_WADING_SCRUB_RATE;
        else if (level.m_46758_(player.m_20183_())) scrubRate = RAIN_SCRUB_RATE;

        if (scrubRate > 0.0f) {
            float reduction = scrubRate;
            // Both channels lose the amount, so it is trimmed to half the gap above the floor: at
            // level 2.05 while submerged the amount is 0.025, not 0.12.
            if (currentScent - 2.0f * reduction < WATER_SCRUB_FLOOR) reduction = (currentScent - WATER_SCRUB_FLOOR) / 2.0f;
            if (reduction > 0.0f) reduceScent(player, reduction);
        }
    }
}
