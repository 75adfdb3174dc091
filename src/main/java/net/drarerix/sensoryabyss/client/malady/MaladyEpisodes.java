package net.drarerix.sensoryabyss.client.malady;

import java.util.List;

import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.sense.mind.Malady;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.phys.Vec3;

/**
 * Timed, <em>episodic</em> malady effects — the ones that flare and pass rather than sit at a
 * steady level. Each rolls a <strong>gap</strong> between episodes that <em>shrinks</em> as the
 * malady deepens; panic and insomnia episodes also drive a smoothed envelope so they ease in and
 * out instead of popping.
 *
 * <p>Ticked from {@link MaladyClientState} once per client tick; the envelopes are exposed through
 * {@link #panicEpisode()} and {@link #blink()}.
 */
public final class MaladyEpisodes {

    private MaladyEpisodes() {
    }

    // ---- panic: heartbeat episodes ---------------------------------------------------------
    /** Ticks until the next panic episode starts; -1 until first roll. */
    private static int panicTimer = -1;
    /**
     * Ticks left in the running panic episode; above 0 means an episode is under way.
     */
    private static int panicLeft = 0;
    /** Smoothed 0..1 panic envelope (ease in on onset, ease out on end — no hard step). */
    private static float panicEnv = 0f;

    // ---- insomnia: occasional blinks -------------------------------------------------------
    private static int blinkTimer = -1;
    private static int blinkLeft = 0;
    /** Smoothed 0..1 "eyes closed" level — eases shut and back open across the blink. */
    private static float blinkEnv = 0f;

    // ---- paranoia / suspicion / whisper bookkeeping ----------------------------------------
    private static int paranoiaTimer = -1;
    private static int whisperTimer = -1;
    private static int suspicionTimer = -1;

    /** Clears all episode timers and envelopes. */
    static void reset() {
        panicTimer = -1;
        panicLeft = 0;
        panicEnv = 0f;
        blinkTimer = -1;
        blinkLeft = 0;
        blinkEnv = 0f;
        paranoiaTimer = -1;
        whisperTimer = -1;
        suspicionTimer = -1;
    }

    // ---- envelopes -------------------------------------------------------------------------

    /** Smoothed 0..1 panic envelope scaled by the current panic strength. */
    public static float panicEpisode() {
        return panicEnv * MaladyClientState.presented(Malady.PANIC);
    }

    /** 0..1 eyelid coverage: 0 fully open, 1 fully shut. */
    public static float blink() {
        return blinkEnv;
    }

    // ---- ticking ---------------------------------------------------------------------------

