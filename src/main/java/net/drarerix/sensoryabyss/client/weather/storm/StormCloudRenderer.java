package net.drarerix.sensoryabyss.client.weather.storm;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.client.effect.AmbientParticleSupport;
import net.drarerix.sensoryabyss.client.render.StormRenderType;
import net.drarerix.sensoryabyss.client.weather.ClientStormState;
import net.drarerix.sensoryabyss.client.weather.wind.AmbientWind;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.network.packet.SyncStormCellsPacket;
import net.drarerix.sensoryabyss.sense.storm.StormVariant;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Client-side storm visuals. Tornado funnels are drawn as camera-facing puff quads hanging beneath
 * the storm's cloud base, easing down toward the ground as the storm strengthens and retracting as it
 * weakens. Fully descended funnels throw debris particles at their base, and non-funnel variants
 * spawn their own precipitation around the player.
 *
 * <p>Client only.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class StormCloudRenderer {

    private StormCloudRenderer() {}

    private static final float TAU = (float) (Math.PI * 2.0);

    private static final float CLOUD_HEIGHT_CALM = 85.0f;
    private static final float CLOUD_HEIGHT_PEAK = 135.0f;

    // Funnel form/descent curve: forms once intensity >= 0.43 (over the middle), fully down at 0.70.
    private static final float FUNNEL_FORM_I = 0.43f;
    private static final float FUNNEL_DOWN_I = 0.70f;

    // Funnel shape: widening column of puff rings with a spinning, twisting wall.
    private static final int FUNNEL_STEPS = 70;
    private static final int FUNNEL_RING = 6;  // strands of puffs around the band centre (solid wall)
    private static final float FUNNEL_TOP_RADIUS = 0.34f;
    private static final float FUNNEL_BOT_RADIUS = 4.00f;
    private static final float FUNNEL_SPIN = 12.0f;
    private static final float FUNNEL_TWIST = 300.0f;
    private static final float FUNNEL_WOBBLE = 5.0f;
    private static final float FUNNEL_PUFF = 1.30f;
    private static final float FUNNEL_ALPHA = 0.66f;

    // Per-frame easing of the funnel descent toward its target.
    private static final float DESCENT_EASE = 0.03f;
    // Max blocks the column leans downwind (scaled by wind strength).
    private static final float FUNNEL_LEAN = 10.0f;

    private static final float DEBRIS_R = 0.40f, DEBRIS_G = 0.38f, DEBRIS_B = 0.34f;
    private static final double DEBRIS_RANGE = 80.0;
    /** Descent at which the funnel counts as touching the ground for debris particles. */
    private static final float DEBRIS_TOUCHED = 0.85f;

    /** Per-cell render-descent; pruned for cells no longer synced, cleared when there are none. */
    private static final Map<Integer, Float> descentById = new HashMap<>();

    // Camera right/up vectors for billboarding, refreshed each frame.
    private static float rX, rY, rZ, uX, uY, uZ;
    private static final RandomSource RNG = RandomSource.m_216327_();

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // This fires once per render stage, so everything else is skipped outside this one stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        List<SyncStormCellsPacket.CellData> cells = ClientStormState.getCells();
        // With no cells, all descent state is discarded, so every funnel regrows from 0.
        if (cells.isEmpty()) { descentById.clear(); return; }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        Camera camera = event.getCamera();
        Vec3 cam = camera.m_90583_();

        Vector3f left = camera.m_252775_(), up = camera.m_253028_();
        // The camera's left vector is negated to give the billboard right axis.
        rX = -left.x(); rY = -left.y(); rZ = -left.z();
        uX = up.x(); uY = up.y(); uZ = up.z();

        float time = mc.f_91073_.m_46467_() + event.getPartialTick();
        // The cull radius is the render distance in chunks times 16, plus 160 blocks. For example,
        // 12 chunks gives 352. It is compared squared.
        double cull = (mc.f_91066_.m_193772_() * 16.0 + 160.0);
        double cull2 = cull * cull;

        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer vc = buffers.m_6299_(StormRenderType.CLOUD);

        Set<Integer> alive = new HashSet<>();
        for (SyncStormCellsPacket.CellData c : cells) {
            if (c.intensity() < 0.05f) continue;
            // The id is recorded before the distance cull, so out-of-range cells keep their stored
            // descent frozen. Cells below 0.05 are dropped and restart from 0 if they strengthen
            // again.
            alive.add(c.id());

            double cx = ClientStormState.renderX(c);
            double cz = ClientStormState.renderZ(c);
            double dx = cx - cam.f_82479_, dz = cz - cam.f_82481_;
            if (dx * dx + dz * dz > cull2) continue;

            renderCell(vc, pose, cam, mc.f_91073_, c, cx, cz, time);
        }
        // Drop descent state for cells gone from the sync.
        descentById.keySet().removeIf(id -> !alive.contains(id));

        // This flushes the cloud batch here, so the quads are drawn at this stage.
        buffers.m_109912_(StormRenderType.CLOUD);
    }

    private static void renderCell(VertexConsumer vc, PoseStack pose, Vec3 cam, Level level,
                                   SyncStormCellsPacket.CellData c, double cellX, double cellZ, float time) {
        int bx = (int) Math.floor(cellX), bz = (int) Math.floor(cellZ);
        // Height is read only from a loaded chunk (bx >> 4 is the chunk coordinate). Otherwise the
        // level's fallback height is used.
        float groundY = level.m_7232_(bx >> 4, bz >> 4)
                ? level.m_6924_(Heightmap.Types.MOTION_BLOCKING, bx, bz)
                : level.m_5736_();

        StormVariant v = StormVariant.byOrdinal(c.variant());
        float intensity = Mth.m_14036_(c.intensity(), 0.0f, 1.0f);

        float size = Math.max(14.0f, c.size());
        // Intensity 0.5 puts the cloud base 110 blocks above ground.
        float cloudHeight = Mth.m_14179_(intensity, CLOUD_HEIGHT_CALM, CLOUD_HEIGHT_PEAK);
        // The cloud base; the funnel hangs beneath it.
        float canopyY = groundY + cloudHeight;
        // Only funnel variants of cell type 0 form a tornado; the target descent grows with intensity.
        float descentTarget = 0.0f;
        if (v.hasFunnel && c.type() == 0 && intensity >= FUNNEL_FORM_I) {
            // The target starts at 0.10, not 0, so a funnel appears as a short stub as soon as it
            // forms. For example, intensity 0.565 gives dn = 0.135 / 0.27 = 0.5 and a target of
            // 0.55. Intensity 0.70 or more gives 1.0.
            float dn = Mth.m_14036_((intensity - FUNNEL_FORM_I) / (FUNNEL_DOWN_I - FUNNEL_FORM_I), 0.0f, 1.0f);
            descentTarget = 0.10f + 0.90f * dn;
        }
        float descent = descentById.getOrDefault(c.id(), 0.0f);
        // This moves 3% of the remaining gap each rendered frame, so descent speed follows the
        // frame rate. Starting from 0 with a target of 1, the first frame gives 0.03.
        descent += (descentTarget - descent) * DESCENT_EASE;
        descentById.put(c.id(), descent);

        // The push must stay paired with the pop below, or the shared pose stack leaks the
        // translation.
        pose.m_85836_();
        // Offsets are taken relative to the camera position.
        pose.m_85837_(cellX - cam.f_82479_, canopyY - cam.f_82480_, cellZ - cam.f_82481_);
        Matrix4f m = pose.m_85850_().m_252922_();

        // Descent only eases toward 0 and never reaches it, so a retracting funnel stops drawing
        // once it falls below 0.02.
        if (v.hasFunnel && descent > 0.02f) {
            renderFunnel(vc, m, size, -cloudHeight, descent, intensity, time, v);
        }

        pose.m_85849_();
    }

    /**
     * Funnel: rings of puffs from the cloud base down to the current descent, widening toward the
     * ground, swaying and leaning with the wind. Once nearly fully descended, a debris collar swirls
     * around the base.
     */
    private static void renderFunnel(VertexConsumer vc, Matrix4f m, float size, float fullBottom, float descent,
                                     float intensity, float time, StormVariant v) {
        float topR = size * FUNNEL_TOP_RADIUS;
        float alpha = FUNNEL_ALPHA * intensity;

        Vec3 windDir = AmbientWind.baseDirection();
        double leanMag = AmbientWind.baseStrength() * FUNNEL_LEAN;

        for (int k = 0; k < FUNNEL_STEPS; k++) {
            float t = (float) k / (FUNNEL_STEPS - 1);
            // Only rings down to the current descent are drawn. Descent 0.55 draws k = 0..37,
            // because 38/69 is about 0.5507.
            if (t > descent) break;

            // The matrix origin sits at the cloud base and fullBottom is -cloudHeight, so t = 1
            // lands on groundY.
            float y = fullBottom * t;

            // With size at least 14, topR is at least 4.76, which is larger than
            // FUNNEL_BOT_RADIUS. The rings therefore narrow toward the ground. For size 14 at t =
            // 0.5: pow gives 0.435, so the radius is 4.76 - 0.435 * 0.76, about 4.43.
            float radius = Mth.m_14179_((float) Math.pow(t, 1.2), topR, FUNNEL_BOT_RADIUS);

            // Wind bends the column downwind toward the ground.
            float leanX = (float) (windDir.f_82479_ * leanMag * t);
            float leanZ = (float) (windDir.f_82481_ * leanMag * t);
            float sway = Mth.m_14031_(time * 0.06f + t * 5.0f) * FUNNEL_WOBBLE * t + leanX;
            float swayZ = Mth.m_14089_(time * 0.05f + t * 5.0f) * FUNNEL_WOBBLE * t + leanZ;
            // The angle is in degrees. Lower rings spin faster, with (0.6 + t) running from 0.6 to
            // 1.6. The wall twists up to 300 degrees top to bottom.
            float spin = (float) Math.toRadians(time * FUNNEL_SPIN * (0.6f + t) + t * FUNNEL_TWIST);

            // Rings near the cloud base fade in: alpha runs from 25% at t = 0 to full at t = 1/3.
            float a = alpha * Mth.m_14036_(t * 3.0f, 0.25f, 1.0f);
            float ps = Math.max(4.0f, radius * FUNNEL_PUFF);

            // Solid core + orbiting annulus (reads as one central column).
            puff(vc, m, sway, y, swayZ, ps * 0.9f, v.funnelR, v.funnelG, v.funnelB, a);
            for (int s = 0; s < FUNNEL_RING; s++) {
                float ang = spin + s * (TAU / FUNNEL_RING);
                float px = sway + Mth.m_14089_(ang) * radius;
                float pz = swayZ + Mth.m_14031_(ang) * radius;
                puff(vc, m, px, y, pz, ps, v.funnelR, v.funnelG, v.funnelB, a);
            }
        }

        // The collar appears at 0.82, slightly before ground particles start at DEBRIS_TOUCHED
        // (0.85).
        if (descent > 0.82f) {
            int collar = 16;
            for (int s = 0; s < collar; s++) {
                float ang = time * 0.1f + s * (TAU / collar);
                float rad = FUNNEL_BOT_RADIUS * 2.6f + Mth.m_14031_(time * 0.12f + s) * 6.0f;
                float px = Mth.m_14089_(ang) * rad;
                float pz = Mth.m_14031_(ang) * rad;
                // The hash is keyed on the index, so each collar puff keeps the same size every
                // frame instead of flickering.
                float ps = 16.0f + 10.0f * hash01(s, s + 7);
                float py = fullBottom + 2.0f + Mth.m_14031_(time * 0.09f + s) * 2.5f;
                puff(vc, m, px, py, pz, ps, DEBRIS_R, DEBRIS_G, DEBRIS_B, alpha * 0.7f);
            }
        }
    }

    /** Emits a camera-facing quad centred at a local offset. */
    private static void puff(VertexConsumer vc, Matrix4f m, float cx, float cy, float cz,
                             float sizeBlocks, float r, float g, float b, float a) {
        float hs = sizeBlocks * 0.5f;
        float rxh = rX * hs, ryh = rY * hs, rzh = rZ * hs;
        float uxh = uX * hs, uyh = uY * hs, uzh = uZ * hs;

        // The four corners are emitted in quad order with UVs (0,0), (0,1), (1,1), (1,0).
        vert(vc, m, cx - rxh - uxh, cy - ryh - uyh, cz - rzh - uzh, 0f, 0f, r, g, b, a);
        vert(vc, m, cx - rxh + uxh, cy - ryh + uyh, cz - rzh + uzh, 0f, 1f, r, g, b, a);
        vert(vc, m, cx + rxh + uxh, cy + ryh + uyh, cz + rzh + uzh, 1f, 1f, r, g, b, a);
        vert(vc, m, cx + rxh - uxh, cy + ryh - uyh, cz + rzh - uzh, 1f, 0f, r, g, b, a);
    }

    private static void vert(VertexConsumer vc, Matrix4f m, float x, float y, float z,
                             float u, float v, float r, float g, float b, float a) {
        vc.m_252986_(m, x, y, z).m_7421_(u, v).m_85950_(r, g, b, a).m_5752_();
    }

    /**
     * Per client tick: advances storm smoothing, spawns debris at the base of grounded funnels near
     * the player, and spawns per-variant precipitation for nearby non-funnel storms.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // This runs once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.m_91104_()) return;

        ClientStormState.tickSmoothing();

        // Tornado debris appears only once the funnel has fully descended, so it reads as touching the ground.
        for (SyncStormCellsPacket.CellData c : ClientStormState.getCells()) {
            if (c.type() != 0) continue;
            if (!StormVariant.byOrdinal(c.variant()).hasFunnel) continue;
            // This reads the descent written by the renderer. If a cell was never rendered, it has
            // no entry and never throws debris.
            if (descentById.getOrDefault(c.id(), 0.0f) < DEBRIS_TOUCHED) continue;
            double cx = ClientStormState.renderX(c), cz = ClientStormState.renderZ(c);
            double dx = cx - mc.f_91074_.m_20185_(), dz = cz - mc.f_91074_.m_20189_();
            if (dx * dx + dz * dz > DEBRIS_RANGE * DEBRIS_RANGE) continue;
            spawnBaseDebris(mc.f_91073_, cx, cz);
        }

        // Per-variant precipitation around the player (respects the particle density setting).
        float density = AmbientParticleSupport.densityScale();
        if (density > 0.0f) {
            for (SyncStormCellsPacket.CellData c : ClientStormState.getCells()) {
                if (c.intensity() < 0.10f) continue;
                StormVariant v = StormVariant.byOrdinal(c.variant());
                if (v.hasFunnel) continue; // funnel variants get base debris instead
                double cx = ClientStormState.renderX(c), cz = ClientStormState.renderZ(c);
                double dx = cx - mc.f_91074_.m_20185_(), dz = cz - mc.f_91074_.m_20189_();
                double reach = Math.max(48.0, c.size());
                if (dx * dx + dz * dz > reach * reach) continue;
                spawnVariantPrecip(mc.f_91073_, mc.f_91074_, v, c.intensity(), density);
            }
        }
    }

    // Tinted dust particles for the coloured precipitation variants.
    private static final DustParticleOptions HAIL_DUST = new DustParticleOptions(new Vector3f(0.85f, 0.88f, 0.95f), 1.2f);
    private static final DustParticleOptions BLOOD_DUST = new DustParticleOptions(new Vector3f(0.55f, 0.04f, 0.05f), 1.0f);
    private static final DustParticleOptions ACID_DUST = new DustParticleOptions(new Vector3f(0.45f, 0.60f, 0.14f), 1.0f);

    private static void spawnVariantPrecip(Level level, Player p, StormVariant v, float intensity, float density) {
        // The count truncates toward zero. Intensity 0.5 at density 1 gives 5 particles. Each
        // overlapping cell spawns its own set.
        int count = (int) (10 * intensity * density);
        float pt = Minecraft.m_91087_().m_91296_();
        for (int i = 0; i < count; i++) {
            // Spawns fall in a 56-block square centred on the player, 14 to 22 blocks above.
            double px = p.m_20185_() + (RNG.m_188500_() * 2.0 - 1.0) * 28.0;
            double pz = p.m_20189_() + (RNG.m_188500_() * 2.0 - 1.0) * 28.0;
            double py = p.m_20186_() + 14.0 + RNG.m_188500_() * 8.0;
            Vec3 w = AmbientWind.particleDrift(px, py, pz, pt, 0.05);
            switch (v) {
                case HAILSTORM -> level.m_7106_(HAIL_DUST, px, py, pz, w.f_82479_, -0.7, w.f_82481_);
                case SNOWSTORM -> level.m_7106_(ParticleTypes.f_175821_, px, py, pz, w.f_82479_, -0.25, w.f_82481_);
                case BLOOD_RAIN -> level.m_7106_(BLOOD_DUST, px, py, pz, w.f_82479_, -0.5, w.f_82481_);
                case ACID_RAIN -> level.m_7106_(ACID_DUST, px, py, pz, w.f_82479_, -0.5, w.f_82481_);
                // Spores start 6 blocks lower and drift almost level.
                case SPORE_BLOOM -> level.m_7106_((ParticleOptions) ModParticleTypes.TOXIC_SPORE.get(), px, py - 6.0, pz, w.f_82479_, -0.02, w.f_82481_);
                default -> { }
            }
        }
    }

    /**
     * Debris burst at the tornado base: ground block dust, earth dust and smoke thrown around the
     * base, streaking tangentially with a slight inward pull.
     */
    private static void spawnBaseDebris(Level level, double cellX, double cellZ) {
        int bx = (int) Math.floor(cellX), bz = (int) Math.floor(cellZ);
        int gy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, bx, bz);
        double baseY = gy;
        // The block below the surface is clamped to the level's minimum height.
        BlockState ground = level.m_8055_(new BlockPos(bx, Math.max(gy - 1, level.m_141937_()), bz));
        // Air yields no block dust. Its turn in the cycle then falls through to smoke.
        BlockParticleOption blockDust = ground.m_60795_() ? null
                : new BlockParticleOption(ParticleTypes.f_123794_, ground);

        // Each burst spawns 14 to 23 particles.
        int count = 14 + RNG.m_188503_(10);
        for (int i = 0; i < count; i++) {
            double ang = RNG.m_188500_() * Math.PI * 2.0;
            double rad = 2.0 + RNG.m_188500_() * 14.0;
            double ox = Math.cos(ang) * rad, oz = Math.sin(ang) * rad;
            // Mostly tangential (vortex swirl) with a little inward pull.
            double tx = -Math.sin(ang), tz = Math.cos(ang);
            // The tangential part has unit length. The inward pull grows with radius: at 14 blocks
            // it is 0.7.
            double vx = tx * 1.0 - ox * 0.05, vz = tz * 1.0 - oz * 0.05;
            double vy = 0.25 + RNG.m_188500_() * 0.5;

            double px = cellX + ox, pz = cellZ + oz, py = baseY + RNG.m_188500_() * 4.0;
            // Particle kinds rotate by index: block dust, earth dust, smoke.
            int pick = i % 3;
            if (pick == 0 && blockDust != null) {
                level.m_7106_(blockDust, px, py, pz, vx, vy * 1.5, vz);
            } else if (pick == 1) {
                level.m_7106_((ParticleOptions) ModParticleTypes.EARTH_DUST.get(), px, py, pz, vx, vy, vz);
            } else {
                level.m_7106_(ParticleTypes.f_123755_, px, py + 0.5, pz, vx * 0.5, vy, vz * 0.5);
            }
        }
    }

    private static float hash01(int a, int b) {
        // Integer multiplication wraps. The same (a, b) always gives the same value.
        int h = (a * 0x9E3779B1) ^ ((b - 0x7A143589) * 0xC2B2AE35);
        h ^= h >>> 15; h *= 0x27D4EB2F; h ^= h >>> 13;
        // Masking the sign bit keeps the result in [0, 1].
        return (h & 0x7FFFFFFF) / (float) Integer.MAX_VALUE;
    }
}
