package net.drarerix.sensoryabyss.horror.presence;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.horror.pacing.DirectorOverrides;
import net.drarerix.sensoryabyss.horror.pacing.HorrorDirector;
import net.drarerix.sensoryabyss.horror.pacing.ThreatPhase;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Darkness Effects.
 *
 * Tracks players standing in complete darkness. In darkness, ambient sounds
 * (whispers, movement) play around the player, with movement sounds creeping
 * closer the longer the darkness lasts. Prolonged darkness outside Unease
 * causes cold-spot damage.
 *
 * Polls every second.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class DarknessEffectHandler {

    /**
     * Counts only END-phase ticks, so polls run once every 20 server ticks.
     */
    private static final int TICK_INTERVAL = 20; // every second
    private static int tickCounter = 0;

    // ── Per-player darkness tracking ──
    private static final Map<UUID, DarknessState> playerStates = new HashMap<>();

    /**
     * ticksInDarkness grows in steps of TICK_INTERVAL, one step per dark poll.
     */
    static class DarknessState {
        /** Consecutive ticks spent in darkness (0 = not in darkness) */
        int ticksInDarkness = 0;
        /** Cooldown for cold spot effects */
        int coldSpotCooldown = 0;
        /** Whether player was in darkness last check (for "just entered" detection) */
        boolean wasInDarkness = false;
        /** Whether cold spot warning has been shown */
        boolean coldSpotWarned = false;
        /** Distance of movement sounds from player — shrinks in darkness, grows after leaving it.
         *  See DarknessEvents: the movement-sound Director event reads this. */
        double movementSoundDistance = 15.0;
    }

    // ── Tuning constants ──
    private static final int COLD_SPOT_DELAY       = 60  ;      // ticks in darkness before cold spots start
    private static final float COLD_SPOT_DAMAGE    = 0.5f;     // base damage per cold spot hit
    private static final int   COLD_SPOT_INTERVAL   = 40;       // ticks between cold spot hits
    private static final float DARKNESS_SANITY_DRAIN_MULT = 3.0f; // 3x sanity drain in darkness
    /**
     * Applied once per poll as 0.05 * 20 = 1 block, so the sound moves from 15 to the minimum of 3
     * after 12 dark polls.
     */
    private static final double SOUND_APPROACH_RATE = 0.05;     // blocks per tick the sound approaches
    private static final double MIN_SOUND_DISTANCE  = 3.0;      // closest the movement sound gets

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        tickCounter++;
        if (tickCounter % TICK_INTERVAL != 0) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // No running server means no players to poll.
        if (server == null) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            tickPlayer(player);
        }
    }

    private static void tickPlayer(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // In the two dimensions checked here, no state is created and any existing state is
        // cleared. That keeps isInDarkness false there, so the Director's darkness events cannot
        // fire.
        if (level.m_46472_() == Level.f_46429_ || level.m_46472_() == Level.f_46430_) {
            DarknessState state = playerStates.get(player.m_20148_());
            if (state != null) {
                state.ticksInDarkness = 0;
                state.wasInDarkness = false;
                state.movementSoundDistance = 15.0;
                state.coldSpotWarned = false;
            }
            return;
        }

        // No darkness effects during Reprieve or Aftermath.
        ThreatPhase phase = HorrorDirector.getPhase(player);
        // Clearing wasInDarkness also stops the darkness events from firing through isInDarkness
        // in these phases.
        if (phase == ThreatPhase.REPRIEVE || phase == ThreatPhase.AFTERMATH) {
            DarknessState aftermatState = playerStates.get(player.m_20148_());
            if (aftermatState != null) {
                aftermatState.ticksInDarkness = 0;
                aftermatState.wasInDarkness = false;
                aftermatState.movementSoundDistance = 15.0;
            }
            return;
        }

        // Blinded players are exempt from darkness effects.
        if (isBlindedClass(player)) {
            // Cleared state keeps isInDarkness false, so the Director's darkness events skip
            // Blinded players too.
            DarknessState quietState = playerStates.get(player.m_20148_());
            if (quietState != null) {
                quietState.ticksInDarkness = 0;
                quietState.wasInDarkness = false;
                quietState.movementSoundDistance = 15.0;
                quietState.coldSpotWarned = false;
            }
            return;
        }

        BlockPos pos = player.m_20183_();
        int blockLight = level.m_45517_(LightLayer.BLOCK, pos);
        int skyLight = level.m_45517_(LightLayer.SKY, pos);
        int effectiveLight = Math.max(blockLight, skyLight);

        // Only light 0 counts here, while StressTracker starts adding darkness stress below 4.
        boolean inDarkness = effectiveLight <= 0; // complete darkness
        // State is created only after all three exemptions have passed.
        DarknessState state = playerStates.computeIfAbsent(player.m_20148_(), id -> new DarknessState());

        // Leaving after more than 40 ticks (three or more dark polls) moves the sound back out 2
        // blocks, capped at 15. Shorter dips leave the distance where it was.
        if (!inDarkness) {
            // Not in darkness — reset darkness state
            if (state.wasInDarkness && state.ticksInDarkness > 40) {
                // Just came back from darkness — push sound distance out
                state.movementSoundDistance = Math.min(state.movementSoundDistance + 2.0, 15.0);
            }
            state.ticksInDarkness = 0;
            state.wasInDarkness = false;
            state.coldSpotWarned = false;
            return;
        }

        // ── In darkness ─────────────────────────────────────────────
        state.ticksInDarkness += TICK_INTERVAL;
        // isInDarkness reads this flag, so it reflects the last poll and can be up to 20 ticks
        // stale.
        state.wasInDarkness = true;

        float hazardMult = DirectorOverrides.getHazardMultiplier(player);

        // Cold spots after prolonged darkness, except during Unease.
        // Damage and frequency scale with the hazard multiplier.
        if (state.ticksInDarkness > COLD_SPOT_DELAY && phase != ThreatPhase.UNEASE) {
            if (!state.coldSpotWarned) {
                player.m_5661_(
                        Component.m_237113_("§7§o*an unnatural cold creeps into your bones — find light*"),
                        true);
                state.coldSpotWarned = true;
            }

            state.coldSpotCooldown -= TICK_INTERVAL;
            // The cooldown starts at 0, so the first hit lands on the same poll as the warning.
            if (state.coldSpotCooldown <= 0) {
                float damage = COLD_SPOT_DAMAGE * hazardMult;
                player.m_6469_(level.m_269111_().m_269109_(), damage);
                // With hazardMult 1.0 each hit deals 0.5 and resets the cooldown to 40, giving a
                // hit every second poll. At 0.6 the cooldown is 66, giving a hit every fourth
                // poll. A multiplier of 0 deals 0 and casts Infinity to Integer.MAX_VALUE.
                state.coldSpotCooldown = (int) (COLD_SPOT_INTERVAL / hazardMult);
            }
        }

        // Shrink approach distance while in darkness
        state.movementSoundDistance = Math.max(MIN_SOUND_DISTANCE,
                state.movementSoundDistance - SOUND_APPROACH_RATE * TICK_INTERVAL);
    }

    /** Whether the player is currently in darkness (read by the registered darkness events). */
    public static boolean isInDarkness(ServerPlayer player) {
        DarknessState state = playerStates.get(player.m_20148_());
        return state != null && state.wasInDarkness;
    }

    /** Current movement-sound distance from the player. */
    static double getMovementSoundDistance(ServerPlayer player) {
        DarknessState state = playerStates.get(player.m_20148_());
        // 15.0 matches the starting distance in DarknessState.
        return state != null ? state.movementSoundDistance : 15.0;
    }

    /** One ambient whisper placed near the player (called by the Director-driven darkness events). */
    static void playWhisper(ServerLevel level, ServerPlayer player) {
        DarknessState state = playerStates.get(player.m_20148_());
        // Players with no state get no sound, for example those skipped by the dimension, phase or
        // Blinded checks before their first dark poll.
        if (state == null) return;
        playWhisper(level, player, state);
    }

    /** One ambient movement sound at the player's current distance (Director-driven darkness events). */
    static void playMovementSound(ServerLevel level, ServerPlayer player) {
        DarknessState state = playerStates.get(player.m_20148_());
        if (state == null) return;
        playMovementSound(level, player, state);
    }

    // ── Ambient whispers ────────────────────────────────────────────────

    private static void playWhisper(ServerLevel level, ServerPlayer player, DarknessState state) {
        Vec3 playerPos = player.m_20182_();
        // Place the sound source around the player at distance
        double angle = level.f_46441_.m_188500_() * Math.PI * 2;
        // The source lands 4 to 12 blocks away horizontally, in a random direction, at the
        // player's own height.
        double dist = 4.0 + level.f_46441_.m_188500_() * 8.0;
        double x = playerPos.f_82479_ + Math.cos(angle) * dist;
        double z = playerPos.f_82481_ + Math.sin(angle) * dist;

        ModNetworking.sendToPlayer(new PrivateSoundPacket(
                SoundEvents.f_144212_,
                SoundSource.AMBIENT,
                0.15f + level.f_46441_.m_188501_() * 0.1f,  // very quiet
                0.3f + level.f_46441_.m_188501_() * 0.4f,    // variable pitch
                x, playerPos.f_82480_, z
        ), player);
    }

    // ── Movement sounds ────────────────────────────────────────────────

    private static void playMovementSound(ServerLevel level, ServerPlayer player, DarknessState state) {
        Vec3 playerPos = player.m_20182_();
        // Place the sound source at current movement distance
        double angle = level.f_46441_.m_188500_() * Math.PI * 2;
        double dist = state.movementSoundDistance;
        double x = playerPos.f_82479_ + Math.cos(angle) * dist;
        double z = playerPos.f_82481_ + Math.sin(angle) * dist;

        // Pick one of three sounds at random
        float roll = level.f_46441_.m_188501_();
        if (roll < 0.4f) {
            ModNetworking.sendToPlayer(new PrivateSoundPacket(
                    SoundEvents.f_12450_,
                    SoundSource.AMBIENT,
                    0.2f,
                    0.7f + level.f_46441_.m_188501_() * 0.3f,
                    x, playerPos.f_82480_, z
            ), player);
        } else if (roll < 0.7f) {
            ModNetworking.sendToPlayer(new PrivateSoundPacket(
                    SoundEvents.f_12335_,
                    SoundSource.AMBIENT,
                    0.15f,
                    0.5f + level.f_46441_.m_188501_() * 0.3f,
                    x, playerPos.f_82480_, z
            ), player);
        } else {
            // Quietest of the three
            ModNetworking.sendToPlayer(new PrivateSoundPacket(
                    SoundEvents.f_11851_,
                    SoundSource.AMBIENT,
                    0.05f,
                    0.3f + level.f_46441_.m_188501_() * 0.2f,
                    x, playerPos.f_82480_, z
            ), player);
        }
    }

    // ── Class checks and cleanup ────────────────────────────────────────

    /** Whether the player's affliction class includes Blinded. */
    private static boolean isBlindedClass(ServerPlayer player) {
        // A missing class capability counts as not Blinded.
        IPlayerClassData cd = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        return cd != null && ForsakenHelper.hasBlinded(cd.getAfflictionClass());
    }

    public static void removePlayer(UUID uuid) {
        // This is the only place entries leave the map.
        playerStates.remove(uuid);
    }
}
