package net.drarerix.sensoryabyss.client.vfx.ribbon;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * The single owner of all live {@link RibbonTrail}s, and their renderer. Spawning only records the trail;
 * geometry is rebuilt every frame from the trail's points.
 *
 * <h3>Capacity</h3>
 * Trails live in a flat {@link List} capped at {@link #MAX}; <i>new</i> spawns are dropped when full, and
 * finished trails are pruned on the client tick.
 *
 * <h3>Blend batching</h3>
 * Every ribbon writes its vertices into the shared {@link net.minecraft.client.renderer.MultiBufferSource.BufferSource}
 * keyed by {@link RibbonRenderType}. The additive bucket is emitted and flushed first, then the translucent
 * bucket.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class RibbonManager {

    /**
     * Unordered list: swap-remove in the tick moves entries around, so draw order among trails in
     * one bucket can change from tick to tick.
     */
    private static final List<RibbonTrail> ACTIVE = new ArrayList<>();
    private static final int MAX = 64;

    private RibbonManager() {}

    /** Spawns a trail for {@code style} starting at {@code origin} with the given basis frame. Dropped when
     *  {@link #MAX} trails are already live. */
    public static void spawn(RibbonStyle style, Vec3 origin, Vec3 right, Vec3 up, Vec3 forward) {
        // When full, the new spawn is dropped and no old trail is evicted. With 64 live trails, a
        // 65th spawn is ignored.
        if (ACTIVE.size() >= MAX) return;
        ACTIVE.add(new RibbonTrail(style, origin, right, up, forward));
    }

    public static void clear() {
        ACTIVE.clear();
    }

    // --------------------------- tick ------------------------------------------------------------

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // This event fires in both phases. Filtering to END makes each trail age exactly once per
        // client tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // These guards return early without clearing anything, so trails stay frozen and resume
        // from the same state.
        if (mc.m_91104_() || mc.f_91073_ == null || ACTIVE.isEmpty()) return;
        // Iterating from the end means the element swapped into slot i was already ticked this
        // pass, so nothing is ticked twice or skipped.
        for (int i = ACTIVE.size() - 1; i >= 0; i--) {
            RibbonTrail r = ACTIVE.get(i);
            if (r.tick()) {
                // swap-remove: order doesn't matter for independent trails, and removal stays O(1)
                ACTIVE.set(i, ACTIVE.get(ACTIVE.size() - 1));
                ACTIVE.remove(ACTIVE.size() - 1);
            }
        }
    }

    // --------------------------- render ----------------------------------------------------------

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Drawing at a single stage keeps each trail drawn once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (ACTIVE.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        PoseStack pose = event.getPoseStack();
        Matrix4f mat = pose.m_85850_().m_252922_();
        MultiBufferSource.BufferSource src = mc.m_91269_().m_110104_();

        // additive bucket first, …
        VertexConsumer vc = src.m_6299_(RibbonRenderType.ADDITIVE_TRAIL);
        // The style's additive flag puts each trail in exactly one of the two buckets.
        for (RibbonTrail trail : ACTIVE) if (trail.style.additive) emit(trail, vc, mat, cam);
        // Ending this batch draws the additive vertices before the translucent buffer is
        // requested.
        src.m_109912_(RibbonRenderType.ADDITIVE_TRAIL);
        // … then translucent.
        VertexConsumer tvc = src.m_6299_(RibbonRenderType.TRANSLUCENT_TRAIL);
        for (RibbonTrail trail : ACTIVE) if (!trail.style.additive) emit(trail, tvc, mat, cam);
        src.m_109912_(RibbonRenderType.TRANSLUCENT_TRAIL);
    }

    /**
     * Builds the camera-facing strip for one trail. For each adjacent point pair we form a ribbon quad-strip
     * perpendicular to the path AND perpendicular to the view direction, width scaled by {@code widthOverLen}
     * and faded by point age. Vertices are emitted relative to camera.
     */
    private static void emit(RibbonTrail trail, VertexConsumer vc, Matrix4f mat, Vec3 cam) {
        List<RibbonTrail.Pt> pts = trail.points;
        int n = pts.size();
        // A segment needs two points, so trails with 0 or 1 points draw nothing.
        if (n < 2) return;
        RibbonStyle s = trail.style;
        double[] lx = new double[n], ly = new double[n], lz = new double[n]; // left edge
        double[] rx = new double[n], ry = new double[n], rz = new double[n]; // right edge
        float[] cr = new float[n], cg = new float[n], cb = new float[n], ca = new float[n];

        // Pass 1 — per point, compute the camera-facing edge pair + a fade alpha.
        for (int i = 0; i < n; i++) {
            Vec3 p = pts.get(i).pos;
            // tangent = direction along the path
            Vec3 prev = pts.get(Math.max(0, i - 1)).pos;
            Vec3 next = pts.get(Math.min(n - 1, i + 1)).pos;
            Vec3 tan = next.m_82546_(prev);
            // Coincident neighbours give a zero tangent. World up is substituted so the side
            // vector stays defined.
            if (tan.m_82556_() < 1.0e-8) tan = new Vec3(0, 1, 0);
            tan = tan.m_82541_();
            // side = normalize(tangent × view)  → perpendicular to both => strip faces the camera
            Vec3 view = cam.m_82546_(p);
            if (view.m_82556_() < 1.0e-8) view = new Vec3(0, 0, 1);
            Vec3 side = tan.m_82537_(view.m_82541_());
            if (side.m_82556_() < 1.0e-8) side = new Vec3(1, 0, 0); // view parallel to path → degenerate, fall back
            side = side.m_82541_();

            // u is 0 at the oldest point and 1 at the newest. With n=5 it takes the values 0, .25,
            // .5, .75, 1.
            float u = (float) i / (n - 1);
            // Example: width 0.6 with an easing value of 0.5 gives half = 0.15, so each edge sits
            // 0.15 from the centre.
            float half = s.width * s.widthOverLen.applyClamped(u) * 0.5f;
            lx[i] = p.f_82479_ - side.f_82479_ * half; ly[i] = p.f_82480_ - side.f_82480_ * half; lz[i] = p.f_82481_ - side.f_82481_ * half;
            rx[i] = p.f_82479_ + side.f_82479_ * half; ry[i] = p.f_82480_ + side.f_82480_ * half; rz[i] = p.f_82481_ + side.f_82481_ * half;

            int argb = s.colorOverLen.sample(u);
            // Example: trailLifetime 8 and age 4 give fade 0.5. Only alpha is faded; RGB stays at
            // the gradient colour.
            float fade = 1f - pts.get(i).age / (float) s.trailLifetime; // age-based trailing fade
            if (fade < 0f) fade = 0f;
            cr[i] = ((argb >>> 16) & 0xFF) / 255f;
            cg[i] = ((argb >>> 8) & 0xFF) / 255f;
            cb[i] = (argb & 0xFF) / 255f;
            ca[i] = ((argb >>> 24) & 0xFF) / 255f * fade;
        }

        // Pass 2 — one quad per segment, vertices: [L(i), L(i+1), R(i+1), R(i)].
        for (int i = 0; i < n - 1; i++) {
            // u runs across the width (0 left, 1 right) and v runs 0..1 within each segment, so
            // the texture repeats once per segment.
            vert(vc, mat, cam, lx[i],     ly[i],     lz[i],     0f, 0f, cr[i],     cg[i],     cb[i],     ca[i]);
            vert(vc, mat, cam, lx[i + 1], ly[i + 1], lz[i + 1], 0f, 1f, cr[i + 1], cg[i + 1], cb[i + 1], ca[i + 1]);
            vert(vc, mat, cam, rx[i + 1], ry[i + 1], rz[i + 1], 1f, 1f, cr[i + 1], cg[i + 1], cb[i + 1], ca[i + 1]);
            vert(vc, mat, cam, rx[i],     ry[i],     rz[i],     1f, 0f, cr[i],     cg[i],     cb[i],     ca[i]);
        }
    }

    private static void vert(VertexConsumer vc, Matrix4f mat, Vec3 cam,
                             double wx, double wy, double wz, float u, float v,
                             float r, float g, float b, float a) {
        // The camera offset is subtracted in double before narrowing to float, which keeps
        // precision far from the world origin.
        vc.m_252986_(mat, (float)(wx - cam.f_82479_), (float)(wy - cam.f_82480_), (float)(wz - cam.f_82481_))
                .m_85950_(r, g, b, a).m_7421_(u, v).m_5752_();
    }
}
