package net.drarerix.sensoryabyss.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.client.vfx.AffectorContext;
import net.drarerix.sensoryabyss.client.vfx.MutableParticleState;
import net.drarerix.sensoryabyss.client.vfx.affector.ParticleAffector;
import net.drarerix.sensoryabyss.client.vfx.decal.DecalManager;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.light.VfxLightManager;
import net.drarerix.sensoryabyss.client.vfx.mesh.ParticleMesh;
import net.drarerix.sensoryabyss.client.vfx.render.SoftParticleDepthCapture;
import net.drarerix.sensoryabyss.client.vfx.render.VfxParticleManager;
import net.drarerix.sensoryabyss.client.vfx.shader.SoftParticleShader;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Client particle whose colour, size, lifetime and motion come from a {@link ParticleStyle} and
 * its ordered {@link ParticleAffector} chain. A {@link ParticleStyle.MovementMode#KINEMATIC kinematic}
 * particle is moved only by the chain; otherwise gravity, friction and the style's collision
 * response (slide, bounce or stick) also apply. It renders as a billboard, a velocity streak, a
 * ground-aligned quad or a 3D mesh body.
 */
@OnlyIn(Dist.CLIENT)
public final class AffectedParticle extends TextureSheetParticle implements MutableParticleState {
    /** All registered VFX flipbooks, keyed by texture path ("affected" = the default). */
    private static final Map<String, SpriteSet> SPRITES = new HashMap<>();
    private final String texture;
    private final SpriteSet sprites;

    /** Fallback timing/visual for particles emitted with no pending style (e.g. {@code /particle}). */
    private static ParticleStyle fallbackStyle;

    /** Handoff from {@link #spawn} to {@link #create} through the factory call (single-threaded client). */
    private static ParticleStyle pendingStyle;
    private static AffectorContext pendingCtx;
    private static double pendingOx, pendingOy, pendingOz;
    private static float pendingSeed;

    /** Ordered effect chain — empty for a plain gravity particle. */
    private final ParticleAffector[] affectors;
    private final AffectorContext ctx;

    /** Movement mode: {@code true} = driven by the affector chain, never by velocity/gravity. */
    private final boolean kinematic;
    /** Per-tick multiplicative drag applied to velocity after integration. */
    private final float frictionF;

    // --- 3D meshed VFX ---
    private final ParticleMesh meshGeo;
    /** Body orientation (unit quaternion); {@code null} for a billboarded particle. */
    private final Quaternionf orient;
    private final Quaternionf oOrient;
    /** Mesh aligns its local Y axis to the velocity instead of tumbling. */
    private final boolean meshAlign;

    // --- Rotation ---
    /** Constant spin rate — radians of roll per tick (0 = none). */
    private final float spinVel;
    /**
     * Mesh body tumble rate per axis, radians/tick (angular velocity). The whole mesh body
     * rotates as a rigid piece, independent of camera facing.
     */
    private float avx, avy, avz;

    // --- Bounce / deposit ---
    private final net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle.CollisionResponse colResp;
    private final float restitution;
    private final int maxBounces;
    private final String decalTexture;
    private final float decalSize;
    private final int decalLifetime;
    private final int decalColor;
    private int bounces = 0;
    private boolean settled = false;

    // --- Additive / glow look (see ParticleStyle#additive) ---
    private final boolean additive;
    private final boolean fullBright;
    // --- Selective bloom + soft depth (see ParticleStyle#bloom / #soft) ---
    private final boolean bloom;
    private final boolean soft;
    // --- Dynamic light (see ParticleStyle#light; 0 = off) ---
    private final float lightRadius;
    private final float lightIntensity;
    /** Velocity streak length along screen-space motion (0 = plain billboard). */
    private final float stretch;
    /** Flat quad laid on the ground plane instead of a camera billboard. */
    private final boolean groundAligned;
    // --- Flipbook ---
    /** 0 = no looping flipbook; n &gt; 0 = cycle n frames by age. */
    private final int flipbookLoop;
    /** Phase offset into the loop, so a swarm of particles de-syncs (only meaningful when looping). */
    private final int frameOffset;
    /**
     * 2D image grid (baked spritesheet, read by UV). Distinct from {@link #flipbookLoop}, the
     * sprite-list flipbook. {@code gridCols*gridRows <= 1} = no grid (use the whole tile).
     */
    private final int gridCols, gridRows;
    /** Grid tick rate in frames/second; {@code <= 0} = stretch across the lifetime. */
    private final float gridFps;
    private final boolean grid;
    /** The active grid frame's UV sub-rect, recomputed per tick. */
    private float gu0, gu1, gv0, gv1;

    // --- Per-particle seeds ---
    /** Origin (the affector reference). Equals the spawn position for a point particle. */
    private double originX, originY, originZ;
    /** Stable per-particle random seed; the affector-driven params key off this. */
    private final float seed;

    /** Builds a particle from {@code style}; private, created through {@link #create}. */
    private AffectedParticle(String texture, ClientLevel level, ParticleStyle style, AffectorContext ctx,
            double ox, double oy, double oz, double x, double y, double z, double vx, double vy, double vz, float seed) {
        super(level, x, y, z);
        this.texture = texture;
        // A texture with no registered set falls back to "affected". If that is missing too, the
        // set is null and the sprite seeding and per-tick sprite updates are skipped.
        this.sprites = SPRITES.containsKey(texture) ? SPRITES.get(texture) : SPRITES.get("affected");
        this.affectors = style.affectors;
        this.ctx = ctx;
        this.kinematic = style.mode == ParticleStyle.MovementMode.KINEMATIC;
        this.frictionF = style.friction;
        this.additive = style.additive;
        this.fullBright = style.fullBright;
        this.bloom = style.bloom;
        this.soft = style.soft;
        this.lightRadius = style.lightRadius;
        this.lightIntensity = style.lightIntensity;
        this.stretch = style.stretch;
        this.groundAligned = style.groundAligned;
        this.spinVel = style.spin;
        // Flipbook: a loop (> 0 frames) indexes the sprite frames by age; otherwise the sprite
        // is picked from age over the lifetime.
        this.flipbookLoop = style.flipbookLoop;
        // The random phase lies in [0, flipbookLoop) and is drawn only when the loop has frames.
        // Otherwise it stays 0 so the modulo in the tick never sees a stray offset.
        this.frameOffset = (style.flipbookRandomStart && style.flipbookLoop > 0) ? this.f_107223_.m_188503_(style.flipbookLoop) : 0;
        // Image grid (row-major, baked into the spritesheet) — orthogonal to the cycling flipbook.
        this.gridCols = Math.max(1, style.flipbookCols);
        this.gridRows = Math.max(1, style.flipbookRows);
        this.gridFps = style.flipbookFps;
        // A 1x1 grid counts as no grid, so the UV overrides return the whole tile.
        this.grid = this.gridCols > 1 || this.gridRows > 1;
        if (style.randomSpin) {
            this.f_107231_ = this.f_107223_.m_188501_() * 6.2831855F;
            this.f_107204_ = this.f_107231_;
        }
        this.originX = ox;
        this.originY = oy;
        this.originZ = oz;
        this.seed = seed;
        this.f_107227_ = style.baseR;
        this.f_107228_ = style.baseG;
        this.f_107229_ = style.baseB;
        this.f_107230_ = style.baseA;
        this.f_107663_ = style.baseSize;
        this.f_107226_ = style.gravity;
        this.colResp = style.collision;
        this.restitution = style.restitution;
        this.maxBounces = style.maxBounces;
        this.decalTexture = style.decalTexture;
        this.decalSize = style.decalSize;
        this.decalLifetime = style.decalLifetime;
        this.decalColor = style.decalColor;
        // Only a non-kinematic SLIDE particle gets this flag. BOUNCE and STICK do their own
        // collision in physicalMove, and a kinematic particle never moves by velocity.
        this.f_107219_ = !kinematic && style.collision == ParticleStyle.CollisionResponse.SLIDE;
        this.meshAlign = style.meshAlignVelocity;
        if (style.mesh != null) {
            // A 3D MESH body: pick one mesh (deterministic per seed) and orient it. Three modes:
            //   meshUpright -> random yaw + a small tilt, no tumble;
            //   meshAlignVelocity -> aim along travel;
            //   otherwise -> random orientation + a random angular-velocity tumble.
            this.meshGeo = style.mesh.pick(seed);
            if (style.meshUpright) {
                // Upright pieces: random yaw, a random cant so they don't all stand identically,
                // and no tumble.
                this.orient = new Quaternionf()
                        .rotationY(this.f_107223_.m_188501_() * 6.2831855F)
                        .rotateX(((this.f_107223_.m_188501_() - 0.5f) * 2f * style.meshCant))
                        .rotateZ(((this.f_107223_.m_188501_() - 0.5f) * 2f * style.meshCant));
                this.avx = 0; this.avy = 0; this.avz = 0;
            } else if (meshAlign) {
                this.orient = new Quaternionf();
                // Near-zero launch speed keeps the identity orientation instead of normalising a
                // degenerate vector. The 1e-4 threshold guards the division below.
                double sp = Math.sqrt(vx * vx + vy * vy + vz * vz);
                if (sp > 1.0e-4) {
                    float inv = (float) (1.0 / sp); // local Y (length) -> travel
                    this.orient.rotationTo(0f, 1f, 0f, (float) (vx * inv), (float) (vy * inv), (float) (vz * inv));
                }
                this.avx = 0; this.avy = 0; this.avz = 0;
            } else {
                this.orient = new Quaternionf().rotationXYZ(
                        this.f_107223_.m_188501_() * 6.2831855F,
                        this.f_107223_.m_188501_() * 6.2831855F,
                        this.f_107223_.m_188501_() * 6.2831855F);
                // The tumble rate is scaled to 40%..100% of the style's tumble. For example,
                // tumble 0.2 gives 0.08..0.2 radians per tick.
                float tum = style.tumble * (0.4f + 0.6f * this.f_107223_.m_188501_());
                float[] ax = randomUnit(this.f_107223_.m_188501_(), this.f_107223_.m_188501_());
                this.avx = ax[0] * tum; this.avy = ax[1] * tum; this.avz = ax[2] * tum;
            }
            // The previous orientation starts equal to the current one, so the first render's
            // slerp has no jump.
            this.oOrient = new Quaternionf(this.orient);
            // Collision box sized to the mesh body.
            m_107250_(style.baseSize * 2f, style.baseSize * 2f);
        } else {
            this.meshGeo = null;
            this.orient = null;
            this.oOrient = null;
        }
        // Lifetime jitter breaks frame sync between particles of one burst.
        int jitter = style.lifetimeJitter > 0 ? this.f_107223_.m_188503_(style.lifetimeJitter + 1) : 0;
        // The lifetime is at least 1 even when base plus jitter is zero or negative, so the
        // age/lifetime ratios never divide by zero.
        this.f_107225_ = Math.max(1, style.baseLifetime + jitter);
        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;
        // Seed the initial sprite so the first rendered frame never falls back to vanilla's.
        if (this.sprites != null) this.m_108339_(this.sprites);
        // Seed the initial grid UV sub-rect (before the first render reads it).
        this.computeGridUv();
    }

    /**
     * Compute the active grid frame's UV rect from the baked cell layout ({@link #gridCols} x
     * {@link #gridRows}; row-major). {@link #gridFps} {@code > 0} cycles by age at that rate
     * ({@code age*fps/20}, wrapping), else the frames stretch across the lifetime (normalised age).
     */
    private void computeGridUv() {
        if (!grid) return;
        int total = gridCols * gridRows;
        int frame;
        if (gridFps > 0) {
            // Age is in ticks at 20 per second. For example, fps 10 at age 30 gives frame 15,
            // which wraps to 7 for an 8-cell sheet.
            frame = ((int) (f_107224_ * gridFps / 20f)) % total; // age-clocked, wrapping over the frame count
        } else {
            // Stretch across the lifetime, so the frames sweep once over the particle's life.
            float t = (f_107225_ <= 0) ? 1f : Mth.m_14036_(f_107224_ / (float) f_107225_, 0f, 1f);
            // At t = 1, t*total equals total, so the frame is clamped to the last cell.
            frame = Math.min(total - 1, (int) (t * total));
        }
        // Frames run row by row. For example, with 4 columns, frame 6 is column 2, row 1.
        int col = frame % gridCols;
        int row = frame / gridCols;
        // The base rect comes from the parent methods on purpose. The overrides below return the
        // grid cell, and reading them here would shrink the rect again on every tick.
        float bu0 = super.m_5970_(), bu1 = super.m_5952_();
        float bv0 = super.m_5951_(), bv1 = super.m_5950_();
        float fw = (bu1 - bu0) / gridCols;
        float fh = (bv1 - bv0) / gridRows;
        gu0 = bu0 + col * fw;  gu1 = gu0 + fw;
        gv0 = bv0 + row * fh;  gv1 = gv0 + fh;
    }

    // The render-line UV overrides: the grid frame sub-rect when active, else vanilla's (whole) tile.
    @Override public float m_5970_() { return grid ? gu0 : super.m_5970_(); }
    @Override public float m_5952_() { return grid ? gu1 : super.m_5952_(); }
    @Override public float m_5951_() { return grid ? gv0 : super.m_5951_(); }
    @Override public float m_5950_() { return grid ? gv1 : super.m_5950_(); }

    /**
     * Associate {@code texture} (a VFX sprite path) with its flipbook {@link SpriteSet}. The "affected" default is
     * registered too; unknown textures resolve to it when a particle is built.
     */
    public static void setSprites(String texture, SpriteSet s) {
        // Registering the same path again replaces the earlier set.
        SPRITES.put(texture, s);
        // The fallback style is built on the first registration. spawn returns early until then,
        // so styled particles never outrun it.
        if (fallbackStyle == null) {
            fallbackStyle = ParticleStyle.builder().count(1).lifetime(10).size(0.15f).build();
        }
    }

    /**
     * Emit a particle driven by {@code style}'s chain at the given position and velocity. The
     * style, context, origin and seed are handed to {@link #create} through the level's particle
     * factory call.
     */
    public static void spawn(ClientLevel level, ParticleStyle style, AffectorContext ctx,
            double ox, double oy, double oz,
            double x, double y, double z, double vx, double vy, double vz, float seed) {
        // Nothing is emitted until at least one sprite set is registered.
        if (SPRITES.isEmpty()) return;
        SimpleParticleType type = ModParticleTypes.vfxSprite(style.texture);
        if (type == null) type = ModParticleTypes.AFFECTED.get(); // not a VFX sprite: use the default type
        // These statics must be set before the factory call, because create reads them during it.
        pendingStyle = style;
        pendingCtx = ctx;
        pendingOx = ox;
        pendingOy = oy;
        pendingOz = oz;
        pendingSeed = seed;
        try {
            level.m_7106_(type, x, y, z, vx, vy, vz);
        } finally {
            // Clearing the style makes any later factory call that does not come through spawn
            // (such as /particle) take the fallback path. The origin and seed are left as they
            // are, but they are only read when a style is pending.
            pendingStyle = null;
            pendingCtx = null;
        }
    }

    /** Particle factory entry point for {@link net.drarerix.sensoryabyss.init.ModParticleTypes#AFFECTED}. */
    public static Particle create(String texture, ClientLevel level, double x, double y, double z,
            double vx, double vy, double vz) {
        // Whether a particle is styled depends only on the pending style, not on the context or
        // seed.
        boolean styled = pendingStyle != null;
        ParticleStyle style = styled ? pendingStyle : fallbackStyle; // /particle falls back to the default style
        AffectorContext c = styled ? pendingCtx
                : new AffectorContext(level, new Vec3(x, y, z), new Vec3(0, 0, 1), null);
        double ox = styled ? pendingOx : x; // /particle has no shape, so its "origin" is just the point
        double oy = styled ? pendingOy : y;
        double oz = styled ? pendingOz : z;
        // An unstyled particle draws its seed from the level's random source, so affector
        // parameters still vary per particle.
        float sd = styled ? pendingSeed : level.f_46441_.m_188501_();
        // A pending style's texture overrides the factory's; unregistered textures fall back to
        // the default sprite set in the constructor.
        String tex = styled ? style.texture : texture;
        // A pending style's texture replaces the factory's texture even when that style texture is
        // not registered. The constructor then falls back to "affected".
        AffectedParticle p = new AffectedParticle(tex, level, style, c, ox, oy, oz, x, y, z, vx, vy, vz, sd);
        // Only bloom particles are queued for the bloom pass, and only particles with a positive
        // light radius reach the light manager.
        if (p.bloom) VfxParticleManager.add(p);
        if (p.lightRadius > 0f) VfxLightManager.addParticle(p);
        return p;
    }

    @Override
    public void m_5989_() {
        // The previous position is copied before any movement, so render interpolation spans
        // exactly this tick.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // The post-increment compares the old age. With lifetime 10, ticks run at old ages 0..9
        // and the particle is removed at 10.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }
        // t is the normalised age in [0,1] that every affector receives.
        float t = (this.f_107225_ <= 0) ? 1f : Mth.m_14036_(this.f_107224_ / (float) this.f_107225_, 0f, 1f);
        // Run the whole effect chain.
        for (ParticleAffector a : affectors) {
            a.affect(this, t, ctx);
            // Liveness is checked after each affector, so no later affector or physics step
            // touches a removed particle.
            if (!this.m_107276_()) return; // an affector killed the particle — stop here, stay dead
        }
        // A settled particle gets no gravity, movement or friction. Only the affectors and the
        // mesh shrink still act on it.
        if (!kinematic && !settled) {
            // Gravity adds 0.04 blocks per tick, scaled by the style's gravity factor.
            this.f_107216_ -= 0.04D * this.f_107226_;
            if (this.colResp == ParticleStyle.CollisionResponse.BOUNCE
                    || this.colResp == ParticleStyle.CollisionResponse.STICK) {
                // Physical collision vs the world: BOUNCE reflects off walls and the ground,
                // STICK leaves a decal and removes the particle.
                if (physicalMove()) return; // STICK planted -> the particle is gone
            } else {
                this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
            }
            // Friction applies after the move. A factor of 1 keeps full speed, and 0.9 loses 10%
            // per tick.
            this.f_107215_ *= this.frictionF;
            this.f_107216_ *= this.frictionF;
            this.f_107217_ *= this.frictionF;
        }
        // Orient a mesh body. A settled body shrinks near death; an aligned body follows its
        // velocity; otherwise it tumbles at a constant angular velocity.
        if (meshGeo != null) {
            // The pre-change orientation is saved first so renderMesh can slerp between the two.
            oOrient.set(orient);
            if (settled) {
                // A settled mesh shrinks to 86% per tick over its last 8 ticks. After 8 ticks it
                // is about 30% of its size.
                if (this.f_107225_ - this.f_107224_ < 8) this.f_107663_ *= 0.86f;
            } else if (meshAlign) {
                double sp = Math.sqrt(f_107215_ * f_107215_ + f_107216_ * f_107216_ + f_107217_ * f_107217_);
                if (sp > 1.0e-4) {
                    float inv = (float) (1.0 / sp);
                    orient.rotationTo(0f, 1f, 0f, (float) (f_107215_ * inv), (float) (f_107216_ * inv), (float) (f_107217_ * inv));
                }
            } else {
                float w = (float) Math.sqrt(avx * avx + avy * avy + avz * avz);
                if (w > 1.0e-4f) {
                    // Each tick rotates by |av| radians about the unit axis av/|av|.
                    SCRATCH_DQ.rotationAxis(w, avx / w, avy / w, avz / w);
                    // premul applies the delta in the world frame, so the axis stays fixed in the
                    // world rather than turning with the body.
                    orient.premul(SCRATCH_DQ); // world-frame tumble
                }
            }
        }
        // Spin only affects the rendered roll, not the trajectory.
        if (this.spinVel != 0f) {
            // The old roll is stored before advancing, so the roll can be interpolated between
            // ticks.
            this.f_107204_ = this.f_107231_;
            this.f_107231_ += this.spinVel;
        }
        if (this.sprites != null) {
            if (this.flipbookLoop > 0) {
                // Looping flipbook: frame indexed by age (+ per-particle phase).
                this.m_108337_(this.sprites.m_5819_((this.f_107224_ + this.frameOffset) % this.flipbookLoop, this.flipbookLoop));
            } else {
                // No loop: the sprite follows age over the lifetime.
                this.m_108339_(this.sprites);
            }
        }
        // Advance the active grid cell (animated sheet).
        computeGridUv();
    }

    // Soft particles go through the depth-aware shader when it compiled and the depth prepass
    // captured this frame; otherwise the plain additive or translucent type is used.
    @Override
    public net.minecraft.client.particle.ParticleRenderType m_7556_() {
        // Both checks must hold each frame. If the shader failed or no depth was captured, the
        // particle still draws through the non-soft types.
        if (this.soft && SoftParticleShader.loaded() && SoftParticleDepthCapture.ready()) {
            return this.additive ? SenAbyssParticleRenderTypes.SOFT_ADDITIVE
                    : SenAbyssParticleRenderTypes.SOFT_TRANSLUCENT;
        }
        return this.additive ? SenAbyssParticleRenderTypes.ADDITIVE_GLOW
                : ParticleRenderType.f_107431_;
    }

    @Override
    public int m_6355_(float partialTicks) {
        // Full-bright particles ignore world light; others use the normal vanilla lit sampling.
        return fullBright ? 15728880 : super.m_6355_(partialTicks);
    }

    // Scratch for the mesh tumble and render (avoids an allocation per particle per tick). All
    // three are touched only on the client thread (ticks + renderMesh), so single statics are safe.
    private static final Quaternionf SCRATCH_DQ = new Quaternionf(); // tumble delta
    private static final Quaternionf SCRATCH_Q = new Quaternionf();  // interpolated render rotation
    private static final Vector3f SCRATCH_V = new Vector3f(); // per-vertex rotate / normal

    // Fixed light direction for the baked mesh shade (roughly unit length): the rotated face
    // normal is dotted against it so the body darkens and brightens as it turns.
    private static final float KLX = 0.4f, KLY = 0.82f, KLZ = 0.41f;

    /**
     * Move the particle through the world with collision, then apply {@link #colResp}: BOUNCE
     * reflects velocity on the blocked axes (restitution, plus a tumble kick for a mesh) and
     * settles after too many bounces or when slow; STICK drops a
     * {@link DecalManager decal} on the blocked side and removes the particle.
     *
     * @return {@code true} if the particle was consumed (STICK planted a decal); {@code false} = the
     *         particle lives on
     */
    private boolean physicalMove() {
        double wx = this.f_107215_, wy = this.f_107216_, wz = this.f_107217_;
        Vec3 want = new Vec3(wx, wy, wz);
        Vec3 got;
        // A squared length of 1e-10 or less skips the collision query, and the particle still
        // passes through the move and box update below.
        if (want.m_82556_() > 1.0e-10D) {
            // The query uses no entity and no extra shapes, so only the level's block collision
            // clips the motion.
            got = Entity.m_198894_(null, want, this.m_107277_(), this.f_107208_, List.of());
        } else {
            got = want;
        }
        this.m_107259_(this.m_107277_().m_82383_(got));
        this.m_107275_();
        // An axis counts as blocked exactly when collision changed its component. Any clipped
        // amount, however small, flips it.
        boolean hx = got.f_82479_ != wx, hy = got.f_82480_ != wy, hz = got.f_82481_ != wz;
        // If no axis was blocked, the velocity stays unchanged and the caller applies friction.
        if (!hx && !hy && !hz) return false;

        if (this.colResp == ParticleStyle.CollisionResponse.STICK) {
            // Plant the decal facing back along the blocked axis with the largest wanted speed,
            // then consume the particle.
            double ax = hx ? Math.abs(wx) : -1, ay = hy ? Math.abs(wy) : -1, az = hz ? Math.abs(wz) : -1;
            float nx = 0, ny = 0, nz = 0;
            // The decal normal points against the wanted motion. For example, falling onto a floor
            // (wy < 0) gives ny = +1.
            if (ax >= ay && ax >= az) nx = (wx > 0 ? -1f : 1f);
            else if (ay >= ax && ay >= az) ny = (wy > 0 ? -1f : 1f);
            else nz = (wz > 0 ? -1f : 1f);
            float dr = this.f_107227_, dg = this.f_107228_, db = this.f_107229_;
            // A decal colour of 0 keeps the particle's own colour. Only the low 24 bits are read.
            // For example, 0xFF8000 gives 1.0, about 0.50 and 0.
            if (this.decalColor != 0) { // an optional solid colour override
                dr = ((this.decalColor >> 16) & 0xFF) / 255f;
                dg = ((this.decalColor >> 8) & 0xFF) / 255f;
                db = (this.decalColor & 0xFF) / 255f;
            }
            DecalManager.stickFrom(
                    this.f_107208_, this.f_107223_, this.f_107212_, this.f_107213_, this.f_107214_,
                    nx, ny, nz, dr, dg, db, this.f_107663_, this.decalTexture, this.decalSize,
                    this.decalLifetime);
            this.m_107274_();
            return true;
        }

        // BOUNCE: reflect each blocked axis with restitution; damp the free axes.
        double speed = Math.sqrt(wx * wx + wy * wy + wz * wz);
        // A blocked axis reverses and is scaled by the restitution, while free axes keep 78%. For
        // example, restitution 0.5 turns wy = -0.4 into 0.2.
        if (hx) this.f_107215_ = -wx * this.restitution; else this.f_107215_ = wx * 0.78D;
        if (hy) this.f_107216_ = -wy * this.restitution; else this.f_107216_ = wy * 0.78D;
        if (hz) this.f_107217_ = -wz * this.restitution; else this.f_107217_ = wz * 0.78D;
        this.bounces++;
        // A mesh body gets a new random tumble on each hit, harder for a faster hit.
        if (this.meshGeo != null) {
            // The kick grows with impact speed and is capped at 0.7 radians per tick. For example,
            // speed 0.1 gives 0.25, and the cap is reached from speed 0.325.
            float kick = (float) Math.min(0.7D, speed * 2.0D + 0.05D);
            float[] axn = randomUnit(this.f_107223_.m_188501_(), this.f_107223_.m_188501_());
            this.avx = axn[0] * kick; this.avy = axn[1] * kick; this.avz = axn[2] * kick;
        }
        double after = this.f_107215_ * this.f_107215_ + this.f_107216_ * this.f_107216_ + this.f_107217_ * this.f_107217_;
        // 0.0004 is a squared speed, which is 0.02 blocks per tick. With maxBounces 3, the
        // particle settles on the fourth bounce.
        if (this.bounces > this.maxBounces || after < 0.0004D) { // settle: stop moving and tumbling
            this.settled = true;
            this.f_107215_ = 0; this.f_107216_ = 0; this.f_107217_ = 0;
            this.avx = 0; this.avy = 0; this.avz = 0;
            // A settled particle lives at most 16 more ticks, which covers the 8-tick mesh shrink.
            if (this.f_107225_ - this.f_107224_ > 16) this.f_107225_ = this.f_107224_ + 16;
        }
        return false;
    }

    private static float[] randomUnit(float a, float b) {
        // Taking y uniform in [-1,1] and the angle uniform gives a uniform direction on the unit
        // sphere, with inputs in [0,1). The result is always unit length.
        double theta = a * Math.PI * 2, y = b * 2.0 - 1.0, s = Math.sqrt(Math.max(0, 1 - y * y));
        return new float[]{ (float) (Math.cos(theta) * s), (float) y, (float) (Math.sin(theta) * s) };
    }

    /**
     * The first frame of the flipbook {@code texture}, falling back to the "affected" default.
     * Returns {@code null} while no matching sprite set is registered.
     */
    public static TextureAtlasSprite firstSprite(String texture) {
        SpriteSet s = SPRITES.get(texture);
        if (s == null) s = SPRITES.get("affected");
        // The first frame is requested as frame 0 of a 1-frame sequence.
        return s == null ? null : s.m_5819_(0, 1);
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        // A meshed body renders real 3D geometry; a ground-aligned quad lies flat on the world
        // plane; otherwise a view-aligned quad, streaked along motion when stretch is set.
        if (meshGeo != null) { renderMesh(buffer, camera, partialTicks); return; }
        if (groundAligned) { renderGround(buffer, camera, partialTicks); return; }
        if (stretch <= 0f) {
            // No streak: the standard square billboard.
            super.m_5744_(buffer, camera, partialTicks);
            return;
        }
        Vec3 cam = camera.m_90583_();
        // Positions are interpolated and made camera-relative to match the billboard the parent
        // class draws.
        float cx = (float) (Mth.m_14139_(partialTicks, f_107209_, f_107212_) - cam.m_7096_());
        float cy = (float) (Mth.m_14139_(partialTicks, f_107210_, f_107213_) - cam.m_7098_());
        float cz = (float) (Mth.m_14139_(partialTicks, f_107211_, f_107214_) - cam.m_7094_());

        Quaternionf q = camera.m_253121_();
        Vector3f right = q.transform(new Vector3f(1, 0, 0));
        Vector3f up = q.transform(new Vector3f(0, 1, 0));

        // Elongate the billboard along the projected screen-space motion; with no visible
        // screen-space motion it points up.
        double mx = f_107212_ - f_107209_, my = f_107213_ - f_107210_, mz = f_107214_ - f_107211_;
        float vr = (float) (mx * right.x + my * right.y + mz * right.z);
        float vu = (float) (mx * up.x + my * up.y + mz * up.z);
        float speed = (float) Math.sqrt(mx * mx + my * my + mz * mz);
        float plen = (float) Math.sqrt(vr * vr + vu * vu);
        float dx, dy;
        if (plen < 1.0e-4f) { dx = 0f; dy = 1f; }
        else { dx = vr / plen; dy = vu / plen; }

        // For example, stretch 4 at 0.25 blocks per tick gives len 2, so the quad is twice as long
        // as it is wide.
        float len = 1f + stretch * speed; // along-motion half-extent; width stays 1 (size-scaled)
        Vector3f[] c = {
                localCorner(-len, -1f, dx, dy),
                localCorner(-len,  1f, dx, dy),
                localCorner( len,  1f, dx, dy),
                localCorner( len, -1f, dx, dy)
        };
        float qs = this.m_5902_(partialTicks);
        // Corners are built in the camera plane, then rotated by the camera, scaled by the
        // interpolated size and offset.
        for (Vector3f v : c) { v.rotate(q); v.mul(qs); v.add(cx, cy, cz); }

        float u0 = this.m_5970_(), u1 = this.m_5952_();
        float v0 = this.m_5951_(), v1 = this.m_5950_();
        int light = this.m_6355_(partialTicks);
        buffer.m_5483_(c[0].x(), c[0].y(), c[0].z()).m_7421_(u1, v1).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        buffer.m_5483_(c[1].x(), c[1].y(), c[1].z()).m_7421_(u1, v0).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        buffer.m_5483_(c[2].x(), c[2].y(), c[2].z()).m_7421_(u0, v0).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        buffer.m_5483_(c[3].x(), c[3].y(), c[3].z()).m_7421_(u0, v1).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
    }

    private static Vector3f localCorner(float along, float across, float dx, float dy) {
        // This rotates (along, across) so that "along" follows (dx, dy) and "across" follows the
        // perpendicular (-dy, dx).
        return new Vector3f(along * dx + across * (-dy), along * dy + across * dx, 0f);
    }

    /**
     * Render the meshed body as 3D quads (local verts rotated by the interpolated orientation,
     * scaled by the size, camera-relative). Each face gets a baked directional shade
     * ({@code 0.25 + 0.75*max(0, n.L)}) from its rotated normal, so the body reads solid and
     * the shade changes as it tumbles. Light is sampled once per particle, not per vertex.
     */
    private void renderMesh(VertexConsumer buffer, Camera camera, float partialTicks) {
        // Nearly transparent or zero-size bodies emit no vertices.
        if (this.f_107230_ <= 0.01f || this.f_107663_ <= 0.001f) return;
        Vec3 cam = camera.m_90583_();
        float px = (float) (Mth.m_14139_(partialTicks, f_107209_, f_107212_) - cam.m_7096_());
        float py = (float) (Mth.m_14139_(partialTicks, f_107210_, f_107213_) - cam.m_7098_());
        float pz = (float) (Mth.m_14139_(partialTicks, f_107211_, f_107214_) - cam.m_7094_());
        // The orientation is interpolated from the previous tick's value to the current one by the
        // partial tick.
        Quaternionf q = SCRATCH_Q.set(oOrient).slerp(orient, partialTicks);
        float qs = this.m_5902_(partialTicks);
        // Map the mesh's [0,1] UVs into the assigned sprite rect.
        float u0 = super.m_5970_(), uSpan = super.m_5952_() - u0;
        float v0 = super.m_5951_(), vSpan = super.m_5950_() - v0;
        int light = this.m_6355_(partialTicks);
        float[] m = this.meshGeo.data;
        // Each face is 23 floats: the normal (3), then 4 vertices of x, y, z, u, v.
        for (int f = 0; f < m.length; f += 23) {
            SCRATCH_V.set(m[f], m[f + 1], m[f + 2]).rotate(q);
            float dot = SCRATCH_V.x * KLX + SCRATCH_V.y * KLY + SCRATCH_V.z * KLZ;
            // Faces turned away from the light stay at 25% brightness, and a face aligned with it
            // reaches full colour.
            float shade = 0.25f + 0.75f * (dot > 0f ? dot : 0f);
            float sr = f_107227_ * shade, sg = f_107228_ * shade, sb = f_107229_ * shade;
            for (int v = 0; v < 4; v++) {
                int o = f + 3 + v * 5;
                SCRATCH_V.set(m[o], m[o + 1], m[o + 2]).rotate(q).mul(qs);
                buffer.m_5483_(px + SCRATCH_V.x, py + SCRATCH_V.y, pz + SCRATCH_V.z)
                        .m_7421_(u0 + uSpan * m[o + 3], v0 + vSpan * m[o + 4])
                        .m_85950_(sr, sg, sb, this.f_107230_).m_85969_(light).m_5752_();
            }
        }
    }

    /**
     * A ground-aligned piece: a flat quad lying on the WORLD horizontal plane (normal +Y), NOT
     * camera-facing, so it reads as a mark on the ground from any angle. Its yaw is the
     * particle's interpolated roll. UVs map the assigned sprite rect.
     */
    private void renderGround(VertexConsumer buffer, Camera camera, float partialTicks) {
        Vec3 cam = camera.m_90583_();
        float px = (float) (Mth.m_14139_(partialTicks, f_107209_, f_107212_) - cam.m_7096_());
        float py = (float) (Mth.m_14139_(partialTicks, f_107210_, f_107213_) - cam.m_7098_());
        float pz = (float) (Mth.m_14139_(partialTicks, f_107211_, f_107214_) - cam.m_7094_());
        float qs = this.m_5902_(partialTicks);
        // The yaw is the interpolated roll, so spin turns the quad in the horizontal plane.
        float a = Mth.m_14179_(partialTicks, f_107204_, f_107231_);
        // The axes are pre-scaled by size, so each corner sits at ±size along both rotated axes.
        float cos = Mth.m_14089_(a) * qs, sin = Mth.m_14031_(a) * qs; // wxX=(cos,0,sin) wxZ=(-sin,0,cos)
        float u0 = this.m_5970_(), u1 = this.m_5952_();
        float v0 = this.m_5951_(), v1 = this.m_5950_();
        int light = this.m_6355_(partialTicks);
        gvert(buffer, px - cos + sin, py, pz - sin - cos, u1, v1, light);
        gvert(buffer, px - cos - sin, py, pz - sin + cos, u1, v0, light);
        gvert(buffer, px + cos - sin, py, pz + sin + cos, u0, v0, light);
        gvert(buffer, px + cos + sin, py, pz + sin - cos, u0, v1, light);
    }

    private void gvert(VertexConsumer buffer, float x, float y, float z, float u, float v, int light) {
        buffer.m_5483_(x, y, z).m_7421_(u, v)
                .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
    }

    /**
     * BLOOM PASS — a selective glow source: one camera-facing quad of size {@link #f_107663_} in
     * the particle's colour at reduced alpha. Used for bloom particles queued in
     * {@link VfxParticleManager}.
     */
    public void renderBloomSource(VertexConsumer buf, Matrix4f mat,
                                  Vec3 cam, Quaternionf camRot, float pt) {
        // Nearly transparent or zero-size particles add no glow.
        if (this.f_107230_ <= 0.01f || this.f_107663_ <= 0.001f) return;
        float px = (float) (Mth.m_14139_(pt, f_107209_, f_107212_) - cam.m_7096_());
        float py = (float) (Mth.m_14139_(pt, f_107210_, f_107213_) - cam.m_7098_());
        float pz = (float) (Mth.m_14139_(pt, f_107211_, f_107214_) - cam.m_7094_());
        // This uses the current size with no partial-tick interpolation, unlike the other render
        // paths.
        float qs = f_107663_;
        // The glow is drawn at 55% of the particle's alpha.
        float a = f_107230_ * 0.55f;
        // Full 0..1 UVs rather than the sprite's sub-rect.
        bvert(buf, mat, camRot, -1,-1, qs, px, py, pz, 0,0, a);
        bvert(buf, mat, camRot, -1, 1, qs, px, py, pz, 0,1, a);
        bvert(buf, mat, camRot, 1, 1, qs, px, py, pz, 1,1, a);
        bvert(buf, mat, camRot, 1,-1, qs, px, py, pz, 1,0, a);
    }

    private void bvert(VertexConsumer buf, Matrix4f mat, Quaternionf camRot,
                       float lx, float ly, float qs, float px, float py, float pz, float u, float v, float a) {
        // Rotate then scale, the same order as the billboard corners.
        Vector3f c = new Vector3f(lx, ly, 0f).rotate(camRot).mul(qs).add(px, py, pz);
        buf.m_252986_(mat, c.x(), c.y(), c.z()).m_85950_(f_107227_, f_107228_, f_107229_, a).m_7421_(u, v).m_5752_();
    }

    // --- MutableParticleState ---

    @Override public double x() { return f_107212_; }
    @Override public double y() { return f_107213_; }
    @Override public double z() { return f_107214_; }

    /** Move the particle (and its bounding box) to the given position. */
    @Override
    public void m_107264_(double x, double y, double z) {
        super.m_107264_(x, y, z);
    }

    @Override public double vx() { return f_107215_; }
    @Override public double vy() { return f_107216_; }
    @Override public double vz() { return f_107217_; }
    @Override public void setVel(double vx, double vy, double vz) { this.f_107215_ = vx; this.f_107216_ = vy; this.f_107217_ = vz; }
    @Override public void addVel(double dvx, double dvy, double dvz) { this.f_107215_ += dvx; this.f_107216_ += dvy; this.f_107217_ += dvz; }

    @Override public float red() { return this.f_107227_; }
    @Override public float green() { return this.f_107228_; }
    @Override public float blue() { return this.f_107229_; }
    @Override public float alpha() { return this.f_107230_; }
    @Override public void m_107253_(float r, float g, float b) { this.f_107227_ = r; this.f_107228_ = g; this.f_107229_ = b; }
    @Override public void m_107271_(float a) { this.f_107230_ = a; }

    @Override public float size() { return this.f_107663_; }
    /**
     * Negative sizes are stored as 0, which the render paths then skip.
     */
    @Override public void setSize(float s) { this.f_107663_ = s < 0f ? 0f : s; }

    @Override public int age() { return this.f_107224_; }
    @Override public int lifetime() { return this.f_107225_; }
    /**
     * The lifetime is kept at least 1 for the same reason as in the constructor.
     */
    @Override public void m_107257_(int ticks) { this.f_107225_ = Math.max(1, ticks); }

    @Override public float seed() { return this.seed; }
    @Override public double originX() { return this.originX; }
    @Override public double originY() { return this.originY; }
    @Override public double originZ() { return this.originZ; }
    /**
     * The origin moves independently of the particle's position, so affectors keyed to the origin
     * shift with it.
     */
    @Override public void shiftOrigin(double dx, double dy, double dz) {
        this.originX += dx;
        this.originY += dy;
        this.originZ += dz;
    }
    @Override public void kill() { this.m_107274_(); }
    public float lightRadius() { return lightRadius; }
    public float lightIntensity() { return lightIntensity; }
}
