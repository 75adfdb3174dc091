package net.drarerix.sensoryabyss.client.hud;

import com.mojang.math.Axis;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.gui.hub.RitualChrome;
import net.drarerix.sensoryabyss.client.hud.chrome.BakedPlate;
import net.drarerix.sensoryabyss.client.hud.chrome.Ink;
import net.drarerix.sensoryabyss.sense.SoundManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;

/**
 * HUD plate: Sound Level bell plate.
 *
 * <p>A 16×16 bell bone-map swings about its hanger on a sine whose amplitude rises
 * with the displayed sound level. The swing is a pose rotation, so the cached bell
 * is never rebaked. Louder levels also shake the whole plate and draw pulsing
 * arc rings around the bell.
 */
public class SoundHudOverlay {

    public static final int BASE_W = 113;
    public static final int BASE_H = 88;

    public static final float SOUND_MAX = 100f;

    // 16×16 bell bone-map.
    private static final String[] BELL = {
        "       ##       ", //  0
        "      #..#      ", //  1
        "      #**#      ", //  2
        "      ####      ", //  3
        "     ######     ", //  4
        "    ########    ", //  5
        "    ########    ", //  6
        "   ##########   ", //  7
        "   ##########   ", //  8
        "  ############  ", //  9
        "  ############  ", // 10
        " ############## ", // 11
        "################", // 12
        "################", // 13
        "   #--    --#   ", // 14
        "      ++++      ", // 15
    };

    /**
     * The smoothed level persists across frames and is shared by every call.
     */
    private static float displaySound = 0f;
    /** Sound fraction below which the plate shows its still frame; also the
     *  snap distance for the smoothed level. */
    private static final float QUIET = 0.05f;

    /** Still frame shown while quiet. */
    private static final BakedPlate STILL_PLATE = new BakedPlate("sound_plate", BASE_W, BASE_H);

    // ── Cached plate layers. The bell pivots as a pose rotation so it never rebakes. ──

    private static final BakedPlate SOUND_BG    = new BakedPlate("sound_plate_bg", BASE_W, BASE_H);
    private static final BakedPlate SOUND_BELL  = new BakedPlate("sound_bell", 42, 42);

    /** The plate backdrop. */
    private static void bakeSoundBg(Ink ink) {
        RitualChrome.drawCarvedTile(ink, 0, 0, BASE_W, BASE_H, 0xFF8E1C14, false, false);
    }
    /** The bell bone-map at the origin; the pose rotation supplies the swing. */
    private static void bakeSoundBell(Ink ink) {
        // Baked once at the origin of its own 42×42 layer, in a colour halfway between red and
        // silver.
        HudTheme.drawBoneMap(ink, 0, 0, 42, 42, BELL, 16, HudTheme.lerpColor(0xFF8E1C14, 0xFFC0C0C0, 0.5f));
    }

    public static void renderAt(GuiGraphics g, int screenW, int screenH, int anchorX, int anchorY) {
        g.m_286007_(() -> renderAtBatched(g, screenW, screenH, anchorX, anchorY));
    }

    private static void renderAtBatched(GuiGraphics g, int screenW, int screenH, int anchorX, int anchorY) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        float rawSound = Config.COMMON.enableSoundSystem.get()
                ? SoundManager.getPlayerSoundLevel(player)
                : 0f;
        // Ease toward the raw level and snap once close, so quiet settles flat.
        displaySound += (rawSound - displaySound) * 0.18f;
        // Each frame closes 18% of the gap. Falling from 10 toward 0 gives 8.2, then 6.72, and so
        // on. The same QUIET constant is compared here against the raw difference, and below
        // against the 0..1 fraction.
        if (Math.abs(displaySound - rawSound) < QUIET) displaySound = rawSound;
        // Clamped to 0..1, so a raw level of 50 gives 0.5.
        float soundPct = Math.max(0f, Math.min(1f, displaySound / SOUND_MAX));

        boolean vanilla = HudLayoutManager.isVanilla();

        if (vanilla) {
            // Vanilla presentation: a plain sound bar, no bell / rings.
            renderVanillaAt(g, anchorX, anchorY, soundPct);
            return;
        }

        // Near silence draws the cached still frame.
        if (soundPct < QUIET) {
            // The still frame bakes once through drawStill and is then reused.
            STILL_PLATE.draw(g, anchorX, anchorY, 0L, SoundHudOverlay::drawStill);
            return;
        }

        // ── Swing amplitude climbs with level ──
        long now = HudTheme.now();

        // The bell swings about its hanger; above 35% the whole plate also shakes.
        float swingDeg = (1.6f + 13f * soundPct) * (float) Math.sin(now * 0.006);

