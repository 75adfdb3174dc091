/*
 * On every server tick, in the END phase, each online player's ghost villagers are advanced
 * through PresenceManipulationRegistry. Only while HorrorDirector reports DREAD or SURGE, fake
 * footsteps are also sent privately to that player, placed behind them and off to one side and
 * following their movement. Each player's movement state lives in a UUID-keyed map until
 * removePlayer drops it. isBehindPlayer is the view test that the presence events use to keep
 * world changes out of sight.
 */
package net.drarerix.sensoryabyss.horror.presence;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.horror.pacing.HorrorDirector;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventDispatcher;
import net.drarerix.sensoryabyss.horror.pacing.ThreatPhase;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Per-tick presence infrastructure:
 *
 * <ol>
 *   <li>Ghost-villager ticking, delegated to {@link PresenceManipulationRegistry}.</li>
 *   <li>Footstep synchronization — mirrors the player's footfalls with a spatial offset
 *       behind them during DREAD and SURGE.</li>
 * </ol>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class PresenceHauntingSystem {

    /**
     * An entry is created lazily on a player's first tick, and only removePlayer removes it.
     */
    private static final Map<UUID, PresenceState> playerStates = new HashMap<>();

    static class PresenceState {
        boolean playerWasMoving  = false;
        int     footstepCooldown = 0;
        Vec3    lastPlayerPos    = Vec3.f_82478_;
    }

    // ── Server Tick Event ─────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Tick events fire at both START and END, so filtering on END does the work once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        for (ServerPlayer player : server.m_6846_().m_11314_())
            tickPlayer(player);
    }

    private static void tickPlayer(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        PresenceState state = playerStates.computeIfAbsent(player.m_20148_(), u -> new PresenceState());

        // Ghost-villager lifecycle must run every tick regardless of phase.
        PresenceManipulationRegistry.tickGhostVillagers(level, player);

        ThreatPhase phase = HorrorDirector.getPhase(player);

        // Leaving DREAD and SURGE clears the moving flag and the cooldown, so footsteps restart
        // from scratch; lastPlayerPos is kept.
        if (phase != ThreatPhase.DREAD && phase != ThreatPhase.SURGE) {
            state.playerWasMoving  = false;
            state.footstepCooldown = 0;
            return;
        }

        tickFootstepSync(level, player, state);
    }

    // ── Subsystem ─────────────────────────────────────────────────────────────

    private static void tickFootstepSync(ServerLevel level, ServerPlayer player, PresenceState state) {
        // While cooling down, neither the position nor the moving flag is updated. The first check
        // afterwards therefore compares against the position from before the cooldown.
        if (state.footstepCooldown > 0) {
            state.footstepCooldown--;
            return;
        }

        Vec3 currentPos = player.m_20182_();
        // The player counts as moving after more than 0.1 blocks since the last sample, which is a
        // squared distance of 0.01.
        boolean isMoving = currentPos.m_82557_(state.lastPlayerPos) > 0.01;
        state.lastPlayerPos = currentPos;

        // A step plays only after two moving samples in a row and while the floor is not busy.
        if (isMoving && state.playerWasMoving && !HorrorEventDispatcher.isFloorBusy(player)) {
            Vec3 look   = player.m_20154_().m_82541_();
            // The sound comes from 8 to 15 blocks back along the look direction. It is then
            // shifted 3 to 7 blocks left or right along the horizontal perpendicular (-z, 0, x).
            Vec3 behind = currentPos.m_82546_(look.m_82490_(8 + level.f_46441_.m_188503_(8)));
            Vec3 side   = new Vec3(-look.f_82481_, 0, look.f_82479_).m_82541_();
            double offset = (level.f_46441_.m_188499_() ? 1 : -1) * (3 + level.f_46441_.m_188503_(5));
            Vec3 soundPos = behind.m_82549_(side.m_82490_(offset));

            float volume = HorrorDirector.getPhase(player) == ThreatPhase.SURGE ? 0.4f : 0.2f;
            ModNetworking.sendToPlayer(new PrivateSoundPacket(
                    SoundEvents.f_12450_, SoundSource.AMBIENT, volume,
                    0.85f + level.f_46441_.m_188501_() * 0.2f,
                    soundPos.f_82479_, soundPos.f_82480_, soundPos.f_82481_
            ), player);
            // The next step comes no sooner than 8 to 12 ticks later.
            state.footstepCooldown = 8 + level.f_46441_.m_188503_(5);
        }

        state.playerWasMoving = isMoving;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    public static boolean isBehindPlayer(ServerPlayer player, BlockPos pos) {
        Vec3 playerLook = player.m_20154_().m_82541_();
        Vec3 toPos      = Vec3.m_82512_(pos).m_82546_(player.m_146892_()).m_82541_();
        double dot = playerLook.m_82526_(toPos);
        // The dot product of the unit look vector and the unit vector from the eye to the block
        // centre must be below -0.1, which is more than about 96 degrees off the look direction. A
        // block directly behind gives -1, while one exactly to the side gives 0 and does not count
        // as behind.
        return dot < -0.1;
    }

    public static void removePlayer(UUID uuid) {
        playerStates.remove(uuid);
    }
}
