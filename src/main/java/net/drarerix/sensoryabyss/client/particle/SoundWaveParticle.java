package net.drarerix.sensoryabyss.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashSet;
import java.util.Set;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.client.echo.EchoVisionHighlight;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.particle.ColorGlowOptions;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.util.LazyOptional;

import org.joml.Vector3f;

/**
 * An expanding ring of light that sweeps outward from the blind player. When
 * the ring's front band crosses an entity we schedule that entity's outline
 * highlight (delayed by distance so it matches the wave). When the ring
 * crosses an ore block we emit a small coloured spark at the block; the
 * player's mastery level decides which ore families glow:
 *
 * <pre>
 *  tier -2  unresolved       (no blocks)
 *  tier -1  not Blinded or lvl 1-3  (entities only)
 *  tier  1  lvl 4-5            diamond / ancient debris / emerald
 *  tier  2  lvl 6-7            + gold / redstone / lapis
 *  tier  3  lvl 8-9            + iron / copper / quartz
 *  tier  4  lvl ≥10  MAX       widest base range
 * </pre>
 *
 * The range of the scan ({@link #oreRange}) is scaled by the accumulated
 * {@code echo_range} stat.
 */
@OnlyIn(Dist.CLIENT)
public class SoundWaveParticle extends TextureSheetParticle {

    private final SpriteSet sprites;
    private final float maxRadius;
    private float currentRadius;
    /**
     * Entity ids already scheduled, so each entity is highlighted at most once per wave.
     */
    private final Set<Integer> contactedEntities = new HashSet<>();
    /** -2 unresolved, -1 no ore sensing, 1-4 mastery ore tiers. */
    private int oreTier = -2;
    /**
     * Set only when oreTier reaches 1-4. detectBlocks returns before reading it otherwise.
     */
    private int oreRange;
    /**
     * Packed positions already sampled, so overlapping samples across scans and y-slices never
     * spark the same block twice.
     */
    private final Set<Long> contactedBlocks = new HashSet<>();

    protected SoundWaveParticle(ClientLevel level, double x, double y, double z,
                                 double xSpeed, double ySpeed, double zSpeed,
                                 SpriteSet sprites) {
        super(level, x, y, z, 0.0, 0.0, 0.0);
        this.sprites = sprites;
        this.f_107225_ = 26 + f_107223_.m_188503_(6);
        this.f_107227_ = 0.55f;  // cool sonar blue
        this.f_107228_ = 0.85f;
        this.f_107229_ = 1.0f;
        this.f_107230_ = 0.95f;
        this.f_107663_ = 1.0f;
        this.currentRadius = 0.3f;
        // Velocity passed to super is zero, so the ring stays in place. xSpeed is reused only as
        // the radius limit.
        this.maxRadius = (float) xSpeed; // speed param encodes max radius
        this.f_107226_ = 0f;
        m_108335_(sprites);
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        m_108339_(sprites);

        // Expand ring with easing
        float progress = (float) this.f_107224_ / this.f_107225_;
        // Ease out — fast at start, slow at end
        float easedProgress = 1.0f - (1.0f - progress) * (1.0f - progress);
        this.currentRadius = Mth.m_14179_(easedProgress, 0.3f, this.maxRadius);

        // Fade in, then out
        this.f_107230_ = progress < 0.15f ? (progress / 0.15f) * 0.95f
                : 0.95f * (1.0f - (progress - 0.15f) / 0.85f);

        // Detect entities and blocks reached by the ring every tick
        if (this.f_107224_ > 0) {
            // Scans on every call, and the scan uses the radius at that moment.
            detectEntities();
            detectBlocks();
        }
    }

    private void detectEntities() {
        // Square in x/z by currentRadius and ±3 in y. The distance test below narrows the result
        // to the ring's front.
        AABB scanBox = new AABB(
                this.f_107212_ - this.currentRadius, this.f_107213_ - 3.0, this.f_107214_ - this.currentRadius,
                this.f_107212_ + this.currentRadius, this.f_107213_ + 3.0, this.f_107214_ + this.currentRadius);

        for (LivingEntity entity : this.f_107208_.m_45976_(LivingEntity.class, scanBox)) {
            if (contactedEntities.contains(entity.m_19879_())) continue;

            // Distance is 3D from the origin, so height difference counts toward reaching the
            // ring.
            double dist = entity.m_20182_().m_82554_(new Vec3(this.f_107212_, this.f_107213_, this.f_107214_));
            // Check if wave ring has reached this entity
            if (Math.abs(dist - this.currentRadius) < 1.5) {
                // Creatures hidden behind terrain only flicker briefly.
                boolean occluded = isOccluded(entity);
                // 4-7 ticks for occluded entities, 12 for clear ones.
                int glowDuration = occluded ? 4 + f_107223_.m_188503_(4) : 12;
                // Scale delay by distance for "wave front" effect — nearer entities ping first.
                int delay = Math.max(0, (int) (dist * 1.8));
                // The delay grows with distance: an entity 10 blocks out gets 18.
                EchoVisionHighlight.scheduleHighlight(entity.m_19879_(), delay, glowDuration);
                // Marked only once reached. Entities still outside the band stay eligible for
                // later scans.
                contactedEntities.add(entity.m_19879_());
            }
        }
    }

