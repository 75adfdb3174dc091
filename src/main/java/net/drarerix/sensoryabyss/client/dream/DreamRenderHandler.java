package net.drarerix.sensoryabyss.client.dream;

import net.drarerix.sensoryabyss.event.dream.DreamEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side dream overlay, registered through {@link RegisterGuiOverlaysEvent}
 * above the hotbar.
 *
 * <p>{@link #activeDreamId} holds the currently-playing dream (if any). Each
 * frame, the dream's renderer is chosen by the suffix of the dream id path.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class DreamRenderHandler {

    private DreamRenderHandler() {}

    /** Set on dream start; cleared on dream end (or natural expiry). */
    @Nullable private static ResourceLocation activeDreamId = null;
    private static DreamEvent.RenderMode activeMode = DreamEvent.RenderMode.IN_SLEEP;
    /**
     * -1 marks no dream. Start and end must use the same clock that render and currentCameraRoll
     * read, or progress is meaningless.
     */
    private static long activeStartTick = -1L;
    private static long activeEndTick = -1L;

    /**
     * Overlay text split on newlines. Empty lines are preserved so passages
     * can have breathing room between paragraphs.
     */
    private static String @Nullable [] overlayLines = null;

    /** Whether the dream screen is locked; reset when the dream ends. */
    private static boolean screenLocked = false;

    /**
     * Bit i is set once cue index i has played, so each cue fires at most once per dream. Cue
     * indexes must stay in 0..31.
     */
    private static int firedCues = 0;
    /** Last blink cycle index (elapsed / 80) that played the paralysis blink sound. */
    private static long lastParalysisBlink = -1L;

    public static void setScreenLocked(boolean locked) { screenLocked = locked; }
    public static boolean isScreenLocked() { return screenLocked; }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "sensoryabyss_dream",
            (gui, g, partialTick, sw, sh) -> render(g, sw, sh, partialTick));
    }

    /**
     * Resets every per-dream field so cues and blinks from a previous dream don't carry over. The
     * start tick is read here, while endTick comes from the caller. With no level loaded the start
     * is 0.
     */
    public static void onDreamStart(ResourceLocation dreamId, DreamEvent.RenderMode mode, long endTick, String overlayText) {
        Minecraft mc = Minecraft.m_91087_();
        long now = mc.f_91073_ == null ? 0L : mc.f_91073_.m_46467_();
        activeDreamId = dreamId;
        activeMode = mode;
        activeStartTick = now;
        activeEndTick = endTick;
        // Limit -1 keeps trailing empty strings, so "a\n\nb\n" gives four lines with the blank
        // ones kept. Null or empty text gives no lines at all.
        overlayLines = (overlayText != null && !overlayText.isEmpty()) ? overlayText.split("\n", -1) : null;
        firedCues = 0;
        lastParalysisBlink = -1L;
    }

    /**
     * Also called from render once the end tick passes, so natural expiry also clears the screen
     * lock.
     */
    public static void onDreamEnd() {
        activeDreamId = null;
        activeStartTick = -1L;
        activeEndTick = -1L;
        overlayLines = null;
        screenLocked = false;
        firedCues = 0;
        lastParalysisBlink = -1L;
    }

    public static boolean isActive() { return activeDreamId != null; }
    @Nullable public static ResourceLocation activeDreamId() { return activeDreamId; }

    /** Per-dream camera roll in degrees (scaled by progress). 0 when no dream / no roll. */
    public static float currentCameraRoll() {
        if (activeDreamId == null) return 0f;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return 0f;
        long now = mc.f_91073_.m_46467_();
        // No roll past the end, even before render has noticed the expiry and cleared the state.
        if (now >= activeEndTick) return 0f;
        // At least 1 so a zero or negative span can't divide by zero. Example: start 100, end 300,
        // now 150 gives progress 0.25.
        float total = Math.max(1L, activeEndTick - activeStartTick);
        float progress = Mth.m_14036_((now - activeStartTick) / total, 0f, 1f);
        String path = activeDreamId.m_135815_();

        if (path.endsWith("/sat_on_bed")) {
            // Tilt peaks mid-dream, eases back on wake.
            float ramp = progress < 0.2f ? progress / 0.2f : (progress > 0.85f ? (1f - progress) / 0.15f : 1f);
            // The ramp rises over 0..0.2, holds, then falls over 0.85..1. At progress 0.1 or 0.925
            // the roll is 7.5 degrees.
            return 15f * Mth.m_14036_(ramp, 0f, 1f);
        }
        if (path.endsWith("/sleep_paralysis")) {
            // Slow sway that fades in over the first 30%.
            float ramp = progress < 0.3f ? progress / 0.3f : 1f;
            // The sine uses the absolute tick rather than time since start, so the sway phase
            // depends on when the dream began.
            return 6f * Mth.m_14036_(ramp, 0f, 1f) * (float) Math.sin(now * 0.02);
        }
        if (path.endsWith("/falling")) {
            // Faster tumble that ramps in over the first quarter.
            float ramp = progress < 0.25f ? progress / 0.25f : 1f;
            // Progress is clamped, so the ramp never exceeds 1 and needs no extra clamp here.
            return 5f * ramp * (float) Math.sin(now * 0.13);
        }
        if (path.endsWith("/three_knocks")) {
            // Three quick jolts, alternating direction, that decay after each knock.
            for (int i = 0; i < KNOCK_TIMES.length; i++) {
                float d = progress - KNOCK_TIMES[i];
                // Each jolt lasts 0.06 of progress and decays linearly. At 0.63, 0.03 after the
                // second knock, the roll is -1.25. The windows don't overlap, so at most one knock
                // matches.
                if (d >= 0f && d < 0.06f) {
                    return (i % 2 == 0 ? 1 : -1) * 2.5f * (1f - d / 0.06f);
                }
            }
            return 0f;
        }
        return 0f;
    }

    /** Normalized progress points of the three knocks. */
    private static final float[] KNOCK_TIMES = {0.30f, 0.60f, 0.85f};

    /**
     * Also acts as the expiry check: the frame that reaches the end tick clears the dream instead
     * of drawing.
     */
    public static void render(GuiGraphics g, int sw, int sh, float partialTick) {
        if (activeDreamId == null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        // Hidden along with the rest of the HUD when the GUI is hidden.
        if (mc.f_91066_.f_92062_) return;

        long now = mc.f_91073_.m_46467_();
        // Expiry is only detected on frames where render gets this far. With the GUI hidden or no
        // player, the state stays set past the end tick.
        if (now >= activeEndTick) {
            onDreamEnd();
            return;
        }
        float total = Math.max(1L, activeEndTick - activeStartTick);
        float progress = Mth.m_14036_((now - activeStartTick) / total, 0f, 1f);
        // Fades in over the first 20%, stays full until 80%, then fades out. Progress 0.1 and 0.9
        // both give 0.5.
        float alphaCurve = progress < 0.2f ? progress / 0.2f
                : progress < 0.8f ? 1f
                : (1f - progress) / 0.2f;

        String path = activeDreamId.m_135815_();
        // Cues run every drawn frame. A threshold passed between frames fires on the next frame
        // drawn.
        tickCues(path, progress);
        // Only the ending of the path is matched, so any namespace or folder with these endings
        // gets the same visuals.
        if (path.endsWith("/calm"))               renderCalm(g, sw, sh, alphaCurve);
        else if (path.endsWith("/lore"))           renderLore(g, sw, sh, alphaCurve, progress);
        else if (path.endsWith("/memory_echo"))    renderMemoryEcho(g, sw, sh, alphaCurve);
        else if (path.endsWith("/sat_on_bed"))     renderSatOnBed(g, sw, sh, alphaCurve, progress);
        else if (path.endsWith("/sleep_paralysis")) renderSleepParalysis(g, sw, sh, alphaCurve, now);
        else if (path.endsWith("/whisper_room"))    renderWhisperRoom(g, sw, sh, alphaCurve, now);
        else if (path.endsWith("/falling"))        renderFalling(g, sw, sh, alphaCurve, progress, now + partialTick);
        else if (path.endsWith("/tide"))           renderTide(g, sw, sh, alphaCurve, progress, now + partialTick);
        else if (path.endsWith("/hollow_hunger"))  renderHollowHunger(g, sw, sh, alphaCurve, progress);
        else if (path.endsWith("/three_knocks"))   renderThreeKnocks(g, sw, sh, alphaCurve, progress);
        else if (path.endsWith("/hearth"))         renderHearth(g, sw, sh, alphaCurve);
        else if (path.endsWith("/flight"))         renderFlight(g, sw, sh, alphaCurve);
        // Any unknown id renders nothing.
    }

    // ─── Per-dream cue scheduler ─────────────────────────────────────────
    // Fires one-shot sounds at normalized dream-progress thresholds.

    private static void tickCues(String path, float progress) {
        if (path.endsWith("/falling")) {
            cue(0, progress, 0.05f, SoundEvents.f_12230_, 0.30f, 0.55f);
            cue(1, progress, 0.45f, SoundEvents.f_12230_, 0.40f, 0.50f);
            cue(2, progress, 0.80f, SoundEvents.f_12230_, 0.50f, 0.45f);
        } else if (path.endsWith("/tide")) {
            cue(0, progress, 0.04f, SoundEvents.f_12537_,  0.50f, 1.00f);
            cue(1, progress, 0.30f, SoundEvents.f_215762_, 0.40f, 0.90f);
            cue(2, progress, 0.55f, SoundEvents.f_215762_, 0.55f, 1.05f);
            cue(3, progress, 0.75f, SoundEvents.f_215762_, 0.70f, 1.20f);
            cue(4, progress, 0.90f, SoundEvents.f_11775_,  0.60f, 0.80f);
        } else if (path.endsWith("/hollow_hunger")) {
            cue(0, progress, 0.20f, SoundEvents.f_11912_,                0.50f, 1.00f);
            cue(1, progress, 0.45f, SoundEvents.f_11912_,                0.50f, 0.85f);
            cue(2, progress, 0.70f, SoundEvents.f_11912_,                0.50f, 0.70f);
            cue(3, progress, 0.90f, SoundEvents.f_11689_.m_203334_(),    0.35f, 1.10f);
        } else if (path.endsWith("/three_knocks")) {
            cue(0, progress, KNOCK_TIMES[0], SoundEvents.f_12599_, 0.35f, 0.60f);
            cue(1, progress, KNOCK_TIMES[1], SoundEvents.f_12599_, 0.55f, 0.55f);
            cue(2, progress, KNOCK_TIMES[2], SoundEvents.f_12599_, 0.75f, 0.50f);
        } else if (path.endsWith("/hearth")) {
            cue(0, progress, 0.08f, SoundEvents.f_11784_, 0.50f, 1.00f);
        } else if (path.endsWith("/flight")) {
            cue(0, progress, 0.10f, SoundEvents.f_12230_, 0.20f, 1.40f);
        }
    }

    /**
     * Fires on the first frame where progress has reached the threshold. If progress jumped past
     * several thresholds, they all play in the same frame.
     */
    private static void cue(int idx, float progress, float at, SoundEvent sound, float vol, float pitch) {
        if (progress < at) return;
        // Each index must be unique within one dream's list. A shared index would let only the
        // first of those sounds ever play.
        int bit = 1 << idx;
        if ((firedCues & bit) != 0) return;
        firedCues |= bit;
        playLocal(sound, vol, pitch);
    }

    private static void playLocal(SoundEvent sound, float vol, float pitch) {
        Minecraft mc = Minecraft.m_91087_();
        // Silent when either the player or the level is missing.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        mc.f_91073_.m_7785_(mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
                sound, SoundSource.AMBIENT, vol, pitch, false);
    }

    // ─── Renderers ───────────────────────────────────────────────────────

    /**
     * A soft warm vignette, no full-screen image. Keeping the center clear
     * lets the world read around a gentle glow.
     */
    private static void renderCalm(GuiGraphics g, int sw, int sh, float a) {
        softVignette(g, sw, sh, 0xFFD98A, a * 0.45f);
    }

    /**
     * Paints symmetric top/bottom gradient bands in dream color {@code rgb},
     * peaking at {@code strength} (0..1) at the screen edges. Mid-screen stays
     * untouched so the environment stays visible.
     */
    private static void softVignette(GuiGraphics g, int sw, int sh, int rgb, float strength) {
        // Zero or negative strength draws nothing, and values above 1 are clamped.
        if (strength <= 0f) return;
        int a = (int) (Mth.m_14036_(strength, 0f, 1f) * 255);
        // The clear end is the same RGB at alpha 0, so colour and opacity fade together. Strength
        // 0.5 gives alpha 127.
        int edge = (a << 24) | (rgb & 0x00FFFFFF);
        int clear = rgb & 0x00FFFFFF;
        // Each band covers a third of the height and is at least 12 pixels. At sh 240 the bands
        // are 80 high, leaving the middle 80 untouched.
        int band = Math.max(12, sh / 3);
        g.m_280024_(0, 0, sw, band, edge, clear);
        // The colours are swapped so opacity peaks at the bottom edge.
        g.m_280024_(0, sh - band, sw, sh, clear, edge);
    }

    /**
     * Scrolls the overlay passage upward over a dark wash; without overlay
     * text, shows a centered translated title instead.
     */
    private static void renderLore(GuiGraphics g, int sw, int sh, float a, float progress) {
        int alpha = (int) (a * 0.75f * 255);
        g.m_280509_(0, 0, sw, sh, (alpha << 24));

        Font font = Minecraft.m_91087_().f_91062_;
        if (overlayLines != null && overlayLines.length != 0) {
            // The whole block travels from just below the bottom edge to just
            // above the top edge over the course of the dream.
            int lineH = font.f_92710_ + 5;
            int blockH = overlayLines.length * lineH;
            int travel = blockH + sh;
            // topY runs from sh at progress 0 to -blockH at 1. With 10 lines of 14 px on sh 240,
            // travel is 380 and topY is 50 at progress 0.5.
            int topY = sh - (int) (progress * travel);

            float margin = sh * 0.18f;
            // Lines fade out within the top and bottom margins.
            for (int i = 0; i < overlayLines.length; i++) {
                int y = topY + i * lineH;
                // Lines entirely off screen are skipped.
                if (y < -lineH || y > sh) continue;
                float edgeFade = 1f;
                // The fade is linear within 18% of the height from either edge. At sh 240 the
                // margin is 43.2, so a line at y 21 draws at about half alpha.
                if (y < margin) edgeFade = Mth.m_14036_(y / margin, 0f, 1f);
                else if (y > sh - margin) edgeFade = Mth.m_14036_((sh - y) / margin, 0f, 1f);
                int la = (int) (a * edgeFade * 0.95f * 255);
                // Skips lines whose alpha is below 4, which the font would draw fully opaque.
                if (la < 4) continue;
                String line = overlayLines[i];
                int w = font.m_92895_(line);
                g.m_280056_(font, line, (sw - w) / 2, y, (la << 24) | 0x00E8E0FF, false);
            }
            return;
        }

        // Fallback shown when the dream carries no overlay text.
        Component title = Component.m_237115_("dream.sensoryabyss.lore.crawl");
        int w = font.m_92852_(title);
        int ta = ((int)(a * 0.95f * 255)) << 24;
        if ((ta & 0xFC000000) == 0) return;
        g.m_280614_(font, title, (sw - w) / 2, sh / 2 - 8, ta | 0x00E8E0FF, false);
    }

    private static void renderMemoryEcho(GuiGraphics g, int sw, int sh, float a) {
        int alpha = (int) (a * 0.45f * 255);
        g.m_280509_(0, 0, sw, sh, (alpha << 24) | 0x808080);
    }

    /**
     * Bed dream: a dark wash, soft dark edges, and a faint pale flash
     * around 75% progress.
     */
    private static void renderSatOnBed(GuiGraphics g, int sw, int sh, float a, float progress) {
        int alpha = (int) (a * 0.35f * 255);
        g.m_280509_(0, 0, sw, sh, (alpha << 24));
        softVignette(g, sw, sh, 0x000000, a * 0.50f);

        // A triangular flash peaking at 0.75 that is zero outside 0.55..0.95. At 0.70 it is 0.75,
        // giving alpha 76.
        float flash = Math.max(0f, 1f - Math.abs(progress - 0.75f) * 5f);
        if (flash > 0f) {
            int flashAlpha = (int) (flash * 0.40f * 255);
            g.m_280509_(0, 0, sw, sh, (flashAlpha << 24) | 0x00C8C8C8);
        }
    }

    /**
     * Sleep paralysis: building dread made of a dark slab that grows with
     * each blink, deepening edge darkness, and periodic blinking. The effect
     * steps on whole ticks rather than being smoothed.
     */
    private static void renderSleepParalysis(GuiGraphics g, int sw, int sh, float a, long now) {
        // Base dim follows the dream's fade curve.
        int alpha = (int) (a * 0.55f * 255);
        g.m_280509_(0, 0, sw, sh, (alpha << 24) | 0x000000);

        // Gray pressure wash.
        int gray = (int) (a * 0.35f * 255);
        g.m_280509_(0, 0, sw, sh, (gray << 24) | 0x00606060);

        // Blink cycle: every 80 ticks the screen goes dark for 4 ticks. The
        // 40-tick offset brings the first blink halfway through the first period.
        long elapsed = Math.max(0L, now - activeStartTick) + 40L;
        int blinkPeriod = 80;
        int blinkLength = 4;
        // Example: 100 ticks after start, elapsed is 140, giving blink index 1 and phase 60. The
        // first blink starts 40 ticks in.
        long blinkIdx = elapsed / blinkPeriod;
        long phase = elapsed % blinkPeriod;

        // Stage grows every blink, capped at 4.
        int stage = (int) Math.min(blinkIdx, 4L);
        // A dark slab that grows and moves down each blink, as if something
        // is closing in.
        float growth = 1f + stage * 0.6f;
        // Stage 0 gives sw/16 by sh/4. Stage 4 gives 3.4 times that width and 2.4 times that
        // height.
        int slabW = (int) (sw / 16f * growth);
        int slabH = (int) (sh / 4f * (1f + stage * 0.35f));
        // Slab wobbles horizontally per blink; the wobble shrinks as the stage grows.
        int jitter = (int) (((blinkIdx * 1103515245L + 12345L) >>> 16) % 31) - 15;
        // Jitter is a fixed value in -15..15 derived from the blink index, so the slab holds still
        // within a cycle. The scale factor brings it to zero at stage 4.
        int x = (sw - slabW) / 2 + jitter * (4 - stage) / 4;
        // The top steps down sh/14 per stage. At stage 4 on sh 240 it is 30 + 68 = 98.
        int y = sh / 8 + stage * sh / 14;

        int slabAlpha = (int) (a * 0.85f * 255);
        g.m_280509_(x, y, x + slabW, y + slabH, (slabAlpha << 24) | 0x000000);
        // Edge darkness deepens with each blink so the vision tightens.
        softVignette(g, sw, sh, 0x000000, a * (0.40f + stage * 0.10f));

        // The blink itself: a near-black fill with a sound once per blink.
        if (phase < blinkLength) {
            int blinkAlpha = (int) (a * 0.95f * 255);
            g.m_280509_(0, 0, sw, sh, (blinkAlpha << 24));
            // Phase stays below 4 across several frames, so this check plays the sound once per
            // blink. It is separate from firedCues.
            if (blinkIdx != lastParalysisBlink) {
                lastParalysisBlink = blinkIdx;
                // Stage 4 gives volume 0.63 and pitch 1.32.
                playLocal(SoundEvents.f_215762_, 0.35f + stage * 0.07f, 1.0f + stage * 0.08f);
            }
        }
    }

    /**
     * Falling: grey-blue streaks rush upward over a dark wash, faster as
     * {@code progress} climbs; the screen blacks out past 90%.
     */
    private static void renderFalling(GuiGraphics g, int sw, int sh, float a, float progress, float time) {
        int base = ((int)(a * 0.50f * 255)) << 24;
        g.m_280509_(0, 0, sw, sh, base);

        // Streaks: fixed columns, each moving up at an increasing speed.
        float speedScale = 0.5f + progress;
        // Streak speed scales from 0.5x at the start to 1.5x at the end.
        for (int i = 0; i < 8; i++) {
            // Spreads the columns unevenly. i=1 gives 102 % 97 = 5, so that column sits at 5/97 of
            // the width.
            float xFrac = ((i * 89 + 13) % 97) / 97f;
            int x = (int) (xFrac * sw);
            int len = sh / 5 + (i % 3) * sh / 10;
            float speed = (8 + (i % 4) * 3) * speedScale;
            int travel = sh + len;
            // y0 runs from sh up to -len and then wraps. i*137 offsets the phases, and the partial
            // tick in time smooths motion between ticks.
            int y0 = travel - (int)((time * speed + i * 137) % travel) - len;
            int sa = (int)(a * (0.10f + 0.04f * (i % 3)) * 255);
            int col = (sa << 24) | 0x303A44;
            // The two halves go transparent, opaque, transparent from end to middle to end.
            g.m_280024_(x, y0, x + 2, y0 + len / 2, col & 0x00FFFFFF, col);
            g.m_280024_(x, y0 + len / 2, x + 2, y0 + len, col, col & 0x00FFFFFF);
        }
        softVignette(g, sw, sh, 0x000000, a * (0.35f + 0.40f * progress));

        if (progress > 0.90f) {
            // Ground jolt: a black-out as you "hit".
            int jolt = (int)(((progress - 0.90f) / 0.10f) * 255);
            g.m_280509_(0, 0, sw, sh, (jolt << 24));
        }
    }

    /**
     * Tide: water rises from the bottom as {@code progress} climbs, with a
     * slow sine wobble along the waterline, then the screen darkens as the
     * surface closes over you.
     */
    private static void renderTide(GuiGraphics g, int sw, int sh, float a, float progress, float time) {
        int base = ((int)(a * 0.40f * 255)) << 24;
        g.m_280509_(0, 0, sw, sh, base);

        // Waterline rises from bottom-of-screen to ~8% from the top.
        int waterTop = sh - (int)(progress * 0.92f * sh);
        // The extra iteration at i == strips fills the remainder left by sw / strips. Math.min
        // clips it at sw.
        int strips = 24;
        int stripW = Math.max(1, sw / strips);
        int wAlpha = (int)(a * 0.80f * 255);
        int body = (wAlpha << 24) | 0x061018;
        int crest = ((int)(a * 0.90f * 255) << 24) | 0x1A3A4A;
        for (int i = 0; i <= strips; i++) {
            int x0 = i * stripW;
            int x1 = Math.min(sw, x0 + stripW);
            // The waterline wobbles by up to 4 px. Neighbouring strips are 0.7 radians apart in
            // phase.
            int yOff = (int)(Math.sin(time * 0.08 + i * 0.7) * 4.0);
            // Keeps the wobble from pushing the top above 0 or below sh.
            int top = Mth.m_14045_(waterTop + yOff, 0, sh);
            g.m_280509_(x0, top, x1, sh, body);
            g.m_280509_(x0, top, x1, Math.min(sh, top + 2), crest);
        }
        if (progress > 0.85f) {
            // Reaches alpha 229 at progress 1.
            int under = (int)(((progress - 0.85f) / 0.15f) * 0.90f * 255);
            g.m_280509_(0, 0, sw, sh, (under << 24) | 0x030A10);
        }
    }

    /**
     * Hollow Hunger: an amber vignette that drains away by the end, a grey
     * wash that grows, and dark flashes at the bite-cue times (0.2/0.45/0.7).
     */
    private static void renderHollowHunger(GuiGraphics g, int sw, int sh, float a, float progress) {
        // The amber fades linearly with progress and is gone at the end.
        softVignette(g, sw, sh, 0xC08040, a * 0.50f * (1f - progress));
        // A general desaturation wash that grows as hunger takes hold.
        int grayAlpha = (int)(a * 0.35f * progress * 255);
        g.m_280509_(0, 0, sw, sh, (grayAlpha << 24) | 0x707070);
        // Flash on each cue moment.
        float flash = 0f;
        // Each flash is a triangle with a half-width of 1/12 of progress, and max keeps the
        // strongest. These times match the hollow_hunger cue thresholds in tickCues.
        for (float bite : new float[]{0.20f, 0.45f, 0.70f}) {
            flash = Math.max(flash, 1f - Math.abs(progress - bite) * 12f);
        }
        if (flash > 0f) {
            int fa = (int)(flash * 0.25f * 255);
            g.m_280509_(0, 0, sw, sh, (fa << 24));
        }
    }

    /**
     * Three Knocks: a dark wash with a dark red vignette pulse and a dark
     * flash at each fixed knock time.
     */
    private static void renderThreeKnocks(GuiGraphics g, int sw, int sh, float a, float progress) {
        int base = ((int)(a * 0.50f * 255)) << 24;
        g.m_280509_(0, 0, sw, sh, base);
        // The same KNOCK_TIMES and 0.06 window as the camera roll, so the flash, jolt and knock
        // sound start together.
        for (float kp : KNOCK_TIMES) {
            float d = progress - kp;
            if (d >= 0f && d < 0.06f) {
                float pulse = 1f - d / 0.06f;
                softVignette(g, sw, sh, 0x2A0606, a * 0.70f * pulse);
                int fa = (int)(pulse * 0.30f * 255);
                g.m_280509_(0, 0, sw, sh, (fa << 24));
            }
        }
    }

    /** Hearth: a warm vignette that follows the dream's fade curve. */
    private static void renderHearth(GuiGraphics g, int sw, int sh, float a) {
        softVignette(g, sw, sh, 0xE09040, a * 0.50f);
    }

    /** Flight: a cool sky-tinted gradient across the top third. */
    private static void renderFlight(GuiGraphics g, int sw, int sh, float a) {
        // The shift binds tighter than the |, so alpha lands in the top byte above the colour.
        int edge = ((int)(a * 0.40f * 255)) << 24 | 0xBBD8F0;
        g.m_280024_(0, 0, sw, sh / 3, edge, edge & 0x00FFFFFF);
    }

    /**
     * Whisper Room: near-total darkness with a slow-pulsing violet border.
     * The overlay text renders at center, breathing in tandem with the pulse.
     */
    private static void renderWhisperRoom(GuiGraphics g, int sw, int sh, float a, long now) {
        // Heavy dim.
        int alpha = (int)(a * 0.85f * 255);
        g.m_280509_(0, 0, sw, sh, (alpha << 24) | 0x000000);

        // Pulsing border tint — a slow sine so it reads as breathing, not a flicker.
        float pulse = (float)(0.5 + 0.5 * Math.sin(now * 0.05));
        int edgeAlpha = (int)(a * pulse * 0.40f * 255);
        int edge = (edgeAlpha << 24) | 0x220033;
        // Four 4-pixel bars. The corners are painted twice, so they read darker.
        g.m_280509_(0, 0, sw, 4, edge);
        g.m_280509_(0, sh - 4, sw, sh, edge);
        g.m_280509_(0, 0, 4, sh, edge);
        g.m_280509_(sw - 4, 0, sw, sh, edge);

        // Text: the same newline-delimited lines as the lore dream, but
        // centered and breathing-modulated. Empty lines are skipped.
        if (overlayLines == null || overlayLines.length == 0) return;
        Font font = Minecraft.m_91087_().f_91062_;
        int lineH = font.f_92710_ + 3;
        // Centring counts the empty lines too, so blank lines still take up space.
        int startY = (sh - overlayLines.length * lineH) / 2;
        // Breathing ranges from 0.55 to 1.0.
        float breathe = 0.55f + 0.45f * pulse;
        int textAlpha = (int)(a * breathe * 0.90f * 255);
        if (textAlpha < 4) return;
        int color = (textAlpha << 24) | 0x00B0A8D0;
        for (int i = 0; i < overlayLines.length; i++) {
            String line = overlayLines[i];
            if (line.isEmpty()) continue;
            int w = font.m_92895_(line);
            g.m_280056_(font, line, (sw - w) / 2, startY + i * lineH, color, false);
        }
    }
}
