/*
 * Registers a sanity overlay above the hotbar that draws one rope quad through a custom burn
 * shader. The overlay is skipped when there is no player, when the f_92062_ option is set, or when
 * the layout manager hides it. render shows nothing unless the player has an affliction class. It
 * eases the static displaySanity toward the current sanity and turns the remaining fraction into a
 * burn amount. That amount and a time value are passed to the shader as uniforms before the quad
 * is drawn inside the layout manager's scale and rotate bracket.
 */
package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.client.render.SanityBurnRenderType;
import net.drarerix.sensoryabyss.client.shader.SanityBurnShader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Loaded only on the client and subscribed on the mod bus, so registerOverlay runs while overlays
 * are registered.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class SanityHudOverlay {

    // Size of the shader-drawn rope quad in GUI px.
    private static final int ROPE_WIDTH = 96;
    /**
     * Quad size before the layout manager's scale is applied.
     */
    private static final int ROPE_HEIGHT = 32;
    // Burn wipe thickness (fraction of texture, passed to shader BandWidth)
    private static final float BURN_BAND = 0.12f;

    // Smooth-interpolated displayed sanity
    private static float displaySanity = 100f;

    @SubscribeEvent
    public static void registerOverlay(RegisterGuiOverlaysEvent event) {
        // Registered above the hotbar, so the rope is drawn after it.
        event.registerAbove(
            VanillaGuiOverlay.HOTBAR.id(),
            "sanity_hud",
            (forgeGui, graphics, partialTick, width, height) -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
                if (!HudLayoutManager.isVisible(HudElement.SANITY_HUD)) return;
                render(graphics, partialTick, width, height, mc.f_91074_);
            }
        );
    }

    private static void render(GuiGraphics g, float partialTick, int screenW, int screenH,
                                net.minecraft.client.player.LocalPlayer player) {
        // A missing class capability counts as no class and hides the rope.
        boolean hasClass = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(cap ->
            cap.getAfflictionClass() != IPlayerClassData.AfflictionClass.NONE
        ).orElse(false);
        if (!hasClass) return;

        // A missing sanity capability falls back to 100 for both values, which draws an unburned
        // rope.
        int sanity = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).map(cap ->
            cap.getSanity()
        ).orElse(100);
        int maxSanity = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).map(cap ->
            cap.getMaxSanity()
        ).orElse(100);

        // Smooth-lerp toward the actual sanity.
        displaySanity += (sanity - displaySanity) * 0.08f;

        int x = HudLayoutManager.resolveX(HudElement.SANITY_HUD, screenW);
        int y = HudLayoutManager.resolveY(HudElement.SANITY_HUD, screenH);
        // Paired with endScale at the end of render, which runs even when no shader is available.
        HudLayoutManager.beginScaleAndRotate(g.m_280168_(), HudElement.SANITY_HUD, x, y);

        // Sanity 40 of 100 gives frac 0.4 and burnProgress 0.6.
        float frac = Mth.m_14036_(displaySanity / (float) maxSanity, 0f, 1f);
        // 0 = intact, 1 = fully burned
        float burnProgress = 1.0f - frac;

        ShaderInstance shader = SanityBurnShader.get();
        // With no shader, nothing is drawn for this frame.
        if (shader != null) {
            // Each uniform is looked up by name and skipped if the shader does not declare it.
            Uniform u = shader.m_173348_("BurnProgress");
            if (u != null) u.m_5985_(burnProgress);
            u = shader.m_173348_("BandWidth");
            if (u != null) u.m_5985_(BURN_BAND);
            // Tick count modulo 24000 plus the partial tick, in seconds, so the value wraps every
            // 1200 s; tick 24010 with partial 0.5 gives 10.5 / 20 = 0.525.
            float timeSec = (player.f_19797_ % 24000 + partialTick) / 20f;
            u = shader.m_173348_("Time");
            if (u != null) u.m_5985_(timeSec);

            drawBurnQuad(g, x, y);
        }

        HudLayoutManager.endScale(g.m_280168_());
    }

    private static void drawBurnQuad(GuiGraphics g, int x, int y) {
        // Uses the current pose, so the quad picks up the layout scale and rotation begun in
        // render.
        Matrix4f mat = g.m_280168_().m_85850_().m_252922_();
        // Drawn through the GuiGraphics-managed BufferSource.
        MultiBufferSource.BufferSource buf = g.m_280091_();
        VertexConsumer vc = buf.m_6299_(SanityBurnRenderType.BURN);
        float x0 = x, y0 = y, x1 = x + ROPE_WIDTH, y1 = y + ROPE_HEIGHT;
        // Corners run bottom-left, bottom-right, top-right, top-left, with v = 1 at the bottom, so
        // the texture is upright. White vertex colour leaves the output to the shader.
        vc.m_252986_(mat, x0, y1, 0).m_6122_(255, 255, 255, 255).m_7421_(0f, 1f).m_5752_();
        vc.m_252986_(mat, x1, y1, 0).m_6122_(255, 255, 255, 255).m_7421_(1f, 1f).m_5752_();
        vc.m_252986_(mat, x1, y0, 0).m_6122_(255, 255, 255, 255).m_7421_(1f, 0f).m_5752_();
        vc.m_252986_(mat, x0, y0, 0).m_6122_(255, 255, 255, 255).m_7421_(0f, 0f).m_5752_();
        // Ending the batch here draws the quad at once, while the uniforms set in render still
        // apply.
        buf.m_109912_(SanityBurnRenderType.BURN);
    }
}
