package net.drarerix.sensoryabyss.client.gui;

import net.drarerix.sensoryabyss.classes.numb.ShardbornArsenal;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The shape glyphs the Loadout draws — the sprite from {@link ShardbornArsenal.Shape#sprite()}, scaled
 * uniformly into a square cell and centered.
 */
@OnlyIn(Dist.CLIENT)
public final class ShardbornIcons {

    /** The default cell an icon is drawn into. */
    public static final int CELL = 16;

    private ShardbornIcons() {
    }

    /** The shape's sprite in a 16² cell at ({@code left}, {@code top}). */
    public static void draw(GuiGraphics g, ShardbornArsenal.Shape shape, int left, int top) {
        draw(g, shape, left, top, CELL);
    }

    /** The same sprite in a caller-sized cell. */
    public static void draw(GuiGraphics g, ShardbornArsenal.Shape shape, int left, int top, int cell) {
        final int srcW = shape.spriteW();
        final int srcH = shape.spriteH();
        // contain the art in the cell without stretching it: the longest edge fills cell, the other keeps its ratio
        int drawW = cell, drawH = cell;
        // Multiplying before dividing keeps precision: a 32×16 sprite in a 16 cell draws at 16×8,
        // shifted 4 px down to centre it. Math.max(1, …) keeps extreme ratios from shrinking an
        // edge to 0.
        if (srcW > srcH) drawH = Math.max(1, cell * srcH / srcW);
        else if (srcH > srcW) drawW = Math.max(1, cell * srcW / srcH);
        // The whole sprite is sampled: UV 0,0, with both the region and the texture size set to
        // srcW×srcH.
        g.m_280411_(shape.sprite(),
                left + (cell - drawW) / 2,
                top + (cell - drawH) / 2,
                drawW, drawH,
                0f, 0f, srcW, srcH, srcW, srcH);
    }
}
