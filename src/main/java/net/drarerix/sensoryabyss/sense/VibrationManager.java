package net.drarerix.sensoryabyss.sense;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.world.IVibrationData;
import net.drarerix.sensoryabyss.item.accessory.charm.CharmOfTremorsItem;
import net.drarerix.sensoryabyss.item.consumable.TremorBrewItem;
import net.drarerix.sensoryabyss.mob.MobArchetype;
import net.drarerix.sensoryabyss.util.ModTags;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

/**
 * VibrationManager — generates and queries vibration events.
 *
 * Vibration events are stored in the chunk's vibration data capability (BlockPos-based).
 * Mobs query VibrationManager.queryForMob() to detect nearby vibrations.
 *
 * - Vibrations weaken with floor material and vertical separation
 * - Different mobs have different detection ranges and thresholds
 *
 * Transmission floor table (blocks the vibration travels over):
 * - Deepslate/Obsidian/Nether brick/Stone/Netherrack: propagate best
 * - Dirt/Clay/Gravel: medium propagation
 * - Sand/Mud: heavy damping
 * - Wool/Leaves: very poor propagation
 * - Water/Lava/Air: stop vibrations
 */
public class VibrationManager {

    // ── Vibration intensity base values ───────────────────────────────────────
    public static final int VIB_SPRINT                 = 45;
    public static final int VIB_WALK                   = 18;
    public static final int VIB_CROUCH                 =  3;
    public static final int VIB_JUMP_TAKEOFF           = 10;
    public static final int VIB_LAND_SHORT             = 22; // <4 blocks
    public static final int VIB_LAND_PER_BLOCK         = 8;  // additional per block above 4
    public static final int VIB_LAND_MAX               = 80;
    public static final int VIB_MINE_STONE             = 45;
    public static final int VIB_MINE_WOOD              = 14;
    public static final int VIB_MINE_SOFT              =  5;
    public static final int VIB_COMBAT_HIT_TAKEN       = 38;
    public static final int VIB_COMBAT_STRIKE          = 22;
    public static final int VIB_EXPLOSION_NEAR         = 100;

    // ── Transmission rates through floor materials (per block) ────────────────
    public static final float TRANS_DEEPSLATE          = 0.98f;
    public static final float TRANS_OBSIDIAN           = 0.97f;
    public static final float TRANS_NETHER_BRICK       = 0.97f;
    public static final float TRANS_STONE              = 0.95f;
    public static final float TRANS_NETHERRACK         = 0.93f;
    public static final float TRANS_ICE               = 0.92f;
    public static final float TRANS_WOOD              = 0.72f;
    public static final float TRANS_DIRT              = 0.80f;
    public static final float TRANS_CLAY              = 0.68f;
    public static final float TRANS_GRAVEL            = 0.60f;
    public static final float TRANS_SAND              = 0.45f;
    public static final float TRANS_MUD               = 0.40f;
    public static final float TRANS_WOOL              = 0.12f;
    public static final float TRANS_LEAVES            = 0.30f;
    public static final float TRANS_WATER             = 0.00f; // water absorbs all
    public static final float TRANS_AIR               = 0.00f; // air is not a transmitter
    public static final float TRANS_GENERIC           = 0.88f; // unmapped generic block

    // ── Placed blocks ─────────────────────────────────────────────────────────
    public static final int VIB_BLOCK_PLACE            = 10;
    public static final int VIB_DOOR                   = 12;
    public static final int VIB_CHEST                  = 8;

    // ── Vertical penalty per block separation between source and mob ──────────
    public static final float VERTICAL_PENALTY_PER_BLOCK = 0.65f;

    // ── Sprint resonance bonus (up to 1.3× on sustained sprint) ──────────────
    public static final int RESONANCE_BUILD_TICKS      = 120; // 6 seconds of sprinting
    public static final float RESONANCE_AMP            = 1.30f;
    public static final String NBT_RESONANCE_TICKS     = "VibResonanceTicks";