    /**
     * Raycasts from this particle's origin to the entity's eye position. If any
     * solid block collider intersects that line, the entity is occluded and
     * should only flicker faintly on the client.
     */
    private boolean isOccluded(LivingEntity entity) {
        Vec3 start = new Vec3(this.f_107212_, this.f_107213_, this.f_107214_);
        Vec3 end = entity.m_146892_();
        HitResult r = this.f_107208_.m_45547_(new ClipContext(
                start, end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                null));
        // Any block collider on the line counts as occluded. Fluids are ignored.
        return r.m_6662_() == HitResult.Type.BLOCK;
    }

    private void resolveMastery() {
        // Assigned first so every early return leaves -1. detectBlocks then never calls this again
        // for the particle, even if the player appears later.
        this.oreTier = -1; // assume not blinded until proven otherwise
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        LazyOptional<IPlayerClassData> cap =
                mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA);
        if (!cap.isPresent()) return;
        IPlayerClassData data = cap.orElse(null);
        if (data == null) return;
        if (!ForsakenHelper.hasBlinded(data.getAfflictionClass())) return;

        int lvl = data.getClassLevel();
        int tier;
        if      (lvl >= 10) tier = 4; // MAX — widest base range
        else if (lvl >= 8)  tier = 3; // + iron + copper + quartz
        else if (lvl >= 6)  tier = 2; // + gold + redstone + lapis
        else if (lvl >= 4)  tier = 1; // diamond + ancient debris + emerald
        else                return;   // below level 4 — entities only

        this.oreTier = tier;

