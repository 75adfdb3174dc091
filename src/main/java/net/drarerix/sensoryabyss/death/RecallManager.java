package net.drarerix.sensoryabyss.death;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.RecallCinematicPacket;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Death Remnants recall cinematic (server side).
 *
 * On a successful recall the player is frozen in place and an abyss vortex centred on them plays:
 *
 *   Phase 1 (~1.2s): vortex INDRAWS — particles are pulled toward the player's core.
 *   Resolve:         at the end of phase 1 the recall is executed (DeathRemnants.executeRecall),
 *                    retried for a grace window and abandoned if it still cannot resolve.
 *   Phase 2 (~0.9s): vortex EXPLODES OUTWARD from the player's core.
 *
 * Each phase change is sent to the client with a {@link RecallCinematicPacket}.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class RecallManager {

    /**
     * Static-only holder; never instantiated.
     */
    private RecallManager() { }

    /**
     * Durations in server ticks at 20 per second: 24 ≈ 1.2 s, 18 ≈ 0.9 s. Both are also sent in
     * the phase packets, so the client timeline follows any change here.
     */
    public static final int FALL_TICKS = 24;   // ~1.2s — vortex indraw / consume
    public static final int RISE_TICKS = 18;   // ~0.9s — outward burst / restore

    /** Ticks after FALL_TICKS during which executeRecall is retried before the recall is
     * abandoned, so the player is never left frozen. */
    private static final int RESOLVE_GRACE_TICKS = 40;

    /**
     * Per-player cinematic state. tick counts up from 0 within the current phase and is reset to 0
     * on entering phase 2.
     */
    private static final class Recall {
        final DeathRemnants.RecallTarget target;
        int phase = 1;   // 1 = fall/consume, 2 = rise/restore
        int tick = 0;
        int spin = 0;
        Recall(DeathRemnants.RecallTarget target) { this.target = target; }
    }

    /**
     * Concurrent map keyed by player UUID. An entry's presence is what marks a player as
     * recalling, both for begin and for StaleUseGuard.
     */
    private static final Map<UUID, Recall> ACTIVE = new ConcurrentHashMap<>();

    public static boolean isRecalling(UUID player) { return ACTIVE.containsKey(player); }

    /**
     * Validate and COMMIT a recall: validates the token first (never consumes a token on a failed
     * recall), consumes it (unless in creative), then freezes the player for the cinematic.
     * The recall itself is executed mid-cinematic in {@link #onPlayerTick}.
     *
     * @return {@code true} if the recall was accepted.
     */
    public static boolean begin(ServerPlayer player, ItemStack token) {
        // Only one recall per player at a time; a second request is refused before the token is
        // validated or touched.
        if (ACTIVE.containsKey(player.m_20148_())) return false;

        // Validation runs before consumption, so a null target returns with the stack unchanged.
        DeathRemnants.RecallTarget target = DeathRemnants.validateRecall(player, token);
        if (target == null) return false;

        // The stack shrinks by one unless this ability flag is set (creative, per the method doc).
        if (!player.m_150110_().f_35937_) token.m_41774_(1);

        // Registered before freezing and sending, so the tick handler drives it from the player's
        // next END tick.
        ACTIVE.put(player.m_20148_(), new Recall(target));
        beginFreeze(player);

        // The phase 1 packet carries FALL_TICKS so the client runs its indraw for the same 24
        // ticks.
        ModNetworking.sendToPlayer(new RecallCinematicPacket(1, FALL_TICKS), player);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_215740_, SoundSource.PLAYERS, 0.8F, 0.6F);
        return true;
    }

    // ---- Freeze ----

    private static void beginFreeze(ServerPlayer player) {
        // Called at start and again on entering phase 2; the per-tick hold repeats the velocity
        // and f_19789_ reset in between.
        player.m_20242_(true);
        player.m_20334_(0.0, 0.0, 0.0);
        player.f_19789_ = 0.0F;
    }

    /**
     * Reverses the flag set in beginFreeze and resets f_19789_ once more on release.
     */
    private static void endFreeze(ServerPlayer player) {
        player.m_20242_(false);
        player.f_19789_ = 0.0F;
    }

    // ---- Tick engine ----

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, at END, and for server players only.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        Recall r = ACTIVE.get(sp.m_20148_());
        if (r == null) return;

        // Cancel the cinematic if the player died.
        if (sp.m_21224_() || !sp.m_6084_()) {
            // Removing the entry ends the cinematic without executing the recall and also lets
            // StaleUseGuard stand down.
            ACTIVE.remove(sp.m_20148_());
            endFreeze(sp);
            return;
        }

        // Lockdown hold.
        sp.m_20334_(0.0, 0.0, 0.0);
        sp.f_19789_ = 0.0F;
        sp.f_19864_ = false;

        // Emitted before tick++, so the first frame of each phase is drawn at progress 0.
        emitVortex(sp, r);

        // Retry arithmetic: the first attempt is at tick 24 and retries run while tick < 64. That
        // gives attempts at ticks 24 through 64 (41 in all), and abandonment at tick 64.
        r.tick++;
        if (r.phase == 1) {
            if (r.tick >= FALL_TICKS) {
                // executeRecall may fail transiently: keep retrying each tick until the grace
                // window runs out, then abandon the recall.
                boolean resolved = DeathRemnants.executeRecall(sp, r.target);
                if (!resolved) {
                    if (r.tick < FALL_TICKS + RESOLVE_GRACE_TICKS) return; // retry next tick
                    // After abandoning, control falls through into phase 2, so the player is still
                    // released along the normal path.
                    DeathRemnants.abandonRecall(sp, r.target);
                }
                beginFreeze(sp); // re-apply in case something cleared it
                r.phase = 2;
                // Reset so phase 2 progress starts at 0 rather than carrying over the retry ticks.
                r.tick = 0;
                ModNetworking.sendToPlayer(new RecallCinematicPacket(2, RISE_TICKS), sp);
            }
        } else { // phase 2
            if (r.tick >= RISE_TICKS) {
                // Removed before unfreezing. The 0,0 packet tells the client the cinematic is
                // over.
                ACTIVE.remove(sp.m_20148_());
                endFreeze(sp);
                ModNetworking.sendToPlayer(new RecallCinematicPacket(0, 0), sp);
            }
        }
    }

    /**
     * Spawn abyss particles around the player's core for the current phase: an inward-drifting
     * swirl during phase 1, an outward burst during phase 2.
     */
    private static void emitVortex(ServerPlayer sp, Recall r) {
        // With no ServerLevel there are no particles, but the caller still advances the tick.
        if (!(sp.m_9236_() instanceof ServerLevel sl)) return;
        boolean inward = (r.phase == 1);
        int dur = inward ? FALL_TICKS : RISE_TICKS;
        // Clamped because tick runs past FALL_TICKS during the retry window; progress then stays
        // at 1.
        float prog = Math.min(1.0F, (float) r.tick / dur);

        // Centre one block above the position given by m_20186_.
        double x = sp.m_20185_(), cy = sp.m_20186_() + 1.0, z = sp.m_20189_();
        RandomSource rnd = sl.m_213780_();

        if (inward) {
            // Sphere of veil particles drifting inward (dense at the player, sparse at the rim).
            double sphereR = Mth.m_14139_(prog, 0.3, 1.35);
            int fill = 24;
            for (int c = 0; c < fill; c++) {
                double[] d = randomUnit(rnd);
                double rr = rnd.m_188500_() * sphereR;
                // Vertical offset stretched by 1.25 to match the player's height.
                double px = x + d[0] * rr, py = cy + d[1] * rr * 1.25, pz = z + d[2] * rr;
                sl.m_8767_(ModParticleTypes.ABYSS_VEIL.get(), px, py, pz, 0,
                        -d[0] * 0.02, -d[1] * 0.02, -d[2] * 0.02, 1.0);
            }
            // A few bright motes streaking inward from a wide shell (vertical spread so it
            // isn't flat at the feet when seen first-person).
            int streaks = 8;
            for (int s = 0; s < streaks; s++) {
                double[] d = randomUnit(rnd);
                double startR = 2.6;
                double px = x + d[0] * startR, py = cy + d[1] * 1.4, pz = z + d[2] * startR;
                sl.m_8767_(ModParticleTypes.ABYSS_MOTE.get(), px, py, pz, 0,
                        -d[0] * 0.55, (cy - py) * 0.10, -d[2] * 0.55, 1.0);
            }
        } else {
            // Blast outward in all directions from the core.
            double burst = Mth.m_14139_(prog, 0.50, 0.12); // launch outward, decelerating
            int blast = 22;
            for (int c = 0; c < blast; c++) {
                double[] d = randomUnit(rnd);
                double rr = rnd.m_188500_() * 0.5;
                double px = x + d[0] * rr, py = cy + d[1] * rr, pz = z + d[2] * rr;
                // Alternates types by index: 11 veil and 11 motes out of 22.
                SimpleParticleType type = ((c & 1) == 0) ? ModParticleTypes.ABYSS_VEIL.get() : ModParticleTypes.ABYSS_MOTE.get();
                // Count 0 => the offsets are sent as the particle's velocity, scaled by speed.
                sl.m_8767_(type, px, py, pz, 0, d[0] * burst, d[1] * burst + 0.05, d[2] * burst, 1.0);
            }
        }
    }

    /**
     * Channel gather effect: abyss particles converge on the player, the ring tightening and the
     * pull growing with {@code progress}; motes join past 60% progress.
     */
    public static void emitChannelGather(ServerPlayer sp, float progress) {
        if (!(sp.m_9236_() instanceof ServerLevel sl)) return;
        RandomSource rnd = sl.m_213780_();
        double x = sp.m_20185_(), cy = sp.m_20186_() + 1.0, z = sp.m_20189_();
        // The ring shrinks from 3.6 to 1.6 as pull rises from 0.18 to 0.40. Count is 3 at progress
        // 0, 7 at 0.5 (4.5 truncated) and 12 at 1.0.
        double startR = Mth.m_14139_(progress, 3.6, 1.6); // shrinking ring as the channel completes
        double pull = 0.18 + progress * 0.22;          // accelerating inward drift
        int count = 3 + (int) (progress * 9.0F);
        for (int c = 0; c < count; c++) {
            double[] d = randomUnit(rnd);
            double px = x + d[0] * startR, py = cy + d[1] * 1.4, pz = z + d[2] * startR;
            sl.m_8767_(ModParticleTypes.ABYSS_VEIL.get(), px, py, pz, 0,
                    -d[0] * pull, (cy - py) * 0.06, -d[2] * pull, 1.0);
            // Above 0.6 each spawn point also emits a mote, doubling the particles.
            if (progress > 0.6F) {
                sl.m_8767_(ModParticleTypes.ABYSS_MOTE.get(), px, py, pz, 0,
                        -d[0] * pull, (cy - py) * 0.06, -d[2] * pull, 1.0);
            }
        }
    }

    /** Uniform random unit vector on the sphere. */
    private static double[] randomUnit(RandomSource rnd) {
        // A uniform y in [-1, 1] with a uniform angle gives a uniform point on the sphere.
        // Math.max keeps rounding from feeding sqrt a negative value.
        double u = rnd.m_188500_() * 2.0 - 1.0;          // cos(phi)
        double t = rnd.m_188500_() * Math.PI * 2.0;      // theta
        double r = Math.sqrt(Math.max(0.0, 1.0 - u * u));
        return new double[] { r * Math.cos(t), u, r * Math.sin(t) };
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // The flag is cleared only when a recall was actually running.
            Recall r = ACTIVE.remove(sp.m_20148_());
            if (r != null) sp.m_20242_(false);
        }
    }
}