    // ── Impact spike radius ───────────────────────────────────────────────────
    public static final int SPIKE_RADIUS_BLOCKS        = 14;
    public static final int SPIKE_FALL_THRESHOLD       =  8; // fall distance to trigger spike

    // ── Mob-specific material bonuses ─────────────────────────────────────────
    public static final float SPIDER_STONE_BONUS       = 1.30f; // spiders amplify stone vibrations

    public static final float WITHER_SKEL_NBRICK_BONUS = 1.45f; // nether brick amplifies

    // ── Per-mob detection range and threshold ─────────────────────────────────
    // Walking (18) on stone: Spider ✓  WSkel ✓  all others ✗

    public static final int RANGE_SPIDER       = 30;
    public static final int THRESHOLD_SPIDER   = 10;   // walks on stone ≈ int(18×0.95)=17 ≥ 10 ✓

    public static final int RANGE_WITHER_SKEL  = 26;
    public static final int THRESHOLD_WITHER_SKEL = 16; // walks on stone ≈ int(18×0.95)=17 ≥ 16 ✓ (barely)

    public static final int RANGE_ZOMBIE       = 14;
    public static final int THRESHOLD_ZOMBIE   = 32;   // sprint or loud action needed

    public static final int RANGE_SKELETON     = 14;
    public static final int THRESHOLD_SKELETON = 28;   // similar sensitivity to zombie

    public static final int RANGE_DROWNED      = 10;
    public static final int THRESHOLD_DROWNED  = 48;

    public static final int RANGE_WITCH        = 12;
    public static final int THRESHOLD_WITCH    = 46;   // requires loud vibrations

    public static final int RANGE_CREEPER      = 10;
    public static final int THRESHOLD_CREEPER  = 52;   // walks on stone ≈ int(18×0.95)=17 < 52 ✓ quiet/crouch undetected

    public static final int RANGE_ENDERMAN     = 6;
    public static final int THRESHOLD_ENDERMAN = 95;   // effectively never from footfalls

    public static final int RANGE_BLAZE        = 0;    // no vibration sense
    public static final int THRESHOLD_BLAZE    = 999;  // never detects

    public static final int RANGE_PHANTOM      = 0;    // no vibration sense
    public static final int THRESHOLD_PHANTOM  = 999;  // never detects

    public static final int RANGE_GENERIC      = 10;   // default for other mobs
    public static final int THRESHOLD_GENERIC  = 36;

    /** Longest floor path (in steps) a vibration can be traced along. */
    public static final int MAX_VIBRATION_RANGE = 50;

    /** Zero-transmission rate for vibration-absorbing surfaces. */
    public static final float TRANS_VIBRATION_ABSORBER = 0.0f;

    // Aliases of the base intensities
    public static final int VIBRATION_SPRINTING = VIB_SPRINT;
    public static final int VIBRATION_WALKING   = VIB_WALK;
    public static final int VIBRATION_CROUCHING = VIB_CROUCH;
    public static final int VIBRATION_MINING    = VIB_MINE_STONE;
    public static final int VIBRATION_JUMPING   = VIB_JUMP_TAKEOFF;
    public static final int VIBRATION_LANDING_BASE = VIB_LAND_SHORT;

    // ─────────────────────────────────────────── Generation ──────────────────

