package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.progression.CorruptionPath;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders the Creature Overclock HUD. Anchor uses {@link HudElement#OVERCLOCK_HUD}
 * via {@link HudLayoutManager}.
 *
 * Two PNG states:
 *   ACTIVE  — corruption_overclock_active.png   (shown while buff is running)
 *   PASSIVE — corruption_overclock_passive.png  (shown otherwise)
 *
 * ── Opaque region in PNG (PS coords) ─────────────────────────────────────────
 *   x: 304 → 884   y: 68 → 540   w: 580   h: 472
 *
 * ── Scale ─────────────────────────────────────────────────────────────────────
 *   BASE_W = 130   BASE_H = 106
 *   scaleX = 130 / 580 = 0.2241
 *   scaleY = 106 / 472 = 0.2246
 *
 * ── Canonical PNG-space positions ────────────────────────────────────────────
 *   • Medallion ring center: (460, 280)
 *   • Top bar center-Y:      175
 *   • Bottom bar center-Y:   360
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class OverclockHudOverlay {

    // ── Textures ──────────────────────────────────────────────────────────────
    /** Active-overclock frame. Shown when a buff is currently running. */
    public static final ResourceLocation ACTIVE_TEX =
            new ResourceLocation("sensoryabyss", "textures/hud/corruption_overclock_active.png");

    /** Passive frame. Shown when no buff is running. */
    public static final ResourceLocation PASSIVE_TEX =
            new ResourceLocation("sensoryabyss", "textures/hud/corruption_overclock_passive.png");

    // ── PNG calibration (opaque region) ──────────────────────────────────────
    public static final int PNG_W = 1080, PNG_H = 540;
    public static final int OPAQUE_X = 304, OPAQUE_Y = 68;
    public static final int OPAQUE_W = 580, OPAQUE_H = 472;

    // ── Final HUD size ────────────────────────────────────────────────────────
    public static final int BASE_W = 130;
    public static final int BASE_H = 106;

    // ── Canonical text Y positions in PNG space ───────────────────────────────
    /** Center Y of the top text bar (hint / level / controls). */
    public static final int TOP_BAR_Y = 175;
    /** Center Y of the bottom text bar (body / path / buff info). */
    public static final int BOT_BAR_Y = 360;
    /** Medallion ring center X. */
    public static final int MEDALLION_CX = 460;
    /** Medallion ring center Y. */
    public static final int MEDALLION_CY = 280;

    /**
     * ARGB tints for the bottom text while the overclock is active, chosen by corruption path.
     */
    private static final int TINT_AGGRESSIVE = 0xFFCC2255;
    private static final int TINT_DEFENSIVE  = 0xFF44AA88;
    private static final int TINT_ADAPTIVE   = 0xFF8844CC;

    @SubscribeEvent
    public static void registerOverclockOverlay(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "overclock_hud",
                (gui, g, partialTick, screenW, screenH) -> {
                    Minecraft mc = Minecraft.m_91087_();
                    LocalPlayer player = mc.f_91074_;
                    // Skipped when there is no player or when that options flag is set.
                    if (player == null || mc.f_91066_.f_92062_) return;
                    if (!HudLayoutManager.isVisible(HudElement.OVERCLOCK_HUD)) return;
                    render(g, screenW, screenH, player);
                });
    }

    /**
     * Returns 0 when the class data is absent or the path is null or NONE. Otherwise it returns
     * the tier clamped to 0..3. A result of 0 selects the "locked" text.
     */
    private static int readUnlockedOverclockTierForHud(LocalPlayer player) {
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(cd -> {
                    net.drarerix.sensoryabyss.progression.CorruptionPath path = cd.getCorruptionPath();
                    if (path == null || path == net.drarerix.sensoryabyss.progression.CorruptionPath.NONE) return 0;
                    return Math.max(0, Math.min(3, cd.getCorruptionTier()));
                })
                .orElse(0);
    }

    private static void render(GuiGraphics g, int screenW, int screenH, LocalPlayer player) {
        IPlayerCorruptionData corrCap = player
                .getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).orElse(null);
        // This returns before beginScaleAndRotate, so no endScale is owed on this path.
        if (corrCap == null) return;

        int tier    = corrCap.getArmedOverclockTier();
        int steps   = corrCap.getArmedOverclockSteps();
        boolean active = corrCap.isOverclockActive();
        // Tier 0 means nothing is armed; the "tap N" hint is shown instead.
        boolean hasSel = tier > 0;
        int unlocked = readUnlockedOverclockTierForHud(player);

        // Fallback tint for a missing class capability or any path not listed below.
        int tint = 0xFF8E1C14;
        net.drarerix.sensoryabyss.capability.player.IPlayerClassData classCap =
                player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (classCap != null) {
            var p = classCap.getCorruptionPath();
            if      (p == CorruptionPath.AGGRESSIVE_MUTATION) tint = TINT_AGGRESSIVE;
            else if (p == CorruptionPath.DEFENSIVE_MUTATION)  tint = TINT_DEFENSIVE;
            else if (p == CorruptionPath.ADAPTIVE_MUTATION)   tint = TINT_ADAPTIVE;
        }

        // Anchor = top-left of the opaque region
        final int anchorX = HudLayoutManager.resolveX(HudElement.OVERCLOCK_HUD, screenW);
        final int anchorY = HudLayoutManager.resolveY(HudElement.OVERCLOCK_HUD, screenH);

        HudElement.Orientation orient = HudLayoutManager.resolveOrientation(HudElement.OVERCLOCK_HUD);
        // Must be balanced by endScale at the end of render. The local push and pop below sit
        // inside it.
        HudLayoutManager.beginScaleAndRotate(g.m_280168_(), HudElement.OVERCLOCK_HUD, anchorX, anchorY);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // ── Canonical scale (fixed 130×106 final size) ────────────────────────
        float sx = BASE_W / (float) OPAQUE_W;
        float sy = BASE_H / (float) OPAQUE_H;

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        if (orient == HudElement.Orientation.VERTICAL) {
            // The element is turned 90°. Offsetting by BASE_H, its unturned height, keeps the
            // turned element starting at the anchor.
            pose.m_252880_(anchorX + BASE_H, anchorY, 0);
            pose.m_252781_(Axis.f_252403_.m_252977_(90f));
            // Shifts by the scaled opaque origin (304 × 0.2241 ≈ 68.1, 68 × 0.2246 ≈ 15.3), so the
            // opaque region's top-left, not the PNG's, sits on the anchor.
            pose.m_252880_(-OPAQUE_X * sx, -OPAQUE_Y * sy, 0);
        } else {
            // Same shift without rotation: the anchor marks the top-left of the opaque region.
            pose.m_252880_(anchorX - OPAQUE_X * sx, anchorY - OPAQUE_Y * sy, 0);
        }
        // Scaling last makes every coordinate from here on a PNG pixel.
        pose.m_85841_(sx, sy, 1f);

        // ── Select background texture ─────────────────────────────────────────
        ResourceLocation tex = active ? ACTIVE_TEX : PASSIVE_TEX;
        // Draws the whole 1080×540 PNG. The transparent margins fall outside the anchored area
        // because of the offset above.
        g.m_280163_(tex, 0, 0, 0, 0, PNG_W, PNG_H, PNG_W, PNG_H);

        // ── Text ──────────────────────────────────────────────────────────────
        // All Y/X are PNG-space canonical coords; transform handles scaling.
        // Font scale = 1.6–2.4×.
        Font font = Minecraft.m_91087_().f_91062_;

        // The locked check comes first, so an armed tier is ignored until a path is unlocked.
        if (unlocked == 0) {
            drawTextWithBacking(g, font, "locked", MEDALLION_CX, TOP_BAR_Y, 2.0f, 0xFFE8E0C8, 0xFF000000);
            drawTextWithBacking(g, font, "L8 path", MEDALLION_CX, BOT_BAR_Y, 1.6f, 0xFFCCCCCC, 0xFF000000);
        } else if (hasSel) {
            int    cost  = IPlayerCorruptionData.overclockTotalCost(tier, steps);
            float  buff  = IPlayerCorruptionData.overclockBuffFraction(tier, steps);
            int    maxSt = IPlayerCorruptionData.overclockMaxSteps(tier);

            // Tier+step label in medallion center
            drawTextWithBacking(g, font, "T" + tier, MEDALLION_CX - 60, TOP_BAR_Y, 2.4f,
                    active ? 0xFFFFE08A : 0xFFFFF2C8, 0xFF000000);
            // For example, "2/5": current steps over the maximum for the armed tier.
            String stepStr = steps + "/" + maxSt;
            drawTextWithBacking(g, font, stepStr, MEDALLION_CX + 50, TOP_BAR_Y, 2.4f,
                    0xFFFFF6D8, 0xFF000000);

            // Bottom: buff% and corruption cost
            String buffCost = "+" + Math.round(buff * 100) + "% \u2212" + cost;
            // The buff is rounded to a whole percent, e.g. 0.125 → "+13%". The cost follows after
            // a Unicode minus sign.
            drawTextWithBacking(g, font, buffCost, MEDALLION_CX, BOT_BAR_Y, 2.0f,
                    active ? tint : 0xFFFFF2C8, 0xFF000000);
        } else {
            drawTextWithBacking(g, font, "tap N", MEDALLION_CX, TOP_BAR_Y, 2.2f, 0xFFFFF2C8, 0xFF000000);
            float corr = corrCap.getCorruption();
            // The cast truncates the corruption toward zero, e.g. 47.9 → "47 corr".
            drawTextWithBacking(g, font, (int) corr + " corr", MEDALLION_CX, BOT_BAR_Y, 1.6f,
                    0xFFCCCCCC, 0xFF000000);
        }

        pose.m_85849_();
        RenderSystem.disableBlend();
        // Runs after the local pop, matching the nesting order of beginScaleAndRotate.
        HudLayoutManager.endScale(g.m_280168_());
    }

    /**
     * Draws text centered at (cx, cy) in local PNG-space using the current pose scale.
     * Scale controls rendered size; a dark backing panel and outline keep it readable.
     */
    private static void drawTextWithBacking(GuiGraphics g, net.minecraft.client.gui.Font f,
                                             String s, int cx, int cy, float scale, int inner, int outline) {
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(cx, cy, 0f);
        // Translate comes before scale, so (cx, cy) stays in PNG space while the glyph offsets
        // below are scaled with the text.
        pose.m_85841_(scale, scale, 1f);

        int w  = f.m_92895_(s);
        // Integer division centres the text; an odd width leans half a unit to the right.
        int x  = -w / 2;
        int y  = -4;           // 9px font line centered on 0

        int pad = 2;
        // Dark backing panel behind text
        g.m_280509_(x - pad, y - pad, x + w + pad, y + 9, 0xC8000000);

        // Outline: every offset within Manhattan distance 2
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                if (dx == 0 && dy == 0) continue;
                // Keeps 12 of the 24 non-centre offsets: 4 at distance 1 and 8 at distance 2. Each
                // string is drawn 13 times in total.
                if (Math.abs(dx) + Math.abs(dy) > 2) continue;
                g.m_280056_(f, s, x + dx, y + dy, outline, false);
            }
        }
        // Inner glyph
        g.m_280056_(f, s, x, y, inner, false);

        // Pops the push made at the start of this method, restoring the caller's pose.
        pose.m_85849_();
    }
}
