package net.drarerix.sensoryabyss.client.visual;

import java.util.EnumMap;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.visual.chrome.AbyssChrome;
import net.drarerix.sensoryabyss.client.visual.chrome.SightChrome;
import net.drarerix.sensoryabyss.client.visual.chrome.SmellChrome;
import net.drarerix.sensoryabyss.client.visual.chrome.SoundChrome;
import net.drarerix.sensoryabyss.client.visual.chrome.TasteChrome;
import net.drarerix.sensoryabyss.client.visual.chrome.TouchChrome;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A sense's whole <em>personality</em> in the interface: its {@link #school colours}, an
 * {@link #epithet}, its motion ({@link #motion}) and ornament ({@link #chrome}). One immutable,
 * cached object per {@link SenseSchool}, so lookups are a single map read with no allocation.
 */
@OnlyIn(Dist.CLIENT)
public final class SchoolTheme {

    /** The colour register — see {@link SenseSchool}. Never null. */
    public final SenseSchool school;
    /** Descriptive phrase for the school, e.g. {@code "the broken seal"}. */
    public final String epithet;
    /** The school's motion — pluggable idle / pulse / reveal. Never null. */
    public final MotionProfile motion;
    /** The school's ornament — frame, divider, bar texture, emblem. Never null. */
    public final SchoolChrome chrome;

    private SchoolTheme(SenseSchool school, String epithet, MotionProfile motion, SchoolChrome chrome) {
        this.school = school;
        this.epithet = epithet;
        this.motion = motion;
        this.chrome = chrome;
    }

    // --- Cache (themes are pure functions of the school) ---

    private static final EnumMap<SenseSchool, SchoolTheme> BY_SCHOOL = new EnumMap<>(SenseSchool.class);

    /** Returns the cached theme for {@code school}, building it on first use. */
    public static SchoolTheme of(SenseSchool school) {
        // build runs on the first lookup of a school; later lookups return the stored theme.
        return BY_SCHOOL.computeIfAbsent(school, SchoolTheme::build);
    }

    /** Theme for a sense + Sight aspect — see {@link SenseSchool#of(SenseType, boolean)}. */
    public static SchoolTheme of(@Nullable SenseType sense, boolean darkAspect) {
        return of(SenseSchool.of(sense, darkAspect));
    }

    /** ABYSS theme for {@code null}, else the theme of the class's lost sense (Sight in its light aspect). */
    public static SchoolTheme of(@Nullable IPlayerClassData.AfflictionClass cls) {
        if (cls == null) return of(SenseSchool.ABYSS);
        // A class's theme always uses Sight's light aspect, never SIGHT_DARK.
        return of(SenseSchool.of(cls.getLostSense(), false));
    }

    // --- Construction ---

    private static SchoolTheme build(SenseSchool s) {
        switch (s) {
            case SMELL:
                // Idle splits time into 90-tick windows; 40% of them fire a blip of ±6 ticks that
                // peaks at 0.6. The two pulse bumps overlap between u 0.2 and 0.3, so their sum is
                // clamped. Squaring u delays the reveal: u 0.5 feeds 0.25 to inkBleed.
                return new SchoolTheme(s, "the corroded laboratory",
                        // Randomly spaced sparks at rest, a double pulse; the reveal bleeds like ink.
                        new MotionProfile(
                                (t, i) -> 0.6f * blips(t, i, 90.0, 0.4f, 6.0),
                                (u, i) -> clamp(bump((float) u, 0.15f, 0.15f) + 0.6f * bump((float) u, 0.45f, 0.25f)),
                                22,
                                u -> MacabreMotion.inkBleed(u * u)),
                        new SmellChrome(s));
            case TASTE:
                // u * 24.0 turns the normalised life back into the 24 ticks of pulseTicks. The
                // pulse therefore replays the idle beat's curve at full strength instead of 0.15.
                return new SchoolTheme(s, "the butcher's ledger",
                        // A heartbeat: low ambient beat, the pulse lands as one beat.
                        new MotionProfile(
                                (t, i) -> 0.15f * MacabreMotion.heartbeat(t, 24.0),
                                (u, i) -> MacabreMotion.heartbeat(u * 24.0, 24.0),
                                24,
                                MacabreMotion::inkBleed),
                        new TasteChrome(s));
            case TOUCH:
                return new SchoolTheme(s, "the frozen reliquary",
                        // Rigid: no idle motion; the pulse snaps on, holds, then eases off.
                        new MotionProfile(
                                (t, i) -> 0f,
                                (u, i) -> {
                                    float v = (float) u;
                                    // Over 14 ticks, the rise takes the first 8% (about 1.1 ticks)
                                    // and the hold lasts to 60%. The fall span of 0.40 equals 1 −
                                    // 0.60, so the fall ends exactly at u = 1.
                                    if (v < 0.08f) return MacabreMotion.smooth01(v / 0.08f);
                                    if (v < 0.60f) return 1f;
                                    return 1f - MacabreMotion.smooth01((v - 0.60f) / 0.40f);
                                },
                                14,
                                u -> u >= 0.18f ? 1f : MacabreMotion.smooth01(u / 0.18f)),
                        new TouchChrome(s));
            case SIGHT_LIGHT:
                return new SchoolTheme(s, "the candled cathedral",
                        // A slow breathing glow and a single gentle pulse.
                        new MotionProfile(
                                (t, i) -> 0.4f * MacabreMotion.breathe(t, 90.0),
                                (u, i) -> bump((float) u, 0.35f, 0.35f),
                                30,
                                MacabreMotion::smooth01),
                        new SightChrome(s));
            case SIGHT_DARK:
                // The reveal is 0.25 at u = 0.70 from both branches, so it has no jump. The 0.30
                // is the remaining 1 − 0.70.
                return new SchoolTheme(s, "the open eye",
                        // Unease at rest, a late pulse; the reveal holds low, then snaps open.
                        new MotionProfile(
                                MacabreMotion::unease,
                                (u, i) -> bump((float) u, 0.70f, 0.30f),
                                36,
                                u -> u < 0.70f
                                        ? 0.25f * MacabreMotion.smooth01(u / 0.70f)
                                        : 0.25f + 0.75f * MacabreMotion.smooth01((u - 0.70f) / 0.30f)),
                        new SightChrome(s));
            case SOUND:
                // In the pulse, |sin(3πu)| gives three humps and (1 − u) shrinks them to zero at u
                // = 1. The reveal starts at 0 and ends at 1, but overshoots above 1 in between,
                // e.g. about 1.40 at u = 0.4.
                return new SchoolTheme(s, "the silent orchestra",
                        // A wavering hum, a decaying triple pulse; the reveal rings in with a damped oscillation.
                        new MotionProfile(
                                (t, i) -> 0.30f + 0.20f * (float) Math.sin(t * 0.13 + MacabreMotion.hash(i) * Math.PI * 2.0),
                                (u, i) -> (float) (Math.abs(Math.sin(u * Math.PI * 3.0)) * (1.0 - u)),
                                28,
                                u -> Math.max(0f, 1f - (float) (Math.pow(1.0 - u, 1.6) * Math.cos(u * 9.0)))),
                        new SoundChrome(s));
            case ABYSS:
                // The bumps cover u 0–0.4 and 0.25–0.85 and overlap, so their sum is clamped.
                return new SchoolTheme(s, "the broken seal",
                        // Strong unease at rest, a double shudder; the reveal bleeds like ink.
                        new MotionProfile(
                                (t, i) -> 0.8f * MacabreMotion.unease(t, i),
                                (u, i) -> clamp(bump((float) u, 0.20f, 0.20f) + 0.3f * bump((float) u, 0.55f, 0.30f)),
                                26,
                                MacabreMotion::inkBleed),
                        new AbyssChrome(s));
            default:
                // Unreachable while every school has a case.
                throw new IncompatibleClassChangeError();
        }
    }

    // --- Motion compositions ---

    /**
     * Randomly timed sparks: time is split into windows of {@code window} ticks, each firing with
     * probability {@code chance}; a firing window blips once around a hashed point inside it, over
     * {@code halfWidth} ticks either side.
     */
    private static float blips(double t, int seed, double window, float chance, double halfWidth) {
        // This is the window index. The whole window shares one firing decision and one blip
        // centre, and each comes from its own hash key.
        int w = (int) Math.floor(t / window);
        if (MacabreMotion.hash(seed, w) > chance) return 0f;
        // With hash values in [0, 1], the centre lies 20–80% into the window, which is 18–72 ticks
        // for a 90-tick window. A ±6-tick blip therefore never reaches a neighbouring window,
        // where its tail would be cut off.
        double center = (w + 0.2 + 0.6 * MacabreMotion.hash(seed, w * 31 + 5)) * window;
        double u = Math.abs(t - center) / halfWidth;
        if (u >= 1.0) return 0f;
        return MacabreMotion.smooth01(1f - (float) u);
    }

    /** A single bump on the normalised timeline: full at {@code center}, zero at {@code center ± half}. */
    private static float bump(float u, float center, float half) {
        float d = Math.abs(u - center) / half;
        // For example, center 0.35 with half 0.35 covers u 0–0.7 and is 0 from 0.7 on.
        return d >= 1f ? 0f : MacabreMotion.smooth01(1f - d);
    }

    /** Clamps an envelope sum to {@code [0,1]}. */
    private static float clamp(float v) {
        // Needed wherever bumps are summed, since the sum can exceed 1.
        return v > 1f ? 1f : (v < 0f ? 0f : v);
    }
}