    /**
     * Generate a vibration event at the given BlockPos.
     * Applies floor attenuation based on the footprint block below.
     */
    public static void generateVibration(Level level, BlockPos pos, int intensity, LivingEntity source) {
        if (!Config.COMMON.enableVibrationSystem.get()) return;
        if (level.m_5776_()) return;
        if (intensity <= 0) return;

        // Only sources standing on a solid (non-air, non-fluid) block emit vibrations
        if (!isOnSolidGround(level, pos)) return;

        // Apply source floor attenuation at generation time
        int attenuatedIntensity = applySourceFloor(level, pos, intensity);
        // Truncation can zero out quiet sources. A crouch on wool gives (int)(3×0.12)=0. A crouch
        // with the charm gives 1, then (int)(1×0.95)=0 on stone.
        if (attenuatedIntensity <= 0) return;

        LevelChunk chunk = level.m_46745_(pos);
        // A null source is stored without an id.
        chunk.getCapability(ModCapabilities.VIBRATION_DATA).ifPresent(data ->
            data.addVibration(pos, attenuatedIntensity, source != null ? source.m_20148_() : null));
    }

    /**
     * Generate a movement-based vibration for a player.
     */
    public static void generateMovementVibration(Player player) {
        if (!Config.COMMON.enableVibrationSystem.get()) return;
        // Every non-emitting or non-sprinting branch zeroes the resonance counter, so the bonus
        // needs an unbroken sprint.
        if (player.m_150110_().f_35935_ || player.m_6069_() || player.m_21255_() || !player.m_20096_()) {
            player.getPersistentData().m_128405_(NBT_RESONANCE_TICKS, 0);
            return;
        }

        // Must be moving
        if (player.f_19787_ <= player.f_19867_ && !player.m_20142_()) {
            player.getPersistentData().m_128405_(NBT_RESONANCE_TICKS, 0);
            return;
        }

        int baseIntensity;
        if (player.m_20142_()) {
            baseIntensity = VIB_SPRINT;
            // Sustained sprint resonance bonus
            int restingTicks = player.getPersistentData().m_128451_(NBT_RESONANCE_TICKS);
            // The counter is capped at 140 so it stays bounded on long sprints. The bonus applies
            // from 120 on, giving (int)(45×1.30)=58.
            restingTicks = Math.min(restingTicks + 1, RESONANCE_BUILD_TICKS + 20);
            player.getPersistentData().m_128405_(NBT_RESONANCE_TICKS, restingTicks);
            if (restingTicks >= RESONANCE_BUILD_TICKS) {
                baseIntensity = (int)(baseIntensity * RESONANCE_AMP);
            }
        } else if (player.m_6047_()) {
            baseIntensity = VIB_CROUCH;
            player.getPersistentData().m_128405_(NBT_RESONANCE_TICKS, 0);
        } else {
            baseIntensity = VIB_WALK;
            player.getPersistentData().m_128405_(NBT_RESONANCE_TICKS, 0);
        }

        // The equipment order is brew, then reduction, then charm, truncating each time. Walking
        // gives 18→36, then 27 with 0.25 reduction, then 13. On stone that stores
        // (int)(13×0.95)=12.
        baseIntensity = applyEquipmentModifiers(player, baseIntensity);

        generateVibration(player.m_9236_(), player.m_20183_(), baseIntensity, player);
    }

    /**
     * Generate a landing impact vibration and optionally a spike for large falls.
     */
    public static void generateLandingVibration(Player player, float fallDistance) {
        if (!Config.COMMON.enableVibrationSystem.get()) return;
        if (fallDistance < 1.0f) return;

        int intensity;
        if (fallDistance < 4.0f) {
            intensity = VIB_LAND_SHORT;
        } else {
            // A 10-block fall gives 22+48=70. The cap of 80 is reached at a fall of 11.25.
            intensity = Math.min(VIB_LAND_MAX,
                VIB_LAND_SHORT + (int)((fallDistance - 4.0f) * VIB_LAND_PER_BLOCK));
        }

        generateVibration(player.m_9236_(), player.m_20183_(), intensity, player);

        // Impact spike for large falls (≥8 blocks)
        if (fallDistance >= SPIKE_FALL_THRESHOLD) {
            // The spike skips the solid-ground check but applies the source floor attenuation.
            // The origin chunk then holds both this event and the attenuated one from
            // generateVibration.
            emitImpactSpike(player.m_9236_(), player.m_20183_(),
                applySourceFloor(player.m_9236_(), player.m_20183_(), intensity), player);
        }
    }

