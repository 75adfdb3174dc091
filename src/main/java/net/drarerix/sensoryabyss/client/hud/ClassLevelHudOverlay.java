package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.difficulty.DifficultyScaling;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Class level medallion (1024×512 source PNG).
 *
 * ── Key layout rects (native PNG pixels) ─────────────────────────────────────
 *   OPAQUE_X/Y/W/H  — tight crop of the visible frame.
 *   BASE_W/H        — logical render size at scale 1.0 (240×86); the opaque crop
 *                     is scaled to this size.
 *   CAVITY_X/Y/W/H  — inner void holding the XP bar.
 *   LIQUID_X/Y/W/H  — XP liquid rect, filled left-to-right.
 *   MEDALLION_CX/CY — centre of the medallion where the level number sits.
 */
public final class ClassLevelHudOverlay {

    public static final ResourceLocation FRAME_TEX  = new ResourceLocation("sensoryabyss", "textures/hud/class_level_frame.png");
    public static final ResourceLocation LIQUID_TEX = new ResourceLocation("sensoryabyss", "textures/hud/class_level_liquid.png");

    /** Source PNG pixel dimensions. */
    public static final int PNG_W = 1024, PNG_H = 512;

    /**
     * Tight source-crop of the PNG, excluding empty padding around the frame.
     */
    public static final int OPAQUE_X = 43, OPAQUE_Y = 53, OPAQUE_W = 934, OPAQUE_H = 333;

    /**
     * Logical render size at scale 1.0.
     */
    public static final int BASE_W = 240, BASE_H = 86;

    /**
     * Inner void for the XP bar.
     */
    public static final int CAVITY_X = 310, CAVITY_Y = 148, CAVITY_W = 642, CAVITY_H = 76;

    /**
     * XP liquid rect — same geometry as the inner void.
     */
    public static final int LIQUID_X = CAVITY_X, LIQUID_Y = CAVITY_Y, LIQUID_W = CAVITY_W, LIQUID_H = CAVITY_H;

    /**
     * Medallion centre. The level number is drawn at this point.
     */
    public static final int MEDALLION_CX = 255, MEDALLION_CY = 255;

    // Smoothed bar fill; negative until the first frame is drawn.
    private static float displayProgress = -1f;

    private ClassLevelHudOverlay() {}

    // ---------------------------------------------------------------------------

    /**
     * Draws the medallion at ({@code anchorX}, {@code anchorY}).
     *
     * In {@link HudElement.Orientation#HORIZONTAL} mode the top-left of the opaque
     * crop is placed at the anchor.
     *
     * In {@link HudElement.Orientation#VERTICAL} mode the content is rotated
     * 90° clockwise about a pivot {@code BASE_H} pixels right of the anchor.
     */
    public static void renderAt(GuiGraphics g, int anchorX, int anchorY, HudElement.Orientation orient) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Nothing is drawn while there is no local player.
        if (player == null) return;

