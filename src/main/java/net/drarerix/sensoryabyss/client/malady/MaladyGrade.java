package net.drarerix.sensoryabyss.client.malady;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.corruption.CorruptionSenseFx;
import net.drarerix.sensoryabyss.sense.mind.Malady;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Client-side translation from {@link MaladyClientState}'s presented values into the shader
 * parameters the grade pass needs.
 *
 * <p>Nothing here is persisted or sent anywhere; values are recomputed every client tick in
 * {@link #update()}. Only the darkness read is eased over time; the breathing modulation of the
 * vignette and tunnel is applied later by {@link MaladyGradeRenderer}.
 */
public final class MaladyGrade {
    private MaladyGrade() {}

    private static float desaturate = 0f;
    private static float hueShift = 0f;
    private static float saturation = 1f;
    private static float aberration = 0f;
    private static float warp = 0f;
    private static float posterize = 0f;
    private static float flatten = 0f;
    private static float tintR = 1f;
    private static float tintG = 1f;
    private static float tintB = 1f;
    private static float tintStrength = 0f;
    private static float vignette = 0f;
    private static float tunnel = 0f;
    private static float blink = 0f;
    // Shadow figure (HALLUCINOSIS): a tiny transient state machine.
    private static int phantomTimer = -1, phantomAge = 0, phantomMaxAge = 0;
    private static float phantomX = 0.5f, phantomY = 0.5f, phantomStr = 0f;

    // Eyes in the dark (PARANOIA, gated by darkness): same cycle as the shadow figure, with a
    // longer lifetime.
    private static int eyesTimer = -1, eyesAge = 0, eyesMaxAge = 0;
    private static float eyesX = 0.5f, eyesY = 0.4f, eyesStr = 0f;
    // Smoothed darkness for the tunnel/eyes: a raw light-level read jumps instantly at every
    // block boundary, easing it makes transitions glide.
    private static float darkEase = 0f;

    /** Called once per client tick. */
    static void update() {
        float hollow = MaladyClientState.presented(Malady.THE_HOLLOW);
        float halluc = MaladyClientState.presented(Malady.HALLUCINOSIS);
        float dereal = MaladyClientState.presented(Malady.DEREALIZATION);
        float dread = MaladyClientState.presented(Malady.NYCTOPHOBIC_DREAD);
        float paranoia = MaladyClientState.presented(Malady.PARANOIA);
        float insomnia = MaladyClientState.presented(Malady.INSOMNIA);

        // Desaturate: the Hollow's signature read, plus a smaller contribution from Derealization.
        desaturate = clamp01(Math.max(hollow, dereal * 0.35f));
        vignette = hollow * 0.7f;

        // Hallucinosis: hue rotation, oversaturation, chromatic aberration and warp.
        hueShift = halluc * 3.4f + dereal * 0.55f;
        saturation = 1f + halluc * 2.2f;
        aberration = halluc * 0.011f;
        warp = halluc * 0.012f;
        // Posterize: almost no signal at light Hallucinosis, then a steep rise once severe --
        // remapped so it only approaches full magnitude near halluc=1.0.
        posterize = smooth01((halluc - 0.45f) / 0.55f);
        updatePhantom(halluc);
        flatten = dereal * 0.6f;
        // A flat grey-green cast for Derealization.
        tintStrength = dereal * 0.45f;
        // The cast colour is fixed. Only tintStrength varies, so these three never need resetting.
        tintR = 0.46f; tintG = 0.52f; tintB = 0.4f;

        // Darkness (NYCTOPHOBIC_DREAD / PARANOIA): full strength at light level 0, none from
        // light level 8 up, eased over time.
        float dark = 0f;
        Minecraft mc = Minecraft.m_91087_();
        // The light read dereferences both fields, so it is skipped while either is null. It is
        // also skipped when neither malady is present. In both cases dark stays 0.
        if ((dread > 0f || paranoia > 0f) && mc.f_91074_ != null && mc.f_91073_ != null) {
            int light = mc.f_91074_.m_9236_().m_46803_(mc.f_91074_.m_20183_());
            // Worked values: light 0 gives 1, light 4 gives 0.5, and light 8 or more clamps to 0.
            dark = Mth.m_14036_((8f - light) / 8f, 0f, 1f);
        }
        // This runs every tick, even when dark is 0, so the eased value settles back down instead
        // of holding its last reading.
        darkEase = Mth.m_14179_(0.03f, darkEase, dark);
        tunnel = dread * darkEase;

        // Eyes: PARANOIA-gated and darkness-gated.
        updateEyes(paranoia * darkEase);

        // Panic: the episode ramp pushes desaturate + tunnel up hard.
        float panic = MaladyEpisodes.panicEpisode();
        // Panic only raises desaturate and tunnel. It never lowers what the maladies already set.
        if (panic > 0f) {
            desaturate = Math.max(desaturate, panic * 0.45f);
            tunnel = Math.max(tunnel, panic * 0.55f);
        }

        // Insomnia: subtle chronic micro-blinks, or an episode blink from
        // {@link MaladyEpisodes#blink()} -- both read through the same lever.
        blink = Math.max(MaladyEpisodes.blink(), insomnia * 0.12f);

        // This must come after every write above so that disabling also overrides panic and blink.
        // The phantom and eyes cycles keep running; only their strengths are zeroed.
        if (!Config.CLIENT.enableMaladyColorGrade.get()) {
            desaturate = 0f; hueShift = 0f; saturation = 1f; aberration = 0f; warp = 0f;
            posterize = 0f; flatten = 0f; tintStrength = 0f; vignette = 0f; tunnel = 0f; blink = 0f;
            phantomStr = 0f; eyesStr = 0f;
        }

        // The Corruption drains color through the same desaturate lever the Hollow uses; it
        // applies even when the color grade is disabled.
        desaturate = Math.max(desaturate, CorruptionSenseFx.sightDesat01());
        // A strong drain caps the Hallucinosis oversaturation at 1, so the two don't pull against
        // each other.
        if (desaturate > 0.5f) saturation = Math.min(saturation, 1f);
    }

    /** Shadow-figure tell (HALLUCINOSIS): a rare, transient flicker near the screen edges. */
    private static void updatePhantom(float halluc) {
        // Without Hallucinosis the phantom is parked as expired and its timer reset.
        if (halluc <= 0f) {
            // Setting age equal to maxAge puts the next call in the waiting branch, and a timer of
            // -1 makes it roll a fresh gap.
            phantomAge = phantomMaxAge; phantomTimer = -1; phantomStr = 0f;
            return;
        }
        // Waiting cycle: a negative timer rolls a gap, a positive one counts down, and 0 spawns.
        // Strength stays 0 on every waiting tick, including the spawn tick.
        if (phantomAge >= phantomMaxAge) {
            if (phantomTimer < 0) {
                phantomTimer = rollGap(halluc);
            } else if (phantomTimer > 0) {
                phantomTimer--;
            } else {
                spawnPhantom(halluc);
            }
            phantomStr = 0f;
            return;
        }
        phantomAge++;
        // Only reached after a spawn, where maxAge is at least 8. The initial 0/0 state always
        // takes the waiting branch, so this never divides by zero.
        float lifeT = (float) phantomAge / phantomMaxAge;
        // The fade ramps up over the first 25% of the life, holds, then falls over the last 40%.
        // Example: maxAge 20 and age 16 give lifeT 0.8, so fade is 0.5.
        float fade = lifeT < 0.25f ? lifeT / 0.25f : (lifeT > 0.6f ? Math.max(0f, (1f - lifeT) / 0.4f) : 1f);
        // Edge-only: strength falls off toward the screen centre.
        float dx = phantomX - 0.5f, dy = phantomY - 0.5f;
        // Full strength from a distance of about 0.455 from the centre. Example: x 0.1, y 0.5
        // gives distance 0.4, so edge is 0.88.
        float edge = Math.min(1f, (float) Math.sqrt(dx * dx + dy * dy) * 2.2f);
        phantomStr = halluc * fade * edge;
    }

    /** Places a new phantom on a side or top/bottom band and schedules the next one. */
    private static void spawnPhantom(float halluc) {
        RandomSource rng = MaladyClientState.RNG;
        // Half the time the phantom lands on a side band, half the time on a top or bottom band.
        if (rng.m_188499_()) {
            phantomX = rng.m_188499_() ? 0.08f + rng.m_188501_() * 0.12f : 0.80f + rng.m_188501_() * 0.12f;
            phantomY = 0.25f + rng.m_188501_() * 0.45f;
        } else {
            phantomX = 0.18f + rng.m_188501_() * 0.64f;
            phantomY = rng.m_188499_() ? 0.12f + rng.m_188501_() * 0.12f : 0.68f + rng.m_188501_() * 0.14f;
        }
        phantomAge = 0;
        // Example: halluc 1 gives 48 to 59 ticks.
        phantomMaxAge = 8 + (int) (halluc * 40f) + rng.m_188503_(12); // ~0.4-3s
        // The gap is only counted down once this life has ended, so it measures the pause after
        // the figure fades.
        phantomTimer = rollGap(halluc);
    }

    /** Eyes-in-the-dark (PARANOIA x darkness): like the phantom, but longer-lived and only at
     *  the left/right edges. */
    private static void updateEyes(float gate) {
        // A small threshold rather than 0 keeps faint darkness-eased values from starting the
        // cycle.
        if (gate <= 0.05f) {
            eyesAge = eyesMaxAge; eyesTimer = -1; eyesStr = 0f;
            return;
        }
        if (eyesAge >= eyesMaxAge) {
            if (eyesTimer < 0) {
                eyesTimer = rollGap(gate);
            } else if (eyesTimer > 0) {
                eyesTimer--;
            } else {
                RandomSource rng = MaladyClientState.RNG;
                eyesX = rng.m_188499_() ? 0.08f + rng.m_188501_() * 0.14f : 0.78f + rng.m_188501_() * 0.14f;
                eyesY = 0.30f + rng.m_188501_() * 0.25f;
                eyesAge = 0;
                // The range is 30 to 99 ticks across gate 0 to 1.
                eyesMaxAge = 30 + (int) (gate * 50f) + rng.m_188503_(20); // ~1.5-5s
                eyesTimer = rollGap(gate);
            }
            eyesStr = 0f;
            return;
        }
        eyesAge++;
        float lifeT = (float) eyesAge / eyesMaxAge;
        float fade = lifeT < 0.25f ? lifeT / 0.25f : (lifeT > 0.6f ? Math.max(0f, (1f - lifeT) / 0.4f) : 1f);
        float dx = eyesX - 0.5f, dy = eyesY - 0.5f;
        float edge = Math.min(1f, (float) Math.sqrt(dx * dx + dy * dy) * 2.4f);
        eyesStr = gate * fade * edge;
    }

    // MaladyGradeRenderer reads these directly.
    public static float desaturate() { return desaturate; }
    public static float hueShift() { return hueShift; }
    public static float saturation() { return saturation; }
    public static float aberration() { return aberration; }
    public static float warp() { return warp; }
    public static float posterize() { return posterize; }
    public static float flatten() { return flatten; }
    public static float tintR() { return tintR; }
    public static float tintG() { return tintG; }
    public static float tintB() { return tintB; }
    public static float tintStrength() { return tintStrength; }
    public static float vignette() { return vignette; }
    public static float tunnel() { return tunnel; }
    public static float blink() { return blink; }
    public static float phantomX() { return phantomX; }
    public static float phantomY() { return phantomY; }
    public static float phantomStr() { return phantomStr; }
    public static float eyesX() { return eyesX; }
    public static float eyesY() { return eyesY; }
    public static float eyesStr() { return eyesStr; }

    /** Cheap "is there any point running the pass at all" check. */
    public static boolean isIdentity() {
        // Aberration and warp use a tighter threshold because their full-scale values are only
        // about 0.011 to 0.012. Saturation is neutral at 1, not 0.
        return desaturate < 0.004f && Math.abs(saturation - 1f) < 0.004f && Math.abs(hueShift) < 0.004f
            && aberration < 0.0002f && warp < 0.0002f && posterize < 0.004f && flatten < 0.004f
            && tintStrength < 0.004f && vignette < 0.004f && tunnel < 0.004f && blink < 0.004f
            && phantomStr < 0.004f && eyesStr < 0.004f;
    }

    /** Ticks until the next appearance: shorter the stronger the input. */
    private static int rollGap(float halluc) {
        // This is also called with the eyes gate. Input 0 gives 1830 to 4070 ticks, input 0.5
        // gives 570 to 1130, and input 1 always gives exactly 150.
        float calm = (1f - halluc) * (1f - halluc);
        return 150 + (int) (calm * 2800f * (0.6f + MaladyClientState.RNG.m_188501_() * 0.8f));
    }

    private static float clamp01(float v) {
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }

    private static float smooth01(float x) {
        x = clamp01(x);
        // Smoothstep: maps 0 to 0 and 1 to 1, with zero slope at both ends.
        return x * x * (3f - 2f * x);
    }
}
