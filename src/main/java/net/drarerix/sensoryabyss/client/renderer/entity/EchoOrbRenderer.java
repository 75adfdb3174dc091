package net.drarerix.sensoryabyss.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.drarerix.sensoryabyss.entity.EchoOrbEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Echo Orb renderer — a luminous layered glow with dust particles around it.
 * Two variants:
 *
 * <ul>
 *   <li>Regular orb: tinted with the entity's orb color</li>
 *   <li>Mystery orb: the orb color desaturated toward indigo/violet</li>
 * </ul>
 *
 * <p>Visual structure:
 * <ol>
 *   <li>Outer haze — large, dim billboard</li>
 *   <li>Middle shell — tinted billboard</li>
 *   <li>Core — tight bright billboard</li>
 *   <li>Dust shells and an orbiting ring of motes</li>
 *   <li>Trail of sinking particles below</li>
 * </ol>
 */
@OnlyIn(Dist.CLIENT)
public class EchoOrbRenderer extends EntityRenderer<EchoOrbEntity> {

    /** Texture reported to the renderer; the orb itself is drawn untextured. */
    private static final ResourceLocation DUMMY =
            new ResourceLocation("minecraft", "textures/misc/white.png");

    /** Last game tick on which each orb emitted its tick-gated particles. */
    private final Map<EchoOrbEntity, Long> lastEmitTick = new WeakHashMap<>();