    /**
     * Emit an impact spike — a vibration event recorded in the origin chunk and its neighbours.
     */
    public static void emitImpactSpike(Level level, BlockPos origin, int intensity, LivingEntity source) {
        if (level.m_5776_()) return;

        // Add the spike to the centre chunk AND a surrounding ring so cross-chunk
        // queries still pick it up
        int chunkRadius = 1;
        // The arithmetic shift floors negatives as well, so block -1 maps to chunk -1. The loop
        // covers a 3×3 chunk area.
        int originCX = origin.m_123341_() >> 4;
        int originCZ = origin.m_123343_() >> 4;
        for (int cx = originCX - chunkRadius; cx <= originCX + chunkRadius; cx++) {
            for (int cz = originCZ - chunkRadius; cz <= originCZ + chunkRadius; cz++) {
                LevelChunk chunk = level.m_6325_(cx, cz);
                chunk.getCapability(ModCapabilities.VIBRATION_DATA).ifPresent(data ->
                    data.addVibration(origin, intensity, source != null ? source.m_20148_() : null));
            }
        }
    }

    // ─────────────────────────────────────────── Mob Query ───────────────────

    /** Result record for a vibration query from a mob's position. */
    public record VibrationQueryResult(
        boolean detected,
        BlockPos sourcePos,
        int receivedIntensity,
        Vec3 direction,
        double distance,
        boolean isImpactSpike
    ) {
        /**
         * NONE has a null sourcePos, so callers must test detected() first. canFeelPlayer relies
         * on the && short-circuit for this.
         */
        public static final VibrationQueryResult NONE = new VibrationQueryResult(false, null, 0, Vec3.f_82478_, 0.0, false);
    }

    /**
     * Query vibrations detectable by a mob from its current position.
     * Applies floor attenuation and mob-specific resonance.
     * Returns the strongest perceived vibration above the mob's threshold.
     */
    public static VibrationQueryResult queryForMob(Mob mob) {
        if (!Config.COMMON.enableVibrationSystem.get()) return VibrationQueryResult.NONE;

        int range = getMobRange(mob);
        int threshold = getMobThreshold(mob);
        // A range of 0 returns here, so the 999 thresholds of blaze and phantom are never reached.
        if (range <= 0) return VibrationQueryResult.NONE;

        // Mobs in water or off the ground cannot receive vibrations
        if (!mob.m_20096_() || mob.m_20069_()) return VibrationQueryResult.NONE;

        BlockPos mobPos = mob.m_20183_();
        Level level = mob.m_9236_();

        // Query the chunks within range of the mob for vibrations
        LevelChunk chunk = level.m_46745_(mobPos);
        return chunk.getCapability(ModCapabilities.VIBRATION_DATA).map(data -> {
            List<IVibrationData.VibrationEvent> events = collectVibrationsInRange(level, mobPos, range);
            if (events.isEmpty()) return VibrationQueryResult.NONE;

            VibrationQueryResult best = VibrationQueryResult.NONE;
            int bestIntensity = -1;

            for (IVibrationData.VibrationEvent event : events) {
                BlockPos srcPos = event.pos();
                // Same-position events are skipped; the floor trace would return 1.0 for them.
                if (srcPos.equals(mobPos)) continue;

                // Compute attenuated intensity at the mob's position
                float floorAttenuation = traceFloorPath(level, srcPos, mobPos);
                if (floorAttenuation <= 0f) continue;

                // A walk stored as 17 on stone, three stone steps away, arrives as
                // (int)(17×0.857)=14. That is above the spider's 10, below the zombie's 32.
                int received = (int)(event.intensity() * floorAttenuation);

                // Vertical penalty
                int vertDelta = Math.abs(srcPos.m_123342_() - mobPos.m_123342_());
                if (vertDelta > 0) {
                    // Penalty factors are 0.65 for one block, 0.4225 for two and about 0.27 for
                    // three. This comes on top of the vertical steps already counted in
                    // traceFloorPath.
                    received = (int)(received * Math.pow(VERTICAL_PENALTY_PER_BLOCK, vertDelta));
                }

                // Mob-specific material bonuses
                received = applyResonanceBonus(mob, level, srcPos, received);

                // Check threshold and track strongest
                if (received >= threshold && received > bestIntensity) {
                    bestIntensity = received;
                    double dist = Math.sqrt(srcPos.m_123331_(mobPos));
                    Vec3 dir = Vec3.m_82512_(srcPos).m_82546_(mob.m_20182_()).m_82541_();
                    // The 64 cut is checked against the stored intensity, not the received one,
                    // and whatever produced the event. An 8-block fall spike stores at most
                    // 22+(int)(4×8)=54 and is not flagged. A raw landing first reaches 64 at a
                    // fall of 9.25: 22+(int)(5.25×8)=64. A doubled sprint on stone stores
                    // (int)(90×0.95)=85 and is flagged.
                    boolean isSpike = event.intensity() >= 64;
                    best = new VibrationQueryResult(true, srcPos, received, dir, dist, isSpike);
                }
            }
            return best;
        }).orElse(VibrationQueryResult.NONE);
    }

