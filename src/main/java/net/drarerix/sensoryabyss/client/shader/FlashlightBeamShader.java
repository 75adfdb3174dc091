package net.drarerix.sensoryabyss.client.shader;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.item.tool.FlashlightItem;
import net.drarerix.sensoryabyss.world.light.LightColor;
import net.drarerix.sensoryabyss.world.light.TorchItemFuelTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Client-side flashlight beam overlay.
 *
 * <h3>Visual structure</h3>
 * Two layers drawn over the screen:
 * <ul>
 *   <li><b>Cone edges</b> — dark vignette covering the edges of the screen while the
 *       centre cone is left clear.</li>
 *   <li><b>Warm colour tint</b> — additive tint at the cone centre, combined with the
 *       flashlight's {@link LightColor}.</li>
 * </ul>
 *
 * <h3>Procedural animation</h3>
 * <ul>
 *   <li><b>Beam wander</b> — dual sine layers shift the cone centre slightly on each axis.</li>
 *   <li><b>Breathing pulse</b> — small periodic cone-size variation.</li>
 *   <li><b>Fuel stages</b>: full / dim / low / dying — the cone shrinks as fuel drains.</li>
 *   <li><b>Flicker at low fuel</b> — short random blackouts; at the dying stage they
 *       become more frequent and occasionally longer.</li>
 * </ul>
 *
 * <h3>Lighting shader bridge</h3>
 * Each tick the beam parameters are written into {@link FlashlightShaderBridge} so the
 * world-lighting shader can add a coloured cone in world space.
 * Active only while a lit flashlight with fuel &gt; 0 is held.
 *
 * <h3>Unlit class rule</h3>
 * Classes {@code THE_SHATTERED} and {@code THE_BLINDED} cannot perceive any light source,
 * including this beam. Returns early and clears the bridge if either class is active.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class FlashlightBeamShader {

    // Cone geometry: fraction of screenH (shared Y scale keeps aspect correct)
    private static final float CONE_INNER_FRACTION = 0.17f;
    private static final float CONE_OUTER_FRACTION = 0.44f;
    /** Darkness target of the vignette while the flashlight is on. */
    private static final float MAX_DARKNESS = 0.20f;

    private static final float CENTER_MIN_DARKNESS = 0.00f;  // center of cone stays fully clear
    private static final int   GRID_SIZE = 36;          // 36x36 vignette grid

    // Flashlight warm tone: additive tint on the centre
    private static final float WARM_TINT_R = 1.00f;
    private static final float WARM_TINT_G = 0.78f;
    private static final float WARM_TINT_B = 0.48f;
    private static final float WARM_TINT_MAX_ALPHA = 0.00f;

    // Beam wander
    private static final float SWAY_SPEED = 0.05f;    // time scale per game tick
    private static final float SWAY_AMPLITUDE_FRAC = 0.012f; // fraction of screenH

    // Cone shape animation constants
    private static final float BREATHE_AMPLITUDE = 0.020f; // max +/- size variation

    // Fuel stage scales
    /** Fraction of fuel remaining -> cone radius multiplier. */
    private static final float SCALE_FULL = 1.00f;  // >60 %
    private static final float SCALE_DIM = 0.88f;  // 30-60 %
    private static final float SCALE_LOW = 0.72f;  // 10-30 %
    private static final float SCALE_DYING = 0.55f;  // <10 %

    // Shader bridge parameters
    /** Inner & outer cosine half-angles. ~18 degrees inner, ~33 degrees outer. */
    private static final float BEAM_COS_INNER = 0.95f; // ~18 degrees inner cone
    private static final float BEAM_COS_OUTER = 0.84f; // ~33 degrees outer cone
    private static final float BEAM_RANGE_FULL = 11.0f;   // range at full fuel
    private static final float BEAM_RANGE_DYING = 6.0f;    // minimum range even at near-empty fuel
    private static final float BEAM_INTENSITY_FULL = 2.0f;    // intensity at full fuel
    private static final float BEAM_VOL_STRENGTH = 0.18f;   // volumetric fill strength at full fuel

    /** Flicker blackout chances and duration (ticks). */
    private static final float BEAM_FLICKER_CUT = 0.18f; // intensity cut during blackout
    private static final float FLICKER_CHANCE_LOW = 0.02f; // per-tick probability when low
    private static final float FLICKER_CHANCE_DYING = 0.08f; // per-tick probability when dying
    private static final int   FLICKER_DURATION = 3;     // ticks per blackout
    private static final int   BLACKOUT_CHANCE_DYING = 120; // 1-in-N per-tick chance of a longer blackout when dying

    // Transition speeds (per client tick, lower = slower fade)
    private static final float TRANSITION_ON = 0.12f;   // fade-in speed
    private static final float TRANSITION_OFF = 0.55f;  // fade-out speed

    // State
    private static boolean flashlightActive = false;
    private static float currentDarkness = 0f;
    private static float targetDarkness = 0f;
    private static float currentConeScale = 1f;
    private static float targetConeScale = 1f;
    private static int flickerTimer = 0;
    private static boolean flickering = false;

    // Beam colour RGB from the stack's colour tag
    private static float dyeR = 0.9f, dyeG = 0.95f, dyeB = 1.0f;

    // -------------------------------------------------------------------------
    // Tick: check activation gate + drive transitions + fire lighting bridge
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the state updates once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no player or level, all state is left as it was, including the bridge values.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // Blinded classes still run smoothTransition, so an existing vignette fades out at
        // TRANSITION_OFF instead of vanishing. targetConeScale is left unchanged.
        if (isBlindedClass(mc.f_91074_)) {
            targetDarkness = 0f;
            flashlightActive = false;
            flickering = false;
            flickerTimer = 0;
            FlashlightShaderBridge.clear();
            smoothTransition();
            return;
        }

        ItemStack flashStack = getLitFlashlightStack(mc.f_91074_);
        // This must be set before targetDarkness and the fuel branch, because both read it.
        flashlightActive = !flashStack.m_41619_();
        /* flashlightActive = held, lit AND fuel > 0. Drives darkness targets only */
        targetDarkness = flashlightActive ? MAX_DARKNESS : 0f;

        if (flashlightActive) {
            // The ratio is above 0 here whenever max is positive, because isLitFlashlight requires
            // fuel above 0.
            float ratio = getFuelRatio(flashStack);

            /* Cone size: shrinks as fuel drains */
            if      (ratio > 0.60f) targetConeScale = SCALE_FULL;
            else if (ratio > 0.30f) targetConeScale = SCALE_DIM;
            else if (ratio > 0.10f) targetConeScale = SCALE_LOW;
            else                    targetConeScale = SCALE_DYING;

            updateFlicker(ratio, mc.f_91073_.m_46467_());
            updateDyeColor(flashStack);

            /* Fire params into the lighting bridge for the coloured-cone render */
            float intensity = BEAM_INTENSITY_FULL * (0.45f + 0.55f * ratio);
            // Both values scale from 45% when empty to 100% when full. For example, intensity runs
            // from 0.9 to 2.0, and a fuel ratio of 0.5 gives 2.0 * 0.725 = 1.45.
            float volStr    = BEAM_VOL_STRENGTH   * (0.45f + 0.55f * ratio);
            if (flickering) {
                // A blackout keeps 18% of the beam, so an intensity of 1.45 drops to about 0.26.
                intensity *= BEAM_FLICKER_CUT;
                volStr    *= BEAM_FLICKER_CUT;
            }
            /* Beam range shrinks as fuel runs out */
            float range = BEAM_RANGE_DYING + (BEAM_RANGE_FULL - BEAM_RANGE_DYING) * ratio;
            // The cosines are fixed. Only range, intensity, volume and colour vary, with fuel and
            // dye.
            FlashlightShaderBridge.set(
                true,
                BEAM_COS_INNER, BEAM_COS_OUTER,
                range, intensity, volStr,
                dyeR, dyeG, dyeB
            );
        } else {
            // clear only drops the active flag; the other bridge values keep their last settings.
            flickering = false;
            flickerTimer = 0;
            FlashlightShaderBridge.clear();
        }

        smoothTransition();
    }

    private static void smoothTransition() {
        // Rising darkness uses the slow TRANSITION_ON and falling darkness uses TRANSITION_OFF.
        float speed = (targetDarkness > currentDarkness) ? TRANSITION_ON : TRANSITION_OFF;
        currentDarkness += (targetDarkness - currentDarkness) * speed;
        // Exponential easing never lands exactly on the target, so the last 0.01 is snapped. This
        // lets darkness reach exactly 0, which the overlay's early return and isActive depend on.
        if (Math.abs(currentDarkness - targetDarkness) < 0.01f) {
            currentDarkness = targetDarkness;
        }
        // Cone scale eases toward the latest stage target at a fixed 0.12 per tick, with no snap.
        currentConeScale += (targetConeScale - currentConeScale) * 0.12f;
    }

    private static void updateFlicker(float batteryRatio, long gameTime) {
        // No new rolls happen during a blackout, so a running blackout is never extended or cut
        // short.
        if (flickerTimer > 0) {
            flickerTimer--;
            flickering = true;
            return;
        }
        flickering = false;
        if (batteryRatio < 0.10f) {
            if (Math.random() < FLICKER_CHANCE_DYING) flickerTimer = FLICKER_DURATION;
            // This is rolled after the short flicker, so when both hit, the 10-tick blackout wins.
            if (Math.random() < 1.0 / BLACKOUT_CHANCE_DYING) flickerTimer = 10;
        } else if (batteryRatio < 0.30f) {
            // The low stage uses one tick less than FLICKER_DURATION, giving 2-tick blackouts.
            if (Math.random() < FLICKER_CHANCE_LOW) flickerTimer = FLICKER_DURATION - 1;
        }
    }

    private static void updateDyeColor(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Without a valid tag the colour resets to cool white on every tick, so a colour never
        // carries over from another stack.
        if (tag != null && tag.m_128441_("sa_color")) {
            int colorId = tag.m_128451_("sa_color");
            LightColor lc = LightColor.fromId(colorId);
            if (lc != LightColor.NONE) {
                int rgb = lc.getLightRGB();
                // Unpacks 0xRRGGBB. For example, 0xFF8000 gives 1.0, about 0.502, and 0.0.
                dyeR = ((rgb >> 16) & 0xFF) / 255f;
                dyeG = ((rgb >> 8) & 0xFF) / 255f;
                dyeB = (rgb & 0xFF) / 255f;
                return;
            }
        }
        /* No colour set: cool white */
        dyeR = 0.90f; dyeG = 0.95f; dyeB = 1.00f;
    }

    // -------------------------------------------------------------------------
    // Overlay: vignette cone + warm tint
    // -------------------------------------------------------------------------

    @SubscribeEvent(receiveCanceled = true)
    public static void onRenderOverlay(RenderGuiOverlayEvent.Pre event) {
        // The hotbar filter limits drawing to once per frame, just before the hotbar, so the
        // vignette sits beneath it. receiveCanceled keeps it drawn even if another handler cancels
        // the hotbar.
        if (!event.getOverlay().id().m_135815_().equals("hotbar")) return;
        // Skipping below 0.01 also covers darkness that smoothTransition has snapped to 0.
        if (currentDarkness < 0.01f) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        float darkness   = currentDarkness;
        float coneScale  = currentConeScale;
        float tintAlpha  = WARM_TINT_MAX_ALPHA;

        // Flicker: sudden blackout darkens everything and narrows the beam
        if (flickering) {
            // The cap of 0.96 means a blackout adds 0.12 darkness but never reaches full black.
            darkness  = Math.min(darkness + 0.12f, 0.96f);
            coneScale *= 0.60f;
            tintAlpha *= 0.30f;
        }

        int sh = mc.m_91268_().m_85446_();
        // Adding the partial tick keeps the sway smooth between ticks. At 0.05 per tick, the
        // slowest layer (0.45) takes about 279 ticks per cycle.
        float nowT = (mc.f_91073_.m_46467_() + event.getPartialTick()) * SWAY_SPEED;

        // Beam wander: dual sine layers
        float sway1_x = (float) Math.sin(nowT * 0.70);
        float sway2_x = (float) Math.sin(nowT * 1.70) * 0.50f;
        float sway1_y = (float) Math.cos(nowT * 0.90);
        float sway2_y = (float) Math.sin(nowT * 1.30) * 0.50f;
        float amp = sh * SWAY_AMPLITUDE_FRAC;
        // Each axis mixes two different frequencies, so the wander does not trace a simple
        // repeating circle.
        float offX = (sway1_x + sway2_x) * amp;
        float offY = (sway1_y + sway2_y) * amp;

        // Breathing: small cone-size pulse
        float exhale = 1.0f + BREATHE_AMPLITUDE
            * (float) Math.sin(nowT * 0.45);
        // Breathing adds ±2% on top of the fuel stage and any flicker narrowing.
        coneScale *= exhale;

        renderDarknessCone(event.getGuiGraphics(), darkness, coneScale, offX, offY);
        renderWarmTint(event.getGuiGraphics(), coneScale, offX, offY, tintAlpha);
    }

    /**
     * Dark ring cone grid.
     * <ul>
     *   <li>Centre of cone = no darkness (clear light beam).</li>
     *   <li>Screen edges around the cone = full darkness.</li>
     *   <li>Offset by (offX, offY) for beam sway.</li>
     * </ul>
     */
    private static void renderDarknessCone(GuiGraphics gui,
                                            float darkness, float coneScale,
                                            float offX, float offY) {
        Minecraft mc  = Minecraft.m_91087_();
        int sw        = mc.m_91268_().m_85445_();
        int sh        = mc.m_91268_().m_85446_();
        // renderWarmTint computes the same centre, so the tint follows the vignette's sway.
        float cx      = sw * 0.5f + offX;
        float cy      = sh * 0.5f + offY;

        float innerRy = sh * CONE_INNER_FRACTION * coneScale;
        float outerRy = sh * CONE_OUTER_FRACTION * coneScale;
        // Both radii are in units of height, with X being 1.2 times Y, so the ellipse shape does
        // not depend on screen aspect. At a height of 480 and scale 1, the radii are about 98 by
        // 82 inside and 253 by 211 outside.
        float innerRx = innerRy * 1.20f;
        float outerRx = outerRy * 1.20f;

        // Depth is turned off so GUI depth cannot hide the quads. Depth and blend are restored
        // after the draw.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tess  = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        Matrix4f mat     = gui.m_280168_().m_85850_().m_252922_();

        float cellW = (float) sw / GRID_SIZE;
        float cellH = (float) sh / GRID_SIZE;

        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        for (int gy = 0; gy < GRID_SIZE; gy++) {
            for (int gx = 0; gx < GRID_SIZE; gx++) {
                float x0 = gx * cellW, y0 = gy * cellH;
                float x1 = x0 + cellW,  y1 = y0 + cellH;

                int a00 = coneAlpha(x0, y0, cx, cy, innerRx, innerRy, outerRx, outerRy, darkness);
                int a10 = coneAlpha(x1, y0, cx, cy, innerRx, innerRy, outerRx, outerRy, darkness);
                int a11 = coneAlpha(x1, y1, cx, cy, innerRx, innerRy, outerRx, outerRy, darkness);
                int a01 = coneAlpha(x0, y1, cx, cy, innerRx, innerRy, outerRx, outerRy, darkness);

                // Cells with four clear corners are skipped, so the inner beam emits no quads.
                if (a00 == 0 && a10 == 0 && a11 == 0 && a01 == 0) continue;

                // Corners must be emitted in perimeter order for QUADS mode; swapping two of them
                // produces a bow-tie.
                buf.m_252986_(mat, x0, y0, -90.0f).m_6122_(0, 0, 0, a00).m_5752_();
                buf.m_252986_(mat, x0, y1, -90.0f).m_6122_(0, 0, 0, a01).m_5752_();
                buf.m_252986_(mat, x1, y1, -90.0f).m_6122_(0, 0, 0, a11).m_5752_();
                buf.m_252986_(mat, x1, y0, -90.0f).m_6122_(0, 0, 0, a10).m_5752_();
            }
        }

        // The state restores below must come after this draw.
        tess.m_85914_();

        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /**
     * Warm tint drawn with additive blending over the center of the cone.
     * Skipped entirely when {@code warmAlpha} is zero.
     */
    private static void renderWarmTint(GuiGraphics gui,
                                        float coneScale,
                                        float offX, float offY,
                                        float warmAlpha) {
        if (warmAlpha <= 0f) return;
        Minecraft mc  = Minecraft.m_91087_();
        int sw        = mc.m_91268_().m_85445_();
        int sh        = mc.m_91268_().m_85446_();
        float cx      = sw * 0.5f + offX;
        float cy      = sh * 0.5f + offY;
        // The tint ellipse is 80% of the outer cone radius.
        float tintRy  = sh * CONE_OUTER_FRACTION * coneScale * 0.80f;
        float tintRx  = tintRy * 1.20f;

        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        // Additive blending brightens rather than covers. defaultBlendFunc is restored afterwards
        // so later GUI drawing is unaffected.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tess  = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        Matrix4f mat     = gui.m_280168_().m_85850_().m_252922_();

        int tintGrid = 16; // lower-res grid for the centre ellipse region
        float cellW  = (float) sw / tintGrid;
        float cellH  = (float) sh / tintGrid;

        // The dye multiplies the warm tone. With cool white, red is 0.90 * 1.00 * 255 = 229.
        int tR = (int)(dyeR * WARM_TINT_R * 255);
        int tG = (int)(dyeG * WARM_TINT_G * 255);
        int tB = (int)(dyeB * WARM_TINT_B * 255);

        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        for (int gy = 0; gy < tintGrid; gy++) {
            for (int gx = 0; gx < tintGrid; gx++) {
                float x0 = gx * cellW, y0 = gy * cellH;
                float x1 = x0 + cellW,  y1 = y0 + cellH;

                int a00 = tintAlpha(x0, y0, cx, cy, tintRx, tintRy, warmAlpha);
                int a10 = tintAlpha(x1, y0, cx, cy, tintRx, tintRy, warmAlpha);
                int a11 = tintAlpha(x1, y1, cx, cy, tintRx, tintRy, warmAlpha);
                int a01 = tintAlpha(x0, y1, cx, cy, tintRx, tintRy, warmAlpha);

                if (a00 == 0 && a10 == 0 && a11 == 0 && a01 == 0) continue;

                buf.m_252986_(mat, x0, y0, -90.0f).m_6122_(tR, tG, tB, a00).m_5752_();
                buf.m_252986_(mat, x0, y1, -90.0f).m_6122_(tR, tG, tB, a01).m_5752_();
                buf.m_252986_(mat, x1, y1, -90.0f).m_6122_(tR, tG, tB, a11).m_5752_();
                buf.m_252986_(mat, x1, y0, -90.0f).m_6122_(tR, tG, tB, a10).m_5752_();
            }
        }

        tess.m_85914_();

        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    // -------------------------------------------------------------------------
    // Alpha helpers: elliptical cone primitives
    // -------------------------------------------------------------------------

    /**
     * Returns the vignette alpha (0-255) for a single grid-cell corner.
     * <ul>
     *   <li>Inside the inner ellipse: alpha = 0 (clear light beam)</li>
     *   <li>Outside the outer ellipse: alpha = maxAlpha</li>
     *   <li>In between: maxAlpha scaled by a smootherstep of the outer-normalised distance</li>
     * </ul>
     */
    private static int coneAlpha(float x, float y,
                                  float cx, float cy,
                                  float innerRx, float innerRy,
                                  float outerRx, float outerRy,
                                  float maxAlpha) {
        float dx = x - cx, dy = y - cy;
        // Normalise to inner ellipse: dist==1 is the edge of the clear beam
        float dxInner = innerRx > 0 ? dx / innerRx : dx;
        // A zero radius falls back to raw pixel offsets instead of dividing by zero.
        float dyInner = innerRy > 0 ? dy / innerRy : dy;
        float dxOuter = outerRx > 0 ? dx / outerRx : dx;
        float dyOuter = outerRy > 0 ? dy / outerRy : dy;

        float ellipInner  = (float) Math.sqrt(dxInner * dxInner + dyInner * dyInner);
        float ellipOuter  = (float) Math.sqrt(dxOuter * dxOuter + dyOuter * dyOuter);

        float t;
        // The clear test uses the inner-normalised distance, while the ramp uses the outer one.
        if      (ellipInner <= 1f) t = 0f;                      // inside clear beam
        else if (ellipOuter >= 1f) t = 1f;                      // well outside
        else {
            // At the inner rim this is about 0.386 (0.17/0.44), where smootherstep gives about
            // 0.29, so the ramp starts there rather than at 0.
            float edge = ellipOuter;   // distance normalised to the outer rim
            t = edge * edge * edge * (edge * (6f * edge - 15f) + 10f); // smootherstep
            t = Math.max(0f, t);
        }
        // maxAlpha is the 0-1 darkness, so 0.20 yields at most 51 of 255.
        return Math.max(0, Math.min(255, (int)(t * maxAlpha * 255f)));
    }

    /**
     * Warm tint alpha: radial dome, highest at cone centre,
     * zero at the outer edge of the tint ellipse.
     */
    private static int tintAlpha(float x, float y,
                                  float cx, float cy,
                                  float tintRx, float tintRy,
                                  float maxAlpha) {
        // A zero radius makes that axis count as sitting at the centre.
        float dx = tintRx > 0 ? (x - cx) / tintRx : 0;
        float dy = tintRy > 0 ? (y - cy) / tintRy : 0;
        float ellip = (float) Math.sqrt(dx * dx + dy * dy);
        if (ellip >= 1f) return 0;
        /* Pow-3 falloff: sharp at edge, very soft at centre */
        float t = 1f - ellip * ellip * ellip;
        // A distance of 0.5 gives 1 - 0.125 = 0.875 of maxAlpha.
        return Math.max(0, Math.min(255, (int)(t * maxAlpha * 255f)));
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private static ItemStack getLitFlashlightStack(Player player) {
        // The main hand wins; the off hand is checked only when the main hand holds no lit,
        // fuelled flashlight.
        ItemStack main = player.m_21205_();
        if (isLitFlashlight(main)) return main;
        ItemStack off = player.m_21206_();
        if (isLitFlashlight(off)) return off;
        return ItemStack.f_41583_;
    }

    private static boolean isLitFlashlight(ItemStack stack) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof FlashlightItem)) return false;
        /* Must be both lit and have fuel left */
        return TorchItemFuelTracker.isLit(stack) && TorchItemFuelTracker.getFuel(stack) > 0;
    }

    /**
     * Returns the fuel fraction 0.0-1.0 from TorchItemFuelTracker, or 0 if the max is not positive.
     */
    private static float getFuelRatio(ItemStack stack) {
        int fuel = TorchItemFuelTracker.getFuel(stack);
        int max  = TorchItemFuelTracker.getMaxFuel(stack);
        // The result is not clamped: fuel above max gives a ratio above 1, a range beyond 11, and
        // an intensity above 2.0.
        if (max <= 0) return 0f;
        return (float) fuel / (float) max;
    }

    /**
     * Classes that cannot perceive any light source including this beam:
     * THE_SHATTERED and THE_BLINDED.
     */
    private static boolean isBlindedClass(Player player) {
        // A missing capability counts as not blinded, so the beam still works.
        IPlayerClassData classData = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
            .orElse(null);
        if (classData == null) return false;
        return classData.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_BLINDED
            || classData.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED;
    }

    /**
     * This turns false immediately when the flashlight goes off, while the vignette keeps fading
     * for a few more ticks.
     */
    public static boolean isActive()    { return flashlightActive && currentDarkness > 0.01f; }
    public static float getConeScale()  { return currentConeScale; }
    public static boolean isFlickering(){ return flickering; }
}
