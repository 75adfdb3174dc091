/*
 * Draws the armor bar as up to ten skull tiles, each covering two armor points: two points give a
 * full tile and one point gives a half-width tile. The tiles are painted from the SKULL bitmap
 * through HudTheme.drawBoneMap into two BakedPlate instances, with the bake methods passed as
 * callbacks. In vanilla layout mode the whole bar is handed to VanillaHudSkin instead.
 */
package net.drarerix.sensoryabyss.client.hud;

import net.drarerix.sensoryabyss.client.hud.chrome.BakedPlate;
import net.drarerix.sensoryabyss.client.hud.chrome.Ink;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;

/**
 * Armor row of ten skull tiles baked with {@link HudTheme#drawBoneMap}; half-armor
 * draws only the left half of the skull silhouette.
 */
public final class ArmorHudOverlay {

    public static final int TILE_W = 10;
    public static final int TILE_H = 11;
    public static final int TILE_GAP = 1;
    /**
     * Ten tiles with a one-pixel gap between each pair: 10 * 11 - 1 = 109 px.
     */
    public static final int BASE_W = 10 * (TILE_W + TILE_GAP) - TILE_GAP;
    public static final int BASE_H = TILE_H;

    /** Width of the left half of the skull silhouette. */
    private static final int HALF_W;

    private static final String[] SKULL;

    static {
        SKULL = new String[] {
            " ######## ",
            "####+#####",
            "#*##+###*#",
            "####+#####",
            "##..##..##",
            "##..##..##",
            "##########",
            "####..####",
            "##########",
            "##########",
            "#.#.##.#.#",
            " ######## "
        };
        // Set inside the static block after SKULL is built because it reads the row width: a
        // 10-character row gives 5.
        HALF_W = Math.max(2, SKULL[0].length() / 2);
    }

    private static final BakedPlate FULL =
        new BakedPlate("armor_skull_full", TILE_W, TILE_H);
    private static final BakedPlate HALF =
        new BakedPlate("armor_skull_half", HALF_W, TILE_H);

    private ArmorHudOverlay() {}

    public static void renderAt(GuiGraphics g, int anchorX, int anchorY) {
        g.m_286007_(() -> renderAtBatched(g, anchorX, anchorY));
    }

    private static void renderAtBatched(GuiGraphics g, int anchorX, int anchorY) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;
        if (player.m_5833_()) return;

        int armor = player.m_21230_();
        if (armor <= 0) return;

        if (HudLayoutManager.isVanilla()) {
            VanillaHudSkin.drawArmor(g, anchorX, anchorY, armor);
            return;
        }

        for (int i = 0; i < 10; i++) {
            // Clamps the points this tile covers to 0..2. With 7 armor, tiles 0 to 2 are full,
            // tile 3 is half, and tiles 4 onward are skipped.
            int slotArmor = Math.max(0, Math.min(2, armor - i * 2));
            if (slotArmor <= 0) continue;
            int tileX = anchorX + i * (TILE_W + TILE_GAP);
            if (slotArmor >= 2) {
                FULL.draw(g, tileX, anchorY, 0L, ArmorHudOverlay::bakeFull);
            } else {
                HALF.draw(g, tileX, anchorY, 0L, ArmorHudOverlay::bakeHalf);
            }
        }
    }

    private static void bakeFull(Ink ink) {
        bakeSkull(ink, TILE_W, true);
    }

    private static void bakeHalf(Ink ink) {
        bakeSkull(ink, HALF_W, false);
    }

    private static void bakeSkull(Ink g, int w, boolean full) {
        // The full tile reads all ten bitmap columns, while the half tile reads only the first
        // five to match HALF_W, so just the left half of the skull appears.
        int cols = full ? TILE_W : 5;
        HudTheme.drawBoneMap(g, 0, 0, w, TILE_H, SKULL, cols, 0xFF8E1C14);
        // Dim the right edge column of the tile
        int edgeX = w - 1;
        g.fill(edgeX, 1, edgeX + 1, TILE_H - 1,
            HudTheme.alpha(0xFF4A4A4A, 0xAA));
    }
}
