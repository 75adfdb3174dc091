/*
 * Draws full-screen corruption effects on a HUD layer above the hotbar. These are an edge flash
 * from CorruptionFeelState, a heartbeat-timed pulse from stage 3 up, a constant extra tint from
 * stage 4 up, and a shrinking coloured ring while the item-awaken effect is active. render reads
 * CorruptionFeelState and the player's corruption capability each frame. It then layers the
 * effects in that order, so later ones blend over earlier ones. drawVignette, which uses
 * fillGradientH for its side bands, and drawRing do the drawing.
 */
package net.drarerix.sensoryabyss.client.hud;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.client.effect.CorruptionFeelState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class CorruptionScreenOverlay {

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // The lambda ignores gui and partialTick; all timing comes from CorruptionFeelState and
        // the wall clock.
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "corruption_screen_pulse", (gui, g, partialTick, sw, sh) -> render(g, sw, sh));
    }

    private static void render(GuiGraphics g, int sw, int sh) {
        Minecraft mc = Minecraft.m_91087_();
        // Returns before drawing anything when mc.f_91074_ is null or mc.f_91066_.f_92062_ is set;
        // the capability lookup below relies on mc.f_91074_ being non-null.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;

        long now = System.currentTimeMillis();

        float flashAlpha = CorruptionFeelState.currentFlashAlpha();
        if (flashAlpha > 0.001f) {
            int dir = CorruptionFeelState.flashDirection();
            int rgb = dir < 0 ? 0xA8A0A0 : 0x7A1828;
            // flashAlpha is clamped to 1 and scaled by 0.3, so 1.0 gives alpha 76 and 0.5 gives
            // 38; alphas of 2 or below are skipped.
            int alpha = (int) (Math.min(1f, flashAlpha) * 0.3f * 255f);
            if (alpha > 2) {
                int color = (alpha << 24) | (rgb & 0x00FFFFFF);
                drawVignette(g, sw, sh, color);
            }
        }

        int stage = 0;
        IPlayerCorruptionData cap = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).orElse(null);
        // Without the capability the stage stays 0 and neither stage effect is drawn.
        if (cap != null) stage = cap.getCorruptionStage();

        if (stage >= 3) {
            // The pulse repeats every 833 ms, about 1.2 beats per second, with beatTime running
            // from 0 to just under 1 in each period.
            float beatTime = (now % 833) / 833.0f;
            float beat = heartbeatCurve(beatTime);
            // Peak alpha is 76 from stage 4 up and 45 at stage 3; the second bump gives about 0.65
            // of that, e.g. 29 at stage 3, and alphas of 4 or below are skipped.
            float peak = stage >= 4 ? 0.30f : 0.18f;
            int vigAlpha = (int) (beat * peak * 255);
            if (vigAlpha > 4) {
                int color = (vigAlpha << 24) | 0x2A0008;
                drawVignette(g, sw, sh, color);
            }
        }

        if (stage >= 4) {
            int alpha = (int) (0.15f * 255);
            int color = (alpha << 24) | 0x140816;
            drawVignette(g, sw, sh, color);
        }

        float awakeAlpha = CorruptionFeelState.currentItemAwakenAlpha();
        if (awakeAlpha > 0.001f) {
            // The stage is clamped to 1..5, so colourForStage's default branch is never reached
            // from here.
            int awStage = Math.max(1, Math.min(5, CorruptionFeelState.itemAwakenStage()));
            int color = colourForStage(awStage);
            float prog = CorruptionFeelState.itemAwakenProgress01();
            // maxR is the centre-to-corner distance, so the ring starts at the corners and shrinks
            // to the centre as prog reaches 1; for sw=480, sh=270 it is about 275, and at prog 0.5
            // the ring spans about 118 to 138, its width narrowing from 28 toward 12.
            float maxR = (float) Math.hypot(sw / 2.0, sh / 2.0);
            float rOuter = maxR * (1f - prog);
            float rInner = Math.max(0f, rOuter - 12f - 16f * (1f - prog));
            int alpha = (int) (Math.min(1f, awakeAlpha) * 0.5f * 255f);
            int finalColor = (alpha << 24) | (color & 0x00FFFFFF);
            drawRing(g, sw / 2, sh / 2, rInner, rOuter, sw, sh, finalColor);
        }
    }

    // Two Gaussian bumps per cycle: a strong "lub" followed by a weaker "dub".
    private static float heartbeatCurve(float t) {
        // lub peaks at 1.0 at t=0.10 and dub at 0.65 at t=0.36; the min keeps the sum at most 1.
        float lub = (float) Math.exp(-Math.pow((t - 0.10f) / 0.04f, 2));
        float dub = 0.65f * (float) Math.exp(-Math.pow((t - 0.36f) / 0.05f, 2));
        return Math.min(1f, lub + dub);
    }

    private static void drawVignette(GuiGraphics g, int sw, int sh, int color) {
        // Bands are a quarter of sh but at least 40 px, e.g. 60 for sh=240 and 40 for sh=120; all
        // four bands share this width and overlap at the corners.
        int band = Math.max(40, sh / 4);
        // clear keeps the RGB but has zero alpha, so each band fades to nothing rather than to
        // another colour.
        int clear = color & 0x00FFFFFF;
        g.m_280024_(0, 0, sw, band, color, clear);
        g.m_280024_(0, sh - band, sw, sh, clear, color);
        // The left band passes color first and the right band last, so both are opaque at the
        // screen edge and fade inward; the top and bottom calls swap the pair the same way.
        fillGradientH(g, 0, 0, band, sh, color, clear);
        fillGradientH(g, sw - band, 0, sw, sh, clear, color);
    }

    /**
     * Draws one quad whose two left vertices take colorLeft and whose two right vertices take
     * colorRight, so colour ramps across x; blending is on only for this draw.
     */
    private static void fillGradientH(GuiGraphics g, int x0, int y0, int x1, int y1, int colorLeft, int colorRight) {
        org.joml.Matrix4f mat = g.m_280168_().m_85850_().m_252922_();
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.setShader(GameRenderer::m_172811_);
        com.mojang.blaze3d.vertex.BufferBuilder buf = com.mojang.blaze3d.vertex.Tesselator.m_85913_().m_85915_();
        buf.m_166779_(com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS, com.mojang.blaze3d.vertex.DefaultVertexFormat.f_85815_);
        int la = (colorLeft >>> 24) & 0xff;
        int lr = (colorLeft >> 16) & 0xff;
        int lg = (colorLeft >> 8) & 0xff;
        int lb = colorLeft & 0xff;
        int ra = (colorRight >>> 24) & 0xff;
        int rr = (colorRight >> 16) & 0xff;
        int rg = (colorRight >> 8) & 0xff;
        int rb = colorRight & 0xff;
        buf.m_252986_(mat, x0, y0, 0).m_6122_(lr, lg, lb, la).m_5752_();
        buf.m_252986_(mat, x0, y1, 0).m_6122_(lr, lg, lb, la).m_5752_();
        buf.m_252986_(mat, x1, y1, 0).m_6122_(rr, rg, rb, ra).m_5752_();
        buf.m_252986_(mat, x1, y0, 0).m_6122_(rr, rg, rb, ra).m_5752_();
        com.mojang.blaze3d.vertex.BufferUploader.m_231202_(buf.m_231175_());
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
    }

    private static void drawRing(GuiGraphics g, int cx, int cy, float rInner, float rOuter, int sw, int sh, int color) {
        int segments = 72;
        // The ring is approximated by 72 squares, one every 5 degrees, centred on the mid radius;
        // thickness is at least 2, so a collapsed ring still draws 2 px dots.
        int thickness = Math.max(2, (int) (rOuter - rInner));
        for (int i = 0; i < segments; i++) {
            double a = (Math.PI * 2.0) * i / segments;
            double rMid = (rInner + rOuter) * 0.5;
            int px = cx + (int) (Math.cos(a) * rMid);
            int py = cy + (int) (Math.sin(a) * rMid);
            int half = thickness / 2;
            // Square edges are clamped to 0..sw and 0..sh.
            int x0 = Math.max(0, px - half);
            int y0 = Math.max(0, py - half);
            int x1 = Math.min(sw, px + half);
            int y1 = Math.min(sh, py + half);
            g.m_280509_(x0, y0, x1, y1, color);
        }
    }

    private static int colourForStage(int stage) {
        return switch (stage) {
            case 1 -> 0xA8A0A0;
            case 2 -> 0x6E6868;
            case 3 -> 0x7A3868;
            case 4 -> 0xC02818;
            case 5 -> 0x4A1A5A;
            default -> 0x8E8E8E;
        };
    }
}
