package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

/**
 * HP HUD element.
 *
 * Textures:
 *   assets/sensoryabyss/textures/hud/health_hud_frame.png   ← frame only
 *   assets/sensoryabyss/textures/hud/health_hud_liquid.png  ← liquid only
 *
 * ── FRAME ─────────────────────────────────────────────────────────────────────
 * Opaque icon in PNG space: 512 × 256  →  source rect: x=20  y=66  w=472  h=110
 *
 * ── LIQUID ────────────────────────────────────────────────────────────────────
 * Opaque liquid in PNG space: 512 × 256 → source rect: x=44  y=106 w=412  h=49
 *
 * Liquid cavity (in frame-local coords, before scale):
 *   x = 24    y = 31    w = 412    h = 47
 *
 * Non-uniform scale: X = 180 / 472 = 0.3814,  Y = 42 / 110 = 0.3818
 */
public class HealthHudOverlay {

    // ── Frame PNG ─────────────────────────────────────────────────────────────
    public static final ResourceLocation FRAME_TEX  =
            new ResourceLocation("sensoryabyss", "textures/hud/health_hud_frame.png");
    public static final int PNG_W = 512, PNG_H = 256;
    public static final int SRC_X = 20,  SRC_Y = 66;
    public static final int SRC_W = 472, SRC_H = 110;

    // ── Liquid PNG ────────────────────────────────────────────────────────────
    public static final ResourceLocation LIQUID_TEX =
            new ResourceLocation("sensoryabyss", "textures/hud/health_hud_liquid.png");
    public static final int LIQUID_PNG_W = 512, LIQUID_PNG_H = 256;
    public static final int LIQUID_SRC_X = 44,  LIQUID_SRC_Y = 106;
    public static final int LIQUID_SRC_W = 412, LIQUID_SRC_H = 49;

    // ── Layout ────────────────────────────────────────────────────────────────
    public static final int BASE_W = 180;     // reference layout width (screen units)
    public static final int BASE_H = 42;      // reference layout height (approx. SRC_H / SRC_W * BASE_W)

    public static final int CAVITY_X = 24;    // interior liquid window (canonical)
    public static final int CAVITY_Y = 31;
    public static final int CAVITY_W = 412;
    public static final int CAVITY_H = 47;

    // ── State ─────────────────────────────────────────────────────────────────
    private static float displayHp   = -1f;
    private static float lastHp      = -1f;
    private static float drainFlash  = 0f;

    // ── Entry point ───────────────────────────────────────────────────────────
    public static void renderAt(GuiGraphics g, int anchorX, int anchorY) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        float hp    = player.m_21223_();
        float maxHp = player.m_21233_();
        if (maxHp <= 0) return;

        // ── Smooth lerp ───────────────────────────────────────────────────────
        if (displayHp < 0) displayHp = hp;
        // Moves 18% of the remaining gap each frame. For example, hp 20 with displayHp 10 gives
        // 11.8 on the next frame.
        displayHp += (hp - displayHp) * 0.18f;
        // Snaps once within 0.05. Without this the smoothing only approaches hp and never lands on
        // it exactly.
        if (Math.abs(displayHp - hp) < 0.05f) displayHp = hp;

        // ── Drain flash on new damage ─────────────────────────────────────────
        if (lastHp >= 0 && hp < lastHp - 0.5f) drainFlash = 1f;
        // A flash starts only when hp fell by more than 0.5 since the last frame. Since lastHp
        // starts at -1, the first frame never flashes. The flash then decays by 0.05 per frame, so
        // it lasts 20 frames.
        drainFlash = Math.max(0f, drainFlash - 0.05f);
        // Must be updated after the damage check, or every frame would compare hp against itself.
        lastHp = hp;

        // Uses the smoothed value, so the bar animates. The clamp keeps overheal or a negative
        // value inside 0..1.
        float pct       = Math.max(0f, Math.min(1f, displayHp / maxHp));
        boolean danger  = pct < 0.20f;
        long    now     = System.currentTimeMillis();
        float   dangerT = danger ? HudTheme.fastPulse(now) : 0f;

        // ── Matrix setup ──────────────────────────────────────────────────────
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        float sx = BASE_W  / (float) SRC_W;
        // Maps the frame's 472×110 source rect onto 180×42: sx ≈ 0.3814, sy ≈ 0.3818.
        float sy = BASE_H  / (float) SRC_H;

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(anchorX, anchorY, 0);
        // Translate comes before scale, so the anchor stays in unscaled screen units. Everything
        // drawn after this is in frame source pixels.
        pose.m_85841_(sx, sy, 1f);

        // ── Liquid layer ──────────────────────────────────────────────────────
        if (pct > 0f) {
            float r = 1f, gC = 1f, b = 1f;

            // The hit flash takes priority over the low-health pulse.
            if (drainFlash > 0f) {
                // Red flash on new hit
                r   = 1f + drainFlash * 0.35f;   // push R above 1 for brightness
                gC  = 1f - drainFlash * 0.15f;
                b   = 1f - drainFlash * 0.20f;
            } else if (danger) {
                float t = dangerT * 0.30f;
                r  = 1f + t;        // boost red channel
                gC = 1f - t * 0.35f;
                b  = 1f - t * 0.35f;
            }

            // This tint affects only the liquid. It is reset at the end of this block, so the
            // frame is drawn untinted.
            RenderSystem.setShaderColor(r, gC, b, 1f);

            int dstW = Math.round(CAVITY_W * pct);
            // Destination and source widths are scaled by the same pct, so the liquid is cropped
            // rather than squashed. For example, pct 0.5 gives 206 for both.
            int srcW = Math.round(LIQUID_SRC_W * pct);
            // A very small pct rounds to zero width, e.g. 412 × 0.001 = 0.412 → 0. In that case
            // nothing is drawn.
            if (dstW > 0 && srcW > 0) {
                g.m_280411_(LIQUID_TEX,
                        CAVITY_X, CAVITY_Y, dstW, CAVITY_H,
                        LIQUID_SRC_X, LIQUID_SRC_Y, srcW, LIQUID_SRC_H,
                        LIQUID_PNG_W, LIQUID_PNG_H);
            }

            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }

        // ── Frame (drawn on top so liquid clips behind the opaque icon) ───────
        g.m_280411_(FRAME_TEX,
                0, 0, SRC_W, SRC_H,
                SRC_X, SRC_Y, SRC_W, SRC_H,
                PNG_W, PNG_H);

        // Pops the push made before the translate and scale.
        pose.m_85849_();
        RenderSystem.disableBlend();
    }
}