        LazyOptional<IPlayerClassData> capOpt = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA);
        if (!capOpt.isPresent()) return;
        // isPresent was checked just above, so this cannot throw.
        IPlayerClassData data = capOpt.orElseThrow(IllegalStateException::new);
        // Players without a class get no medallion.
        if (!data.hasClass()) return;

        int     level  = data.getClassLevel();
        long    xp     = data.getClassXP();
        // Level 20 and above counts as the cap: the bar is shown full and the number reads MAX.
        boolean maxed  = level >= 20;

        // ── XP progress / smoothing ───────────────────────────────────────────
        long xpForThis = DifficultyScaling.scaleClassThresholdClient(
                PlayerClassData.getRequiredXPForLevel(level));
        // Both thresholds go through the same scaling, so their difference is the XP span of the
        // current level.
        long xpForNext = DifficultyScaling.scaleClassThresholdClient(
                PlayerClassData.getRequiredXPForLevel(level + 1));
        // Clamped at 0 in case the XP total is below this level's threshold.
        long   xpInLevel    = Math.max(0, xp - xpForThis);
        // At least 1, so equal thresholds cannot divide by zero. Example: thresholds 100 and 250
        // with 175 XP give 75 / 150, so progress is 0.5.
        long   xpNeeded     = Math.max(1, xpForNext - xpForThis);
        float  progress     = maxed ? 1f : Math.min(1f, (float) xpInLevel / (float) xpNeeded);

        // The first drawn frame snaps straight to the real value instead of filling up from zero.
        if (displayProgress < 0f) displayProgress = progress;
        // Closes 18% of the remaining gap per call, e.g. 0.2 toward 0.7 becomes 0.29. The step is
        // per frame, so the speed follows frame rate. A level-up (1 back to 0) animates downward.
        displayProgress += (progress - displayProgress) * 0.18f;
        // Snaps within 0.005 so the approach finishes instead of creeping toward the target
        // forever.
        if (Math.abs(displayProgress - progress) < 0.005f) displayProgress = progress;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // ── Transform setup ───────────────────────────────────────────────────
        float sx = (float) BASE_W / OPAQUE_W;
        // 240/934 ≈ 0.257 and 86/333 ≈ 0.258 differ slightly, so the crop is stretched to exactly
        // BASE_W×BASE_H rather than kept to aspect.
        float sy = (float) BASE_H / OPAQUE_H;

        PoseStack pose = g.m_280168_();
        pose.m_85836_();

        if (orient == HudElement.Orientation.VERTICAL) {
            // Rotate 90° clockwise: move the pivot BASE_H right of the anchor, rotate,
            // then offset so the opaque crop starts at the pivot.
            pose.m_252880_(anchorX + BASE_H, anchorY, 0f);
            pose.m_252781_(Axis.f_252403_.m_252977_(90f));
            // These offsets are multiplied by sx and sy because they come before the scale below.
            pose.m_252880_(-OPAQUE_X * sx, -OPAQUE_Y * sy, 0f);
        } else {
            // Normal horizontal orientation
            pose.m_252880_(anchorX - OPAQUE_X * sx, anchorY - OPAQUE_Y * sy, 0f);
        }
        // Everything drawn after this is in native PNG pixels, which is the unit of all the layout
        // constants.
        pose.m_85841_(sx, sy, 1f);

        // ── Frame layer ───────────────────────────────────────────────────────
        g.m_280163_(FRAME_TEX, 0, 0, 0f, 0f, PNG_W, PNG_H, PNG_W, PNG_H);

        // ── XP liquid layer (left-to-right fill) ─────────────────────────────
        if (displayProgress > 0f) {
            // Destination and source share origin and width, so the liquid is cropped rather than
            // squashed: at progress 0.5, 321 of 642 pixels show.
            int dstW = Math.round(LIQUID_W * displayProgress);
            int srcW = Math.round(LIQUID_W * displayProgress);
            if (dstW > 0 && srcW > 0) {
                g.m_280411_(LIQUID_TEX,
                       LIQUID_X, LIQUID_Y, dstW, LIQUID_H,
                       (float) LIQUID_X, (float) LIQUID_Y,
                       srcW, LIQUID_H,
                       PNG_W, PNG_H);
            }
        }

        // ── Level number (centred on the medallion) ───────────────────────────
        Font  font     = mc.f_91062_;
        String levelStr = maxed ? "MAX" : String.valueOf(level);
        pose.m_85836_();
        pose.m_252880_((float) MEDALLION_CX, (float) MEDALLION_CY, 0f);
        // One-digit levels are drawn largest, two-digit levels smaller and MAX smaller still, so
        // wider strings still fit the medallion.
        float numScale = maxed ? 1.8f : (levelStr.length() >= 2 ? 2.0f : 2.5f);
        pose.m_85841_(numScale, numScale, 1f);
        // Measured unscaled; the text is drawn under the scale above, so subtracting half the
        // width still centres it.
        int strW = font.m_92895_(levelStr);
        int inner   = maxed ? 0xFFFFD46A : 0xFFF6E7C2;
        int outline = 0xFF1A0C04;
        drawOutlinedString(g, font, levelStr, -strW / 2, -4, inner, outline);
        pose.m_85849_();

        // ── XP text (centred below the liquid rect) ───────────────────────────
        String xpText = maxed ? "max" : compactXp(xpInLevel) + " / " + compactXp(xpNeeded);
        int xpStrW = font.m_92895_(xpText);
        // Centred over the cavity in PNG pixels, because the outer transform is still in effect.
        int xpTextX = CAVITY_X + (CAVITY_W - xpStrW) / 2;
        int xpTextY = CAVITY_Y + 80;  // just below the liquid bar
        // §o is Minecraft's italic formatting code.
        g.m_280056_(font, "§o" + xpText, xpTextX, xpTextY, maxed ? 0xFFC8782E : 0xFF665953, true);

        // Balances the outer m_85836_; the level number's own pair was closed earlier.
        pose.m_85849_();
        RenderSystem.disableBlend();
    }

    // ---------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------

    private static void drawOutlinedString(GuiGraphics g, Font f, String text, int x, int y, int inner, int outline) {
        // Four one-pixel offsets in the outline colour, then the inner colour last so it covers
        // the centre.
        g.m_280056_(f, text, x - 1, y, outline, false);
        g.m_280056_(f, text, x + 1, y, outline, false);
        g.m_280056_(f, text, x, y - 1, outline, false);
        g.m_280056_(f, text, x, y + 1, outline, false);
        g.m_280056_(f, text, x, y, inner, false);
    }

    /** Compact a large XP number e.g. 1200 → "1.2k" */
    private static String compactXp(long xp) {
        // Example: 1,234,567 gives "1.2M", while 999 stays "999". String.format uses the default
        // locale, so the decimal separator can differ.
        if (xp >= 1_000_000_000L) return String.format("%.1fB", xp / 1_000_000_000.0);
        if (xp >= 1_000_000L)     return String.format("%.1fM", xp / 1_000_000.0);
        if (xp >= 1_000L)         return String.format("%.1fk", xp / 1_000.0);
        return String.valueOf(xp);
    }
}
