package net.drarerix.sensoryabyss.client.render.terrain;

import static org.lwjgl.opengl.GL30.*;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.LongConsumer;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.render.deferred.GBuffer;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.drarerix.sensoryabyss.client.shader.CaptureShaders;
import net.drarerix.sensoryabyss.client.shader.SenTerrainShader;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.drarerix.sensoryabyss.client.weather.ClientWeatherState;
import net.drarerix.sensoryabyss.compat.ModCompat;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.chunk.ChunkRenderDispatcher;
import net.minecraft.client.renderer.chunk.VisibilitySet;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryUtil;

/**
 * Draws terrain from its own section store ({@link NativeTerrainMesher}
 * meshes, one VAO per section and layer) instead of vanilla's chunk
 * passes. Two backends:
 *
 * <p>Full draw (chunk pipeline not replaced by another mod): each layer
 * is drawn by {@link #renderLayer}; solid and cutout layers go into an
 * MRT of main color + G-buffer albedo/normal/aux with main depth,
 * translucent into the main target.
 *
 * <p>G-only (chunk pipeline replaced, G-buffer native source on):
 * {@link #drawGOnly} fills only the G-buffer albedo/normal/aux and depth
 * from the opaque/cutout layers.
 *
 * <p>Visibility is a frustum + connectivity BFS over the owned sections,
 * seeded at the camera's section. When the camera section isn't owned,
 * vanilla's visible list is used instead; sections the store lacks are
 * enqueued and drawn from vanilla's own buffers.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class NativeTerrainRenderer {

    /**
     * Together these budgets bound the mesher and GL work done per frame; any remainder waits for
     * later frames.
     */
    private static final int SUBMIT_BUDGET = 16;  // snapshots queued per frame
    private static final int UPLOAD_BUDGET = 8;   // meshes uploaded per frame
    private static final int SCAN_COLS = 64;      // columns probed per frame

    private NativeTerrainRenderer() {}

    /** One section's GPU buffers, per layer. */
    private static final class Sec {
        final int ox, oy, oz;
        /**
         * Five slots, one per mesher layer. Only slot 3 keeps a CPU copy for re-sorting.
         */
        final int[] vao = new int[5];
        final int[] vbo = new int[5];
        final int[] indexCount = new int[5];
        VisibilitySet visibility;
        int visStamp;
        Direction entry; // direction we entered this section from (null = seed)
        // Translucent layer CPU-side for re-sorting (retained from upload)
        ByteBuffer transCpu;
        /**
         * NaN marks a translucent layer that has not been sorted yet.
         */
        double sortX = Double.NaN, sortY, sortZ;

        Sec(int ox, int oy, int oz) { this.ox = ox; this.oy = oy; this.oz = oz; }

        void close() {
            for (int i = 0; i < vao.length; i++) {
                if (vbo[i] != 0) { GlStateManager._glDeleteBuffers(vbo[i]); vbo[i] = 0; }
                if (vao[i] != 0) { GlStateManager._glDeleteVertexArrays(vao[i]); vao[i] = 0; }
                indexCount[i] = 0;
            }
            if (transCpu != null) { MemoryUtil.memFree(transCpu); transCpu = null; }
            sortX = Double.NaN;
        }

        boolean hasLayer(int li) { return indexCount[li] > 0; }
    }

    /**
     * Keys are packed SectionPos longs. Every Sec in the map is counted as owned, including empty
     * ones.
     */
    private static final HashMap<Long, Sec> sections = new HashMap<>();
    private static Level boundLevel = null;
    private static boolean failed = false;
    private static boolean takenOver = false;
    private static long meshVersion = 0;

    // Per-frame state, reset at AFTER_SKY
    private static boolean drawThisFrame = false;
    private static boolean gOnlyThisFrame = false;
    private static boolean gClearedThisFrame = false;
    private static boolean filledGBuffer = false;
    private static boolean sawMissing = false;

    private static int lastCamSX = Integer.MIN_VALUE, lastCamSY = Integer.MIN_VALUE, lastCamSZ = Integer.MIN_VALUE;
    private static int scanCursor = 0;

    /** Cached shadow-pass section list (filtered by distance, rebuilt once per frame). */
    private static final ArrayList<Sec> SHADOW_LIST = new ArrayList<>();
    private static boolean shadowListValid = false;

    // Full-draw MRT: main color + G-buffer albedo/normal/aux with the
    // main depth attached; its depth is blitted into the G-buffer after
    // the cutout layer.
    private static int mrtFbo = 0;
    private static int atColor = -1, atDepth = -1, atAlbedo = -1, atNormal = -1, atAux = -1;
    private static int mrtW = -1, mrtH = -1;
    private static boolean blitVerified = false;
    private static final int[] DRAW_BUFFERS = {
        GL_COLOR_ATTACHMENT0, GL_COLOR_ATTACHMENT1, GL_COLOR_ATTACHMENT2, GL_COLOR_ATTACHMENT3
    };
    private static final float[] CLEAR_ZERO = {0f, 0f, 0f, 0f};

    /** Native path filled the G-buffer this frame. */
    public static boolean filledGBufferThisFrame() { return filledGBuffer; }

    /** True on frames where the native path draws the world. */
    public static boolean owningFrame() { return drawThisFrame; }

    /** G-only backend active this frame (gbuffer fill, no world draw). */
    public static boolean gOnlyFrame() { return gOnlyThisFrame; }

    public static int sectionCount() { return sections.size(); }

    /** True once the store covered the view and the native path took
        over; reset when the store is cleared. */
    public static boolean hasTakenOver() { return takenOver; }
    public static boolean isFailed() { return failed; }

    /** True when the native store can serve as the shadow source this
        frame (full draw or G-only backend active). */
    public static boolean shadowSourceReady() {
        return (drawThisFrame || gOnlyThisFrame) && !failed;
    }
    /** Increments when store contents change (shadow geometry must re-render). */
    public static long meshVersion() { return meshVersion; }

    /**
     * Draws the stored sections into the currently bound target for the
     * shadow pass: the opaque/cutout layers, or the translucent layer when
     * {@code glassLayer}. Only sections within {@code radius} (horizontal)
     * are drawn; candidates are cached once per frame within the shadow
     * map radius + 24 blocks.
     *
     * @param chunkOffset the bound shader's {@code ChunkOffset} uniform,
     *   set per section to its origin minus the camera; may be null.
     */
    public static void drawShadowSections(double camX, double camY, double camZ,
            float radius, boolean glassLayer, Uniform chunkOffset) {
        // The candidate list is built on the first call each frame and reused by later calls. A
        // radius larger than shadowMapRadius + 24 finds nothing beyond that cached ring. For
        // example, a shadowMapRadius of 128 caches sections within 152 blocks, a squared distance
        // of 23104.
        if (!shadowListValid) {
            SHADOW_LIST.clear();
            float maxR = Config.CLIENT.shadowMapRadius.get() + 24f;
            float m2 = maxR * maxR;
            for (Sec s : sections.values()) {
                // Distance is measured from the section centre (origin + 8) on X and Z only;
                // height is ignored.
                double dx = s.ox + 8 - camX;
                double dz = s.oz + 8 - camZ;
                if (dx * dx + dz * dz <= m2) SHADOW_LIST.add(s);
            }
            shadowListValid = true;
        }
        RenderSystem.AutoStorageIndexBuffer indices = RenderSystem.getSequentialBuffer(VertexFormat.Mode.QUADS);
        float r2 = radius * radius;
        for (int si = 0; si < SHADOW_LIST.size(); si++) {
            Sec s = SHADOW_LIST.get(si);
            double dx = s.ox + 8 - camX;
            double dz = s.oz + 8 - camZ;
            if (dx * dx + dz * dz > r2) continue;
            // Main: solid + cutout layers. Glass: the translucent layer.
            if (glassLayer ? !s.hasLayer(3) : !(s.hasLayer(0) || s.hasLayer(1) || s.hasLayer(2))) {
                continue;
            }
            if (chunkOffset != null) {
                chunkOffset.m_5889_((float) (s.ox - camX), (float) (s.oy - camY), (float) (s.oz - camZ));
                chunkOffset.m_85633_();
            }
            if (glassLayer) {
                GlStateManager._glBindVertexArray(s.vao[3]);
                indices.m_221946_(s.indexCount[3]);
                // 4 is GL_TRIANGLES, the same mode drawSection uses.
                RenderSystem.drawElements(4, s.indexCount[3], indices.m_157483_().f_166923_);
            } else {
                for (int li = 0; li < 3; li++) {
                    if (!s.hasLayer(li)) continue;
                    GlStateManager._glBindVertexArray(s.vao[li]);
                    indices.m_221946_(s.indexCount[li]);
                    RenderSystem.drawElements(4, s.indexCount[li], indices.m_157483_().f_166923_);
                }
            }
        }
        GlStateManager._glBindVertexArray(0);
    }

    /** Decides this frame's backend and advances the mesher queues and uploads. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Every per-frame flag is reset here, before any layer draw, G-only pass or shadow pass of
        // the frame reads it. HIGH priority runs this ahead of normal-priority handlers at the
        // same stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;
        drawThisFrame = false;
        gOnlyThisFrame = false;
        gClearedThisFrame = false;
        filledGBuffer = false;
        shadowListValid = false;
        visListBuilt = false;
        visListOk = false;
        sawMissing = false;

        Minecraft mc = Minecraft.m_91087_();
        // One deferred vanilla rebuild after the native path stopped
        // suppressing vanilla's chunks.
        if (needVanillaRefresh && mc.f_91073_ != null) {
            needVanillaRefresh = false;
            SensoryAbyss.LOGGER.info("[NativeTerrain] suppression dropped — refreshing vanilla chunks");
            mc.f_91060_.m_109818_();
        }
        // Full draw only without a replaced chunk pipeline; the G-only
        // backend only with one.
        boolean rendererReplaced = ModCompat.isChunkPipelineReplaced();
        boolean wantFull = Config.nativeTerrainOn() && !rendererReplaced;
        boolean wantGOnly = rendererReplaced && Config.gbufferNativeSourceOn();
        if (!(wantFull || wantGOnly)
                || failed
                || ShaderDetector.isShaderActive()
                || BlindedVisionShader.isBlindedView()
                || SenTerrainShader.get() == null
                || (wantFull && Minecraft.m_91085_())
                || mc.f_91074_ == null
                || mc.f_91073_ == null
                || !mc.f_91073_.m_46472_().equals(Level.f_46428_)) {
            // The store survives frames skipped for other reasons, such as an active shader, the
            // blinded view, another dimension or a failure. It is dropped only when the level is
            // gone or both backends are off.
            if (boundLevel != null && (mc.f_91073_ == null || !(wantFull || wantGOnly))) {
                // Drop the store; if vanilla's chunks were suppressed,
                // have vanilla refresh them.
                if (takenOver && mc.f_91073_ != null
                        && Config.CLIENT.suppressVanillaChunks.get()) {
                    // The vanilla refresh is deferred and runs at the next AFTER_SKY that has a
                    // level.
                    needVanillaRefresh = true;
                }
                clearStore();
            }
            return;
        }

        // This is matched by the call in the finally block, so it stays balanced even when
        // updateStore throws into fail().
        mc.m_91307_().m_6180_("sa_nativeterrain");
        try {
            updateStore(mc);
            // Covered once the mesher has nothing queued or in flight.
            boolean covered = NativeTerrainMesher.queueDepth() == 0
                    && NativeTerrainMesher.inFlightCount() == 0
                    && !sections.isEmpty();
            // The full draw may also take over once every section in
            // vanilla's visible list is owned.
            if (!takenOver && !covered && wantFull && coversVisibleFrustum(mc)) {
                covered = true;
            }
            // takenOver latches until clearStore. After that, which backend draws depends only on
            // this frame's wants.
            if (!takenOver && covered) {
                takenOver = true;
                if (wantGOnly) {
                    SensoryAbyss.LOGGER.info(
                        "[NativeTerrain] G-only source ACTIVE: {} sections meshed — chunk pipeline owned by {}",
                        sections.size(), ModCompat.chunkRendererModsPresent());
                } else {
                    SensoryAbyss.LOGGER.info("[NativeTerrain] native draw path ACTIVE: {} sections meshed",
                            sections.size());
                }
            }
            drawThisFrame = wantFull && takenOver;
            gOnlyThisFrame = wantGOnly && takenOver;
        } catch (Throwable t) {
            // fail() clears the store, so the next frame starts meshing from scratch if the native
            // path is ever re-enabled.
            fail(t);
        } finally {
            mc.m_91307_().m_7238_();
        }
    }

    /**
     * Draws one terrain layer with the shared terrain shader; per-section
     * offsets go through {@code ChunkOffset}.
     *
     * @return true when the native path drew this layer; false leaves the
     *         layer to vanilla.
     */
    public static boolean renderLayer(RenderType layer,
                                      PoseStack poseStack,
                                      double camX, double camY, double camZ,
                                      Matrix4f projection) {
        if (!drawThisFrame || failed) return false;
        int li = layerIndex(layer);
        // Layers not in NativeTerrainMesher.LAYERS return false and stay with vanilla.
        if (li < 0) return false;
        Minecraft mc = Minecraft.m_91087_();
        try {
            drawLayer(mc, li, layer, poseStack, camX, camY, camZ, projection);
            return true;
        } catch (Throwable t) {
            fail(t);
            // A failure mid-draw can leave the MRT bound. Rebinding main lets vanilla draw this
            // layer, since false is returned.
            try { mc.m_91385_().m_83947_(false); } catch (Throwable ignored) {}
            return false;
        }
    }

    private static int layerIndex(RenderType layer) {
        for (int i = 0; i < NativeTerrainMesher.LAYER_COUNT; i++) {
            if (NativeTerrainMesher.LAYERS[i] == layer) return i;
        }
        return -1;
    }

    private static void drawLayer(Minecraft mc, int li,
                                  RenderType layer,
                                  PoseStack poseStack,
                                  double camX, double camY, double camZ,
                                  Matrix4f projection) {
        ShaderInstance shader = SenTerrainShader.get();
        Matrix4f pose = poseStack.m_85850_().m_252922_();

        layer.m_110185_(); // layer's render state
        // Translucent draws into main; the other layers into the MRT,
        // whose G attachments are cleared on the frame's first draw.
        if (li == 3) {
            mc.m_91385_().m_83947_(false);
        } else {
            GBuffer.ensureSized();
            ensureMrt(mc);
            GlStateManager._glBindFramebuffer(GL_FRAMEBUFFER, mrtFbo);
            // Draw-buffer slots 0 to 3 must line up with the terrain shader's output locations.
            GL30.glDrawBuffers(DRAW_BUFFERS);
            // The G attachments are cleared only on the frame's first opaque or cutout layer, so
            // later layers add to them. Attachment 0 and depth belong to main and keep the sky and
            // what was already drawn.
            if (!gClearedThisFrame) {
                gClearedThisFrame = true;
                GL30.glClearBufferfv(GL_COLOR, 1, CLEAR_ZERO);
                GL30.glClearBufferfv(GL_COLOR, 2, CLEAR_ZERO);
                GL30.glClearBufferfv(GL_COLOR, 3, CLEAR_ZERO);
            }
        }

        AbstractTexture atlas = mc.m_91097_().m_118506_(InventoryMenu.f_39692_);
        // Mipmaps for every layer except cutout; restored after drawing.
        atlas.m_117960_(false, layer != RenderType.m_110463_());
        RenderSystem.setShaderTexture(0, InventoryMenu.f_39692_);
        shader.m_173350_("Sampler0", RenderSystem.getShaderTexture(0));
        shader.m_173350_("Sampler2", RenderSystem.getShaderTexture(2));

        if (shader.f_173308_ != null) shader.f_173308_.m_5679_(pose);
        if (shader.f_173309_ != null) shader.f_173309_.m_5679_(projection);
        if (shader.f_173312_ != null) shader.f_173312_.m_5941_(RenderSystem.getShaderColor());
        if (shader.f_173315_ != null) shader.f_173315_.m_5985_(RenderSystem.getShaderFogStart());
        if (shader.f_173316_ != null) shader.f_173316_.m_5985_(RenderSystem.getShaderFogEnd());
        if (shader.f_173317_ != null) shader.f_173317_.m_5941_(RenderSystem.getShaderFogColor());
        if (shader.f_202432_ != null) shader.f_202432_.m_142617_(RenderSystem.getShaderFogShape().m_202324_());

        // Solid gets -1, below any alpha value, so nothing is cut. These RenderType checks must
        // agree with the by-index cutoffs used for missing sections below.
        shader.m_173356_("AlphaCut").m_5985_(
                layer == RenderType.m_110451_() ? -1.0f
                        : (layer == RenderType.m_110457_() ? 0.5f : 0.1f));
        Vec3 camPos = mc.f_91063_.m_109153_().m_90583_();
        shader.m_173356_("CameraPos").m_5889_((float) camPos.f_82479_, (float) camPos.f_82480_, (float) camPos.f_82481_);
        // Wind direction always; sway scales with wind intensity when
        // terrainSway is on.
        float sway = Config.CLIENT.terrainSway.get()
                ? 0.06f + 0.94f * ClientWeatherState.getWindIntensity() : 0.0f;
        shader.m_173356_("Wind").m_5889_(ClientWeatherState.getWindX(), ClientWeatherState.getWindZ(), sway);
        // Game time wraps every 100000 ticks before the float conversion, and dividing by 20 turns
        // ticks into seconds. At the 5000 s peak, a float step is still about 0.0005 s.
        shader.m_173356_("Time").m_5985_((mc.f_91073_.m_46467_() % 100000L + mc.m_91296_()) / 20.0F);
        shader.m_173363_(); // binds the shader program

        Uniform chunkOffset = shader.f_173320_;
        RenderSystem.AutoStorageIndexBuffer indices = RenderSystem.getSequentialBuffer(VertexFormat.Mode.QUADS);

        // Visibility list built once per frame when native culling is on.
        if (!visListBuilt && Config.CLIENT.nativeCulling.get()) {
            visListOk = buildVisList(pose, projection, camX, camY, camZ);
            visListBuilt = true;
        }
        // Re-sort at most one translucent section per frame: the nearest
        // within 40 blocks whose camera moved 2+ blocks since its last sort.
        if (li == 3 && visListBuilt && visListOk) {
            Sec cand = null;
            // 40 * 40 = 1600. The bound shrinks as closer candidates are found, so only the
            // nearest qualifying section gets this frame's single re-sort.
            double best = 40d * 40d;
            for (int i = 0; i < VIS_LIST.size(); i++) {
                Sec s = VIS_LIST.get(i);
                if (s.transCpu == null || !s.hasLayer(li)) continue;
                double dx = s.ox + 8 - camX, dy = s.oy + 8 - camY, dz = s.oz + 8 - camZ;
                double d2 = dx * dx + dy * dy + dz * dz;
                if (d2 >= best) continue;
                // NaN means the section has not been sorted since its last upload or close, which
                // forces a sort. Otherwise 4.0 is a squared distance, so the camera must have
                // moved 2 blocks.
                if (Double.isNaN(s.sortX)
                        || (camX - s.sortX) * (camX - s.sortX)
                        + (camY - s.sortY) * (camY - s.sortY)
                        + (camZ - s.sortZ) * (camZ - s.sortZ) >= 4.0) {
                    cand = s;
                    best = d2;
                }
            }
            if (cand != null) resortSection(cand, camX, camY, camZ);
        }
        // MISSING is filled by drawVisible during this layer's draw only.
        MISSING.clear();
        if (visListBuilt && visListOk) {
            // Opaque layers front to back, translucent back to front.
            int vn = VIS_LIST.size();
            if (li == 3) {
                // VIS_LIST is in BFS order, growing outward from the camera section. Walking it
                // backwards gives roughly far-to-near order for blending, and walking it forwards
                // gives near-to-far for the opaque layers. Vanilla's list is walked the same way
                // below.
                for (int i = vn - 1; i >= 0; i--) {
                    Sec s = VIS_LIST.get(i);
                    if (s.hasLayer(li)) drawSection(s, li, chunkOffset, indices, camX, camY, camZ);
                }
            } else {
                for (int i = 0; i < vn; i++) {
                    Sec s = VIS_LIST.get(i);
                    if (s.hasLayer(li)) drawSection(s, li, chunkOffset, indices, camX, camY, camZ);
                }
            }
        } else {
            ObjectArrayList<LevelRenderer.RenderChunkInfo> visible = mc.f_91060_.f_194297_;
            int n = visible.size();
            if (li == 3) {
                for (int i = n - 1; i >= 0; i--) {
                    drawVisible(visible.get(i), li, chunkOffset, indices, camX, camY, camZ);
                }
            } else {
                for (int i = 0; i < n; i++) {
                    drawVisible(visible.get(i), li, chunkOffset, indices, camX, camY, camZ);
                }
            }
        }
        if (chunkOffset != null) chunkOffset.m_5889_(0f, 0f, 0f);

        shader.m_173362_(); // unbinds the shader program
        GlStateManager._glBindVertexArray(0);

        // Sections in vanilla's visible list that the store lacks are
        // drawn from vanilla's own buffers with the matching capture
        // shader (or vanilla's translucent shader).
        if (!MISSING.isEmpty()) {
            // The fallback shader is chosen by layer index, which relies on LAYERS order: 0 solid,
            // 1 cutout-mipped, 2 cutout, 3 translucent.
            ShaderInstance fb = li == 0 ? CaptureShaders.solid()
                    : (li == 1 ? CaptureShaders.cutoutMipped()
                    : (li == 2 ? CaptureShaders.cutout()
                            : GameRenderer.m_172649_()));
            if (fb != null) {
                fb.m_173350_("Sampler0", RenderSystem.getShaderTexture(0));
                fb.m_173350_("Sampler2", RenderSystem.getShaderTexture(2));
                if (fb.f_173308_ != null) fb.f_173308_.m_5679_(pose);
                if (fb.f_173309_ != null) fb.f_173309_.m_5679_(projection);
                if (fb.f_173312_ != null) fb.f_173312_.m_5941_(RenderSystem.getShaderColor());
                if (fb.f_173315_ != null) fb.f_173315_.m_5985_(RenderSystem.getShaderFogStart());
                if (fb.f_173316_ != null) fb.f_173316_.m_5985_(RenderSystem.getShaderFogEnd());
                if (fb.f_173317_ != null) fb.f_173317_.m_5941_(RenderSystem.getShaderFogColor());
                if (fb.f_202432_ != null) fb.f_202432_.m_142617_(RenderSystem.getShaderFogShape().m_202324_());
                if (fb.m_173356_("AlphaCut") != null) fb.m_173356_("AlphaCut").m_5985_(li == 0 ? -1.0f : (li == 1 ? 0.5f : 0.1f));
                fb.m_173363_();
                Uniform fbOffset = fb.f_173320_;
                for (ChunkRenderDispatcher.RenderChunk rc : MISSING) {
                    if (rc.m_112835_().m_112758_(layer)) continue; // empty for this layer
                    BlockPos o = rc.m_112839_();
                    if (fbOffset != null) {
                        fbOffset.m_5889_((float) (o.m_123341_() - camX), (float) (o.m_123342_() - camY), (float) (o.m_123343_() - camZ));
                        fbOffset.m_85633_();
                    }
                    VertexBuffer vb = rc.m_112807_(layer);
                    vb.m_85921_();
                    vb.m_166882_();
                }
                if (fbOffset != null) fbOffset.m_5889_(0f, 0f, 0f);
                fb.m_173362_();
                VertexBuffer.m_85931_();
            }
            MISSING.clear();
        }

        // After the cutout layer, copy the MRT depth into the G-buffer;
        // the first blit after an MRT rebuild is error-checked.
        if (layer == RenderType.m_110463_()) {
            // Stale errors are drained first so the code read after the blit belongs to the blit.
            // Frames after the first verified blit skip both checks.
            if (!blitVerified) while (GlStateManager._getError() != 0) { /* drain stale errors */ }
            GlStateManager._glBindFramebuffer(GL_READ_FRAMEBUFFER, mrtFbo);
            GlStateManager._glBindFramebuffer(GL_DRAW_FRAMEBUFFER, GBuffer.fboId());
            GlStateManager._glBlitFrameBuffer(0, 0, mrtW, mrtH, 0, 0, mrtW, mrtH,
                    GL_DEPTH_BUFFER_BIT, GL_NEAREST);
            if (!blitVerified) {
                int err = GlStateManager._getError();
                if (err != 0) {
                    // The throw reaches the catch in renderLayer, which calls fail() and hands
                    // terrain back to vanilla.
                    throw new IllegalStateException("depth blit rejected: 0x" + Integer.toHexString(err));
                }
                blitVerified = true;
            }
            // This is set only after the cutout layer, so a frame that never draws that layer
            // reports the G-buffer as not filled.
            filledGBuffer = true;
        }
        // Main is rebound for whatever draws next, whichever target this layer used.
        mc.m_91385_().m_83947_(false);
        atlas.m_117960_(false, true); // restore mipmap mode
        layer.m_110188_();
    }

    /** Visible sections the store lacks — drawn from vanilla's buffers
        (filled per layer in drawLayer). */
    private static final ArrayList<ChunkRenderDispatcher.RenderChunk> MISSING = new ArrayList<>();

    /** One visible-list entry: owned sections draw natively, missing
        ones are enqueued and routed through vanilla's buffers. */
    private static void drawVisible(LevelRenderer.RenderChunkInfo info, int li,
                                    Uniform chunkOffset,
                                    RenderSystem.AutoStorageIndexBuffer indices,
                                    double camX, double camY, double camZ) {
        BlockPos origin = info.f_109839_.m_112839_();
        long key = SectionPos.m_123209_(origin.m_123341_() >> 4,
                                       origin.m_123342_() >> 4,
                                       origin.m_123343_() >> 4);
        Sec s = sections.get(key);
        if (s == null) {
            // A section missing from the store is enqueued on every layer call, so up to once per
            // layer per frame.
            NativeTerrainMesher.enqueue(key);
            sawMissing = true;
            MISSING.add(info.f_109839_);
            return;
        }
        if (!s.hasLayer(li)) return;
        drawSection(s, li, chunkOffset, indices, camX, camY, camZ);
    }

    private static void drawSection(Sec s, int li,
                                    Uniform chunkOffset,
                                    RenderSystem.AutoStorageIndexBuffer indices,
                                    double camX, double camY, double camZ) {
        if (chunkOffset != null) {
            chunkOffset.m_5889_((float) (s.ox - camX), (float) (s.oy - camY), (float) (s.oz - camZ));
            chunkOffset.m_85633_();
        }
        GlStateManager._glBindVertexArray(s.vao[li]);
        // Quads → indexed triangles over the persistent sequential buffer.
        indices.m_221946_(s.indexCount[li]);
        RenderSystem.drawElements(GL_TRIANGLES, s.indexCount[li], indices.m_157483_().f_166923_);
    }

    /** True when every section in vanilla's visible list is owned by the store. */
    private static boolean coversVisibleFrustum(Minecraft mc) {
        if (sections.isEmpty()) return false;  // nothing meshed yet
        ObjectArrayList<LevelRenderer.RenderChunkInfo> visible = mc.f_91060_.f_194297_;
        int n = visible.size();
        // An empty visible list proves nothing, so it doesn't count as covered.
        if (n == 0) return false;
        for (int i = 0; i < n; i++) {
            BlockPos o = visible.get(i).f_109839_.m_112839_();
            long key = SectionPos.m_123209_(o.m_123341_() >> 4,
                                           o.m_123342_() >> 4,
                                           o.m_123343_() >> 4);
            if (!sections.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    private static void updateStore(Minecraft mc) {
        Level level = mc.f_91073_;
        // A level change clears the store first, so sections from the old level are never drawn in
        // the new one.
        if (level != boundLevel) {
            clearStore();
            boundLevel = level;
        }

        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        int camSX = SectionPos.m_123171_((int) Math.floor(cam.f_82479_));
        int camSY = SectionPos.m_123171_((int) Math.floor(cam.f_82480_));
        int camSZ = SectionPos.m_123171_((int) Math.floor(cam.f_82481_));
        int rSec = mc.f_91066_.m_193772_();

        // Drain dirty sections, filtered by the store's keys.
        NativeTerrainMesher.drainDirty(sections::containsKey);

        // Before takeover, sections in vanilla's visible list that the
        // store lacks are enqueued at priority.
        if (!takenOver) {
            // vanilla's visible list is scanned every frame until takeover; after takeover only
            // the column scan adds sections.
            ObjectArrayList<LevelRenderer.RenderChunkInfo> visible = mc.f_91060_.f_194297_;
            for (int i = 0; i < visible.size(); i++) {
                BlockPos o = visible.get(i).f_109839_.m_112839_();
                long key = SectionPos.m_123209_(o.m_123341_() >> 4,
                                               o.m_123342_() >> 4,
                                               o.m_123343_() >> 4);
                if (!sections.containsKey(key)) {
                    NativeTerrainMesher.enqueuePriority(key);
                }
            }
        }

        // Probe a few columns per frame across the view distance and
        // enqueue the sections the store lacks.
        int side = rSec * 2 + 1;
        int total = side * side;
        for (int i = 0; i < SCAN_COLS; i++) {
            // The cursor walks the (2r+1)² grid of columns around the camera section, 64 columns
            // per frame. At render distance 12 the grid has 625 columns, so a full sweep takes 10
            // frames. The grid moves with the camera while the cursor keeps counting.
            int idx = scanCursor++ % total;
            int sx = camSX + (idx % side) - rSec;
            int sz = camSZ + (idx / side) - rSec;
            LevelChunk chunk = level.m_7726_().m_7131_(sx, sz);
            // Columns that are not loaded are skipped and probed again on a later sweep.
            if (chunk == null) continue;
            int lo = chunk.m_151560_();
            int hi = chunk.m_151561_();
            // lo is inclusive and hi is exclusive.
            for (int sy = lo; sy < hi; sy++) {
                long key = SectionPos.m_123209_(sx, sy, sz);
                if (!sections.containsKey(key)) NativeTerrainMesher.enqueue(key);
            }
        }

        // Evict sections that left the view distance (on section-boundary
        // crossings only).
        boolean crossed = camSX != lastCamSX || camSY != lastCamSY || camSZ != lastCamSZ;
        if (crossed) {
            lastCamSX = camSX; lastCamSY = camSY; lastCamSZ = camSZ;
            Iterator<Map.Entry<Long, Sec>> it = sections.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, Sec> e = it.next();
                long key = e.getKey();
                int sx = SectionPos.m_123213_(key);
                int sz = SectionPos.m_123230_(key);
                // Only X and Z are compared, with a one-column margin. At render distance 12, a
                // section 13 columns away stays and one 14 away is evicted. Vertical distance
                // never evicts.
                if (Math.abs(sx - camSX) > rSec + 1 || Math.abs(sz - camSZ) > rSec + 1) {
                    e.getValue().close();
                    it.remove();
                    // Each eviction bumps meshVersion so shadow geometry is re-rendered without
                    // the removed section.
                    meshVersion++;
                }
            }
        }

        // Budgeted bake submissions + bounded uploads.
        NativeTerrainMesher.submit(level, SUBMIT_BUDGET);
        int uploads = 0;
        NativeTerrainMesher.MeshResult r;
        // At most 8 uploads per frame; remaining results stay queued for later frames.
        while (uploads < UPLOAD_BUDGET && (r = NativeTerrainMesher.poll()) != null) {
            // Results meshed before the last clear carry an older generation. They are freed
            // without counting toward the upload budget.
            if (r.generation != NativeTerrainMesher.currentGeneration()) {
                r.free(); // world changed mid-flight
                continue;
            }
            upload(r);
            uploads++;
        }
    }

    private static void upload(NativeTerrainMesher.MeshResult r) {
        // Origins are in block coordinates; shifting by 4 gives the section indices for the key.
        long key = SectionPos.m_123209_(r.ox >> 4, r.oy >> 4, r.oz >> 4);
        Sec sec = sections.get(key);
        if (sec == null) {
            sec = new Sec(r.ox, r.oy, r.oz);
            sections.put(key, sec);
        }
        // close() runs even on a freshly created Sec. It zeroes every count, so layers absent from
        // this result read as empty.
        sec.close(); // replace fully (buffers + retained translucent CPU copy)
        sec.visibility = r.visibility;
        meshVersion++;
        // An empty section stays in the map with its visibility set. It therefore counts as owned
        // for coverage, and the BFS passes through it.
        if (r.layerData == null) return; // valid but empty section

        for (int li = 0; li < 5; li++) {
            ByteBuffer data = r.layerData[li];
            if (data == null) continue;
            if (li == 3) {
                sec.transCpu = data; // retained for re-sorts; freed on close()
                sec.sortX = Double.NaN; // force a sort on first use
                // Ownership of the translucent buffer moves to the section. Nulling the slot keeps
                // r.free() from releasing it.
                r.layerData[li] = null;
            }
            int vao = GlStateManager._glGenVertexArrays();
            int vbo = GlStateManager._glGenBuffers();
            GlStateManager._glBindVertexArray(vao);
            GlStateManager._glBindBuffer(GL_ARRAY_BUFFER, vbo);
            RenderSystem.glBufferData(GL_ARRAY_BUFFER, data, GL_STATIC_DRAW);
            // Attribute setup is recorded into whichever VAO is bound, so it must run after both
            // binds above.
            NativeTerrainVertex.FORMAT.m_166912_(); // binds attribs into THIS vao + vbo
            GlStateManager._glBindVertexArray(0);
            // The ARRAY_BUFFER binding is not VAO state. Unbinding it after the VAO leaves the
            // recorded attribute pointers intact.
            GlStateManager._glBindBuffer(GL_ARRAY_BUFFER, 0);
            sec.vao[li] = vao;
            sec.vbo[li] = vbo;
            // Each quad becomes two triangles: 400 vertices = 100 quads = 600 indices. If a count
            // is not divisible by 4, the leftover vertices are dropped.
            sec.indexCount[li] = (r.vertexCounts[li] / 4) * 6; // quads → 6 indices each
        }
        r.free(); // the translucent copy stays with the section
    }

    /** Drops the store and this frame's backend state. */
    public static void resetAll() {
        clearStore();
        drawThisFrame = false;
        gOnlyThisFrame = false;
    }

    private static void clearStore() {
        NativeTerrainMesher.clear();
        for (Sec s : sections.values()) s.close();
        sections.clear();
        // boundLevel is set to null so the next updateStore binds the current level again.
        boundLevel = null;
        lastCamSX = Integer.MIN_VALUE;
        scanCursor = 0;
        takenOver = false;
        // meshVersion is bumped so shadow geometry re-renders even if the store was already empty.
        meshVersion++;
    }

    /** Set when vanilla's chunks were suppressed and must be refreshed once. */
    private static boolean needVanillaRefresh = false;

    private static void fail(Throwable t) {
        // failed latches: every public draw path checks it and returns early, and
        // onRenderLevelStage skips while it is set.
        failed = true;
        drawThisFrame = false;
        gOnlyThisFrame = false;
        // Vanilla's chunks were suppressed: refresh them on the next frame.
        if (takenOver && Config.CLIENT.suppressVanillaChunks.get()) {
            needVanillaRefresh = true;
        }
        SensoryAbyss.LOGGER.error("[NativeTerrain] disabled after runtime error: {}", t.toString());
        clearStore();
    }

    // --------------------------------------------------------------
    // BFS visibility + frustum over our own sections
    // --------------------------------------------------------------

    private static final ArrayList<Sec> VIS_LIST = new ArrayList<>();
    private static boolean visListBuilt = false;
    private static boolean visListOk = false;  // false => fall back to vanilla's list
    private static int visStampCounter = 0;
    private static final FrustumIntersection VIS_FRUSTUM = new FrustumIntersection();
    private static final Matrix4f VIS_MAT = new Matrix4f();
    private static final ArrayDeque<Sec> BFS_QUEUE = new ArrayDeque<>();
    private static final Direction[] DIRECTIONS = Direction.values();

    /**
     * Frustum + connectivity BFS over the stored sections, seeded at the
     * camera's section. Sections the store doesn't own are left out.
     *
     * @return false if the camera section isn't owned yet — callers then
     *         fall back to vanilla's visibility list.
     */
    private static boolean buildVisList(Matrix4f pose, Matrix4f projection,
                                        double camX, double camY, double camZ) {
        VIS_LIST.clear();
        // VIS_MAT is reused: setting it to projection and then multiplying by pose gives
        // projection × pose without allocating.
        VIS_FRUSTUM.set(VIS_MAT.set(projection).mul(pose));
        int stamp = ++visStampCounter;
        long camKey = SectionPos.m_123209_(
                SectionPos.m_123171_((int) Math.floor(camX)),
                SectionPos.m_123171_((int) Math.floor(camY)),
                SectionPos.m_123171_((int) Math.floor(camZ)));
        Sec start = sections.get(camKey);
        // An unowned camera section leaves VIS_LIST empty and returns false. Callers then use
        // vanilla's list, or draw nothing in the G-only pass.
        if (start == null) return false;

        // The camera section is always visible.
        start.visStamp = stamp;
        start.entry = null;
        BFS_QUEUE.clear();
        BFS_QUEUE.add(start);
        VIS_LIST.add(start);

        while (!BFS_QUEUE.isEmpty()) {
            Sec cur = BFS_QUEUE.poll();
            for (Direction d : DIRECTIONS) {
                // Leave only through faces the visibility data connects to
                // the entry face; the seed and sections without visibility
                // data pass every face.
                if (cur.entry != null && cur.visibility != null
                        && !cur.visibility.m_112983_(cur.entry, d)) {
                    continue;
                }
                long nKey = SectionPos.m_123209_(
                        (cur.ox >> 4) + d.m_122429_(),
                        (cur.oy >> 4) + d.m_122430_(),
                        (cur.oz >> 4) + d.m_122431_());
                Sec nb = sections.get(nKey);
                // A section whose visStamp equals this build's stamp is already queued. This means
                // no per-section flags need clearing between frames, and each section is reached
                // only once.
                if (nb == null || nb.visStamp == stamp) continue;
                // Pose and projection are camera-relative, so each box is shifted by the camera.
                // Each box spans the section's 16 blocks on every axis.
                float x0 = (float) (nb.ox - camX), y0 = (float) (nb.oy - camY), z0 = (float) (nb.oz - camZ);
                if (!VIS_FRUSTUM.testAab(x0, y0, z0, x0 + 16f, y0 + 16f, z0 + 16f)) continue;
                nb.visStamp = stamp;
                nb.entry = d.m_122424_(); // entered this section through its opposite face
                VIS_LIST.add(nb);
                BFS_QUEUE.add(nb);
            }
        }
        return true;
    }

    /**
     * Draws layer {@code bufferIdx} of the visible sections into the
     * currently bound target.
     *
     * @return the number of sections drawn
     */
    public static int drawGCapture(int bufferIdx, Uniform chunkOffset,
                                   double camX, double camY, double camZ) {
        RenderSystem.AutoStorageIndexBuffer indices = RenderSystem.getSequentialBuffer(VertexFormat.Mode.QUADS);
        int drawn = 0;
        if (visListBuilt && visListOk) {
            for (int i = 0; i < VIS_LIST.size(); i++) {
                Sec s = VIS_LIST.get(i);
                if (s.hasLayer(bufferIdx)) {
                    drawSection(s, bufferIdx, chunkOffset, indices, camX, camY, camZ);
                    drawn++;
                }
            }
        } else {
            // No visibility list: draw the owned sections of vanilla's
            // visible list.
            ObjectArrayList<LevelRenderer.RenderChunkInfo> visible =
                    Minecraft.m_91087_().f_91060_.f_194297_;
            for (int i = 0; i < visible.size(); i++) {
                BlockPos origin = visible.get(i).f_109839_.m_112839_();
                Sec s = sections.get(SectionPos.m_123209_(origin.m_123341_() >> 4,
                        origin.m_123342_() >> 4, origin.m_123343_() >> 4));
                if (s != null && s.hasLayer(bufferIdx)) {
                    drawSection(s, bufferIdx, chunkOffset, indices, camX, camY, camZ);
                    drawn++;
                }
            }
        }
        GlStateManager._glBindVertexArray(0);
        return drawn;
    }

    // G-only backend: FBO over the G-buffer albedo/normal/aux and depth
    // (no color attachment 0).
    private static int gOnlyFbo = 0;
    private static int gAtAlbedo = -1, gAtNormal = -1, gAtAux = -1, gAtDepth = -1;
    private static int gOnlyW = -1, gOnlyH = -1;
    /**
     * GL_NONE in slot 0 discards the shader's first output, since this FBO has no attachment 0.
     * Slots 1 to 3 keep their full-draw positions, so the same shader outputs land correctly.
     */
    private static final int[] G_ONLY_DRAW_BUFFERS = {
            GL_NONE, GL_COLOR_ATTACHMENT1, GL_COLOR_ATTACHMENT2, GL_COLOR_ATTACHMENT3
    };
    private static final float[] CLEAR_DEPTH_ONE = {1.0f};

    /**
     * Fills the G-buffer from the opaque/cutout layers of the visible
     * sections while another mod owns the chunk pipeline.
     *
     * @return the number of section draws
     */
    public static int drawGOnly(Matrix4f pose, Matrix4f projection,
                                double camX, double camY, double camZ) {
        if (!gOnlyThisFrame || failed) return 0;
        Minecraft mc = Minecraft.m_91087_();
        try {
            return drawGOnlyLayers(mc, pose, projection, camX, camY, camZ);
        } catch (Throwable t) {
            fail(t);
            try { mc.m_91385_().m_83947_(false); } catch (Throwable ignored) {}
            return 0;
        }
    }

    private static int drawGOnlyLayers(Minecraft mc, Matrix4f pose, Matrix4f projection,
                                       double camX, double camY, double camZ) {
        ShaderInstance shader = SenTerrainShader.get();
        if (shader == null) return 0;

        // Visibility list built once per frame.
        if (!visListBuilt) {
            visListOk = buildVisList(pose, projection, camX, camY, camZ);
            visListBuilt = true;
        }
        // Unlike the full draw, there is no vanilla-list fallback here: 0 is returned and the
        // G-buffer is left untouched.
        if (!visListOk) return 0; // camera section not owned yet

        GBuffer.ensureSized();
        ensureGOnlyFbo();
        GlStateManager._glBindFramebuffer(GL_FRAMEBUFFER, gOnlyFbo);
        GL30.glDrawBuffers(G_ONLY_DRAW_BUFFERS);
        // G-buffer sized viewport, depth-tested opaque state.
        RenderSystem.viewport(0, 0, GBuffer.width(), GBuffer.height());
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.depthFunc(GL_LEQUAL);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        // G attachments start at zero, depth at 1.0.
        GL30.glClearBufferfv(GL_COLOR, 1, CLEAR_ZERO);
        GL30.glClearBufferfv(GL_COLOR, 2, CLEAR_ZERO);
        GL30.glClearBufferfv(GL_COLOR, 3, CLEAR_ZERO);
        // The G-buffer depth is cleared on every call, so a second call in one frame starts over
        // rather than adding to the first.
        GL30.glClearBufferfv(GL_DEPTH, 0, CLEAR_DEPTH_ONE);
        RenderSystem.setShaderTexture(0, InventoryMenu.f_39692_);
        AbstractTexture atlas = mc.m_91097_().m_118506_(InventoryMenu.f_39692_);
        RenderSystem.AutoStorageIndexBuffer indices = RenderSystem.getSequentialBuffer(VertexFormat.Mode.QUADS);
        Vec3 camPos = mc.f_91063_.m_109153_().m_90583_();

        int drawn = 0;
        for (int li = 0; li < 3; li++) { // solid, cutout-mipped, cutout
            RenderType layer = NativeTerrainMesher.LAYERS[li];
            // Mipmaps are toggled per layer as in drawLayer, and restored once after the loop.
            atlas.m_117960_(false, layer != RenderType.m_110463_());
            shader.m_173350_("Sampler0", RenderSystem.getShaderTexture(0));
            shader.m_173350_("Sampler2", RenderSystem.getShaderTexture(2));
            if (shader.f_173308_ != null) shader.f_173308_.m_5679_(pose);
            if (shader.f_173309_ != null) shader.f_173309_.m_5679_(projection);
            if (shader.f_173312_ != null) shader.f_173312_.m_5941_(RenderSystem.getShaderColor());
            if (shader.f_173315_ != null) shader.f_173315_.m_5985_(RenderSystem.getShaderFogStart());
            if (shader.f_173316_ != null) shader.f_173316_.m_5985_(RenderSystem.getShaderFogEnd());
            if (shader.f_173317_ != null) shader.f_173317_.m_5941_(RenderSystem.getShaderFogColor());
            if (shader.f_202432_ != null) shader.f_202432_.m_142617_(RenderSystem.getShaderFogShape().m_202324_());
            shader.m_173356_("AlphaCut").m_5985_(
                    layer == RenderType.m_110451_() ? -1.0f
                            : (layer == RenderType.m_110457_() ? 0.5f : 0.1f));
            shader.m_173356_("CameraPos").m_5889_((float) camPos.f_82479_, (float) camPos.f_82480_, (float) camPos.f_82481_);
            // No wind sway in the G-only pass.
            shader.m_173356_("Wind").m_5889_(0f, 0f, 0f);
            shader.m_173356_("Time").m_5985_((mc.f_91073_.m_46467_() % 100000L + mc.m_91296_()) / 20.0F);
            shader.m_173363_();
            Uniform chunkOffset = shader.f_173320_;
            for (int i = 0; i < VIS_LIST.size(); i++) {
                Sec s = VIS_LIST.get(i);
                if (s.hasLayer(li)) {
                    drawSection(s, li, chunkOffset, indices, camX, camY, camZ);
                    drawn++;
                }
            }
            if (chunkOffset != null) chunkOffset.m_5889_(0f, 0f, 0f);
            shader.m_173362_();
        }

        GlStateManager._glBindVertexArray(0);
        atlas.m_117960_(false, true); // restore mipmap mode
        return drawn;
    }

    /**
     * Reports the X/Z column of every section in this frame's visibility
     * list; false when there is no list.
     */
    public static boolean visibleColumns(LongConsumer out) {
        if (visListBuilt && visListOk) {
            for (int i = 0; i < VIS_LIST.size(); i++) {
                Sec s = VIS_LIST.get(i);
                // One call per section, so a column with several visible sections is reported that
                // many times.
                out.accept(ChunkPos.m_45589_(s.ox >> 4, s.oz >> 4));
            }
            return true;
        }
        return false;
    }

    /** Whether a visible owned section has layer 4; false when the native
        path isn't active or there is no visibility list. */
    public static boolean nativeHasWater() {
        if (!(drawThisFrame || gOnlyThisFrame) || failed) return false;
        // Unlike nativeHasTranslucent, there is no lookup through vanilla's list when the
        // visibility list is missing.
        if (visListBuilt && visListOk) {
            for (int i = 0; i < VIS_LIST.size(); i++) {
                if (VIS_LIST.get(i).hasLayer(4)) return true;
            }
            return false;
        }
        return false;
    }

    /** Whether a visible owned section has layer 3 or 4; false when the
        native path isn't active. */
    public static boolean nativeHasTranslucent() {
        if (!(drawThisFrame || gOnlyThisFrame) || failed) return false;
        if (visListBuilt && visListOk) {
            for (int i = 0; i < VIS_LIST.size(); i++) {
                Sec s = VIS_LIST.get(i);
                if (s.hasLayer(4) || s.hasLayer(3)) return true;
            }
            return false;
        }
        ObjectArrayList<LevelRenderer.RenderChunkInfo> visible =
                Minecraft.m_91087_().f_91060_.f_194297_;
        for (int i = 0; i < visible.size(); i++) {
            BlockPos origin = visible.get(i).f_109839_.m_112839_();
            Sec s = sections.get(SectionPos.m_123209_(origin.m_123341_() >> 4,
                    origin.m_123342_() >> 4, origin.m_123343_() >> 4));
            if (s != null && (s.hasLayer(4) || s.hasLayer(3))) return true;
        }
        return false;
    }

    private static void ensureGOnlyFbo() {
        // Rebuilt only when a G-buffer texture id or its size changes.
        if (gOnlyFbo != 0
                && GBuffer.albedoTexture() == gAtAlbedo
                && GBuffer.normalTexture() == gAtNormal
                && GBuffer.auxTexture() == gAtAux
                && GBuffer.depthTexture() == gAtDepth
                && GBuffer.width() == gOnlyW
                && GBuffer.height() == gOnlyH) return;
        if (gOnlyFbo != 0) {
            GlStateManager._glDeleteFramebuffers(gOnlyFbo);
            gOnlyFbo = 0;
        }
        gOnlyW = GBuffer.width();
        gOnlyH = GBuffer.height();
        gOnlyFbo = GlStateManager.glGenFramebuffers();
        GlStateManager._glBindFramebuffer(GL_FRAMEBUFFER, gOnlyFbo);
        GlStateManager._glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT1, GL_TEXTURE_2D,
                GBuffer.albedoTexture(), 0);
        GlStateManager._glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT2, GL_TEXTURE_2D,
                GBuffer.normalTexture(), 0);
        GlStateManager._glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT3, GL_TEXTURE_2D,
                GBuffer.auxTexture(), 0);
        GlStateManager._glFramebufferTexture2D(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_TEXTURE_2D,
                GBuffer.depthTexture(), 0);
        int status = GlStateManager.glCheckFramebufferStatus(GL_FRAMEBUFFER);
        if (status != GL_FRAMEBUFFER_COMPLETE) {
            throw new IllegalStateException("G-only FBO incomplete: 0x" + Integer.toHexString(status));
        }
        gAtAlbedo = GBuffer.albedoTexture();
        gAtNormal = GBuffer.normalTexture();
        gAtAux = GBuffer.auxTexture();
        gAtDepth = GBuffer.depthTexture();
    }

    // --------------------------------------------------------------
    // Translucent re-sort (per-quad first-vertex distance, back-to-front)
    // --------------------------------------------------------------

    private static ByteBuffer sortScratch;

    private static void resortSection(Sec s, double camX, double camY, double camZ) {
        final int quadBytes = 96;
        ByteBuffer buf = s.transCpu; // limit = written bytes
        int bytes = buf.limit();
        int quads = bytes / quadBytes;
        // The sort position is stamped before the early return. A section with zero or one quad is
        // then not picked again until the camera has moved 2 blocks.
        s.sortX = camX; s.sortY = camY; s.sortZ = camZ;
        if (quads <= 1) return;

        // The camera is taken relative to the section origin, in the same space as the stored
        // positions. That way no per-quad offset is needed.
        float relX = (float) (camX - s.ox);
        float relY = (float) (camY - s.oy);
        float relZ = (float) (camZ - s.oz);
        float[] key = new float[quads];
        Integer[] order = new Integer[quads];
        for (int q = 0; q < quads; q++) {
            int base = q * quadBytes;
            // Each quad's position comes from its first vertex only: three shorts divided by 256,
            // relative to the section origin. A stored 2048 reads as 8.0 blocks.
            float x = buf.getShort(base) / 256f;
            float y = buf.getShort(base + 2) / 256f;
            float z = buf.getShort(base + 4) / 256f;
            float dx = x - relX, dy = y - relY, dz = z - relZ;
            key[q] = dx * dx + dy * dy + dz * dz;
            order[q] = q;
        }
        // Arrays.sort on an object array is stable, so quads at equal distance keep their previous
        // relative order. Comparing b before a puts the largest squared distance first, so the
        // farthest quad is drawn first.
        Arrays.sort(order, (a, b) -> Float.compare(key[b], key[a])); // farthest first

        if (sortScratch == null || sortScratch.capacity() < bytes) {
            if (sortScratch != null) MemoryUtil.memFree(sortScratch);
            // The scratch buffer only grows, has a 64 KiB floor, and is kept between calls. A
            // 300-quad section needs 28,800 bytes and reuses the 65,536-byte block.
            sortScratch = MemoryUtil.memAlloc(Math.max(bytes, 65536));
        }
        long src = MemoryUtil.memAddress(buf);
        long dst = MemoryUtil.memAddress(sortScratch);
        for (int i = 0; i < quads; i++) {
            MemoryUtil.memCopy(src + (long) order[i] * quadBytes, dst + (long) i * quadBytes, quadBytes);
        }
        // The sorted order is written back into the CPU copy, so the next re-sort starts from the
        // current order. With a stable sort, ties stay steady between sorts.
        MemoryUtil.memCopy(dst, src, bytes); // keep the CPU source in sorted order too

        GlStateManager._glBindBuffer(GL_ARRAY_BUFFER, s.vbo[3]);
        sortScratch.position(0).limit(bytes);
        // This overwrites from offset 0 with the same byte count the buffer received at upload, so
        // the GL store size never changes.
        GL15.glBufferSubData(GL_ARRAY_BUFFER, 0L, sortScratch);
        GlStateManager._glBindBuffer(GL_ARRAY_BUFFER, 0);
        // Resets position and limit so the next capacity check and copy see the whole buffer.
        sortScratch.clear();
    }

    /** Main color + G-buffer albedo/normal/aux + the main depth in one
        FBO; rebuilt when an attachment or the size changes. */
    private static void ensureMrt(Minecraft mc) {
        RenderTarget main = mc.m_91385_();
        int color = main.m_83975_();
        int depth = main.m_83980_();
        // The MRT is keyed on texture ids and main's size. Any change, including a G-buffer
        // reallocation, rebuilds it.
        if (mrtFbo != 0
                && color == atColor && depth == atDepth
                && GBuffer.albedoTexture() == atAlbedo
                && GBuffer.normalTexture() == atNormal
                && GBuffer.auxTexture() == atAux
                && main.f_83915_ == mrtW && main.f_83916_ == mrtH) {
            return;
        }
        if (mrtFbo != 0) {
            GlStateManager._glDeleteFramebuffers(mrtFbo);
            mrtFbo = 0;
        }
        blitVerified = false; // new MRT → re-verify the first depth blit
        mrtW = main.f_83915_;
        mrtH = main.f_83916_;
        mrtFbo = GlStateManager.glGenFramebuffers();
        GlStateManager._glBindFramebuffer(GL_FRAMEBUFFER, mrtFbo);
        GlStateManager._glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, color, 0);
        GlStateManager._glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT1, GL_TEXTURE_2D,
                GBuffer.albedoTexture(), 0);
        GlStateManager._glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT2, GL_TEXTURE_2D,
                GBuffer.normalTexture(), 0);
        GlStateManager._glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT3, GL_TEXTURE_2D,
                GBuffer.auxTexture(), 0);
        // The MRT shares main's depth texture, so native opaque draws test against and write into
        // vanilla's depth. The blit after cutout copies it into the G-buffer.
        GlStateManager._glFramebufferTexture2D(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_TEXTURE_2D, depth, 0);
        int status = GlStateManager.glCheckFramebufferStatus(GL_FRAMEBUFFER);
        if (status != GL_FRAMEBUFFER_COMPLETE) {
            throw new IllegalStateException("native MRT FBO incomplete: 0x" + Integer.toHexString(status));
        }
        atColor = color;
        atDepth = depth;
        atAlbedo = GBuffer.albedoTexture();
        atNormal = GBuffer.normalTexture();
        atAux = GBuffer.auxTexture();
    }
}
