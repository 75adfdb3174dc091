/*
 * Applies depth-based hazards to server players on each player tick and removes registered
 * temporary light blocks on each level tick. onPlayerTick picks which hazard handlers run from the
 * player's block height: crumbling below 20, miasma below 0, corruption below -30, and echo
 * sampling at every height. Per-player counters live in static maps keyed by UUID. Each band
 * clears its player's entries once the player is outside it, and onServerStopped clears every map.
 * Temporary lights are stored per dimension with a removal tick through registerTemporaryLight,
 * and cleanupTemporaryLights later consumes them.
 */
package net.drarerix.sensoryabyss.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventDispatcher;
import net.drarerix.sensoryabyss.item.consumable.ClothMaskItem;
import net.drarerix.sensoryabyss.sense.SenseCorruption;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Environmental hazard system for the Abyss.
 * Applies contextual dangers based on player depth and location:
 *
 * Crumbling ground  - Blocks beneath the player may give way
 * Miasma zones      - Periodic damage near certain blocks, reduced by a mask
 * Echo chambers     - Estimates the surrounding cave size for echo effects
 * Corruption veins  - Sound corruption near sculk blocks
 * Temporary lights  - Registered light blocks removed once their tick is reached
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EnvironmentalHazardHandler {
    // ── Crumbling Ground ───────────────────────────────────────────────
    private static final Map<UUID, Integer> crumbleTicks = new HashMap<>();
    private static final Map<UUID, BlockPos> crumbleTarget = new HashMap<>();

    // ── Miasma Zones ───────────────────────────────────────────────────
    private static final Map<UUID, Integer> miasmaTickCounter = new HashMap<>();

    // ── Echo Chambers ──────────────────────────────────────────────────
    private static final Map<UUID, Integer> echoTickCounter = new HashMap<>();
    /**
     * Holds the per-mille air share returned by estimateCaveSize, not a block count; a player with
     * no entry reads as 0.
     */
    private static final Map<UUID, Integer> caveSizeCache = new HashMap<>();

    // ── Cavern Corruption Veins ────────────────────────────────────────
    private static final Map<UUID, Integer> corruptionTickCounter = new HashMap<>();

    // ── Temporary Lighting ─────────────────────────────────────────────
    // Maps dimension -> Map<BlockPos, removeTick> for temporary lights
    private static final Map<ResourceKey<Level>, Map<BlockPos, Long>> temporaryLights = new HashMap<>();

    /**
     * Compared against the per-mille air share, so a reading of 500 or more (at least half the
     * samples are air) counts as an echo chamber. For example, 600 passes and 499 does not.
     */
    private static final int ECHO_CHAMBER_AIR_THRESHOLD = 500;

    /**
     * Handles only the END phase, so the work runs once per player tick rather than once per
     * phase.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        if (sp.m_9236_().m_5776_()) return;
        // The toggle is read every tick, so changes apply on the next tick. While it is off,
        // existing counters are left in place rather than cleared.
        if (!Config.COMMON.enableEnvironmentalHazards.get()) return;
        ServerLevel level = (ServerLevel) sp.m_9236_();
        UUID uuid = sp.m_20148_();
        // This single y value drives every depth band below. For example, y = -10 runs crumbling,
        // miasma and echo, but not corruption.
        int y = sp.m_20183_().m_123342_();

        // ── Crumbling ground ───────────────────────────────────────
        if (y < 20) {
            handleCrumblingGround(sp, level, uuid);
        } else {
            // Leaving the band drops the counter, so coming back starts the warning sequence again
            // from zero.
            crumbleTicks.remove(uuid);
            crumbleTarget.remove(uuid);
        }

        // ── Miasma zones ───────────────────────────────────────────
        if (y < 0) {
            handleMiasmaZones(sp, level, uuid);
        } else {
            miasmaTickCounter.remove(uuid);
        }

        // ── Echo chambers ──────────────────────────────────────────
        handleEchoChambers(sp, level, uuid);

        // ── Cavern corruption ──────────────────────────────────────
        if (y < -30) {
            handleCorruptionVeins(sp, level, uuid);
        } else {
            corruptionTickCounter.remove(uuid);
        }
    }

    /**
     * Fires for every level. The map lookup in cleanupTemporaryLights is per dimension, so each
     * level only expires its own lights.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        // temporaryLights is emptied per dimension once its lights are gone, so this check skips
        // all work when nothing is pending.
        if (temporaryLights.isEmpty()) return;

        cleanupTemporaryLights(level);
    }

    // ================================================================
    // Crumbling Ground
    // ================================================================

    private static void handleCrumblingGround(ServerPlayer player, ServerLevel level, UUID uuid) {
        // Everything below runs only on ticks where m_188501_ from the player's m_217043_() is at
        // most 0.001. The warning counter advances only on those ticks.
        if (player.m_217043_().m_188501_() > 0.001f) return;

        BlockPos below = player.m_20183_().m_7495_();
        BlockState blockState = level.m_8055_(below);

        // A non-matching block leaves the counter as it is, so a pending count carries over to the
        // next matching block the player stands on.
        if (!isCrumblyBlock(blockState)) return;

        int warning = crumbleTicks.getOrDefault(uuid, 0);
        // The threshold is 20 when m_6144_ is true and 10 otherwise.
        int warningDuration = player.m_6144_() ? 20 : 10;

        // With a threshold of 10, the first qualifying pass warns and stores 1. The next nine
        // passes raise the count to 10, and the eleventh pass finds 10 >= 10 and removes the
        // block.
        if (warning == 0) {
            crumblingWarning(player, level, below);
            crumbleTicks.put(uuid, 1);
        } else if (warning >= warningDuration) {
            // Called with true, unlike the false passed when removing lights.
            level.m_46961_(below, true);
            crumbleTicks.remove(uuid);
            crumbleTarget.remove(uuid);
            player.m_5661_(
                    net.minecraft.network.chat.Component.m_237113_("\u00a74Ground crumbles beneath you!")
                    , true);
        } else {
            crumbleTicks.put(uuid, warning + 1);
        }
    }

    private static void crumblingWarning(ServerPlayer player, ServerLevel level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_276591_,
                SoundSource.NEUTRAL, 0.8f, 1.0f);

        for (int i = 0; i < 5; i++) {
            // If m_188500_ yields values in [0,1), each horizontal offset stays within 0.25 of the
            // block centre.
            double px = pos.m_123341_() + 0.5 + (player.m_217043_().m_188500_() - 0.5) * 0.5;
            double py = pos.m_123342_() + 0.5;
            double pz = pos.m_123343_() + 0.5 + (player.m_217043_().m_188500_() - 0.5) * 0.5;
            level.m_8767_(ParticleTypes.f_123783_, px, py, pz, 1, 0, 0, 0, 0.1);
        }
    }

    /**
     * Matches exact block types only. f_152544_ also appears in isMiasmaBlock, so that block can
     * both crumble and mark a miasma zone.
     */
    private static boolean isCrumblyBlock(BlockState state) {
        return state.m_60713_(Blocks.f_49994_)
                || state.m_60713_(Blocks.f_49992_)
                || state.m_60713_(Blocks.f_49993_)
                || state.m_60713_(Blocks.f_50227_)
                || state.m_60713_(Blocks.f_50176_)
                || state.m_60713_(Blocks.f_50079_)
                || state.m_60713_(Blocks.f_152544_);
    }

    // ================================================================
    // Miasma Zones
    // ================================================================

    private static void handleMiasmaZones(ServerPlayer player, ServerLevel level, UUID uuid) {
        // Dropping the counter here means the next entry into a zone starts at tick 0, which
        // triggers damage at once.
        if (!isInMiasmaZone(player, level)) {
            miasmaTickCounter.remove(uuid);
            return;
        }

        boolean hasMask = ClothMaskItem.hasActiveMask(player);
        // The value is read before the increment, so the first tick in a zone has ticks = 0. That
        // tick satisfies the 100, 40 and 60 checks together.
        int ticks = miasmaTickCounter.getOrDefault(uuid, 0);
        miasmaTickCounter.put(uuid, ticks + 1);

        // Every 100 ticks, apply damage (reduced by a mask)
        if (ticks % 100 == 0) {
            // Base damage is 2.0; with an active mask it becomes 2.0 × 0.2 = 0.4.
            float damage = 2.0f;
            if (hasMask) damage *= 0.2f;

            // Players with the anosmiac affliction skip the damage only. They still get the
            // particles and the ambient sound.
            boolean isAnosmiac = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                    .map(data -> ForsakenHelper.hasAnosmiac(data.getAfflictionClass()))
                    .orElse(false);

            if (!isAnosmiac && damage > 0) {
                player.m_6469_(level.m_269111_().m_269264_(), damage);
            }
        }

        // Three particles spawn every 40 ticks around the player's position.
        if (ticks % 40 == 0) {
            for (int i = 0; i < 3; i++) {
                double px = player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 1.0;
                double py = player.m_20186_() + (player.m_217043_().m_188500_() - 0.5) * 1.0;
                double pz = player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 1.0;
                level.m_8767_(ParticleTypes.f_175833_, px, py, pz, 1, 0, 0, 0, 0.05);
            }
        }

        // Ambient sound: 50% chance every 3 seconds
        if (ticks % 60 == 0 && player.m_217043_().m_188501_() > 0.5f) {
            // Dynamic check to prevent overlapping ambient flood during event
            if (!HorrorEventDispatcher.isFloorBusy(player)) {
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11836_,
                        SoundSource.AMBIENT, 0.3f, 2.0f);
            }
        }
    }

    private static boolean isInMiasmaZone(Player player, ServerLevel level) {
        BlockPos playerPos = player.m_20183_();
        // The box spans 8 blocks in every direction and is scanned every tick while the player is
        // below y 0. The scan stops at the first miasma block found.
        int checkRadius = 8;

        for (BlockPos pos : BlockPos.m_121940_(
                playerPos.m_7918_(-checkRadius, -checkRadius, -checkRadius),
                playerPos.m_7918_(checkRadius, checkRadius, checkRadius))) {

            BlockState state = level.m_8055_(pos);
            if (isMiasmaBlock(state)) return true;
        }
        return false;
    }

    /**
     * Finding any one of these block types inside the search box puts the player in a miasma zone.
     */
    private static boolean isMiasmaBlock(BlockState state) {
        return state.m_60713_(Blocks.f_152544_)
                || state.m_60713_(Blocks.f_152543_)
                || state.m_60713_(Blocks.f_152541_)
                || state.m_60713_(Blocks.f_152542_)
                || state.m_60713_(Blocks.f_152545_)
                || state.m_60713_(Blocks.f_152547_)
                || state.m_60713_(Blocks.f_152540_);
    }

    // ================================================================
    // Echo Chambers
    // ================================================================

    private static void handleEchoChambers(ServerPlayer player, ServerLevel level, UUID uuid) {
        boolean isDeaf = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(data -> ForsakenHelper.hasDeafened(data.getAfflictionClass()))
                .orElse(false);

        // Clearing the cache makes isInEchoChamber return false for deafened players until
        // sampling resumes.
        if (isDeaf) {
            echoTickCounter.remove(uuid);
            caveSizeCache.remove(uuid);
            return;
        }

        int ticks = echoTickCounter.getOrDefault(uuid, 0);
        echoTickCounter.put(uuid, ticks + 1);

        // Sampling runs on the first tick and then every 100 ticks, because estimateCaveSize costs
        // 1001 block reads.
        if (ticks % 100 == 0) {
            int caveSize = estimateCaveSize(player, level);
            caveSizeCache.put(uuid, caveSize);
        }
    }

    /**
     * Reads only the cached value, which can be up to 100 ticks old. Players who have never been
     * sampled read as 0 and return false.
     */
    public static boolean isInEchoChamber(ServerPlayer player) {
        return caveSizeCache.getOrDefault(player.m_20148_(), 0) >= ECHO_CHAMBER_AIR_THRESHOLD;
    }

    public static void playEchoFootstep(ServerPlayer player) {
        playEchoSound(player, player.m_284548_());
    }

    /** Returns the share of air blocks among the sampled blocks, in parts per thousand. */
    private static int estimateCaveSize(Player player, ServerLevel level) {
        BlockPos playerPos = player.m_20183_();
        int airCount = 0;
        int checkRadius = 16;
        int sampleCount = 0;

        while (true) {
            // Each axis offset is m_188503_(33) minus 16, which matches the 33-wide cube described
            // below.
            BlockPos pos = playerPos.m_7918_(
                    player.m_217043_().m_188503_(checkRadius * 2 + 1) - checkRadius,
                    player.m_217043_().m_188503_(checkRadius * 2 + 1) - checkRadius,
                    player.m_217043_().m_188503_(checkRadius * 2 + 1) - checkRadius);

            sampleCount++;
            if (level.m_8055_(pos).m_60795_()) {
                airCount++;
            }
            // The cube holds 33³ = 35937 positions; 1001 random positions spread across it are
            // sampled. Example: 600 air of 1001 samples gives 600000 / 1001 = 599.
            if (sampleCount > 1000) break;
        }

        // The result runs from 0 to 1000. If all 1001 samples are air, 1001000 / 1001 = 1000.
        return (airCount * 1000) / Math.max(sampleCount, 1);
    }

    private static void playEchoSound(ServerPlayer player, ServerLevel level) {
        // The sound is placed 8 blocks away horizontally at the player's height. For example,
        // angle π/2 gives an x offset of 0 and a z offset of +8.
        double angle = player.m_217043_().m_188500_() * Math.PI * 2;
        double distance = 8.0;
        double soundX = player.m_20185_() + Math.cos(angle) * distance;
        double soundY = player.m_20186_();
        double soundZ = player.m_20189_() + Math.sin(angle) * distance;

        level.m_6263_(null, soundX, soundY, soundZ,
                SoundEvents.f_12276_,
                SoundSource.AMBIENT, 0.4f, 1.0f);
    }

    // ================================================================
    // Cavern Corruption Veins
    // ================================================================

    private static void handleCorruptionVeins(ServerPlayer player, ServerLevel level, UUID uuid) {
        // This band uses a much smaller box (±3 per axis) than the miasma search, and it also
        // stops at the first match.
        BlockPos playerPos = player.m_20183_();

        boolean nearSculk = false;
        for (BlockPos pos : BlockPos.m_121940_(
                playerPos.m_7918_(-3, -3, -3),
                playerPos.m_7918_(3, 3, 3))) {

            BlockState state = level.m_8055_(pos);
            if (isSculkBlock(state)) {
                nearSculk = true;
                break;
            }
        }

        if (!nearSculk) {
            corruptionTickCounter.remove(uuid);
            return;
        }

        int ticks = corruptionTickCounter.getOrDefault(uuid, 0);
        corruptionTickCounter.put(uuid, ticks + 1);

        // Sound corruption grows by 1.0 on the first tick near these blocks and then every 100
        // ticks while the player stays near them.
        if (ticks % 100 == 0) {
            SenseCorruption.add(player, SenseType.SOUND, 1.0f);
        }

        // Ambient sound every 2 seconds
        if (ticks % 40 == 0 && !HorrorEventDispatcher.isFloorBusy(player)) {
            // Unlike the miasma ambience, this sound has no random roll. It is skipped only while
            // HorrorEventDispatcher reports the floor as busy.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_215762_,
                    SoundSource.AMBIENT, 0.2f, 0.8f);
        }
    }

    /**
     * Exact matches on six block types; any one within the ±3 box triggers corruption.
     */
    private static boolean isSculkBlock(BlockState state) {
        return state.m_60713_(Blocks.f_220855_)
                || state.m_60713_(Blocks.f_220856_)
                || state.m_60713_(Blocks.f_220857_)
                || state.m_60713_(Blocks.f_152500_)
                || state.m_60713_(Blocks.f_276595_)
                || state.m_60713_(Blocks.f_220858_);
    }

    // ================================================================
    // Temporary Lighting
    // ================================================================

    /**
     * Called every level tick to remove lights that have expired.
     * Uses BlockPos keys so no custom block entities are needed.
     */
    private static void cleanupTemporaryLights(ServerLevel level) {
        Map<BlockPos, Long> pending = temporaryLights.get(level.m_46472_());
        if (pending == null) return;

        // An entry expires once the current tick reaches its removal tick. A light due at 1200
        // stays at tick 1199 and is removed at 1200.
        long currentTick = level.m_46467_();
        pending.entrySet().removeIf(entry -> {
            if (currentTick < entry.getValue()) return false; // not yet expired
            BlockPos pos = entry.getKey();
            // Only remove the block if it is still the light block
            if (level.m_8055_(pos).m_60713_(Blocks.f_152480_)) {
                level.m_46961_(pos, false);
            }
            // The entry is dropped even when the block was replaced, so changed positions do not
            // stay in the map.
            return true;
        });

        // Removing the empty per-dimension map lets the isEmpty check in onLevelTick short-circuit
        // again.
        if (pending.isEmpty()) {
            temporaryLights.remove(level.m_46472_());
        }
    }

    /**
     * Registers a temporary light placement.
     *
     * @param level        the level the light was placed in
     * @param pos          the position where the light was placed
     * @param removalTick  the game tick at which this light should be removed
     */
    public static void registerTemporaryLight(Level level, BlockPos pos, long removalTick) {
        // Returns early when m_5776_ is true, the same check onPlayerTick uses, so only the other
        // kind of level records lights.
        if (level.m_5776_()) return;
        // Registering the same position again overwrites its removal tick instead of adding a
        // second entry.
        temporaryLights
                .computeIfAbsent(level.m_46472_(), k -> new HashMap<>())
                .put(pos.m_7949_(), removalTick);
    }

    /**
     * The maps are static, so without this clear their entries would carry over into the next
     * server started in the same process.
     */
    @SubscribeEvent
    public static void onServerStopped(net.minecraftforge.event.server.ServerStoppedEvent event) {
        temporaryLights.clear();
        crumbleTicks.clear();
        crumbleTarget.clear();
        miasmaTickCounter.clear();
        echoTickCounter.clear();
        caveSizeCache.clear();
        corruptionTickCounter.clear();
    }
}
