package net.drarerix.sensoryabyss.client.hud;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Reactive full-screen effects drawn after the crosshair overlay.
 *
 * Effects:
 * 1. Damage red vignette — flashes on damage, fades quickly.
 * 2. Low-health heartbeat — red pulse at screen edges when health &lt; 30%.
 *    Accelerates as health drops further.
 * 3. Underwater overlay — blue tint when submerged.
 * 4. Rain ambient — tinted top band scaled by the rain blend.
 *
 * The damage flash is biased toward the side given by its direction.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class ScreenEffectOverlay {

    private ScreenEffectOverlay() {}

    // ── Damage flash ──────────────────────────────────────────────────────────

    /** Current flash alpha (decays to 0). */
    private static float damageAlpha = 0f;

    /** Direction bias: -1 = left, 0 = center, 1 = right. */
    private static float damageDirection = 0f;

    /** Impact flash alpha. */
    private static float impactFlash = 0f;

    // ── Heartbeat ─────────────────────────────────────────────────────────────

    private static float heartbeatPhase = 0f;

    // ── Environmental ─────────────────────────────────────────────────────────

    private static float underwaterBlend = 0f;
    private static float rainBlend = 0f;

    // ── Constants ─────────────────────────────────────────────────────────────

    private static final float DAMAGE_DECAY   = 0.88f;   // fast fade
    private static final float DAMAGE_MAX_ALPHA = 0.40f;

    private static final float IMPACT_DECAY   = 0.70f;   // very fast
    private static final float IMPACT_MAX_ALPHA = 0.15f;

    private static final float HEALTH_THRESHOLD = 0.30f;  // below 30% HP
    private static final float HEARTBEAT_RATE   = 0.07f;

    private static final float RAIN_SMOOTH = 0.03f;
    private static final float UNDERWATER_SMOOTH = 0.06f;

    // ── Event handlers ────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs only on the END phase, so every decay and blend advances once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.m_91104_()) return;

        LocalPlayer player = mc.f_91074_;

        // ── Decay damage flash
        damageAlpha *= DAMAGE_DECAY;
        // At 0.88 per tick, a full flash falls below 0.01 after 36 ticks and below 0.005 after 42.
        // The snap to 0 stops it shrinking forever.
        if (damageAlpha < 0.005f) damageAlpha = 0f;

        // Decay impact flash
        impactFlash *= IMPACT_DECAY;
        // At 0.70 per tick, a full impact decays below 0.005 in 15 ticks.
        if (impactFlash < 0.005f) impactFlash = 0f;

        // ── Heartbeat phase (accelerates with lower health)
        float healthPct = player.m_21223_() / player.m_21233_();
        if (healthPct < HEALTH_THRESHOLD) {
            // At 15% health urgency is 0.5 and the phase step is 0.14. Near 0 health the step is
            // 0.21, so a sine cycle takes about 30 ticks instead of 90.
            float urgency = 1.0f - (healthPct / HEALTH_THRESHOLD); // 0 = just below threshold, 1 = near death
            heartbeatPhase += HEARTBEAT_RATE * (1f + urgency * 2f); // faster at lower HP
        } else {
            // Shrinking the phase rather than zeroing it lets it drift back toward 0 while
            // healthy.
            heartbeatPhase *= 0.90f; // fade out when healthy
        }

        // ── Underwater
        float uwTarget = player.m_5842_() ? 1f : 0f;
        // Moves 6% of the remaining gap each tick. Leaving the water, the blend drops below the
        // 0.02 draw cutoff after about 63 ticks.
        underwaterBlend = lerp(underwaterBlend, uwTarget, UNDERWATER_SMOOTH);

        // ── Rain
        float rainTarget = mc.f_91073_ != null && mc.f_91073_.m_46758_(player.m_20183_()) ? 1f : 0f;
        rainBlend = lerp(rainBlend, rainTarget, RAIN_SMOOTH);

    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Draws once per frame, right after the crosshair, instead of after every overlay.
        if (event.getOverlay() != VanillaGuiOverlay.CROSSHAIR.type()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        LocalPlayer player = mc.f_91074_;
        GuiGraphics gui = event.getGuiGraphics();
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();

        // ── 1. Damage red flash (vignette)
        if (damageAlpha > 0.01f) {
            // A full flash draws at 0.40 alpha. The 0.01 cutoff is above the 0.005 snap, so the
            // last few decay ticks draw nothing.
            drawVignette(gui, w, h,
                    1f, 0f, 0f,   // red
                    damageAlpha * DAMAGE_MAX_ALPHA,
                    damageDirection);
        }

        // ── 2. Low-health heartbeat
        float healthPct = player.m_21223_() / player.m_21233_();
        if (healthPct < HEALTH_THRESHOLD) {
            float intensity = 1f - (healthPct / HEALTH_THRESHOLD);
            float pulse = (Mth.m_14031_(heartbeatPhase) + 1f) * 0.5f; // 0..1
            // The pulse swings alpha between half and full of intensity × 0.15.
            float alpha = intensity * 0.15f * (0.5f + pulse * 0.5f);
            drawVignette(gui, w, h, 0.6f, 0f, 0f, alpha, 0f);
        }

        // ── 3. Underwater blue tint
        if (underwaterBlend > 0.02f) {
            float alpha = underwaterBlend * 0.20f;
            drawVignette(gui, w, h, 0f, 0.15f, 0.30f, alpha, 0f);
        }

        // ── 4. Rain edge tint (desaturated top band)
        if (rainBlend > 0.05f) {
            float alpha = rainBlend * 0.08f;
            // The band covers the top 15% of the height and fades linearly. With h = 480 that is
            // 72 rows, and row 36 is at half alpha.
            int rainHeight = (int) (h * 0.15f);
            for (int y = 0; y < rainHeight; y++) {
                float lineAlpha = alpha * (1f - (float) y / rainHeight);
                if (lineAlpha > 0.003f) {
                    gui.m_280509_(0, y, w, y + 1, colorARGB(lineAlpha, 0.20f, 0.25f, 0.30f));
                }
            }
        }
    }

    // ── Public trigger API ────────────────────────────────────────────────────

    /**
     * Flash the damage vignette.
     * @param intensity 0..1 flash strength
     * @param direction -1 = left, 0 = center, 1 = right
     */
    public static void flashDamage(float intensity, float direction) {
        // Hits add up, scaled by 0.7 and capped at 1. The direction always follows the most recent
        // call.
        damageAlpha = Math.min(damageAlpha + intensity * 0.7f, 1.0f);
        damageDirection = direction;
    }

    /**
     * Flash impact on hit dealt.
     */
    public static void flashImpact(float intensity) {
        impactFlash = Math.min(impactFlash + intensity, 1.0f);
    }

    // ── Vignette drawing ──────────────────────────────────────────────────────

    /**
     * Draw an edge vignette (dark edges) using layered bands.
     * @param direction -1 = bias toward left, 1 = bias toward right
     */
    private static void drawVignette(GuiGraphics gui, int w, int h,
                                     float r, float g, float b,
                                     float maxAlpha, float direction) {
        // Below 0.003 alpha, the packed alpha byte truncates to 0.
        if (maxAlpha < 0.003f) return;
        // Layered bands: each narrower band is more opaque, so the edges darken most
        int layers = 8;
        for (int i = 0; i < layers; i++) {
            // t runs 0 to 0.875 and never reaches 1. Band i=0 has zero alpha and is skipped, and
            // the bands overlap so alpha stacks toward the edges.
            float t = (float) i / layers; // 0 = widest band, toward 1 = thinnest
            float alpha = maxAlpha * t * t; // quadratic falloff
            if (alpha < 0.002f) continue;

            // With min(w,h) = 480, band 1 is inset 105 px and band 7 is inset 15 px.
            int inset = (int) ((1f - t) * Math.min(w, h) * 0.25f);

            // Direction bias: shift inset differently on left vs right
            int leftInset  = inset + (int) (direction * -30 * t);
            int rightInset = inset + (int) (direction * 30 * t);
            leftInset  = Math.max(0, leftInset);
            rightInset = Math.max(0, rightInset);

            int color = colorARGB(alpha, r, g, b);

            // Top edge
            gui.m_280509_(0, 0, w, Math.max(inset, 1), color);
            // Bottom edge
            gui.m_280509_(0, h - Math.max(inset, 1), w, h, color);
            // Left edge
            gui.m_280509_(0, 0, Math.max(leftInset, 1), h, color);
            // Right edge
            gui.m_280509_(w - Math.max(rightInset, 1), 0, w, h, color);
        }
    }

    // ── Color helpers ─────────────────────────────────────────────────────────

    private static int colorARGB(float a, float r, float g, float b) {
        // Each channel is clamped to 0..255 before packing, so out-of-range inputs cannot bleed
        // into neighbouring bytes.
        int ai = Mth.m_14045_((int)(a * 255), 0, 255);
        int ri = Mth.m_14045_((int)(r * 255), 0, 255);
        int gi = Mth.m_14045_((int)(g * 255), 0, 255);
        int bi = Mth.m_14045_((int)(b * 255), 0, 255);
        return (ai << 24) | (ri << 16) | (gi << 8) | bi;
    }

    private static float lerp(float a, float b, float t) { return a + (b - a) * t; }
}
