/*
 * Draws a small corruption sigil in the top-right corner of the HUD from the local player's
 * corruption capability. render returns before drawing anything unless a player exists, the
 * capability is present, it reports some corruption and its stage is above zero. It then layers a
 * dark and a coloured ring from drawAnnulus, four tick marks, a triangle, a rune and a radial
 * fill, adds cracks from stage 2, and writes a stage label above. Colours and pulsing get brighter
 * as the stage rises, with stage 4 and above animated by a fast pulse.
 */
package net.drarerix.sensoryabyss.client.hud;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.capability.player.IPlayerSenseData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class CorruptionHudOverlay {

    /**
     * Outer ring radius in GUI pixels; the triangle, fill, cracks and label placement are all
     * sized from it.
     */
    private static final int SIGIL_RADIUS = 12;

    public static void render(GuiGraphics graphics, int screenWidth, int screenHeight, IPlayerSenseData senseData) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        IPlayerCorruptionData corruptionCap = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).orElse(null);
        if (corruptionCap == null || !corruptionCap.hasAnyCorruption()) return;

        float corruption = corruptionCap.getCorruption();
        int stage = corruptionCap.getCorruptionStage();

        if (stage <= 0) return;

        // Position in top right corner
        int cx = screenWidth - SIGIL_RADIUS - 8;
        // Keeps the whole ring 8 pixels from the right edge; a 480-wide screen gives cx = 460.
        int cy = 40;

        long time = System.currentTimeMillis();
        // Below stage 4 the slow pulse is fed a counter that advances every 50 ms and wraps at
        // 32768.
        float pulse = stage >= 4 ? HudTheme.fastPulse(time) : HudTheme.slowPulse((int)((time / 50L) & 0x7FFFL));

        // The fill reaches its full radius at 150 corruption, so 75 gives 0.5 and anything above
        // 150 stays at 1.
        float fillFrac = Math.min(corruption / 150f, 1f); // Assume max corruption 150

        // Draw the ring
        int rOuter = SIGIL_RADIUS;
        int rOuterIn = SIGIL_RADIUS - 2;
        // The second annulus is one pixel smaller on the outside, so the dark ring shows only as a
        // one-pixel outer rim.
        int ringColor = stage >= 4 ? HudTheme.lerpColor(0xFF8E1C14, 0xFFC02818, pulse)
            : stage >= 3 ? 0xFF8E1C14
            : stage >= 2 ? 0xFF5A140E
            : 0xFFA09289;

        // Dark ring background
        drawAnnulus(graphics, cx, cy, rOuter, rOuterIn, 0xFF1A0608);
        // Colored ring
        drawAnnulus(graphics, cx, cy, rOuter - 1, rOuterIn, ringColor);

        // Segment marks at 0, 90, 180, 270
        int markColor = stage >= 3 ? 0xFF8E1C14 : 0xFFA09289;
        // Each mark is 2 pixels wide and 3 long, crossing the outer rim at top, bottom, left and
        // right.
        graphics.m_280509_(cx - 1, cy - rOuter - 2, cx + 1, cy - rOuter + 1, markColor);
        graphics.m_280509_(cx - 1, cy + rOuter - 1, cx + 1, cy + rOuter + 2, markColor);
        graphics.m_280509_(cx - rOuter - 2, cy - 1, cx - rOuter + 1, cy + 1, markColor);
        graphics.m_280509_(cx + rOuter - 1, cy - 1, cx + rOuter + 2, cy + 1, markColor);

        // Draw interior triangle
        int triR = SIGIL_RADIUS - 3;
        int[][] vertices = new int[3][2];
        // With y pointing down, 270° is straight up, so the triangle points upward.
        double[] angles = {Math.toRadians(270), Math.toRadians(30), Math.toRadians(150)};
        for (int i = 0; i < 3; i++) {
            vertices[i][0] = cx + (int) Math.round(Math.cos(angles[i]) * triR);
            vertices[i][1] = cy + (int) Math.round(Math.sin(angles[i]) * triR);
        }
        int triColor = stage >= 4 ? HudTheme.lerpColor(0xFF8E1C14, 0xFFC02818, pulse)
            : stage >= 3 ? 0xFF8E1C14
            : stage >= 2 ? 0xFF5A140E
            : HudTheme.alpha(0xFFA09289, 170);

        HudTheme.drawLine(graphics, vertices[0][0], vertices[0][1], vertices[1][0], vertices[1][1], triColor);
        HudTheme.drawLine(graphics, vertices[1][0], vertices[1][1], vertices[2][0], vertices[2][1], triColor);
        HudTheme.drawLine(graphics, vertices[2][0], vertices[2][1], vertices[0][0], vertices[0][1], triColor);

        // Vine sigil inside
        int runeColor = stage >= 2 ? HudTheme.lerpColor(0xFF8E1C14, 0xFFC02818, pulse) : 0xFF8E1C14;
        graphics.m_280509_(cx, cy - 3, cx + 1, cy + 4, runeColor);
        graphics.m_280509_(cx - 2, cy, cx + 3, cy + 1, runeColor);
        graphics.m_280509_(cx - 1, cy + 3, cx + 1, cy + 4, runeColor);
        graphics.m_280509_(cx - 2, cy + 4, cx, cy + 5, runeColor);

        // Thorn center
        graphics.m_280509_(cx, cy, cx + 1, cy + 1, 0xFFC02818);

        // Fill liquid color inside
        if (fillFrac > 0.05f) {
            // At 0.5 this is round(9 × 0.5) = 5 pixels; a result of 0 gives NaN alpha, which casts
            // to 0 and draws nothing.
            int fillR = Math.round((SIGIL_RADIUS - 3) * fillFrac);
            int fillRSq = fillR * fillR;
            for (int py = -fillR; py <= fillR; py++) {
                for (int px = -fillR; px <= fillR; px++) {
                    int d = px * px + py * py;
                    if (d <= fillRSq) {
                        float distFrac = (float) Math.sqrt(d) / fillR;
                        float edgeFade = 1f - distFrac;
                        // Alpha falls linearly from 170 at the centre to 0 at the fill radius, so
                        // edge pixels are skipped.
                        int alpha = (int) (edgeFade * 170);
                        if (alpha > 0) {
                            graphics.m_280509_(cx + px, cy + py, cx + px + 1, cy + py + 1,
                                HudTheme.alpha(0xFF8E1C14, alpha));
                        }
                    }
                }
            }
        }

        // Cracks if corrupted
        if (stage >= 2) {
            // Stage 2 gives severity 1/3, stage 3 gives 2/3 and stage 4 gives 1.
            float severity = (stage - 1) / 3f;
            HudTheme.drawCracks(graphics, cx, cy, SIGIL_RADIUS, severity);
        }

        // Stage Label
        String stageLabel = switch (stage) {
            case 1 -> "tainted";
            case 2 -> "corrupting";
            case 3 -> "corrupted";
            // Any stage of 4 or higher shares this label and the brightest colour.
            default -> "transcendent";
        };
        int labelColor = switch (stage) {
            case 1 -> 0xFFA09289;
            case 2 -> 0xFF5A140E;
            case 3 -> 0xFF8E1C14;
            default -> 0xFFC02818;
        };
        int labelW = mc.f_91062_.m_92895_(stageLabel);
        // The label's right edge lines up with the ring's right edge, 24 pixels above the centre.
        HudTheme.drawText(graphics, mc.f_91062_, "§o" + stageLabel, cx + SIGIL_RADIUS - labelW, cy - SIGIL_RADIUS - 12, labelColor);
    }

    /**
     * Fills, one pixel at a time, every pixel whose squared distance from the centre lies between
     * rIn² and rOut², both bounds inclusive.
     */
    private static void drawAnnulus(GuiGraphics g, int cx, int cy, int rOut, int rIn, int color) {
        int outSq = rOut * rOut;
        int inSq = rIn * rIn;
        for (int py = -rOut; py <= rOut; py++) {
            for (int px = -rOut; px <= rOut; px++) {
                int d = px * px + py * py;
                if (d <= outSq && d >= inSq) {
                    g.m_280509_(cx + px, cy + py, cx + px + 1, cy + py + 1, color);
                }
            }
        }
    }
}
