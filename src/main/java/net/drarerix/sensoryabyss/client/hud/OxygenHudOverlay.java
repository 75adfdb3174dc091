package net.drarerix.sensoryabyss.client.hud;

import net.drarerix.sensoryabyss.client.hud.chrome.BakedPlate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;

/**
 * Oxygen tiles. While the player's air is below max, a row of up to ten breath
 * tiles is drawn, one fewer for every tenth of air lost. At three tiles or fewer
 * the tiles tint toward red and the last one pulses. Hidden entirely while fully
 * oxygenated.
 *
 * <p>{@link #renderAt} draws the row at a top-left resolved by
 * {@link HudLayoutManager}. Tracked behind {@link HudElement#OXYGEN_BAR}.
 */
public class OxygenHudOverlay {

    // Layout size. BASE_W is the full 10-tile row: 10×TILE_W + 9×TILE_GAP = 119. A
    // shorter row is drawn left-aligned from the same origin.
    public static final int TILE_W = 11;
    public static final int TILE_H = 16;
    public static final int TILE_GAP = 1;
    public static final int BASE_W = 119;
    public static final int BASE_H = 16;

    private static final int BREATH = HudTheme.lerpColor(0xFFA0A0A0, 0xFFC0C0C0, 0.60f);
    /** Baked breath tile (TILE_W×TILE_H). */
    private static final BakedPlate BREATH_VIAL = new BakedPlate("oxygen_vial", TILE_W, TILE_H);

    /**
     * Renders the breath-tile row at a resolved top-left (origin of the full 10-tile
     * row). Draws nothing at full air.
     */
    public static void renderAt(GuiGraphics g, int anchorX, int anchorY) {
        // Batch the whole draw (see ManaHudOverlay.renderAt).
        g.m_286007_(() -> renderAtBatched(g, anchorX, anchorY));
    }

    private static void renderAtBatched(GuiGraphics g, int anchorX, int anchorY) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        int air = player.m_20146_();
        int max = player.m_6062_();

        // Tile count is air in tenths, rounded up; vanilla style draws its own air row
        // with the same count.
        if (max <= 0 || air >= max) {
            return;
        }
        // max <= 0 is rejected above to keep this division safe. Rounding up keeps one tile until
        // air reaches 0: 1 of 300 gives 0.03, so 1 tile, and 150 of 300 gives 5 tiles. Negative
        // air clamps to 0 and draws nothing.
        int count = Mth.m_14045_(Mth.m_14165_(air * 10.0 / max), 0, 10);
        if (count <= 0) return;
        if (HudLayoutManager.isVanilla()) {
            VanillaHudSkin.drawAir(g, anchorX, anchorY, count);
            return;
        }

        // Three tiles or fewer: tint toward red and pulse the last tile.
        boolean choking = count <= 3;
        if (!choking) {
            for (int i = 0; i < count; i++) {
                int tileX = anchorX + i * (TILE_W + TILE_GAP);
                // Non-choking tiles all look the same, so one baked plate with a constant key 0
                // serves every tile.
                BREATH_VIAL.draw(g, tileX, anchorY, 0L,
                        ink -> HudTheme.drawVial(ink, 0, 0, TILE_W, TILE_H, 1f, BREATH, false));
            }
        } else {
            float pulse = HudTheme.fastPulse(HudTheme.now());
            for (int i = 0; i < count; i++) {
                int tileX = anchorX + i * (TILE_W + TILE_GAP);
                // This runs from 1 at the first tile down to 1/count at the last. With 3 tiles the
                // fill sits 100%, 83% and 67% of the way to red. These colours change every frame,
                // so the tiles are drawn directly rather than through the baked plate.
                float danger = 1f - (float) i / Math.max(1, count);
                int fill = HudTheme.lerpColor(BREATH, 0xFFC02818, 0.5f + 0.5f * danger);
                boolean glow = false;
                if (i == count - 1) {
                    // Only the last remaining tile pulses and glows.
                    fill = HudTheme.lerpColor(fill, 0xFFC02818, pulse);
                    glow = true;
                }
                HudTheme.drawVial(g, tileX, anchorY, TILE_W, TILE_H, 1f, fill, glow);
            }
        }
    }
}
