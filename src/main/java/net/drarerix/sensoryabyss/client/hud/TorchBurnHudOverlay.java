/*
 * Registers a HUD layer above the hotbar that shows torch fuel. Each frame it takes a lit light
 * from the main hand, else the off hand, and turns its fuel into a 0–1 ratio; with no lit light
 * the ratio is 1 (full). A static displayRatio eases toward that ratio. HudLayoutManager supplies
 * the position, scale and rotation. Inside that, the empty frame art is scaled so its opaque
 * bounds fit the layout box, then the liquid is drawn over it, cropped to the eased ratio and
 * tinted by fuel level, with a pulsing red below 10%. Both exits after beginScaleAndRotate undo
 * pose, blend and scale in the same order.
 */
package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.drarerix.sensoryabyss.world.light.TorchItemFuelTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only, and subscribed on the mod event bus, where RegisterGuiOverlaysEvent is posted.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class TorchBurnHudOverlay {

    // ================= TEXTURES =====================================
    private static final ResourceLocation FUEL_EMPTY_TEX = new ResourceLocation("sensoryabyss", "textures/hud/fuel_hud_empty.png");
    private static final ResourceLocation FUEL_LIQUID_TEX = new ResourceLocation("sensoryabyss", "textures/hud/fuel_hud_liquid.png");

    // ================= EMPTY FRAME ART ----------------------------------
    private static final int PNG_W = 1024, PNG_H = 512;
    /**
     * Opaque region of the frame sheet, scaled onto the 120 × 29 layout box: 120/979 ≈ 0.1226
     * horizontally and 29/238 ≈ 0.1218 vertically.
     */
    private static final int OPAQUE_X = 22, OPAQUE_Y = 129, OPAQUE_W = 979, OPAQUE_H = 238;
    private static final int FUEL_BASE_W = 120;
    private static final int FUEL_BASE_H = 29;

    /**
     * Liquid destination in frame-texture pixels; it is drawn after the frame, so it covers the
     * frame in that area.
     */
    private static final int FILL_X = 344, FILL_Y = 242, FILL_W = 322, FILL_H = 75;

    // ================= LIQUID ART ----------------------------------------
    private static final int LIQUID_PNG_W = 1024, LIQUID_PNG_H = 257;
    /**
     * Crop of the 1024 × 257 liquid sheet; its width shrinks by the same ratio as the fill width.
     */
    private static final int LIQUID_SRC_X = 337, LIQUID_SRC_Y = 110, LIQUID_SRC_W = 333, LIQUID_SRC_H = 83;

    // ================= HUD STATE ====================================
    /** Display-smoothed fuel ratio (lerps toward a real value). */
    private static float displayRatio = 1.0f;
    /**
     * Counts rendered frames and drives the critical-fuel pulse.
     */
    private static int flickerTick = 0;

    // ================= REGISTRATION =====================================
    @SubscribeEvent
    public static void registerOverlay(RegisterGuiOverlaysEvent event) {
        // Registered under the id torch_burn; the lambda passes on only the graphics and the
        // screen size.
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "torch_burn",
                (gui, guiGraphics, partialTick, screenWidth, screenHeight) ->
                        render(guiGraphics, screenWidth, screenHeight));
    }

    /**
     * Draws the light-fuel HUD (torch fuel bar), positioned/scaled independently by HudLayoutManager.
     */
    private static void render(GuiGraphics guiGraphics, int screenWidth, int screenHeight) {
        // These checks return before any pose change, so these exits need no cleanup.
        if (!HudLayoutManager.isVisible(net.drarerix.sensoryabyss.client.hud.HudElement.LIGHT_FUEL)) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;

        Player player = mc.f_91074_;

        // ---- find a lit light and read its fuel fraction ----
        ItemStack litStack = findLitLight(player);
        float fuelRatio;
        if (litStack != null) {
            int fuel = getFuel(litStack);
            int maxFuel = getMaxFuel(litStack);
            // Fuel over max, capped at 1; e.g. 300 of 1200 gives 0.25, which falls in the 0.25–0.5
            // tint band.
            fuelRatio = maxFuel > 0 ? Math.min(1f, (float) fuel / maxFuel) : 0f;
        } else {
            // No lit light: show the bar as full.
            fuelRatio = 1f;
        }

        // ---- lerp the displayed ratio so it animates instead of snapping ----
        displayRatio += (fuelRatio - displayRatio) * 0.1f;
        // The easing closes 10% of the gap each frame with no snap, and every later step uses this
        // eased value, not the real one.
        fuelRatio = displayRatio;

        // ---- layout + scale/rotate ----
        int bx = HudLayoutManager.resolveX(HudElement.LIGHT_FUEL, screenWidth);
        int by = HudLayoutManager.resolveY(HudElement.LIGHT_FUEL, screenHeight);
        // Must be paired with endScale on every path below.
        HudLayoutManager.beginScaleAndRotate(guiGraphics.m_280168_(), HudElement.LIGHT_FUEL, bx, by);

        flickerTick++;

        // ---- draw the empty/frame art ----
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // The opaque rectangle is mapped onto the layout box: after the translate and scale,
        // texture point (22, 129) lands on (bx, by), and later draws use texture pixel
        // coordinates.
        float dispScaleX = (float) FUEL_BASE_W / OPAQUE_W;
        float dispScaleY = (float) FUEL_BASE_H / OPAQUE_H;
        float artAnchorX = bx - OPAQUE_X * dispScaleX;
        float artAnchorY = by - OPAQUE_Y * dispScaleY;

        PoseStack pose = guiGraphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(artAnchorX, artAnchorY, 0);
        pose.m_85841_(dispScaleX, dispScaleY, 1f);

        // The whole frame sheet is drawn at the art origin.
        guiGraphics.m_280163_(FUEL_EMPTY_TEX, 0, 0, 0, 0, PNG_W, PNG_H, PNG_W, PNG_H);

        // ---- fill the liquid into the cavity, left-anchored ----
        int dstVisibleW = Math.round(FILL_W * fuelRatio);
        // Both widths scale by the same ratio so the liquid keeps its proportions; e.g. at 0.5 the
        // fill is 161 of 322 px, taken from 167 of 333 source px.
        int srcVisibleW = Math.round(LIQUID_SRC_W * fuelRatio);

        // Nothing visible to fill: undo pose, blend and scale in the same order as the normal
        // exit.
        if (dstVisibleW <= 0 || srcVisibleW <= 0) {
            pose.m_85849_();
            RenderSystem.disableBlend();
            HudLayoutManager.endScale(guiGraphics.m_280168_());
            return;
        }

        int tintColor;
        // Bands: below 0.1 a colour pulsing between a dark and a bright red, below 0.25 and below
        // 0.5 fixed reds, otherwise a brown.
        if (fuelRatio < 0.1f) {
            int critA = 0xFF3A0E08;
            int critB = 0xFFC02818;
            float critPulse = HudTheme.slowPulse(flickerTick);
            tintColor = HudTheme.lerpColor(critA, critB, critPulse);
        } else if (fuelRatio < 0.25f) {
            tintColor = 0xFF8E1C14;
        } else if (fuelRatio < 0.5f) {
            tintColor = 0xFF5A140E;
        } else {
            tintColor = 0xFF6E4A22;
        }

        float tr = ((tintColor >> 16) & 0xFF) / 255f;
        float tg = ((tintColor >> 8) & 0xFF) / 255f;
        float tb = (tintColor & 0xFF) / 255f;
        // The tint is mixed toward white, 40% below half fuel and 20% otherwise; e.g. 0xFF6E4A22
        // at 20% gives red 0.8 + 0.2 × 110/255 ≈ 0.886.
        float fillMix = fuelRatio < 0.5f ? 0.4f : 0.2f;
        tr = 1f - fillMix + fillMix * tr;
        tg = 1f - fillMix + fillMix * tg;
        tb = 1f - fillMix + fillMix * tb;
        RenderSystem.setShaderColor(tr, tg, tb, 1f);

        guiGraphics.m_280411_(FUEL_LIQUID_TEX,
                FILL_X, FILL_Y,
                dstVisibleW, FILL_H,
                LIQUID_SRC_X, LIQUID_SRC_Y,
                srcVisibleW, LIQUID_SRC_H,
                LIQUID_PNG_W, LIQUID_PNG_H);

        // Resets the shader colour so later HUD draws are not tinted.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        pose.m_85849_();
        RenderSystem.disableBlend();
        HudLayoutManager.endScale(guiGraphics.m_280168_());
    }

    // ================= FUEL HELPERS -------------------------------------
    private static ItemStack findLitLight(Player player) {
        // The main hand wins over the off hand; the result is null when neither holds a lit item.
        ItemStack main = player.m_21205_();
        if (isLit(main)) return main;
        ItemStack off = player.m_21206_();
        if (isLit(off)) return off;
        return null;
    }

    private static boolean isLit(ItemStack stack) {
        if (stack.m_41619_()) return false;
        return TorchItemFuelTracker.isLit(stack);
    }

    private static int getFuel(ItemStack stack) {
        // Empty stacks read as zero fuel without asking the tracker.
        if (stack.m_41619_()) return 0;
        return TorchItemFuelTracker.getFuel(stack);
    }

    private static int getMaxFuel(ItemStack stack) {
        // Never returns less than 1, so the ratio in render never divides by zero.
        if (stack.m_41619_()) return 1;
        int max = TorchItemFuelTracker.getMaxFuel(stack);
        return max > 0 ? max : 1;
    }
}
