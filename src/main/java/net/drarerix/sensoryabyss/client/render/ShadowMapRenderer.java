/*
 * Renders sun-space depth maps for up to four cascades, plus an optional colored-glass tint map,
 * once per frame at the after-sky stage, and hands textures, matrices, light direction and
 * strength to other renderers through static getters. onRenderLevelStage clears the validity
 * flags, gates on config, shader, world and light strength, then calls buildCascades.
 * buildCascades either reuses last frame's maps when a chain of checks finds nothing changed, or
 * redraws every cascade. Casters come from the vanilla chunk buffers, gathered into flat parallel
 * arrays, or from ShadowCasterCache; both paths set a per-section offset uniform and test each
 * section against the shared ShadowCasterVolume. GL targets are created lazily and recreated only
 * when resolution, cascade count or debug mode change, and an exception in buildCascades outside
 * the glass pass disables the feature for good.
 */
package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Arrays;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.shader.ShadowGlassShader;
import net.drarerix.sensoryabyss.client.shader.ShadowMapShader;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.drarerix.sensoryabyss.client.weather.ClientWeatherState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.ViewArea;
import net.minecraft.client.renderer.chunk.ChunkRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

/**
 * Sun-light shadow maps: draws terrain into cascaded sun-space depth maps using
 * {@link ShadowMapShader}, plus an optional colored-glass tint map, for the lighting shaders to
 * sample. The cascades share one light view matrix and snap to whole texels; they are reused
 * while the camera, sun, settings and casters stay unchanged.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class ShadowMapRenderer {

    /** Upper bound for the cascade count (fixed array sizes). */
    public static final int MAX_CASCADES = 4;

    /** Caster-cache sections built per frame. */
    private static final int SHADOW_BUILD_BUDGET = 8;
    /**
     * Base of the logarithmic split in cascadeRadius: the log term grows from this many blocks.
     */
    private static final float NEAR_CLIP = 4.0F;
    /**
     * Largest camera drift, in blocks, that still allows reuse; it is compared squared, so the
     * test is against 0.0004.
     */
    private static final double SHADOW_REUSE_MAX_MOVE = 0.02D;
    /**
     * Cascades redrawn in the current build, reset before the reuse test, so a reused frame
     * reports 0; the peak keeps the highest value until peakRebuiltCascades reads it.
     */
    private static int rebuiltThisFrame = 0, rebuiltPeak = 0;

    /**
     * Each value indexes both REUSE_NAMES and reuseCounts, so the constants and the names must
     * stay in the same order.
     */
    static final int REUSE_OK = 0, REUSE_CAMERA = 1, REUSE_SUN = 2, REUSE_CASTERS = 3, REUSE_SETTINGS = 4, REUSE_FIRST = 5, REUSE_FULLRATE = 6;

    public static int lastRebuiltCascades() { return rebuiltThisFrame; }

    /**
     * Returns the largest per-frame rebuild count since the previous call and resets it, so each
     * caller sees only its own interval.
     */
    public static int peakRebuiltCascades() { int p = rebuiltPeak; rebuiltPeak = 0; return p; }

    private static final String[] REUSE_NAMES = {
        "reused", "camera moved", "sun moved", "casters changed", "settings changed", "first frame", "full_rate on"
    };

    /**
     * One counter per outcome; each build attempt adds one to exactly one counter, and reuseReport
     * zeroes them.
     */
    private static final int[] reuseCounts = new int[REUSE_NAMES.length];

    private static int lastReuseReason = REUSE_OK;

    private ShadowMapRenderer() {}

    public static int lastReuseReason() { return lastReuseReason; }

    /**
     * r must lie in 0..6; any other value throws from the array access.
     */
    public static String reuseName(int r) { return REUSE_NAMES[r]; }

    /** Share of each reuse outcome since the last call; resets the counters. */
    public static String reuseReport() {
        int total = 0;
        for (int c : reuseCounts) total += c;
        if (total == 0) return "no frames sampled";
        StringBuilder sb = new StringBuilder();
        // Integer division truncates, so shares can sum to less than 100: one reused frame and two
        // camera moves give 33% and 66%.
        sb.append(reuseCounts[REUSE_OK] * 100 / total).append("% reused");
        for (int i = 1; i < reuseCounts.length; i++) {
            if (reuseCounts[i] > 0) {
                sb.append(", ").append(reuseCounts[i] * 100 / total).append("% ").append(REUSE_NAMES[i]);
            }
        }
        Arrays.fill(reuseCounts, 0);
        return sb.toString();
    }

    /**
     * Zero in any of these handle arrays means the GL object does not exist, which other methods
     * test before use.
     */
    private static final int[] cascadeFbo = new int[MAX_CASCADES];
    /** Per cascade: sampleable depth texture. */
    private static final int[] cascadeDepthTex = new int[MAX_CASCADES];
    /** Per cascade: color attachment for the debug overlay, only created in debug mode. */
    private static final int[] cascadeColorTex = new int[MAX_CASCADES];
    /**
     * Filled by the static block below and overwritten in place by each rebuild, so a matrix
     * returned by getCascadeVP changes with the next build.
     */
    private static final Matrix4f[] cascadeVP = new Matrix4f[MAX_CASCADES];

    /**
     * Cascades in use, set on every build attempt before the reuse test.
     */
    private static int cascadeCount = 0;

    /**
     * The -1 sentinels match no real resolution or count, so the first ensureTargets call always
     * creates targets.
     */
    private static int targetRes = -1;
    private static int targetCount = -1;
    private static boolean targetsDebug = false;

    /** Last built state, for the reuse test. */
    private static boolean builtLastFrame = false;
    /** Camera position the cascades were built around. */
    private static double lastCamX, lastCamY, lastCamZ;
    /**
     * Sun direction of the last build; reuse needs the new direction's dot product with it to
     * reach 0.99999.
     */
    private static final Vector3f lastLightDir = new Vector3f();
    /**
     * dist is stored truncated to int, so radius changes under a whole block do not count as a
     * settings change.
     */
    private static int lastRes = -1, lastCascades = -1, lastDist = -1;
    private static boolean lastGlassLight = false;
    private static boolean lastNativeSource = false;
    /** Caster version the cascades were built over; the sentinel matches no real version. */
    private static long lastCasterVersion = Long.MIN_VALUE;
    /** Whether the last build produced a valid tint map, reported again on reused frames. */
    private static boolean lastGlassMapValid = false;

    /**
     * Points straight up until the first build stores the real direction.
     */
    private static final Vector3f storedLightDir = new Vector3f(0F, 1F, 0F);
    private static float storedStrength = 0F;
    /**
     * valid is cleared at the start of every after-sky event and set again only by a build, a
     * reuse or the zero-strength path; nothing clears failed once set.
     */
    private static boolean valid = false;
    private static boolean failed = false;
    private static boolean loggedOnce = false;

    /**
     * Counts only builds made with debug on; the diagnostic logs on every 200th.
     */
    private static int DIAG_FRAME = 0;

    /** Colored-glass tint map: one ortho pass over translucent casters around the camera. */
    private static final float GLASS_R = 40F;
    /**
     * The resolution is fixed, so ensureGlassTarget creates the tint target on first use and
     * returns early afterwards.
     */
    private static final int GLASS_MAP_RES = 1024;
    private static int glassFbo = 0, glassColorTex = 0, glassDepthTex = 0;
    private static int glassRes = -1;
    private static final org.joml.Matrix4f glassVP = new org.joml.Matrix4f();
    /**
     * glassMapValid is cleared every frame like valid; glassFailed, once set by an error in the
     * glass pass, keeps glassLight false in every later build.
     */
    private static boolean glassMapValid = false;
    private static boolean glassFailed = false;
    /** Layers drawn into the depth cascades. */
    private static final RenderType[] OCCLUDER_LAYERS = {
            RenderType.m_110451_(),
            RenderType.m_110463_(),
            RenderType.m_110457_()
    };

    // The vanilla caster version keeps changing for a few frames after the last dirty mark.
    private static final int DIRTY_ECHO_FRAMES = 4;
    /**
     * Only incremented; vanillaCasterVersion samples it once per build attempt and compares it
     * with lastSeenDirtyCounter.
     */
    private static volatile long vanillaDirtyCounter = 0L;
    private static long lastSeenDirtyCounter = -1L;
    /**
     * Builds left in the echo countdown, from DIRTY_ECHO_FRAMES down to 0.
     */
    private static int dirtyEcho = 0;

    /**
     * Diagnostic values; lastCasterSections sums the draw counts of all cascades in a build.
     */
    private static String lastCasterSource = "none";
    private static int lastCasterSections = 0;

    /** Buffer slots per caster section: three occluder layers plus translucent. */
    private static final int CB_STRIDE = 4;
    /**
     * Entry i has its section origin in casterX/Y/Z[i] and its buffers in casterBuf[i * CB_STRIDE]
     * to casterBuf[i * CB_STRIDE + 3]; a null slot means that layer is empty. Entries at casterN
     * and above are stale.
     */
    private static int casterN = 0;
    private static int[] casterX = new int[0], casterY = new int[0], casterZ = new int[0];
    private static VertexBuffer[] casterBuf = new VertexBuffer[0];
    /**
     * Cleared at the start of each build and set once the vanilla list is rebuilt; the glass pass
     * reads it to choose between that list and the caster cache.
     */
    private static boolean casterListValid = false;

    /** Per-frame caster cull volume, rebuilt in {@link #buildCascades}. */
    private static final ShadowCasterVolume CULL = new ShadowCasterVolume();

    /** Section-draws culled / drawn this frame. */
    private static int culledThisFrame = 0, drawnThisFrame = 0;

    /**
     * Both counters are reset on every build attempt, so a reused frame reports 0; the culled
     * count also includes glass-pass culls from the vanilla list.
     */
    public static int lastCulledDraws() { return culledThisFrame; }
    public static int lastShadowDraws() { return drawnThisFrame; }

    static { for (int i = 0; i < MAX_CASCADES; i++) cascadeVP[i] = new Matrix4f(); }

    /**
     * An error sets failed, which makes this false regardless of valid.
     */
    public static boolean isValid() { return valid && !failed; }
    public static boolean isFailed() { return failed; }

    /**
     * Returns the stored vector itself, which the next build attempt overwrites.
     */
    public static Vector3f getLightDirWorld() { return storedLightDir; }
    public static float getStrength() { return storedStrength; }

    public static int getCascadeCount() { return cascadeCount; }
    /** Sun-space view-projection of cascade {@code i}. Valid while {@link #isValid()}. */
    public static Matrix4f getCascadeVP(int i) { return cascadeVP[i]; }
    /**
     * Zero when cascade i has no target.
     */
    public static int getCascadeDepthTex(int i) { return cascadeDepthTex[i]; }

    /**
     * Also requires the cascades to be valid this frame, since the tint map is only built
     * alongside them.
     */
    public static boolean isGlassMapValid() { return glassMapValid && valid && !failed; }
    public static int getGlassTintTex() { return glassColorTex; }
    public static org.joml.Matrix4f getGlassVP() { return glassVP; }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Every other stage returns at once, so the work below runs once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;
        long traceT0 = FrameTrace.markAlloc(0);
        FrameTrace.gpuBegin(0);
        Minecraft mc = Minecraft.m_91087_();
        // Vanilla entity shadows are switched off while our own entity shadows can take over.
        boolean capsulesOwnShadows = Config.entityShadowsOn() && !failed
                && !ShaderDetector.isShaderActive() && !net.drarerix.sensoryabyss.client.shader.BlindedVisionShader.isBlindedView()
                && mc.f_91073_ != null && mc.f_91073_.m_46472_().equals(net.minecraft.world.level.Level.f_46428_);
        // This call runs before every early return below, so it is updated on each after-sky
        // event, including frames that build no map.
        mc.m_91290_().m_114468_(!capsulesOwnShadows);
        // Cleared before any gate, so consumers see no maps on frames that return early unless a
        // later path sets them again.
        valid = false;
        glassMapValid = false;
        if (net.drarerix.sensoryabyss.client.shader.BlindedVisionShader.isBlindedView()) return;
        if (failed) return;
        if (!Config.shadowMapOn()) return;
        if (ShaderDetector.isShaderActive()) return;
        ShaderInstance shader = ShadowMapShader.get();
        if (shader == null) return;
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        // Overworld only.
        if (!mc.f_91073_.m_46472_().equals(net.minecraft.world.level.Level.f_46428_)) return;
        float strength = net.drarerix.sensoryabyss.client.visual.CelestialLight.strength(mc.f_91073_, 0F);
        // At or below 0.01 nothing is drawn; a non-zero cascadeDepthTex[0] shows targets exist
        // from an earlier build, whose matrices are still in place.
        if (strength <= 0.01F) {
            // Keep already built maps usable at zero strength instead of dropping them.
            if (cascadeDepthTex[0] != 0) { storedStrength = 0F; valid = true; }
            return;
        }
        Vector3f lightDir = net.drarerix.sensoryabyss.client.visual.CelestialLight.dirWorld(mc.f_91073_, 0F);

        // The call in finally pairs with this one, so the pair stays balanced when the build
        // throws.
        mc.m_91307_().m_6180_("sa_shadowmap");
        try {
            buildCascades(mc, lightDir, strength, shader);
        } catch (Throwable t) {
            // Nothing resets failed, so one error stops all later builds; it is logged once
            // because later frames return at the failed check.
            failed = true;
            valid = false;
            SensoryAbyss.LOGGER.error("[ShadowMap] disabled after runtime error: {}", t.toString());
        } finally {
            mc.m_91307_().m_7238_();
        }
        FrameTrace.gpuEnd(0);
        FrameTrace.pass(0, traceT0);
    }

    /** Marks vanilla chunk geometry as changed, which bumps the vanilla caster version. */
    public static void noteVanillaSectionDirty() {
        // Any increment makes the next vanillaCasterVersion differ from the stored version, which
        // forces a rebuild.
        vanillaDirtyCounter++;
    }

    /** Diagnostic one-liner: which caster source was used last frame. */
    public static String casterSource() { return lastCasterSource; }
    /** Section-draws in the most recent cascade build. */
    public static int casterSections() { return lastCasterSections; }

    /**
     * Returns counter * 5 + echo: a new counter value restarts the echo at 4 and each later call
     * counts it down, so the version changes for four more builds. With counter 3 the versions run
     * 19, 18, 17, 16, 15, then hold at 15; counter 4 gives 24. Because echo stays below 5, no two
     * pairs share a version.
     */
    private static long vanillaCasterVersion(Minecraft mc) {
        long d = vanillaDirtyCounter;
        if (d != lastSeenDirtyCounter) {
            lastSeenDirtyCounter = d;
            dirtyEcho = DIRTY_ECHO_FRAMES;
        } else if (dirtyEcho > 0) {
            dirtyEcho--;
        }
        // Combine the dirty counter with the echo countdown into one version number.
        return d * 5L + dirtyEcho;
    }

    /**
     * True when the view area and its section array are both present, the same test buildCascades
     * inlines to pick the vanilla caster source.
     */
    private static boolean vanillaMeshesAvailable(Minecraft mc) {
        return mc.f_91060_.f_109469_ != null && mc.f_91060_.f_109469_.f_110843_ != null;
    }

    /** Collects the vanilla chunk VBOs within {@code radius} (horizontally) of the camera. */
    private static void buildVanillaCasterList(Minecraft mc, Vec3 cam, float radius) {
        // Resetting the count reuses the arrays; old entries are overwritten as the list refills.
        casterN = 0;
        ViewArea area = mc.f_91060_.f_109469_;
        if (area == null || area.f_110843_ == null) return;
        final float r2 = radius * radius;
        for (ChunkRenderDispatcher.RenderChunk rc : area.f_110843_) {
            if (rc == null) continue;
            BlockPos origin = rc.m_112839_();
            // The distance test uses the section centre, origin plus 8 on x and z, and ignores
            // height; buildCascades passes dist + 24, a margin beyond the largest cascade.
            double dx = origin.m_123341_() + 8 - cam.f_82479_;
            double dz = origin.m_123343_() + 8 - cam.f_82481_;
            if (dx * dx + dz * dz > r2) continue;
            ChunkRenderDispatcher.CompiledChunk cc = rc.m_112835_();
            // Sections whose compiled state is this shared constant have nothing to draw and are
            // skipped.
            if (cc == ChunkRenderDispatcher.CompiledChunk.f_112748_) continue;
            // Slots 0 to 2 follow OCCLUDER_LAYERS order and slot 3 holds the layer the glass pass
            // draws; a slot is null when the compiled section's check for that layer returns true.
            VertexBuffer b0 = cc.m_112758_(OCCLUDER_LAYERS[0]) ? null : rc.m_112807_(OCCLUDER_LAYERS[0]);
            VertexBuffer b1 = cc.m_112758_(OCCLUDER_LAYERS[1]) ? null : rc.m_112807_(OCCLUDER_LAYERS[1]);
            VertexBuffer b2 = cc.m_112758_(OCCLUDER_LAYERS[2]) ? null : rc.m_112807_(OCCLUDER_LAYERS[2]);
            VertexBuffer b3 = cc.m_112758_(RenderType.m_110466_()) ? null : rc.m_112807_(RenderType.m_110466_());
            // Sections with all four slots null stay out of the list.
            if (b0 == null && b1 == null && b2 == null && b3 == null) continue;
            ensureCasterCapacity(casterN + 1);
            casterX[casterN] = origin.m_123341_();
            casterY[casterN] = origin.m_123342_();
            casterZ[casterN] = origin.m_123343_();
            int b = casterN * CB_STRIDE;
            casterBuf[b] = b0;
            casterBuf[b + 1] = b1;
            casterBuf[b + 2] = b2;
            casterBuf[b + 3] = b3;
            casterN++;
        }
    }

    private static void ensureCasterCapacity(int n) {
        if (casterX.length >= n) return;
        // Grows to at least 256 entries, otherwise to the larger of n and double the current
        // length: from empty the first entry gives 256, entry 257 gives 512.
        int cap = Math.max(256, Math.max(n, casterX.length * 2));
        casterX = Arrays.copyOf(casterX, cap);
        casterY = Arrays.copyOf(casterY, cap);
        casterZ = Arrays.copyOf(casterZ, cap);
        casterBuf = Arrays.copyOf(casterBuf, cap * CB_STRIDE);
    }

    /** Draws buffer slots {@code [slot0, slotN)} of every listed caster the cull volume accepts. */
    private static int drawCasterList(Vec3 cam, Uniform chunkOffset, float radius, float snapU, float snapV,
            int slot0, int slotN) {
        int drawn = 0;
        for (int i = 0; i < casterN; i++) {
            // Offsets are camera-relative because every light view is centred on the origin, which
            // stands for the camera; the same values feed the chunk offset uniform.
            double rx = casterX[i] - cam.f_82479_;
            double ry = casterY[i] - cam.f_82480_;
            double rz = casterZ[i] - cam.f_82481_;
            int b = i * CB_STRIDE;
            boolean any = false;
            for (int s = slot0; s < slotN; s++) {
                if (casterBuf[b + s] != null) { any = true; break; }
            }
            // Sections with nothing in the requested slot range skip the cull test and count
            // neither as culled nor drawn.
            if (!any) continue;
            // A culled section adds one per non-null slot in the range, matching the per-buffer
            // drawn count.
            if (!CULL.acceptsCascade(rx, ry, rz, radius, snapU, snapV)) {
                for (int s = slot0; s < slotN; s++) {
                    if (casterBuf[b + s] != null) culledThisFrame++;
                }
                continue;
            }
            // The offset is uploaded once per section, before its buffers, so all its layers share
            // it.
            if (chunkOffset != null) {
                chunkOffset.m_5889_((float) rx, (float) ry, (float) rz);
                chunkOffset.m_85633_();
            }
            for (int s = slot0; s < slotN; s++) {
                VertexBuffer vbo = casterBuf[b + s];
                // Buffers for which this check returns true are skipped and not counted.
                if (vbo != null && !vbo.m_231230_()) {
                    vbo.m_85921_();
                    vbo.m_166882_();
                    drawn++;
                }
            }
        }
        return drawn;
    }

    /** Radius of cascade {@code i} of {@code n} (near first): a blend of linear and logarithmic splits. */
    private static float cascadeRadius(int i, int n, float dist) {
        // p runs from 1/n to 1; at p = 1 both terms equal dist, so the last cascade always has
        // radius dist. With n = 3 and dist = 96, cascade 0 has a linear term of 32 and a log term
        // of 4 * 24^(1/3) ≈ 11.5, and the 0.6 blend lies between them.
        final float p = (float) (i + 1) / n;
        float linear = dist * p;
        float log = NEAR_CLIP * (float) Math.pow(dist / NEAR_CLIP, p);
        return Mth.m_14179_(0.6F, linear, log);
    }

    private static void buildCascades(Minecraft mc, Vector3f lightDir, float strength, ShaderInstance shader) {
        final int res = Config.effectiveShadowRes();
        // The configured count is clamped to 1..MAX_CASCADES before the glass cap can lower it
        // further.
        int n = Mth.m_14045_(Config.effectiveShadowCascades(), 1, MAX_CASCADES);
        final float dist = Config.effectiveShadowRadius();
        final boolean glassLight = Config.coloredGlassLightOn() && !glassFailed
            && ShadowGlassShader.get() != null;
        // With colored glass light on, at most three cascades are used.
        if (glassLight) n = Math.min(n, 3);
        // May delete and recreate every target and throws on an incomplete framebuffer;
        // onRenderLevelStage catches that and sets failed.
        ensureTargets(res, n, Config.shadowMapDebugOn());

        // Stored before the reuse test, so the getters reflect this frame's sun even when the maps
        // are reused.
        storedLightDir.set(lightDir);
        storedStrength = strength;
        cascadeCount = n;

        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();

        // Cull distance from the option value: value * 16 * 1.8 + 32, so 12 gives 377.6 blocks.
        final float viewDist = mc.f_91066_.m_193772_() * 16F * 1.8F + 32F;
        // Refreshed on every build attempt, reuse or not; both caster sources and the glass pass
        // test sections against it.
        CULL.update(RenderSystem.getProjectionMatrix(), mc.f_91063_.m_109153_(), lightDir, viewDist);
        casterListValid = false;
        culledThisFrame = 0;
        drawnThisFrame = 0;

        final boolean nativeSource = false;
        // Vanilla chunk VBOs are used when available, otherwise the own caster cache.
        final boolean useVanillaCasters = !nativeSource && mc.f_91060_.f_109469_ != null
            && mc.f_91060_.f_109469_.f_110843_ != null;
        // The caster cache is updated only when the vanilla buffers are missing, building at most
        // SHADOW_BUILD_BUDGET sections per call.
        if (!nativeSource && !useVanillaCasters) {
            ShadowCasterCache.update(mc.f_91073_, cam.f_82479_, cam.f_82480_, cam.f_82481_, (int) dist,
                SHADOW_BUILD_BUDGET);
        }
        // Computed before the reuse test, so the vanilla echo countdown advances on every build
        // attempt.
        final long casterVersion = useVanillaCasters ? vanillaCasterVersion(mc) : ShadowCasterCache.version();
        rebuiltThisFrame = 0;
        final boolean fullRate = Config.effectiveShadowFullRate();
        int reuseReason;
        // Checks run in priority order and the first match is recorded, so with full rate on every
        // frame rebuilds and counts as full_rate even if the sun also moved. For unit vectors a
        // dot product under 0.99999 means a turn of more than about 0.26 degrees.
        if (fullRate) reuseReason = REUSE_FULLRATE;
        else if (!builtLastFrame) reuseReason = REUSE_FIRST;
        else if (lightDir.dot(lastLightDir) < 0.99999F) reuseReason = REUSE_SUN;
        else if (res != lastRes || n != lastCascades || (int) dist != lastDist || glassLight != lastGlassLight
                     || nativeSource != lastNativeSource) reuseReason = REUSE_SETTINGS;
        else if (casterVersion != lastCasterVersion) reuseReason = REUSE_CASTERS;
        else reuseReason = REUSE_OK;
        // Camera movement decides only when nothing else changed; moving 0.03 blocks turns a
        // would-be reuse into a camera rebuild.
        if (reuseReason == REUSE_OK) {
            // Reuse the existing maps only while the camera has practically not moved.
            final double reuseGuard = SHADOW_REUSE_MAX_MOVE;
            double dcx = cam.f_82479_ - lastCamX, dcy = cam.f_82480_ - lastCamY,
                dcz = cam.f_82481_ - lastCamZ;
            if (dcx * dcx + dcy * dcy + dcz * dcz < reuseGuard * reuseGuard) {
                reuseCounts[REUSE_OK]++;
                lastReuseReason = REUSE_OK;
                // Returns before any framebuffer is bound, so the restore of the main target at
                // the end of this method is not needed here.
                valid = true;
                // Repeats the tint map validity from the build that produced the reused maps.
                glassMapValid = lastGlassMapValid;
                return;
            }
            reuseReason = REUSE_CAMERA;
        }
        reuseCounts[reuseReason]++;
        lastReuseReason = reuseReason;
        boolean staticInputs = reuseReason == REUSE_CAMERA;

        // Sun-space basis: right is perpendicular to world z and the sun, planeUp completes it;
        // cAlongRight and cAlongUp are the camera's world coordinates along these axes, used for
        // texel snapping.
        Vector3f sunDir = new Vector3f(lightDir).normalize();
        Vector3f up = new Vector3f(0F, 0F, 1F);
        Vector3f right = new Vector3f(up).cross(sunDir, new Vector3f()).normalize();
        Vector3f planeUp = new Vector3f(sunDir).cross(right, new Vector3f()).normalize();
        double cAlongRight = cam.f_82479_ * right.x + cam.f_82480_ * right.y + cam.f_82481_ * right.z;
        double cAlongUp = cam.f_82479_ * planeUp.x + cam.f_82480_ * planeUp.y + cam.f_82481_ * planeUp.z;

        // Depth test with LEQUAL and writes on, culling on and blending off for all cascade draws;
        // texture unit 0 gets the texture each pass later hands to Sampler0.
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.setShaderTexture(0, InventoryMenu.f_39692_);
        RenderSystem.setShader(ShadowMapShader::get);

        int totalDrawn = 0;
        // casterListValid was cleared above, so the vanilla list is rebuilt on every build that is
        // not a reuse.
        if (useVanillaCasters && !casterListValid) {
            buildVanillaCasterList(mc, cam, dist + 24F);
            casterListValid = true;
        }
        for (int i = 0; i < n; i++) {
            final float R = cascadeRadius(i, n, dist);
            // Texel size in blocks: with R = 32 and res = 2048 one texel spans 1/32 block.
            final float texelSize = 2F * R / res;
            // The eye sits 1.5 R along the sun direction from the origin, so the camera-relative
            // scene is centred in every cascade.
            Vector3f eye = new Vector3f(sunDir).mul(R * 1.5F);
            Matrix4f lightView = new Matrix4f().lookAt(eye, new Vector3f(0, 0, 0), up);
            // Snap the frustum to whole texels so the map does not shimmer while the camera moves.
            float snapX = (float) (cAlongRight - (double) Math.round(cAlongRight / texelSize) * texelSize);
            float snapY = (float) (cAlongUp - (double) Math.round(cAlongUp / texelSize) * texelSize);
            // The depth range either side of the eye covers its 1.5 R offset, the shadow radius
            // and 352 more blocks, so casters far along the sun line stay inside the near and far
            // planes.
            final float depthExt = R * 1.5F + dist + 352F;
            Matrix4f lightProj = new Matrix4f().ortho(
                -R - snapX, R - snapX, -R - snapY, R - snapY, -depthExt, depthExt);
            // Stored as projection times view, the form that projects a camera-relative point
            // straight into this cascade.
            cascadeVP[i].set(lightProj).mul(lightView);

            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, cascadeFbo[i]);
            RenderSystem.viewport(0, 0, res, res);
            // Debug targets clear colour to white along with depth; depth-only targets clear depth
            // alone.
            if (cascadeColorTex[i] != 0) {
                RenderSystem.clearColor(1F, 1F, 1F, 1F);
                RenderSystem.clear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);
            } else {
                RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);
            }

            ShaderInstance drawShader = shader;
            drawShader.m_173350_("Sampler0", RenderSystem.getShaderTexture(0));
            // The two matrix uniforms, where present, receive the light view and projection
            // instead of the camera's.
            if (drawShader.f_173308_ != null) drawShader.f_173308_.m_5679_(lightView);
            if (drawShader.f_173309_ != null) drawShader.f_173309_.m_5679_(lightProj);
            if (nativeSource) {
                drawShader.m_173356_("CameraPos")
                    .m_5889_((float) cam.f_82479_, (float) cam.f_82480_, (float) cam.f_82481_);
                float sway = Config.CLIENT.terrainSway.get()
                    ? 0.06F + 0.94F * ClientWeatherState.getWindIntensity() : 0F;
                drawShader.m_173356_("Wind").m_5889_(ClientWeatherState.getWindX(), ClientWeatherState.getWindZ(), sway);
                drawShader.m_173356_("Time").m_5985_((mc.f_91073_.m_46467_() % 100000L + mc.m_91296_()) / 20F);
            }
            drawShader.m_173363_();
            // Null when the shader lacks this uniform, in which case no per-section offset is set.
            Uniform chunkOffset = drawShader.f_173320_;
            final double cx = cam.f_82479_, cy = cam.f_82480_, cz = cam.f_82481_;
            // A one-element array, because the lambda below cannot assign a local counter.
            final int[] drawn = {0};
            if (useVanillaCasters) {
                // Slots 0 to 2 only; slot 3 is left for the glass pass.
                drawn[0] += drawCasterList(cam, chunkOffset, R, snapX, snapY, 0, 3);
            } else {
                // The cache path draws sections within R + 24 of the camera's x and z and counts
                // each culled section once.
                ShadowCasterCache.drawInRange(cam.f_82479_, cam.f_82481_, R + 24F, (vbo, ox, oy, oz) -> {
                    if (!CULL.acceptsCascade(ox - cx, oy - cy, oz - cz, R, snapX, snapY)) {
                        culledThisFrame++;
                        return;
                    }
                    if (vbo.m_231230_()) return;
                    if (chunkOffset != null) {
                        chunkOffset.m_5889_((float) (ox - cx), (float) (oy - cy), (float) (oz - cz));
                        chunkOffset.m_85633_();
                    }
                    vbo.m_85921_();
                    vbo.m_166882_();
                    drawn[0]++;
                });
            }
            drawnThisFrame += drawn[0];
            // Resetting to zero keeps the last section's offset out of later uses of this shader.
            if (chunkOffset != null) chunkOffset.m_5889_(0F, 0F, 0F);
            drawShader.m_173362_();
            totalDrawn += drawn[0];
            lastCasterSource = nativeSource ? "native mesh store"
                : useVanillaCasters ? "vanilla chunk VBOs" : "caster cache (own mesher)";
            rebuiltThisFrame++;
            rebuiltPeak = Math.max(rebuiltPeak, rebuiltThisFrame);
        }
        lastCasterSections = totalDrawn;
        VertexBuffer.m_85931_();

        // The glass pass reuses the cascades' basis and camera coordinates; its errors only
        // disable the glass light and leave the cascades valid.
        if (glassLight) {
            try {
                buildGlassMap(GLASS_MAP_RES, sunDir, up, cAlongRight, cAlongUp, cam, nativeSource);
            } catch (Throwable t) {
                glassFailed = true;
                glassMapValid = false;
                SensoryAbyss.LOGGER.error("[ShadowMap] colored glass light disabled after error: {}", t.toString());
            }
        }

        // These values are what the next frame's reuse test compares against.
        valid = true;
        builtLastFrame = true;
        lastCamX = cam.f_82479_;
        lastCamY = cam.f_82480_;
        lastCamZ = cam.f_82481_;
        lastLightDir.set(lightDir);
        lastRes = res;
        lastCascades = n;
        lastDist = (int) dist;
        lastGlassLight = glassLight;
        lastNativeSource = nativeSource;
        lastCasterVersion = casterVersion;
        lastGlassMapValid = glassMapValid;

        if (Config.CLIENT.shadowMapDebug.get() && DIAG_FRAME++ % 200 == 0) {
            SensoryAbyss.LOGGER.info("[ShadowMap-DIAG] {} cascades, {} section-draws, {} cached, {} built/frame, {}px, {}-block dist, valid={}",
                n, totalDrawn, ShadowCasterCache.cachedSections(), ShadowCasterCache.lastBuilt(),
                res, (int) dist, valid);
        }

        // Restores the main render target, viewport, depth function and default blending so later
        // drawing in the frame lands where it expects.
        RenderTarget main = mc.m_91385_();
        main.m_83947_(true);
        RenderSystem.viewport(0, 0, main.f_83915_, main.f_83916_);
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    private static void buildGlassMap(int res, Vector3f sunDir, Vector3f up, double cAlongRight,
            double cAlongUp, Vec3 cam, boolean nativeSource) {
        Minecraft mc = Minecraft.m_91087_();
        final float R = GLASS_R;
        // R is fixed at 40: with 1024 texels one spans 80 / 1024 ≈ 0.078 block, and the depth
        // range is 1.5 * 40 + 160 = 220 blocks either side of the eye.
        final float texelSize = 2F * R / res;
        Vector3f eye = new Vector3f(sunDir).mul(R * 1.5F);
        Matrix4f lightView = new Matrix4f().lookAt(eye, new Vector3f(0, 0, 0), up);
        // Same texel snap as the cascades, at this map's texel size.
        float snapX = (float) (cAlongRight - (double) Math.round(cAlongRight / texelSize) * texelSize);
        float snapY = (float) (cAlongUp - (double) Math.round(cAlongUp / texelSize) * texelSize);
        final float depthExt = R * 1.5F + 160F;
        Matrix4f lightProj = new Matrix4f().ortho(
            -R - snapX, R - snapX, -R - snapY, R - snapY, -depthExt, depthExt);
        glassVP.set(lightProj).mul(lightView);

        ensureGlassTarget(res);
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, glassFbo);
        RenderSystem.viewport(0, 0, res, res);
        // White with zero alpha is what texels keep where no glass is drawn.
        RenderSystem.clearColor(1F, 1F, 1F, 0F);
        RenderSystem.clear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);

        ShaderInstance sh = ShadowGlassShader.get();
        sh.m_173350_("Sampler0", RenderSystem.getShaderTexture(0));
        if (sh.f_173308_ != null) sh.f_173308_.m_5679_(lightView);
        if (sh.f_173309_ != null) sh.f_173309_.m_5679_(lightProj);
        sh.m_173363_();
        Uniform glassOffset = sh.f_173320_;
        final double cx = cam.f_82479_, cy = cam.f_82480_, cz = cam.f_82481_;
        // When the vanilla list was built this frame, slot 3 holds the buffers; otherwise the
        // cache's glass sections within R + 24 are drawn. The draw count here is discarded.
        if (casterListValid) {
            // Translucent slot of the vanilla caster list.
            drawCasterList(cam, glassOffset, R, snapX, snapY, 3, 4);
        } else {
            ShadowCasterCache.drawGlassInRange(
                cam.f_82479_, cam.f_82481_, R + 24F, (vbo, ox, oy, oz) -> {
                    if (!CULL.acceptsCascade(ox - cx, oy - cy, oz - cz, R, snapX, snapY)) return;
                    if (vbo.m_231230_()) return;
                    if (glassOffset != null) {
                        glassOffset.m_5889_((float) (ox - cx), (float) (oy - cy), (float) (oz - cz));
                        glassOffset.m_85633_();
                    }
                    vbo.m_85921_();
                    vbo.m_166882_();
                }
            );
        }
        if (glassOffset != null) glassOffset.m_5889_(0F, 0F, 0F);
        sh.m_173362_();
        VertexBuffer.m_85931_();

        // Reached only when no step above threw; an exception leaves it false and buildCascades
        // then sets glassFailed.
        glassMapValid = true;
    }

    private static void ensureGlassTarget(int res) {
        if (glassRes == res && glassFbo != 0) return;
        destroyGlassTarget();
        // RGBA16F tint color plus a float depth attachment.
        glassColorTex = TextureUtil.generateTextureId();
        GlStateManager._bindTexture(glassColorTex);
        // Nearest filtering and edge clamping on an RGBA16F colour texture.
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GlStateManager._texImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_RGBA16F, res, res, 0, GL11.GL_RGBA, GL11.GL_FLOAT, null);

        // Gives the depth test, still enabled from the cascade draws, a buffer to test against in
        // this pass.
        glassDepthTex = TextureUtil.generateTextureId();
        GlStateManager._bindTexture(glassDepthTex);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GlStateManager._texImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_DEPTH_COMPONENT, res, res, 0,
            GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, null);

        glassFbo = GlStateManager.glGenFramebuffers();
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, glassFbo);
        GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, glassColorTex, 0);
        GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, glassDepthTex, 0);
        glassRes = res;
    }

    /**
     * Zeroing handles after deletion marks them absent; glassRes -1 makes the next
     * ensureGlassTarget call recreate everything.
     */
    private static void destroyGlassTarget() {
        if (glassFbo != 0) { GlStateManager._glDeleteFramebuffers(glassFbo); glassFbo = 0; }
        if (glassColorTex != 0) { GlStateManager._deleteTexture(glassColorTex); glassColorTex = 0; }
        if (glassDepthTex != 0) { GlStateManager._deleteTexture(glassDepthTex); glassDepthTex = 0; }
        glassRes = -1;
    }

    private static void ensureTargets(int res, int n, boolean debug) {
        // Any change rebuilds every target: all MAX_CASCADES slots are freed first, so slots at n
        // and above end up zero.
        if (targetRes == res && targetCount == n && targetsDebug == debug) return;
        for (int i = 0; i < MAX_CASCADES; i++) destroyCascadeTarget(i);

        for (int i = 0; i < n; i++) {
            cascadeDepthTex[i] = TextureUtil.generateTextureId();
            GlStateManager._bindTexture(cascadeDepthTex[i]);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            // Compare mode off, so shaders sample the stored depth values rather than comparison
            // results.
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL14.GL_TEXTURE_COMPARE_MODE, GL11.GL_NONE);
            // CLAMP_TO_EDGE so fragments projecting just past a cascade edge don't wrap around
            // to the opposite side of the map.
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            GlStateManager._texImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_DEPTH_COMPONENT, res, res, 0,
                    GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, null);

            if (debug) {
                cascadeColorTex[i] = TextureUtil.generateTextureId();
                GlStateManager._bindTexture(cascadeColorTex[i]);
                GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
                GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
                GlStateManager._texImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, res, res, 0,
                        GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, null);
            }

            cascadeFbo[i] = GlStateManager.glGenFramebuffers();
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, cascadeFbo[i]);
            GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, cascadeDepthTex[i], 0);
            if (debug) {
                GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, cascadeColorTex[i], 0);
            } else {
                // Depth-only cascade: no color write.
                GL11.glDrawBuffer(GL11.GL_NONE);
                // With no colour attachment both draw and read buffers are set to none, so the
                // completeness check below does not fail on them.
                GL11.glReadBuffer(GL11.GL_NONE);
            }
            // Throws on an incomplete framebuffer; targetRes, targetCount and targetsDebug are set
            // only after the loop, so an interrupted setup never counts as done.
            int status = GlStateManager.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
            if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
                throw new IllegalStateException("shadow cascade FBO incomplete: 0x" + Integer.toHexString(status));
            }
        }
        targetRes = res;
        targetCount = n;
        targetsDebug = debug;
    }

    private static void destroyCascadeTarget(int i) {
        if (cascadeFbo[i] != 0) { GlStateManager._glDeleteFramebuffers(cascadeFbo[i]); cascadeFbo[i] = 0; }
        if (cascadeDepthTex[i] != 0) { GlStateManager._deleteTexture(cascadeDepthTex[i]); cascadeDepthTex[i] = 0; }
        if (cascadeColorTex[i] != 0) { GlStateManager._deleteTexture(cascadeColorTex[i]); cascadeColorTex[i] = 0; }
    }

    // --- Debug overlay: one tile per cascade, near to far ---

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (failed || !valid || !Config.shadowMapDebugOn()) return;
        net.minecraft.client.gui.GuiGraphics g = event.getGuiGraphics();
        // Tiles are 256 pixels square with a 4-pixel gap, so tile i spans x = 260 i to 260 i +
        // 256; tile 2 covers 520 to 776.
        final int size = 256;
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        Tesselator tess = Tesselator.m_85913_();
        for (int i = 0; i < cascadeCount; i++) {
            if (cascadeColorTex[i] == 0) continue; // color target exists only in debug mode
            float x0 = i * (size + 4), x1 = x0 + size;
            RenderSystem.setShader(GameRenderer::m_172817_);
            RenderSystem.setShaderTexture(0, cascadeColorTex[i]);
            RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
            BufferBuilder bb = tess.m_85915_();
            bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
            // The bottom screen edge gets v = 0 and the top v = 1, so the tile appears upright
            // because GL stores texture rows bottom up.
            bb.m_252986_(m, x0, size, 0).m_7421_(0, 0).m_5752_();
            bb.m_252986_(m, x1, size, 0).m_7421_(1, 0).m_5752_();
            bb.m_252986_(m, x1, 0, 0).m_7421_(1, 1).m_5752_();
            bb.m_252986_(m, x0, 0, 0).m_7421_(0, 1).m_5752_();
            BufferUploader.m_231202_(bb.m_231175_());
        }
    }
}