        // Range: base distance is set by tier, then multiplied by the accumulated echo range stat.
        float rangeStat = data.getAccumulatedStat("echo_range");
        int base = switch (tier) {
            case 1 -> 6;
            case 2 -> 10;
            case 3 -> 14;
            default -> 18;
        };
        // Negative stats count as 0. For example, tier 2 with echo_range 0.5 gives round(10 × 1.5)
        // = 15. The cap of 28 is reached at tier 4 once echo_range is about 0.56.
        this.oreRange = Math.min(28, Math.round(base * (1f + Math.max(0f, rangeStat))));
    }

    private void detectBlocks() {
        // Resolved lazily on the first scan, then cached for the particle's life.
        if (oreTier == -2) resolveMastery();
        if (oreTier < 1) return; // no ore sensing — entities only
        // Ore scanning runs only while the radius lies between 1 and oreRange.
        if (currentRadius < 1.0f || currentRadius > oreRange) return;

        // Sample 12-96 points along the ring circumference — ring-edge only, no
        // sphere shell — across several y-slices around the ring's height.
        double r = currentRadius;
        // About one sample per block of circumference: radius 5 gives 31 steps.
        int steps = Mth.m_14045_((int) (2 * Math.PI * r), 12, 96);
        // Each sample checks 2 × band + 1 heights: 7 at tier 1, 13 at tier 4.
        int band = 2 + oreTier; // vertical half-band scales with tier: 3 at tier 1, 6 at tier 4
        for (int s = 0; s < steps; s++) {
            double ang = (2 * Math.PI * s) / steps;
            double bx = this.f_107212_ + Math.cos(ang) * r;
            double bz = this.f_107214_ + Math.sin(ang) * r;
            for (int yi = -band; yi <= band; yi++) {
                BlockPos pos = BlockPos.m_274561_(bx, this.f_107213_ + yi, bz);
                long key = pos.m_121878_();
                // add returns false for a seen position, so each block state is read at most once.
                if (!contactedBlocks.add(key)) continue;
                float[] col = oreColor(f_107208_.m_8055_(pos).m_60734_());
                if (col != null) {
                    // The spark is centred in the block with no velocity.
                    f_107208_.m_7106_(new ColorGlowOptions(
                            ModParticleTypes.DUST.get(),
                            col[0], col[1], col[2], 0.5f),
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        0, 0, 0);
                }
            }
        }
    }

    /**
     * Per-family RGB gated by current mastery tier — some ores only resolve at
     * higher echo-sight tiers.
     */
    private float[] oreColor(Block b) {
        // Tier 1: diamond, emerald, ancient debris
        if (b == Blocks.f_50089_ || b == Blocks.f_152474_)
            return new float[]{0.45f, 0.92f, 0.95f};
        if (b == Blocks.f_50264_ || b == Blocks.f_152479_)
            return new float[]{0.25f, 0.92f, 0.45f};
        if (b == Blocks.f_50722_) return new float[]{0.7f, 0.4f, 0.22f};
        // Tier 2: gold, redstone, lapis
        if (oreTier >= 2) {
            if (b == Blocks.f_49995_ || b == Blocks.f_152467_
                    || b == Blocks.f_49998_) return new float[]{1f, 0.84f, 0.2f};
            if (b == Blocks.f_50173_ || b == Blocks.f_152473_)
                return new float[]{1f, 0.18f, 0.18f};
            if (b == Blocks.f_50059_ || b == Blocks.f_152472_)
                return new float[]{0.25f, 0.4f, 0.95f};
        }
        // Tier 3: iron, copper, nether quartz
        if (oreTier >= 3) {
            if (b == Blocks.f_49996_ || b == Blocks.f_152468_)
                return new float[]{0.86f, 0.76f, 0.62f};
            if (b == Blocks.f_152505_ || b == Blocks.f_152506_)
                return new float[]{0.88f, 0.52f, 0.32f};
            if (b == Blocks.f_50331_)
                return new float[]{0.92f, 0.86f, 0.8f};
        }
        // Tier-1 families match at any tier. Callers only get here with oreTier of at least 1.
        return null;
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        Vector3f cam = camera.m_90583_().m_252839_();
        // Centre is made camera-relative from the previous and current coordinates.
        float cx = (float)(Mth.m_14139_((double) partialTicks, this.f_107209_, this.f_107212_) - cam.x());
        float cy = (float)(Mth.m_14139_((double) partialTicks, this.f_107210_, this.f_107213_) - cam.y());
        float cz = (float)(Mth.m_14139_((double) partialTicks, this.f_107211_, this.f_107214_) - cam.z());

        int light = m_6355_(partialTicks);

        // Render three concentric bands at progressively smaller radii: the inner
        // bands use fixed faint alphas, the outer front band uses the particle's alpha.
        float[] radiusFrac = {-0.35f, -0.12f, 0.00f};
        // At currentRadius 10 the three bands sit at radii 6.5, 8.8 and 10.
        float[] alphas    = {0.25f, 0.55f, this.f_107230_};
        float[] heightMul = {0.06f, 0.08f, 0.10f}; // front band is thicker
        for (int ring = 0; ring < radiusFrac.length; ring++) {
            float r = currentRadius * (1f + radiusFrac[ring]);
            float a = alphas[ring];
            float h = heightMul[ring];
            // Guards bands with no positive radius.
            if (r <= 0f) continue;
            renderRing(buffer, cx, cy, cz, r, h, a, light);
        }
    }

    private void renderRing(VertexConsumer buffer, float cx, float cy, float cz,
                            float radius, float halfH, float ringAlpha, int light) {
        final int SEGMENTS = 48;
        // 48 vertical quads between consecutive angles. Each segment reuses the same UV corners.
        for (int i = 0; i < SEGMENTS; i++) {
            float a1 = (float)(Math.PI * 2 * i / SEGMENTS);
            float a2 = (float)(Math.PI * 2 * (i + 1) / SEGMENTS);

            float x1 = cx + (float) Math.cos(a1) * radius;
            float z1 = cz + (float) Math.sin(a1) * radius;
            float x2 = cx + (float) Math.cos(a2) * radius;
            float z2 = cz + (float) Math.sin(a2) * radius;

            float u0 = m_5970_(), u1 = m_5952_(), v0 = m_5951_(), v1 = m_5950_();

            buffer.m_5483_(x1, cy - halfH, z1).m_7421_(u0, v0).m_85950_(f_107227_, f_107228_, f_107229_, ringAlpha).m_85969_(light).m_5752_();
            buffer.m_5483_(x1, cy + halfH, z1).m_7421_(u0, v1).m_85950_(f_107227_, f_107228_, f_107229_, ringAlpha).m_85969_(light).m_5752_();
            buffer.m_5483_(x2, cy + halfH, z2).m_7421_(u1, v1).m_85950_(f_107227_, f_107228_, f_107229_, ringAlpha).m_85969_(light).m_5752_();
            buffer.m_5483_(x2, cy - halfH, z2).m_7421_(u1, v0).m_85950_(f_107227_, f_107228_, f_107229_, ringAlpha).m_85969_(light).m_5752_();
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public int m_6355_(float partialTick) {
        // 0xF000F0 puts 15 in both the block field (bits 4-7) and the sky field (bits 20-23).
        return 0xF000F0; // Fullbright
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        public Provider(SpriteSet sprites) { this.sprites = sprites; }
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                        double x, double y, double z,
                                        double xSpeed, double ySpeed, double zSpeed) {
            return new SoundWaveParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
