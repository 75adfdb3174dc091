package net.drarerix.sensoryabyss.rig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.RigStatePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Landing consequence for the player's aerial moves.
 *
 * <ul>
 *   <li>Landing inside the roll window = a <b>roll</b>: fall damage scaled by the configured
 *       percentage, no downed state.</li>
 *   <li>Landing outside it (no roll attempted, or too late) = <b>downed</b> when enabled: for the
 *       configured number of ticks the player can't attack or interact.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class RigLanding {
    public static final int DOWNED_TICKS = 30;
    private static final int ROLL_WINDOW_TICKS = 8;
    /**
     * Vertical speed in blocks per tick at touchdown that counts as a real impact. resolveLanding
     * also accepts a fall distance of 2 blocks or more.
     */
    private static final double HARD_LANDING_SPEED = 0.55;
    /** How long after a launch a landing or roll attempt still belongs to it. */
    private static final int LAUNCH_MEMORY_TICKS = 200;

    private RigLanding() {}

    /** The configured roll accept window, in ticks. */
    private static int rollWindow() {
        return Config.COMMON.rigRollWindowTicks.get();
    }

    /** Per-player landing watch: the launch tick, the last roll attempt and the downed end tick. */
    private static final class State {
        /**
         * Integer.MIN_VALUE means unset for all three ticks. Every check tests for it before
         * subtracting, and a downed end of MIN_VALUE is never ahead of tickCount.
         */
        int launchedAtTick = Integer.MIN_VALUE;
        int rollAttemptTick = Integer.MIN_VALUE;
        int downedUntilTick = Integer.MIN_VALUE;
        /**
         * Airborne state from the previous tick. A true-to-false change is what counts as a
         * landing.
         */
        boolean wasAirborne;
        /** Fall distance and vertical speed seen on the last airborne tick, read at landing. */
        float airFallDistance;
        double airSpeed;
    }

    /**
     * Filled only by the server-side noteLaunched and noteRollAttempt. Removed on logout, by
     * forget, or once an expired launch has no stun running.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    private static State state(Player player) {
        return STATES.computeIfAbsent(player.m_20148_(), id -> new State());
    }

    /** An aerial launch happened (server side, only with the player rig enabled). */
    public static void noteLaunched(Player player) {
        if (player.m_9236_().m_5776_()) return;
        if (!Config.COMMON.enablePlayerRig.get()) return;
        State s = state(player);
        s.launchedAtTick = player.f_19797_;
        // A new launch clears any roll attempt left from an earlier one, so it can't carry over.
        s.rollAttemptTick = Integer.MIN_VALUE;
    }

    /** The player attempted a roll. Only counted inside the current launch's memory window and
     *  with the landing roll enabled. */
    public static void noteRollAttempt(ServerPlayer player) {
        // The attempt is dropped if no launch is on record or the launch is more than 200 ticks
        // old.
        State s = state(player);
        if (s.launchedAtTick == Integer.MIN_VALUE
                || player.f_19797_ - s.launchedAtTick > LAUNCH_MEMORY_TICKS) return;
        if (!Config.COMMON.rigLandingRoll.get()) return;
        s.rollAttemptTick = player.f_19797_;
    }

    public static boolean isDowned(Player player) {
        State s = STATES.get(player.m_20148_());
        // Downed only while tickCount is strictly below the end tick. A player with no state is
        // never downed.
        return s != null && player.f_19797_ < s.downedUntilTick;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        State s = STATES.get(player.m_20148_());
        if (s == null) return;
        boolean airborne = !player.m_20096_();
        // Resolves exactly once, on the tick the player goes from airborne to grounded.
        if (s.wasAirborne && !airborne) resolveLanding(player, s);
        if (airborne) {
            s.airFallDistance = player.f_19789_;
            s.airSpeed = Math.abs(player.m_20184_().f_82480_);
        }
        s.wasAirborne = airborne;
        // Forget a stale watch once the launch has expired and no downed state is running.
        if (s.launchedAtTick != Integer.MIN_VALUE
                && player.f_19797_ - s.launchedAtTick > LAUNCH_MEMORY_TICKS
                && player.f_19797_ >= s.downedUntilTick) {
            STATES.remove(player.m_20148_());
        }
    }

    private static void resolveLanding(ServerPlayer player, State s) {
        // A landing past the launch memory is ignored. The expiry check in onPlayerTick then
        // removes the state.
        if (s.launchedAtTick == Integer.MIN_VALUE
                || player.f_19797_ - s.launchedAtTick > LAUNCH_MEMORY_TICKS) return;
        // Require a real impact (or a meaningful tracked fall) so ground flicker doesn't count.
        double impact = s.airSpeed;
        // Example: touching down at 0.3 blocks per tick after a 1.5-block fall is soft. The launch
        // is consumed with no roll and no downed result.
        if (impact < HARD_LANDING_SPEED && s.airFallDistance < 2.0f) {
            s.launchedAtTick = Integer.MIN_VALUE;
            return;
        }
        // The attempt must be at most rollWindow() ticks before landing. With a window of 8, an
        // attempt at tick 100 covers landings through tick 108.
        boolean rolled = Config.COMMON.rigLandingRoll.get()
                && s.rollAttemptTick != Integer.MIN_VALUE
                && player.f_19797_ - s.rollAttemptTick <= rollWindow();
        // Both are cleared before any packet is sent, so one launch can never resolve twice.
        s.launchedAtTick = Integer.MIN_VALUE;
        s.rollAttemptTick = Integer.MIN_VALUE;
        if (rolled) {
            s.downedUntilTick = Integer.MIN_VALUE;
            ModNetworking.sendToTrackingAndSelf(
                    new RigStatePacket(player.m_19879_(), RigStatePacket.Kind.ROLL, 0), player);
        } else if (Config.COMMON.rigDowned.get()) {
            int ticks = Config.COMMON.rigDownedTicks.get();
            // Example: landing at tick 500 with 30 configured ticks keeps the player downed
            // through tick 529.
            s.downedUntilTick = player.f_19797_ + ticks;
            ModNetworking.sendToTrackingAndSelf(
                    new RigStatePacket(player.m_19879_(), RigStatePacket.Kind.DOWNED, ticks), player);
        } else {
            s.downedUntilTick = Integer.MIN_VALUE;   // downed disabled: play the roll instead
            ModNetworking.sendToTrackingAndSelf(
                    new RigStatePacket(player.m_19879_(), RigStatePacket.Kind.ROLL, 0), player);
        }
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        State s = STATES.get(player.m_20148_());
        if (s == null) return;
        if (!Config.COMMON.rigLandingRoll.get()) return;
        // A roll attempt inside the window scales the fall damage by the configured percentage.
        if (s.rollAttemptTick != Integer.MIN_VALUE
                && player.f_19797_ - s.rollAttemptTick <= rollWindow()) {
            // Example: a setting of 25 gives keep = 0.25. The existing multiplier is scaled rather
            // than replaced, so other handlers' changes stay.
            float keep = Config.COMMON.rigRollFallDamage.get() / 100.0f;
            event.setDamageMultiplier(event.getDamageMultiplier() * keep);
        }
    }

    // Downed: no attacks, no interactions. Movement stays free.
    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        // The three interaction events below cancel the same way while downed.
        if (isDowned(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (isDowned(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (isDowned(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (isDowned(event.getEntity())) event.setCanceled(true);
    }

    // Prune the per-player map so it doesn't leak across disconnects.
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        forget(event.getEntity());
    }

    // A respawned player is a new entity whose tick counter restarts, so old ticks no longer apply.
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        forget(event.getEntity());
    }

    /**
     * Drops a player's landing state: launch, pending roll attempt and downed stun.
     */
    public static void forget(Player player) {
        // Removing the entry also ends a running downed stun at once, since isDowned then finds no
        // state.
        STATES.remove(player.m_20148_());
    }
}