    /**
     * Shortcut: can this mob feel vibrations from the given player?
     */
    public static boolean canFeelPlayer(Mob mob, Player player) {
        if (!Config.COMMON.enableVibrationSystem.get()) return false;
        if (getMobRange(mob) <= 0) return false;
        VibrationQueryResult result = queryForMob(mob);
        // Only the single strongest event is compared with the player. A stronger vibration
        // elsewhere in range hides the player even when the player's own event would pass the
        // threshold.
        return result.detected() && result.sourcePos().m_123314_(player.m_20183_(), 5.0);
    }

    // ─────────────────────────────────────────── Floor Path Tracing ──────────

    /**
     * Trace the path from source to mob and compute floor attenuation.
     * Result is multiplied across each floor block's transmission rate.
     */
    private static float traceFloorPath(Level level, BlockPos from, BlockPos to) {
        // Simple stepped path along the direct line, sampled at block intervals
        // but only considering the block at the "floor level" (one block below stepping)
        int dx = to.m_123341_() - from.m_123341_();
        int dy = to.m_123342_() - from.m_123342_();
        int dz = to.m_123343_() - from.m_123343_();

        // Steps is the largest axis difference, vertical included. A source 10 blocks east and 3
        // north takes 10 steps.
        int steps = Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz)));
        // A zero-length path passes intensity unchanged.
        if (steps == 0) return 1.0f;

        // Paths longer than MAX_VIBRATION_RANGE steps carry nothing
        if (steps > MAX_VIBRATION_RANGE) return 0f;

        float totalTransmission = 1.0f;
        // The loop starts at i=1, so the source's own floor, already applied in applySourceFloor,
        // is not counted twice. At i=steps the point is the target, so the mob's floor is
        // included.
        for (int i = 1; i <= steps; i++) {
            // Integer division truncates toward zero. With dx=-3, steps=10 and i=5, -15/10 gives
            // -1.
            int bx = from.m_123341_() + dx * i / steps;
            int by = from.m_123342_() + dy * i / steps - 1; // check the floor below
            int bz = from.m_123343_() + dz * i / steps;

            BlockPos floorPos = new BlockPos(bx, by, bz);
            BlockState floorState = level.m_8055_(floorPos);
            float blockTransmission = getTransmissionRate(floorState);

            if (blockTransmission <= 0f) return 0f; // fully absorbed
            totalTransmission *= blockTransmission;

            // Early-exit: attenuation has dropped to imperceptible
            if (totalTransmission < 0.02f) return 0f;
        }
        return totalTransmission;
    }

    /**
     * Get the transmission rate (0–1) for a floor block.
     * Higher = vibrations pass through better.
     */
    public static float getTransmissionRate(BlockState state) {
        // Checks return on the first match, so order decides blocks that match several groups. The
        // absorbing tag beats every material below it, and muffling beats stone.
        if (state.m_60795_()) return 0.0f;
        if (state.m_60713_(Blocks.f_49990_) || state.m_60713_(Blocks.f_49991_)) return 0.0f;

        // Any block tagged vibration_absorbing absorbs all vibrations passing through it.
        if (state.m_204336_(ModTags.Blocks.VIBRATION_ABSORBING)) return
            TRANS_VIBRATION_ABSORBER; // 0.0 — handled as early-exit in traceFloorPath

        // Sound-muffling blocks
        SoundType sound = state.m_60827_();
        if (sound == SoundType.f_56745_ || state.m_204336_(BlockTags.f_13089_) ||
            state.m_204336_(BlockTags.f_215838_)) return TRANS_WOOL;

        if (state.m_204336_(BlockTags.f_13035_)) return TRANS_LEAVES;

        // Sand — heavy damping
        if (state.m_60713_(Blocks.f_49992_) || state.m_60713_(Blocks.f_49993_) ||
            state.m_60713_(Blocks.f_271439_)) return TRANS_SAND;

        // Gravel
        if (state.m_60713_(Blocks.f_49994_) || state.m_60713_(Blocks.f_276445_)) return TRANS_GRAVEL;

        // Mud — strong vibration damper
        if (state.m_60713_(Blocks.f_220864_) || state.m_60713_(Blocks.f_220844_) ||
            state.m_60713_(Blocks.f_220834_)) return TRANS_MUD;

        // Clay
        if (state.m_60713_(Blocks.f_50129_)) return TRANS_CLAY;

        // Dirt — medium propagation
        if (state.m_204336_(BlockTags.f_144274_) ||
            state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50599_) ||
            state.m_60713_(Blocks.f_50195_) || state.m_60713_(Blocks.f_152549_) ||
            state.m_60713_(Blocks.f_50546_)) return TRANS_DIRT;

        // Wood — medium propagation
        if (sound == SoundType.f_56736_ || sound == SoundType.f_243772_ ||
            state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13090_)) return TRANS_WOOD;

        // Ice
        if (state.m_60713_(Blocks.f_50126_) || state.m_60713_(Blocks.f_50449_) ||
            state.m_60713_(Blocks.f_50354_) || state.m_60713_(Blocks.f_50568_)) return TRANS_ICE;

        // Nether materials — superior conductors
        if (state.m_60713_(Blocks.f_50197_) || state.m_60713_(Blocks.f_50713_) ||
            state.m_60713_(Blocks.f_50712_)) return TRANS_NETHER_BRICK;

        if (state.m_60713_(Blocks.f_50134_) || state.m_60713_(Blocks.f_50451_) ||
            state.m_60713_(Blocks.f_50690_) || state.m_60713_(Blocks.f_50699_) ||
            state.m_60713_(Blocks.f_50135_) || state.m_60713_(Blocks.f_50136_)) return TRANS_NETHERRACK;

        if (state.m_60713_(Blocks.f_50080_) || state.m_60713_(Blocks.f_50723_)) return TRANS_OBSIDIAN;

        if (state.m_60713_(Blocks.f_152550_) || state.m_60713_(Blocks.f_152551_) ||
            state.m_60713_(Blocks.f_152555_) || state.m_60713_(Blocks.f_152589_) ||
            state.m_60713_(Blocks.f_152559_) || state.m_60713_(Blocks.f_152593_)) return TRANS_DEEPSLATE;

        // Stone type general catch
        if (sound == SoundType.f_56742_ || sound == SoundType.f_154677_ ||
            state.m_204336_(BlockTags.f_13061_) || state.m_204336_(BlockTags.f_13062_)) return TRANS_STONE;

        // Fallback: any other non-air block is a good conductor
        if (!state.m_60795_()) return TRANS_GENERIC;

        return 0.0f;
    }

    // ─────────────────────────────────────────── Mob-Specific Bonuses ────────

    /**
     * Apply mob-specific vibration amplification based on the material
     * under the vibration source footprint.
     */
    private static int applyResonanceBonus(Mob mob, Level level, BlockPos srcPos, int intensity) {
        // The bonus reads the block under the source, not under the mob or along the path.
        BlockPos floorPos = srcPos.m_7495_();
        BlockState floor = level.m_8055_(floorPos);

        if (mob instanceof Spider) {
            // Spiders amplify stone vibrations
            if (floor.m_204336_(BlockTags.f_13061_) ||
                floor.m_60713_(Blocks.f_50652_) || floor.m_60713_(Blocks.f_50222_)) {
                return (int)(intensity * SPIDER_STONE_BONUS);
            }
        }
        if (mob instanceof WitherSkeleton) {
            // Wither skeletons amplify nether brick vibrations
            if (floor.m_60713_(Blocks.f_50197_) || floor.m_60713_(Blocks.f_50713_) ||
                floor.m_60713_(Blocks.f_50712_)) {
                return (int)(intensity * WITHER_SKEL_NBRICK_BONUS);
            }
        }
        return intensity;
    }

    /** Returns the detection range (blocks) for this mob type. 0 = no vibration sense. */
    public static int getMobRange(Mob mob) {
        // This switch has no default, so every MobArchetype constant needs a case here and in
        // getMobThreshold, or it stops compiling.
        return switch (MobArchetype.of(mob)) {
            case SPIDER        -> RANGE_SPIDER;
            case WITHER_SKELETON -> RANGE_WITHER_SKEL;
            case ZOMBIE        -> RANGE_ZOMBIE;
            case DROWNED       -> RANGE_DROWNED;
            case SKELETON      -> RANGE_SKELETON;
            case WITCH         -> RANGE_WITCH;
            case CREEPER       -> RANGE_CREEPER;
            case ENDERMAN      -> RANGE_ENDERMAN;
            case BLAZE         -> RANGE_BLAZE;
            case PHANTOM       -> RANGE_PHANTOM;
            case GENERIC       -> RANGE_GENERIC;
        };
    }

    /** Returns the minimum effective vibration intensity to be detected by this mob. */
    public static int getMobThreshold(Mob mob) {
        return switch (MobArchetype.of(mob)) {
            case SPIDER        -> THRESHOLD_SPIDER;
            case WITHER_SKELETON -> THRESHOLD_WITHER_SKEL;
            case ZOMBIE        -> THRESHOLD_ZOMBIE;
            case DROWNED       -> THRESHOLD_DROWNED;
            case SKELETON      -> THRESHOLD_SKELETON;
            case WITCH         -> THRESHOLD_WITCH;
            case CREEPER       -> THRESHOLD_CREEPER;
            case ENDERMAN      -> THRESHOLD_ENDERMAN;
            case BLAZE         -> THRESHOLD_BLAZE;
            case PHANTOM       -> THRESHOLD_PHANTOM;
            case GENERIC       -> THRESHOLD_GENERIC;
        };
    }

    // ─────────────────────────────────────────── Helpers ─────────────────────

    /** Collect vibration events in range from every chunk the range overlaps. */
    private static List<IVibrationData.VibrationEvent> collectVibrationsInRange(Level level, BlockPos pos, int range) {
        List<IVibrationData.VibrationEvent> events = new ArrayList<>();
        for (int cx = (pos.m_123341_() - range) >> 4; cx <= (pos.m_123341_() + range) >> 4; cx++) {
            for (int cz = (pos.m_123343_() - range) >> 4; cz <= (pos.m_123343_() + range) >> 4; cz++) {
                level.m_6325_(cx, cz).getCapability(ModCapabilities.VIBRATION_DATA).ifPresent(d ->
                    events.addAll(d.getVibrationsInRange(pos, range)));
            }
        }
        return events;
    }

    /** True if the block directly below the position is neither air, water nor lava. */
    private static boolean isOnSolidGround(Level level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        return !below.m_60795_() && !below.m_60713_(Blocks.f_49990_) && !below.m_60713_(Blocks.f_49991_);
    }

    /** Apply attenuation at the source based on its footprint block. */
    private static int applySourceFloor(Level level, BlockPos pos, int intensity) {
        BlockState below = level.m_8055_(pos.m_7495_());
        float rate = getTransmissionRate(below);
        return (int)(intensity * rate);
    }

    /** Apply equipment modifiers to vibration intensity from the player. */
    private static int applyEquipmentModifiers(Player player, int intensity) {
        // Tremor Brew: 2× louder
        if (TremorBrewItem.isActive(player)) {
            intensity = intensity * 2;
        }
        // Silent step reduction stored in persistent data
        float salience = player.getPersistentData().m_128457_("SilentStepReduction");
        if (salience > 0f) {
            // A reduction of 1.0 silences fully. Above 1.0 the result goes negative and
            // generateVibration drops it at its intensity check.
            intensity = (int)(intensity * (1.0f - salience));
        }
        // Charm of Tremors: 50% quieter
        if (CharmOfTremorsItem.isEquipped(player)) {
            intensity = (int)(intensity * 0.5f);
        }
        return intensity;
    }

    /**
     * Determine if a mob can locate a target by vibration (simple proximity check
     * combined with floor-path query).
     */
    public static boolean canDetectByVibration(LivingEntity hunter, BlockPos targetPos, int range) {
        // Hunters that are not a Mob always give false.
        if (hunter instanceof Mob mob) {
            VibrationQueryResult result = queryForMob(mob);
            return result.detected() && result.sourcePos().m_123314_(targetPos, 5.0);
        }
        return false;
    }

    /**
     * Get the strongest vibration event in range of an entity's position.
     * Returns null if there is none.
     */
    public static IVibrationData.VibrationEvent getStrongestVibration(LivingEntity entity, int range) {
        Level level = entity.m_9236_();
        BlockPos pos = entity.m_20183_();
        LevelChunk chunk = level.m_46745_(pos);
        // This yields null when the chunk has no vibration capability.
        return chunk.getCapability(ModCapabilities.VIBRATION_DATA).resolve()
            .map(data -> data.getStrongestVibrationInRange(pos, range))
            .orElse(null);
    }

    /**
     * Prunes expired vibrations in the given chunk.
     */
    public static void tickCleanup(LevelChunk chunk) {
        chunk.getCapability(ModCapabilities.VIBRATION_DATA).ifPresent(IVibrationData::tickCleanup);
    }

    /**
     * Check if vibration can travel from source to target position
     * by evaluating the ground between them.
     */
    public static boolean canVibrationTravel(Level level, BlockPos from, BlockPos to) {
        return traceFloorPath(level, from, to) > 0.0f;
    }

    /**
     * Query the player's current vibration level.
     * Returns 0 if the player is not emitting vibrations.
     */
    public static int getPlayerVibrationLevel(Player player) {
        // This returns base values only, without resonance, equipment or floor attenuation.
        if (player.m_150110_().f_35935_ || player.m_6069_() || player.m_21255_())
            return 0;
        if (!player.m_20096_()) return 0;

        if (player.m_20142_()) return VIB_SPRINT;
        if (player.m_6047_()) return VIB_CROUCH;
        if (player.f_19787_ > player.f_19867_) return VIB_WALK;
        return 0;
    }
}