    static void tick(Minecraft mc) {
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91104_()) return;
        tickPanic(mc);
        tickBlink();
        tickParanoia(mc);
        tickSuspicion(mc);
        tickWhisper(mc);
    }

    private static void tickPanic(Minecraft mc) {
        float p = MaladyClientState.presented(Malady.PANIC);
        // Panic gone: the pending roll and any episode are cancelled, so the next onset rolls a
        // fresh gap.
        if (p <= 0f) {
            panicTimer = -1;
            panicLeft = 0;
            // Ease the envelope out rather than cutting it off.
            panicEnv = Mth.m_14179_(0.08f, panicEnv, 0f);
            return;
        }
        if (panicLeft > 0) {
            panicLeft--;
            // Ease the panic on while the episode lasts — no step at its edges.
            panicEnv = Mth.m_14179_(0.08f, panicEnv, 1f);
            // Heartbeat: audible thump that quickens with the episode and with base panic.
            int beatEvery = Math.max(8, 16 - (int) (panicEnv * p * 8f));
            // Beats fall on the shared tick counter, not on ticks since the episode began.
            if (MaladyClientState.ticks() % beatEvery == 0L) {
                net.minecraft.client.player.LocalPlayer pl = mc.f_91074_;
                mc.f_91073_.m_7785_(pl.m_20185_(), pl.m_20186_(), pl.m_20189_(), SoundEvents.f_215762_,
                        SoundSource.AMBIENT, 0.45f + 0.4f * panicEnv * p, 1.15f, false);
            }
        } else {
            // Resting between episodes: let the envelope ease out, then roll for the next one.
            panicEnv = Mth.m_14179_(0.06f, panicEnv, 0f);
            // Timer states: -1 not yet rolled, above 0 counting down, 0 starts an episode and
            // rolls the next gap.
            if (panicTimer < 0) {
                panicTimer = rollGap(p, 300, 4500);
            } else if (panicTimer > 0) {
                panicTimer--;
            } else {
                // Example: p 0.5 gives 40 + 120 = 160 ticks.
                panicLeft = 40 + (int) (p * 240f);
                panicTimer = rollGap(p, 300, 4500);
            }
        }
    }

    private static void tickBlink() {
        float ins = MaladyClientState.presented(Malady.INSOMNIA);
        // Below 0.30 any blink in progress is abandoned and the lids ease open.
        if (ins < 0.30f) { blinkTimer = -1; blinkLeft = 0; blinkEnv = Mth.m_14179_(0.25f, blinkEnv, 0f); return; }
        // Depth ramps from 0.1 at 0.30 to fully shut at 0.75. The eyelids ease shut then open.
        float depth = Mth.m_14036_((ins - 0.25f) / 0.50f, 0f, 1f);
        if (blinkLeft > 0) {
            blinkLeft--;
            // Closes at 0.35 per tick but opens at 0.25, so the lids shut faster than they reopen.
            blinkEnv = Mth.m_14179_(0.35f, blinkEnv, depth);
        } else {
            blinkEnv = Mth.m_14179_(0.25f, blinkEnv, 0f);
            if (blinkTimer < 0) {
                blinkTimer = rollGap(ins, 160, 1200);
            } else if (blinkTimer > 0) {
                blinkTimer--;
            } else {
                // Silent: the blink is purely visual.
                blinkLeft = 5 + (int) (ins * 7f);
                blinkTimer = rollGap(ins, 160, 1200);
            }
        }
    }

    private static void tickParanoia(Minecraft mc) {
        float p = MaladyClientState.presented(Malady.PARANOIA);
        if (p <= 0f) { paranoiaTimer = -1; return; }
        // The first roll returns without firing, so no sound plays on the tick paranoia appears.
        if (paranoiaTimer < 0) { paranoiaTimer = rollGap(p, 150, 2200); return; }
        if (paranoiaTimer > 0) { paranoiaTimer--; return; }

        RandomSource rng = MaladyClientState.RNG;
        LocalPlayer player = mc.f_91074_;

        // A sound somewhere behind the player.
        Vec3 look = player.m_20154_();
        // 2.5 to 6 blocks back along the look vector, with up to ±1 block of x and z jitter. The
        // sound sits at the player's own y.
        double dist = 2.5 + rng.m_188501_() * 3.5;
        double sx = player.m_20185_() - look.f_82479_ * dist + (rng.m_188501_() - 0.5F) * 2.0;
        double sz = player.m_20189_() - look.f_82481_ * dist + (rng.m_188501_() - 0.5F) * 2.0;
        // 3 in 10: the custom horror whisper, otherwise a vanilla sound.
        if (rng.m_188503_(10) < 3) {
            mc.f_91073_.m_7785_(sx, player.m_20186_(), sz, ModSoundEvents.HORROR_WHISPER.get(), SoundSource.AMBIENT,
                    0.35f + 0.2f * p, 0.9f + rng.m_188501_() * 0.2f, false);
        } else {
            mc.f_91073_.m_7785_(sx, player.m_20186_(), sz, SoundEvents.f_11992_, SoundSource.AMBIENT,
                    0.5f, 0.8f + rng.m_188501_() * 0.25f, false);
        }
        paranoiaTimer = rollGap(p, 150, 2200);
    }

    private static void tickSuspicion(Minecraft mc) {
        float s = MaladyClientState.presented(Malady.SUSPICION);
        if (s <= 0f) { suspicionTimer = -1; return; }
        if (suspicionTimer < 0) { suspicionTimer = rollGap(s, 240, 3000); return; }
        if (suspicionTimer > 0) { suspicionTimer--; return; }

        // Only animals and villagers that pass the filter can be picked; others nearby never make
        // the sound.
        List<LivingEntity> nearby = mc.f_91073_.m_6443_(LivingEntity.class, mc.f_91074_.m_20191_().m_82400_(20.0),
                e -> e.m_6084_() && (e instanceof Animal || e instanceof AbstractVillager));
        if (!nearby.isEmpty()) {
            LivingEntity who = nearby.get(MaladyClientState.RNG.m_188503_(nearby.size()));
            mc.f_91073_.m_7785_(who.m_20185_(), who.m_20186_(), who.m_20189_(), SoundEvents.f_12619_,
                    SoundSource.AMBIENT, 0.4f + 0.2f * s, 0.65f + MaladyClientState.RNG.m_188501_() * 0.15f, false);
            suspicionTimer = rollGap(s, 240, 3000);
        } else {
            // A fixed retry here, so an empty surrounding doesn't wait out a full rolled gap.
            suspicionTimer = 100; // nothing nearby yet — try again in a few seconds
        }
    }

    private static void tickWhisper(Minecraft mc) {
        float w = MaladyClientState.presented(Malady.INTRUSIVE_WHISPER);
        if (w <= 0f) { whisperTimer = -1; return; }
        if (whisperTimer < 0) { whisperTimer = rollGap(w, 200, 2400); return; }
        if (whisperTimer > 0) { whisperTimer--; return; }
        // A faint whisper close to the player's head.
        RandomSource rng = MaladyClientState.RNG;
        LocalPlayer player = mc.f_91074_;
        mc.f_91073_.m_7785_(player.m_20185_() + (rng.m_188501_() - 0.5F) * 1.2, player.m_20186_() + 1.2,
                player.m_20189_() + (rng.m_188501_() - 0.5F) * 1.2, ModSoundEvents.HORROR_WHISPER.get(),
                SoundSource.AMBIENT, 0.40f + 0.25f * w, 0.85f + rng.m_188501_() * 0.3f, false);
        whisperTimer = rollGap(w, 200, 2400);
    }

    /** Ticks until the next episode. {@code floor} is the gap at intensity 1 (densest); lower
     *  {@code severity} adds up to {@code span} more. Jittered 0.6–1.4× so it isn't metronomic. */
    private static int rollGap(float severity, int floor, int span) {
        // Example: severity 1 gives exactly floor. Severity 0.5 with span 4500 gives s = 0.25, so
        // 300 + 675..1575 ticks. Severity 0 adds 0.6 to 1.4 times span.
        float s = (1f - severity) * (1f - severity); // curve so mid intensities sit higher
        return floor + (int) (s * span * (0.6f + MaladyClientState.RNG.m_188501_() * 0.8f));
    }
}
