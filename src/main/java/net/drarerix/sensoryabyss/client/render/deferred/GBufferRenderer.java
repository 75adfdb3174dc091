package net.drarerix.sensoryabyss.client.render.deferred;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.render.FrameTrace;
import net.drarerix.sensoryabyss.client.render.RenderGates;
import net.drarerix.sensoryabyss.client.render.ShadowMapRenderer;
import net.drarerix.sensoryabyss.client.shader.AoGiGatherShader;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.drarerix.sensoryabyss.client.shader.DeferredLightShader;
import net.drarerix.sensoryabyss.client.shader.GBufferShader;
import net.drarerix.sensoryabyss.client.shader.GlassGShader;
import net.drarerix.sensoryabyss.client.shader.SceneLightShader;
import net.drarerix.sensoryabyss.client.shader.WaterCompositeShader;
import net.drarerix.sensoryabyss.client.shader.WaterGShader;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.drarerix.sensoryabyss.compat.ModCompat;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.chunk.ChunkRenderDispatcher;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Fills {@link GBuffer} with the visible terrain. When {@link GBufferCapture} did not capture the
 * vanilla chunk pass this frame, the solid chunk layers are re-rendered through {@link GBufferShader}.
 * Translucent chunks are then re-rendered into the water and glass G-buffers when those deferred
 * paths are enabled.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class GBufferRenderer {
    private GBufferRenderer() {}

    /** True after the G-buffer was built this frame. */
    private static boolean valid = false;
    /**
     * Latched when build throws. gatesPass then rejects every later frame, so the deferred path
     * stays off for the rest of the run. Nothing in this class clears it.
     */
    private static boolean failed = false;
    /** True when the water pass drew at least one translucent chunk this frame. */
    private static boolean waterValid = false;
    /** True when the glass pass drew at least one translucent chunk this frame. */
    private static boolean glassValid = false;

    /** Loose-depth flag for the current frame; cleared on every build. */
    private static boolean looseDepth = false;

    /** Frame tick for the rate-limited diagnostic log. */
    private static int diagFrame = 0;

    /** Frames the water capture came back empty; reset on every build. */
    private static int waterStarveFrames = 0;

    /** True once the starvation warning has fired. */
    private static boolean waterStarveWarned = false;

    /** Frame count for the water starvation warning. */
    private static final int WATER_STARVE_WARN_FRAMES = 400;

    /** True once the once-per-run capture-status log has been emitted. */
    private static boolean loggedCaptureStatus = false;

    /**
     * Static and reused across frames; both lists are cleared at the start of every build.
     */
    private static final List<ChunkRenderDispatcher.RenderChunk> VISIBLE = new ArrayList<>();
    /**
     * A subset of VISIBLE, in the same order. The water and glass passes iterate only these
     * chunks.
     */
    private static final List<ChunkRenderDispatcher.RenderChunk> VISIBLE_TRANSLUCENT = new ArrayList<>();

    /**
     * Water sprite names in the block atlas. Both the water and the glass shader receive their UV
     * bounds.
     */
    private static final ResourceLocation WATER_STILL = new ResourceLocation("minecraft", "block/water_still");
    private static final ResourceLocation WATER_FLOW = new ResourceLocation("minecraft", "block/water_flow");
    private static final ResourceLocation WATER_OVERLAY = new ResourceLocation("minecraft", "block/water_overlay");

    /** G-buffer geometry was built this frame and the pass has not failed. */
    public static boolean isValid() {
        return valid && !failed;
    }

    /** Water geometry was captured this frame; the deferred water data is usable. */
    public static boolean isWaterValid() {
        // Water and glass only count together with valid and !failed. A true left over from an
        // earlier frame is masked by these two.
        return waterValid && valid && !failed;
    }

    /** Glass geometry was captured this frame; the deferred glass data is usable. */
    public static boolean isGlassValid() {
        return glassValid && valid && !failed;
    }

    /** Whether the current frame's translucent passes should depth-test loosely. */
    public static boolean isLooseDepthFrame() {
        return looseDepth;
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // AFTER_SKY comes before the terrain stages, so the capture is armed or cancelled here for
        // the chunk pass of this same frame.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            // Arm the terrain capture only when the vanilla chunk pipeline runs and the deferred
            // gates pass; otherwise close any open capture frame.
            if (ModCompat.isChunkPipelineReplaced()) {
                GBufferCapture.frameCancel();
            } else if (gatesPass()) {
                GBufferCapture.frameBegin();
            } else {
                GBufferCapture.frameCancel();
            }
            return;
        }
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }

        // The flags are cleared before the gate check. A frame that skips the build therefore
        // never reports the previous frame's G-buffers as usable.
        valid = false;
        waterValid = false;
        glassValid = false;
        if (!gatesPass()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        ShaderInstance shader = GBufferShader.get();
        // Without the G-buffer shader nothing is built and valid stays false for this frame. No
        // failure is latched, so the next frame tries again.
        if (shader == null) {
            return;
        }

        // The profiler section is pushed here and popped in finally, so a throw inside build still
        // leaves the profiler stack balanced.
        mc.m_91307_().m_6180_("sa_gbuffer");
        try {
            // Trace slot 1 is this pass. When build throws, gpuEnd and the pass record are
            // skipped.
            long traceT0 = FrameTrace.markAlloc(1);
            FrameTrace.gpuBegin(1);
            build(mc, event, shader);
            FrameTrace.gpuEnd(1);
            FrameTrace.pass(1, traceT0);
        } catch (Throwable t) {
            failed = true;
            valid = false;
            SensoryAbyss.LOGGER.error("[GBuffer] disabled after runtime error: {}", t.toString());
        } finally {
            mc.m_91307_().m_7238_();
        }
    }

    /**
     * Common prerequisites for the deferred passes: the lighting overhaul toggle, no earlier failure,
     * no shader pack, no blinded view, no fluid bail, the deferred shaders loaded, a world to render
     * in a relit dimension, and in celestial dimensions a working shadow map.
     */
    private static boolean gatesPass() {
        if (!Config.nativeLightingOverhaulOn()) return false;
        if (failed) return false;
        if (ShaderDetector.isShaderActive()) return false;
        if (BlindedVisionShader.isBlindedView()) return false;
        if (RenderGates.deferredFluidBail()) return false;
        if (DeferredLightShader.get() == null) return false;
        if (SceneLightShader.get() == null) return false;
        if (AoGiGatherShader.get() == null) return false;
        if (DeferredLightRenderer.isFailed()) return false;
        Minecraft mc = Minecraft.m_91087_();
        // A player and a level must both exist, since the dimension checks below read the level.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return false;
        if (!RenderGates.relightDimension(mc.f_91073_)) return false;
        // Dimensions with a sky also need the shadow map.
        if (RenderGates.celestialDimension(mc.f_91073_)) {
            if (!Config.shadowMapOn()) return false;
            if (ShadowMapRenderer.isFailed()) return false;
        }
        return true;
    }

    /** Fill the G-buffer from the visible chunks, then capture water and glass. */
    private static void build(Minecraft mc, RenderLevelStageEvent event, ShaderInstance shader) {
        Matrix4f view = event.getPoseStack().m_85850_().m_252922_();
        Matrix4f proj = RenderSystem.getProjectionMatrix();
        // Chunk offsets below are origin minus this position, so terrain is drawn camera-relative.
        // Example: origin x 160 and camera x 171.5 give an offset of -11.5.
        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();

        // All visible chunks, plus the subset that has translucent geometry.
        VISIBLE.clear();
        VISIBLE_TRANSLUCENT.clear();
        RenderType translucent = RenderType.m_110466_();
        // No culling of its own. Every entry in the renderer's list lands in VISIBLE.
        for (LevelRenderer.RenderChunkInfo info : mc.f_91060_.f_194297_) {
            ChunkRenderDispatcher.RenderChunk chunk = info.f_109839_;
            VISIBLE.add(chunk);
            if (!chunk.m_112835_().m_112758_(translucent)) {
                VISIBLE_TRANSLUCENT.add(chunk);
            }
        }

        boolean captured = GBufferCapture.capturedThisFrame();
        looseDepth = false;
        // Re-render the solid terrain only when the capture did not fill the G-buffer this frame.
        int totalDrawn = 0;
        // When the capture ran, the G-buffer already holds the solid terrain. totalDrawn then
        // stays 0, which the status log reports as capture active.
        if (!captured) {
            totalDrawn = rebuildByRerender(mc, view, proj, cam, shader);
        }

        boolean hasTranslucent = !VISIBLE_TRANSLUCENT.isEmpty();
        // Each translucent pass is skipped when no visible chunk has translucent geometry or
        // fabulousBlocksWater() is true. A skipped pass reports invalid.
        if (hasTranslucent && Config.deferredWaterOn() && !RenderGates.fabulousBlocksWater()) {
            waterValid = captureWater(mc, view, proj, cam, event.getPartialTick());
        } else {
            waterValid = false;
        }
        // Glass must run after water, because captureGlass reads waterValid to decide whether to
        // copy the water depth.
        if (hasTranslucent && Config.deferredGlassOn() && !RenderGates.fabulousBlocksWater()) {
            glassValid = captureGlass(mc, view, proj, cam);
        } else {
            glassValid = false;
        }

        // Unbind so nothing downstream draws into the MRT targets.
        GBuffer.unbind();

        // This is set even when both translucent captures drew nothing. It only vouches for the
        // solid G-buffer.
        valid = true;

        if (!waterValid && looseDepth && Config.deferredWaterOn() && !RenderGates.fabulousBlocksWater()) {
        }
        waterStarveFrames = 0;

        // Once-per-run capture-status log, skipped until there are visible chunks.
        if (!loggedCaptureStatus && !VISIBLE.isEmpty()) {
            loggedCaptureStatus = true;
            SensoryAbyss.LOGGER.info("[GBuffer] Stage-A capture {}{}: solid re-render draws this frame = {} "
                            + "(0 = capture active, terrain drawn once; >0 = overlay fallback, terrain re-rendered). "
                            + "visible chunks = {}, translucent(water+glass) sections = {}",
                    captured ? "ACTIVE" : "INACTIVE", "",
                    totalDrawn, VISIBLE.size(), VISIBLE_TRANSLUCENT.size());
        }
        // Every 200 frames while shadow-map debugging is on.
        if (Config.CLIENT.shadowMapDebug.get() && (diagFrame++ % 200 == 0)) {
            SensoryAbyss.LOGGER.info("[GBuffer-DIAG] {} layer-draws, {}x{}, valid={}, captured={}",
                    totalDrawn, GBuffer.width(), GBuffer.height(), valid, captured);
        }

        // Restore shared depth and blend state.
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Draw the solid, cutout-mipped and cutout chunk layers through {@link GBufferShader} into the
     * G-buffer. Returns the number of chunk-layer draws issued.
     */
    private static int rebuildByRerender(Minecraft mc, Matrix4f view, Matrix4f proj, Vec3 cam,
                                         ShaderInstance shader) {
        // Every layer writes depth with LEQUAL and no blending. Fragments of a later layer only
        // land at equal or nearer depth than what is already there.
        GBuffer.bindWrite();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.setShaderTexture(0, InventoryMenu.f_39692_);
        RenderSystem.setShader(GBufferShader::get);

        // Drawn in this order: solid, cutout-mipped, then cutout. Cutout fragments are
        // depth-tested against the solid terrain already written.
        RenderType[] layers = {RenderType.m_110451_(), RenderType.m_110457_(), RenderType.m_110463_()};
        // The mipmap setting is changed per layer on the shared block atlas and must be restored
        // after the loop.
        AbstractTexture atlasTex = mc.m_91097_().m_118506_(InventoryMenu.f_39692_);
        int totalDrawn = 0;
        for (RenderType layer : layers) {
            // The cutout layer samples the atlas without mipmaps; the other layers use them.
            atlasTex.m_117960_(false, layer != RenderType.m_110463_());
            // The solid layer never discards; the others discard below an alpha of 0.1.
            shader.m_173356_("AlphaCut").m_5985_(layer == RenderType.m_110451_() ? -1.0F : 0.1F);
            // Sampler0 through Sampler11 are copied from render-system texture units 0 to 11, so
            // unit 0 gets the atlas bound just above.
            for (int sampler = 0; sampler < 12; ++sampler) {
                shader.m_173350_("Sampler" + sampler, RenderSystem.getShaderTexture(sampler));
            }
            // Each standard uniform is optional for this shader and is only set when it is
            // declared.
            if (shader.f_173308_ != null) {
                shader.f_173308_.m_5679_(view);
            }
            if (shader.f_173309_ != null) {
                shader.f_173309_.m_5679_(proj);
            }
            if (shader.f_173312_ != null) {
                shader.f_173312_.m_5941_(RenderSystem.getShaderColor());
            }
            if (shader.f_173315_ != null) {
                shader.f_173315_.m_5985_(RenderSystem.getShaderFogStart());
            }
            if (shader.f_173316_ != null) {
                shader.f_173316_.m_5985_(RenderSystem.getShaderFogEnd());
            }
            if (shader.f_173317_ != null) {
                shader.f_173317_.m_5941_(RenderSystem.getShaderFogColor());
            }
            if (shader.f_202432_ != null) {
                shader.f_202432_.m_142617_(RenderSystem.getShaderFogShape().m_202324_());
            }
            if (shader.f_173310_ != null) {
                shader.f_173310_.m_5679_(RenderSystem.getTextureMatrix());
            }
            if (shader.f_173319_ != null) {
                shader.f_173319_.m_5985_(RenderSystem.getShaderGameTime());
            }
            if (shader.f_173311_ != null) {
                // Screen size in pixels, taken from the window.
                shader.f_173311_.m_7971_((float) mc.m_91268_().m_85441_(), (float) mc.m_91268_().m_85442_());
            }
            RenderSystem.setupShaderLights(shader);
            shader.m_173363_();

            // The chunk offset changes per chunk, so it is set and pushed inside the loop rather
            // than with the other uniforms.
            Uniform chunkOffset = shader.f_173320_;
            for (ChunkRenderDispatcher.RenderChunk chunk : VISIBLE) {
                ChunkRenderDispatcher.CompiledChunk compiled = chunk.m_112835_();
                if (compiled.m_112758_(layer)) {
                    continue; // nothing to draw in this layer for this chunk
                }
                // Chunk origin relative to the camera.
                BlockPos origin = chunk.m_112839_();
                if (chunkOffset != null) {
                    chunkOffset.m_5889_((float) (origin.m_123341_() - cam.f_82479_),
                            (float) (origin.m_123342_() - cam.f_82480_),
                            (float) (origin.m_123343_() - cam.f_82481_));
                    chunkOffset.m_85633_();
                }
                VertexBuffer vbo = chunk.m_112807_(layer);
                // Chunks that fail this check are skipped and not counted in totalDrawn.
                if (vbo.m_231230_()) {
                    continue;
                }
                vbo.m_85921_();
                vbo.m_166882_();
                ++totalDrawn;
            }
            // Zeroed after the loop so the next user of this shader does not inherit the last
            // chunk's offset.
            if (chunkOffset != null) {
                chunkOffset.m_5889_(0.0F, 0.0F, 0.0F);
            }
            shader.m_173362_();
        }
        VertexBuffer.m_85931_();
        // Leave the block atlas with mipmapping on.
        atlasTex.m_117960_(false, true);
        return totalDrawn;
    }

    /**
     * Re-render the translucent chunks through {@link WaterGShader} into the water G-buffer.
     * Returns {@code true} when at least one chunk was drawn.
     */
    private static boolean captureWater(Minecraft mc, Matrix4f view, Matrix4f proj, Vec3 cam,
                                        float partialTick) {
        ShaderInstance shader = WaterGShader.get();
        if (shader == null) {
            return false;
        }

        // Atlas bounds of the water sprites.
        Function<ResourceLocation, TextureAtlasSprite> atlasLookup =
                mc.m_91258_(InventoryMenu.f_39692_);
        // A missing sprite uploads all-zero bounds instead of throwing.
        setSpriteBounds(shader, "WaterStillUV", atlasLookup.apply(WATER_STILL));
        setSpriteBounds(shader, "WaterFlowUV", atlasLookup.apply(WATER_FLOW));
        setSpriteBounds(shader, "WaterOverlayUV", atlasLookup.apply(WATER_OVERLAY));
        shader.m_173356_("CameraPos").m_5889_((float) cam.f_82479_, (float) cam.f_82480_, (float) cam.f_82481_);
        shader.m_173356_("Time").m_5985_(WaterWave.time(mc, partialTick));
        shader.m_173356_("WaveGain").m_5985_(1.0F);

        WaterGBuffer.bindWrite();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        // Back faces of translucent geometry are written too. Cull is turned back on after the
        // draw.
        RenderSystem.disableCull();
        RenderSystem.disableBlend();
        RenderSystem.setShaderTexture(0, InventoryMenu.f_39692_);

        // Only a count comes back. The water buffer stays bound until build unbinds the targets.
        int drawn = drawTranslucentFastPath(shader, view, proj, cam);

        RenderSystem.enableCull();
        // An empty draw marks water invalid even when VISIBLE_TRANSLUCENT was not empty.
        return drawn > 0;
    }

    /**
     * Re-render the translucent chunks through {@link GlassGShader} into the glass G-buffer.
     * Returns {@code true} when at least one chunk was drawn.
     */
    private static boolean captureGlass(Minecraft mc, Matrix4f view, Matrix4f proj, Vec3 cam) {
        ShaderInstance shader = GlassGShader.get();
        if (shader == null) {
            return false;
        }

        Function<ResourceLocation, TextureAtlasSprite> atlasLookup =
                mc.m_91258_(InventoryMenu.f_39692_);
        // Glass gets the same water sprite bounds as captureWater.
        setSpriteBounds(shader, "WaterStillUV", atlasLookup.apply(WATER_STILL));
        setSpriteBounds(shader, "WaterFlowUV", atlasLookup.apply(WATER_FLOW));
        setSpriteBounds(shader, "WaterOverlayUV", atlasLookup.apply(WATER_OVERLAY));

        GlassGBuffer.bindWrite();
        // waterValid is this frame's result, because build runs captureWater first. When water
        // drew nothing, the glass depth is not seeded from the water buffer.
        if (waterValid && WaterCompositeShader.get() != null) {
            // Copy this frame's water depth into the glass buffer, then rebind the glass target.
            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, WaterGBuffer.fboId());
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, GlassGBuffer.fboId());
            // This is a depth-only copy, and depth blits must use GL_NEAREST. Glass fragments then
            // depth-test LEQUAL against the water surface, so glass behind water is rejected.
            GlStateManager._glBlitFrameBuffer(0, 0, WaterGBuffer.width(), WaterGBuffer.height(),
                    0, 0, WaterGBuffer.width(), WaterGBuffer.height(),
                    GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
            // Binding GL_FRAMEBUFFER sets both the read and draw targets back to the glass buffer,
            // replacing the read binding to the water buffer.
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, GlassGBuffer.fboId());
        }
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.disableCull();
        RenderSystem.disableBlend();
        RenderSystem.setShaderTexture(0, InventoryMenu.f_39692_);

        int drawn = drawTranslucentFastPath(shader, view, proj, cam);

        RenderSystem.enableCull();
        return drawn > 0;
    }

    /**
     * Translucent-layer re-render shared by {@link #captureWater} and {@link #captureGlass}; binds
     * only the atlas sampler and the view/projection matrices. Returns the number of chunks drawn.
     */
    private static int drawTranslucentFastPath(ShaderInstance shader, Matrix4f view, Matrix4f proj, Vec3 cam) {
        // Only unit 0 and the two matrices are bound. The colour, fog and time uniforms set in the
        // solid pass are not uploaded here.
        shader.m_173350_("Sampler0", RenderSystem.getShaderTexture(0));
        if (shader.f_173308_ != null) {
            shader.f_173308_.m_5679_(view);
        }
        if (shader.f_173309_ != null) {
            shader.f_173309_.m_5679_(proj);
        }
        shader.m_173363_();
        Uniform chunkOffset = shader.f_173320_;

        int drawn = 0;
        RenderType layer = RenderType.m_110466_();
        // There is no per-layer emptiness check here, because membership in VISIBLE_TRANSLUCENT
        // was decided from the translucent layer.
        for (ChunkRenderDispatcher.RenderChunk chunk : VISIBLE_TRANSLUCENT) {
            BlockPos origin = chunk.m_112839_();
            if (chunkOffset != null) {
                chunkOffset.m_5889_((float) (origin.m_123341_() - cam.f_82479_),
                        (float) (origin.m_123342_() - cam.f_82480_),
                        (float) (origin.m_123343_() - cam.f_82481_));
                chunkOffset.m_85633_();
            }
            VertexBuffer vbo = chunk.m_112807_(layer);
            if (vbo.m_231230_()) {
                continue;
            }
            vbo.m_85921_();
            vbo.m_166882_();
            ++drawn;
        }
        if (chunkOffset != null) {
            chunkOffset.m_5889_(0.0F, 0.0F, 0.0F);
        }
        shader.m_173362_();
        VertexBuffer.m_85931_();
        return drawn;
    }

    /** Upload a sprite's atlas UV bounds, or zeros when the sprite is missing. */
    private static void setSpriteBounds(ShaderInstance shader, String name, TextureAtlasSprite sprite) {
        if (sprite == null) {
            shader.m_173356_(name).m_5805_(0.0F, 0.0F, 0.0F, 0.0F);
            return;
        }
        shader.m_173356_(name).m_5805_(sprite.m_118409_(), sprite.m_118411_(), sprite.m_118410_(), sprite.m_118412_());
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // The overlay only draws after a successful build this frame, and only with shadow-map
        // debug on.
        if (failed || !valid || !Config.CLIENT.shadowMapDebug.get()) return;
        // GL texture name 0 means no texture, so nothing is previewed.
        if (GBuffer.albedoTexture() == 0) return;
        Matrix4f m = event.getGuiGraphics().m_280168_().m_85850_().m_252922_();
        // Debug previews: albedo, normals, and the HDR scene at quarter brightness.
        int t = 200, y = 270;
        // Three 200-pixel squares with 4-pixel gaps at y 270: x 0, 204 and 408.
        blitTex(m, GBuffer.albedoTexture(), 0, y, t, 1.0F);
        blitTex(m, GBuffer.normalTexture(), t + 4, y, t, 1.0F);
        int hdrTex = HdrScene.colorTexOrZero();
        if (hdrTex != 0) {
            blitTex(m, hdrTex, 2 * (t + 4), y, t, 0.25F);
        }
        // Shader colour is global state that blitTex dims. It is reset to white here for later GUI
        // draws.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Draws tex as a size-by-size quad at (x, y) in GUI space with its colour scaled by dim.
     * Blending is left disabled.
     */
    private static void blitTex(Matrix4f m, int tex, int x, int y, int size, float dim) {
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, tex);
        RenderSystem.setShaderColor(dim, dim, dim, 1.0F);
        RenderSystem.disableBlend();
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder bb = tess.m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        // V is flipped so the GL texture shows upright.
        bb.m_252986_(m, x, y + size, 0.0F).m_7421_(0.0F, 0.0F).m_5752_();
        bb.m_252986_(m, x + size, y + size, 0.0F).m_7421_(1.0F, 0.0F).m_5752_();
        bb.m_252986_(m, x + size, y, 0.0F).m_7421_(1.0F, 1.0F).m_5752_();
        bb.m_252986_(m, x, y, 0.0F).m_7421_(0.0F, 1.0F).m_5752_();
        BufferUploader.m_231202_(bb.m_231175_());
    }
}