    public EchoOrbRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // No shadow.
        this.f_114477_ = 0f;
    }

    @Override
    public void m_7392_(EchoOrbEntity entity, float entityYaw, float partialTick,
                        PoseStack ps, MultiBufferSource buffers, int packedLight) {

        // ── Time & animation timing ────────────────────────────────
        long tick = entity.m_9236_().m_46467_();
        float t = tick + partialTick;

        boolean mystery = entity.isMystery();
        Player nearest = Minecraft.m_91087_().f_91074_;
        float dist = nearest != null ? entity.m_20270_(nearest) : 20f;
        // prox is 0 at 9.5 blocks or farther and 1 within 1.5 blocks. For example, at dist 5.5 it
        // is 1 - 4/8 = 0.5. With no local player, dist 20 gives prox 0.
        float prox = 1f - Math.min(1f, Math.max(0f, dist - 1.5f) / 8f);
        // The pulse amplitude grows with proximity, from ±5% when far away to ±10% up close.
        float pulse = 1.0f + (float) Math.sin(t * 0.08f) * (0.05f + prox * 0.05f);
        float bob   = (float) Math.sin(t * 0.06f) * 0.08f;

        // ── Tint from entity ───────────────────────────────────────
        int rgb = entity.getOrbColor();
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8)  & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;
        if (mystery) {
            // Mystery orbs collapse the tint to one weighted luminance, then rebuild it with blue
            // weighted most. For example, lum 0.5 gives (0.395, 0.44, 0.725).
            float lum = 0.22f * r + 0.27f * g + 0.51f * b;
            r = 0.12f + lum * 0.55f;
            g = 0.14f + lum * 0.60f;
            b = 0.30f + lum * 0.85f;
        }
        // The core is the tint lifted by 0.5 and capped at 1, so even a dark tint gets a bright
        // core. For example, 0.3 becomes 0.8.
        float cR = Math.min(1f, r + 0.5f);
        float cG = Math.min(1f, g + 0.5f);
        float cB = Math.min(1f, b + 0.5f);

        // ── Three layered glow billboards facing the camera ────────
        ps.m_85836_();
        // Translate before rotating so the billboards turn about the orb's centre, not the
        // entity's feet.
        ps.m_85837_(0.0, 0.9 + bob, 0.0);
        // Rotating by the camera orientation makes the quads in the XY plane face the viewer.
        ps.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());

        Matrix4f pose = ps.m_85850_().m_252922_();
        VertexConsumer glow = buffers.m_6299_(RenderType.m_110502_());

        // Layer 1 — large, dim outer haze
        billboardQuad(pose, glow, r * 0.15f, g * 0.15f, b * 0.15f,
                0.08f, 0.55f * pulse);
        // Layer 2 — medium tinted shell
        billboardQuad(pose, glow, r * 0.45f, g * 0.45f, b * 0.45f,
                0.16f, 0.30f * pulse);
        // Layer 3 — tight bright core
        billboardQuad(pose, glow, cR, cG, cB,
                0.28f, 0.12f * pulse);

        // Pop before spawning particles, which take world coordinates rather than this pose.
        ps.m_85849_();

        // ── Particle spawns (client level only) ────────────────────
        if (!entity.m_9236_().m_5776_()) {
            // Returning here also skips the superclass render call at the end.
            return;
        }

        Long prevTick = lastEmitTick.put(entity, tick);
        boolean newTick = prevTick == null || prevTick != tick;

        double px = entity.m_20185_();
        // Particle centre matches the billboard height, including bob, so the dust surrounds the
        // drawn glow.
        double py = entity.m_20186_() + 0.9 + bob;
        double pz = entity.m_20189_();

        // Dust options shared by the loops below
        DustParticleOptions outerDust = new DustParticleOptions(new Vector3f(r, g, b), 0.6f);
        DustParticleOptions innerDust = new DustParticleOptions(new Vector3f(cR, cG, cB), 0.4f);

        // Halo shell — random points on a sphere around the orb, drifting inward
        for (int i = 0; i < 6; i++) {
            double th = entity.m_9236_().f_46441_.m_188500_() * Math.PI * 2;
            // acos(2u - 1) spreads points evenly over the sphere instead of bunching them at the
            // poles.
            double ph = Math.acos(2.0 * entity.m_9236_().f_46441_.m_188500_() - 1.0);
            double cr = 0.13f * pulse;
            double ox = cr * Math.sin(ph) * Math.cos(th);
            double oy = cr * Math.sin(ph) * Math.sin(th);
            double oz = cr * Math.cos(ph);
            entity.m_9236_().m_7106_(outerDust,
                    px + ox, py + oy, pz + oz,
                    -ox * 0.04, -Math.abs(oy) * 0.01, -oz * 0.04);
        }

        // Inner shell — smaller, brighter sphere around the core
        for (int i = 0; i < 4; i++) {
            double th = entity.m_9236_().f_46441_.m_188500_() * Math.PI * 2;
            double ph = Math.acos(2.0 * entity.m_9236_().f_46441_.m_188500_() - 1.0);
            double cr = 0.07f * pulse;
            double ox = cr * Math.sin(ph) * Math.cos(th);
            double oy = cr * Math.sin(ph) * Math.sin(th);
            double oz = cr * Math.cos(ph);
            entity.m_9236_().m_7106_(innerDust,
                    px + ox, py + oy, pz + oz,
                    -ox * 0.02, 0.0, -oz * 0.02);
        }

        // Orbiting motes — one horizontal ring of 6, every 3 ticks
        if (newTick && tick % 3 == 0) {
            float orbitR = 0.24f * pulse;
            float orbitA = t * 0.02f;
            int mCount = 6;
            for (int i = 0; i < mCount; i++) {
                // Motes sit 60 degrees apart, and the whole ring advances 0.02 radians per tick.
                float a = orbitA + (float)(i * Math.PI * 2.0 / mCount);
                double ox = orbitR * Math.sin(a);
                double oz = orbitR * Math.cos(a);
                entity.m_9236_().m_7106_(outerDust,
                        px + ox, py, pz + oz,
                        -ox * 0.015, 0.0, -oz * 0.015);
            }
        }

        // Trail — sinking motes below the orb (1 particle every 8 ticks)
        if (newTick && tick % 8 == 0) {
            // Horizontal jitter stays within ±0.07 blocks of the orb's axis.
            double bx = (entity.m_9236_().f_46441_.m_188500_() - 0.5) * 0.14;
            double bz = (entity.m_9236_().f_46441_.m_188500_() - 0.5) * 0.14;
            entity.m_9236_().m_7106_(mystery ? ParticleTypes.f_123745_
                            : new DustParticleOptions(new Vector3f(r, g, b), 0.50f),
                    px + bx, py - 0.10, pz + bz,
                    bx * 0.002, -0.008, bz * 0.002);
        }

        // Secondary trail, offset by 4 ticks from the main one
        if (newTick && tick % 8 == 4) {
            double bx = (entity.m_9236_().f_46441_.m_188500_() - 0.5) * 0.10;
            double bz = (entity.m_9236_().f_46441_.m_188500_() - 0.5) * 0.10;
            entity.m_9236_().m_7106_(mystery ? ParticleTypes.f_123745_
                            : new DustParticleOptions(new Vector3f(r, g, b), 0.40f),
                    px + bx, py - 0.12, pz + bz,
                    bx * 0.001, -0.006, bz * 0.001);
        }

        super.m_7392_(entity, entityYaw, partialTick, ps, buffers, packedLight);
    }

    /**
     * Emits one square of half-size h centred on the pose origin in its XY plane, with position
     * and colour only.
     */
    private static void billboardQuad(Matrix4f pose, VertexConsumer vc,
                                      float r, float g, float b, float a, float h) {
        // Convert to 0-255 int colors
        int ri = (int)(r * 255f);
        int gi = (int)(g * 255f);
        int bi = (int)(b * 255f);
        int ai = (int)(a * 255f);
        vc.m_252986_(pose, -h, -h, 0f).m_6122_(ri, gi, bi, ai).m_5752_();
        vc.m_252986_(pose,  h, -h, 0f).m_6122_(ri, gi, bi, ai).m_5752_();
        vc.m_252986_(pose,  h,  h, 0f).m_6122_(ri, gi, bi, ai).m_5752_();
        vc.m_252986_(pose, -h,  h, 0f).m_6122_(ri, gi, bi, ai).m_5752_();
    }

    @Override
    protected boolean m_6512_(EchoOrbEntity entity) { return true; }

    @Override
    public ResourceLocation m_5478_(EchoOrbEntity entity) { return DUMMY; }
}