        // Zero up to 35%. At full level, (1 − 0.35) × 1.6 = 1.04, and times 1.4 that is about
        // 1.46, so the rounded shake stays within ±1 px.
        float shakeAmp = Math.max(0f, (soundPct - 0.35f) * 1.6f);
        int shakeX = shakeAmp > 0f ? Math.round((float) Math.sin(now * 0.040) * shakeAmp * 1.4f) : 0;
        int shakeY = shakeAmp > 0f ? Math.round((float) Math.cos(now * 0.051) * shakeAmp * 1.4f) : 0;

        // ── Cached backdrop, offset by the shake ──
        int px = anchorX + shakeX, py = anchorY + shakeY;
        SOUND_BG.draw(g, px, py, 0, SoundHudOverlay::bakeSoundBg);

        // ── The bell — rotates about its hanger ──
        final int bellW = 42, bellH = 42;
        // The bell is centred horizontally at (113 − 42) / 2 = 35 px in, and 18 px down.
        final int bellX = px + (BASE_W - bellW) / 2, bellY = py + 18;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(bellX + bellW / 2, bellY + 1, 0f); // pivot at the hanger
        // Translate to the hanger, rotate, then translate back, so the bell turns about (bellX +
        // 21, bellY + 1) rather than the screen origin.
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(swingDeg));
        g.m_280168_().m_252880_(-(bellX + bellW / 2), -(bellY + 1), 0f);
        SOUND_BELL.draw(g, bellX, bellY, 0, SoundHudOverlay::bakeSoundBell);
        g.m_280168_().m_85849_();

        // ── Expansion rings — radiate with noise level ──
        if (soundPct > QUIET) {
            // Above 66% three rings are drawn, above 33% two, otherwise one.
            int rings = soundPct > 0.66f ? 3 : soundPct > 0.33f ? 2 : 1;
            float pulse = 0.55f + 0.45f * (float) Math.sin(now * 0.012);
            float ringIntens = Math.min(1f, soundPct * 1.5f);
            int cx = px + BASE_W / 2, cy = bellY + bellH - 8;
            for (int r = 0; r < rings; r++) {
                int radius = 26 + r * 9;
                // Each outer ring starts 56 alpha lower, with a floor of 32. For example, r = 2 at
                // pulse 0.55 and full intensity gives (int)(92 × 0.55) = 50.
                int alpha = Math.max(32, (int)((204 - r * 56) * pulse * ringIntens));
                int col = HudTheme.alpha(HudTheme.lerpColor(0xFFC02818, 0xFFC0C0C0, 0.40f), alpha);
                // Each arc spans 60°. The 330..390 range crosses 0°, mirroring 150..210 on the
                // other side.
                HudTheme.drawArc(g, cx, cy, radius, 330, 390, col); // right top
                HudTheme.drawArc(g, cx, cy, radius, 150, 210, col); // left top
            }
        }

    }

    /** Still frame: the resting plate with a dimmed bell. */
    private static void drawStill(Ink ink) {
        int accent = 0xFF8E1C14;
        RitualChrome.drawCarvedTile(ink, 0, 0, BASE_W, BASE_H, accent, false, false);
        // Bell at rest, drawn dim.
        int bellW = 42, bellH = 42;
        // Same geometry as the live bell, so the switch to and from the still frame does not shift
        // the bell.
        int bellX = (BASE_W - bellW) / 2, bellY = 18;
        int clapper = HudTheme.alpha(0xFF4A4A4A, 192);
        HudTheme.drawBoneMap(ink, bellX, bellY, bellW, bellH, BELL, 16, clapper);
    }

    /** Vanilla sound plate: a plain labelled bar, no bells or expansion rings. */
    private static void renderVanillaAt(GuiGraphics g, int anchorX, int anchorY, float soundPct) {
        var font = Minecraft.m_91087_().f_91062_;
        VanillaHudSkin.textCentered(g, font, "SOUND", anchorX + BASE_W / 2, anchorY + 8, 0xFFAAAAAA);
        int barX = anchorX + 8, barW = BASE_W - 16, barY = anchorY + 44, barH = 12;
        // The fill switches to the hotter colour above 66%, matching the three-ring threshold.
        int fill = soundPct > 0.66f ? 0xFFFF6030 : 0xFFE0A040;
        VanillaHudSkin.bar(g, barX, barY, barW, barH, soundPct, fill);
        // Rounded to a whole percent, so 0.666 shows as 67%.
        VanillaHudSkin.textCentered(g, font, Math.round(soundPct * 100f) + "%", anchorX + BASE_W / 2, barY + barH + 3, 0xFFFFFFFF);
    }
}
