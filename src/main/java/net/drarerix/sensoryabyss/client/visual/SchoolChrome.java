package net.drarerix.sensoryabyss.client.visual;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The decorative furnishing of a {@link SchoolTheme}: its frame, divider, bar texture and emblem.
 * {@link SchoolMatter} owns the particle look and {@link MotionProfile} the motion; this owns the
 * ornament, so every school can furnish its panels differently.
 *
 * <p>Each method takes an animation time {@code t} so the chrome can animate in step with the
 * rest of the interface.</p>
 */
@OnlyIn(Dist.CLIENT)
public interface SchoolChrome {

    /** The border drawn around the rectangle {@code (x, y, w, h)}. */
    void frame(GuiGraphics gfx, int x, int y, int w, int h, double t);

    /** A horizontal divider starting at {@code (x, y)}, {@code length} wide. */
    void divider(GuiGraphics gfx, int x, int y, int length, double t);

    /** A texture laid over a bar of {@code (x, y, w, h)} filled to {@code fraction}. */
    void barOverlay(GuiGraphics gfx, int x, int y, int w, int h, float fraction, double t);

    /** The school emblem centred at {@code (cx, cy)} within a {@code span}×{@code span} box. */
    void emblem(GuiGraphics gfx, int cx, int cy, int span, double t);
}
