package net.drarerix.sensoryabyss.client.vfx.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.vfx.AffectorContext;
import net.drarerix.sensoryabyss.client.vfx.EffectManager;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.ShapeContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.model.data.ModelData;

import org.joml.Quaternionf;

/**
 * Manages active real-model shards: ticks their physics on the client tick and draws them on the
 * level-render pass. Runs on the client only.
 *
 * <p>Each instance carries one real model (a block or an item), eases its scale over its life, and
 * — for a gravity shower — runs simple particle physics with a downward fall, wall bounces, and
 * floor settling (per-axis voxel collide through {@link Entity#collideBoundingBox}). On a motion
 * style a shard aligns its axis to its velocity, so it turns with the travel direction. An upright
 * shard keeps a gentle cant about its up axis, and any other shard tumbles. Its
 * {@code inheritMaterial} block takes the runtime {@link AffectorContext#material()} when present,
 * else the style's block source picks one. Shards fire the shared
 * {@link ParticleStyle.SpawnTrigger IMPACT} spawns when they settle.</p>
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class ModelVfxManager {

    /** Hard cap on simultaneously active shards. */
    private static final int MAX_INSTANCES = 192;

    private static final List<Instance> ACTIVE = new ArrayList<>();

    private ModelVfxManager() {
    }

    /** Drops all active shards. */
    public static void clear() {
        ACTIVE.clear();
    }

    /** Number of currently active shards. */
    public static int activeCount() {
        return ACTIVE.size();
    }

    /**
     * Spawns a swarm of real-model shards around a sampled local point; the ball is aimed by
     * remapping the burst's client-local coordinates (X right, Y up, Z forward) into world space.
     */
    public static void emit(ClientLevel level, ModelStyle style, AffectorContext ctx,
                            double wx0, double wy0, double wz0, Vec3 right, Vec3 up, Vec3 forward,
                            float scale) {
        // Room is counted once, so one emit never pushes the list past MAX_INSTANCES.
        int room = MAX_INSTANCES - ACTIVE.size();
        if (room <= 0) {
            return;
        }
        final int count = Math.min(style.count, room);
        if (count <= 0) {
            return;
        }
        final double s = style.spawnSpeed;
        ShapeContext sctx = new ShapeContext(level.f_46441_, scale);
        final int[] made = {0};
        style.shape.emit(count, sctx, (lx, ly, lz, lvx, lvy, lvz, seed) -> {
            // Ignores any callback past count, so one emit cannot exceed the room it measured.
            if (made[0]++ >= count) {
                return;
            }
            // Local point maps to origin + lx*right + ly*up + lz*forward. With lz = 2 and forward
            // (0, 0, -1), pz is wz0 - 2.
            double px = wx0 + lx * right.f_82479_ + ly * up.f_82479_ + lz * forward.f_82479_;
            double py = wy0 + lx * right.f_82480_ + ly * up.f_82480_ + lz * forward.f_82480_;
            double pz = wz0 + lx * right.f_82481_ + ly * up.f_82481_ + lz * forward.f_82481_;
            // Velocity uses the same basis without the origin, then scales by spawnSpeed.
            double vx = (lvx * right.f_82479_ + lvy * up.f_82479_ + lvz * forward.f_82479_) * s;
            double vy = (lvx * right.f_82480_ + lvy * up.f_82480_ + lvz * forward.f_82480_) * s;
            double vz = (lvx * right.f_82481_ + lvy * up.f_82481_ + lvz * forward.f_82481_) * s;
            ACTIVE.add(new Instance(level, style, ctx, px, py, pz, vx, vy, vz, seed));
        });
    }

    /**
     * A live, externally-driven shard. Its pose is set from outside and it never integrates its
     * own motion. {@link #remove()} ends it and fires DEATH.
     */
    public static final class Driven {

        private final Instance instance;

        private Driven(Instance instance) {
            this.instance = instance;
        }

        /**
         * Sets the world pose, keeping position and motion consistent so an inherit-motion spawn
         * tracks how fast the shard is moving.
         */
        public void moveTo(double x, double y, double z) {
            instance.driveTo(x, y, z);
        }

        /** Ends this shard; it drops and fires DEATH on the next tick. */
        public void remove() {
            instance.expire();
        }
    }

    /**
     * Spawns one externally-driven shard at the given world pose that stays alive until
     * {@link Driven#remove()}; skipped (returns null) when the active-shard cap is reached.
     */
    @Nullable
    public static Driven spawnDriven(ClientLevel level, ModelStyle style, AffectorContext ctx,
                                     double x, double y, double z) {
        if (ACTIVE.size() >= MAX_INSTANCES) {
            return null;
        }
        Instance in = new Instance(level, style, ctx, x, y, z, 0, 0, 0, level.f_46441_.m_188501_());
        in.driven = true;
        ACTIVE.add(in);
        return new Driven(in);
    }

    // -------------------------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------------------------

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // While paused, shards freeze in place and age does not advance.
        if (mc.m_91104_() || mc.f_91073_ == null || ACTIVE.isEmpty()) {
            return;
        }
        // Walks backward because a finished shard is replaced by the last one, which was already
        // ticked this pass, so none is skipped or ticked twice. List order is not kept.
        for (int i = ACTIVE.size() - 1; i >= 0; i--) {
            boolean done;
            try {
                done = ACTIVE.get(i).tick();
            } catch (Exception ex) {
                // A shard that throws is dropped, never allowed to stall client ticks.
                done = true;
                SensoryAbyss.LOGGER.error("VFX model tick failed; dropping", ex);
            }
            if (done) {
                int last = ACTIVE.size() - 1;
                ACTIVE.set(i, ACTIVE.get(last));
                ACTIVE.remove(last);
            }
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Draws once per frame, at the after-entities stage only.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }
        if (ACTIVE.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) {
            return;
        }
        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        BlockRenderDispatcher blocks = mc.m_91289_();
        ItemRenderer items = mc.m_91291_();
        float partial = event.getPartialTick();

        for (Instance in : ACTIVE) {
            in.render(level, pose, buffers, blocks, items, cam, partial);
        }
        // Flush this stage's buffers right away.
        buffers.m_109911_();
    }

    // -------------------------------------------------------------------------------------------
    // One live shard
    // -------------------------------------------------------------------------------------------

    private static final class Instance {

        private final ModelStyle style;
        private final AffectorContext ctx;
        private final ClientLevel level;
        private final float seed;
        private final int lifetime;

        private int age = 0;
        private double x, y, z;
        private double px, py, pz;
        private double vx, vy, vz;
        private final Quaternionf orient;
        private final Quaternionf prevOrient;
        private float avx, avy, avz;
        private final BlockState blockState;
        private final ItemStack itemStack;
        private float scale;

        private int bounces = 0;
        private boolean settled = false;
        private boolean firedImpact = false;

        /** Externally-driven; never self-integrates its motion. */
        private boolean driven = false;
        /** Ends a driven shard: on the next tick it dies and fires DEATH. */
        private boolean expired = false;

        Instance(ClientLevel level, ModelStyle style, AffectorContext ctx, double x, double y, double z,
                 double vx, double vy, double vz, float seed) {
            this.level = level;
            this.style = style;
            this.ctx = ctx;
            this.seed = seed;
            this.px = this.x = x;
            this.py = this.y = y;
            this.pz = this.z = z;
            this.vx = vx;
            this.vy = vy;
            this.vz = vz;
            this.scale = style.baseScale;
            // Lifetime is at least one tick; baseLifetime 20 with jitter 5 gives 20 to 25.
            this.lifetime = Math.max(1, style.baseLifetime
                    + (style.lifetimeJitter > 0 ? level.f_46441_.m_188503_(style.lifetimeJitter + 1) : 0));

            if (style.kind == ModelStyle.Kind.BLOCK && style.blockSource != null) {
                // A contact-carried material wins over the style's block source.
                BlockState carried = style.inheritMaterial ? ctx.material() : null;
                this.blockState = carried != null
                        ? carried
                        : style.blockSource.pick(level, x, y, z, seed);
                this.itemStack = ItemStack.f_41583_;
            } else {
                this.blockState = null;
                // A missing item leaves an empty stack, for which render draws nothing.
                this.itemStack = style.item == null ? ItemStack.f_41583_ : style.item;
            }

            RandomSource rng = level.f_46441_;
            // Random yaw over a full turn, then X and Z tilts each within plus or minus cant
            // radians.
            if (style.upright) {
                this.orient = new Quaternionf()
                        .rotationY(rng.m_188501_() * ((float) Math.PI * 2F))
                        .rotateX((rng.m_188501_() - 0.5f) * 2.0f * style.cant)
                        .rotateZ((rng.m_188501_() - 0.5f) * 2.0f * style.cant);
            } else if (style.alignMotion) {
                this.orient = new Quaternionf();
                // A shard spawned at rest keeps the identity orientation.
                alignToVelocity();
            } else {
                this.orient = new Quaternionf().rotationXYZ(rng.m_188501_() * ((float) Math.PI * 2F),
                        rng.m_188501_() * ((float) Math.PI * 2F), rng.m_188501_() * ((float) Math.PI * 2F));
                float t = style.tumble * (0.4f + 0.6f * rng.m_188501_());
                double theta = rng.m_188501_() * ((float) Math.PI * 2F);
                // yy uniform in [-1, 1] with uniform theta gives a spin axis uniform over the
                // sphere. The rate is 40 to 100 percent of tumble, so tumble 0.2 gives 0.08 to 0.2
                // radians per tick.
                double yy = rng.m_188501_() * 2.0 - 1.0;
                double sxz = Math.sqrt(Math.max(0, 1.0 - yy * yy));
                this.avx = (float) (Math.cos(theta) * sxz) * t;
                this.avy = (float) yy * t;
                this.avz = (float) (Math.sin(theta) * sxz) * t;
            }
            // A copy, so the first render's slerp starts at the spawn orientation with no jump.
            this.prevOrient = new Quaternionf(orient);
        }

        /**
         * Points the model's Y axis along its current velocity. A near-still shard keeps its
         * previous heading.
         */
        private void alignToVelocity() {
            double sp = Math.sqrt(vx * vx + vy * vy + vz * vz);
            // Below this speed the direction is unreliable, so the old orientation stands.
            // rotationTo replaces the whole rotation from the Y axis rather than adding to it.
            if (sp > 1.0e-4) {
                float inv = (float) (1.0 / sp);
                orient.rotationTo(0, 1, 0, (float) (vx * inv), (float) (vy * inv), (float) (vz * inv));
            }
        }

        /** Sets a driven shard's pose from a new world position, keeping position/velocity coherent. */
        void driveTo(double nx, double ny, double nz) {
            // Velocity becomes the displacement since the previous call, so it equals blocks per
            // tick only when moveTo runs once per tick. Tick leaves px..pz alone for driven
            // shards, so render interpolates across this last step.
            px = x;
            py = y;
            pz = z;
            x = nx;
            y = ny;
            z = nz;
            vx = x - px;
            vy = y - py;
            vz = z - pz;
        }

        /** Retires a driven shard at the next tick ({@link ModelVfxManager.Driven#remove}). */
        void expire() {
            expired = true;
        }

        /** Advances one tick. @return true when this shard has finished. */
        boolean tick() {
            if (!driven) {
                px = x;
                py = y;
                pz = z;
            }
            // Snapshot before this tick's rotation; render slerps from it to orient.
            prevOrient.set(orient);

            // An externally-retired driven shard dies (fires DEATH) without another forward move.
            if (expired) {
                fire(ParticleStyle.SpawnTrigger.DEATH);
                return true;
            }
            // Post-increment: with lifetime 20 the shard moves while age runs 0 to 19 and dies on
            // the 21st call, when age is already 20. Driven shards never burn out here.
            if (!driven && age++ >= lifetime) {
                // Burnout — fire the DEATH trigger, then die.
                fire(ParticleStyle.SpawnTrigger.DEATH);
                return true;
            }
            if (driven) {
                age++;
            }

            float t = driven ? 0f : Mth.m_14036_(age / (float) lifetime, 0.0f, 1.0f);
            scale = driven
                    ? style.baseScale
                    : Mth.m_14179_(style.scaleCurve.applyClamped(t), style.baseScale, style.endScale);

            if (!driven && !style.kinematic && !settled) {
                // Applied before the move, so gravity acts this tick; gravity 1 adds 0.04 blocks
                // per tick of downward speed.
                vy -= 0.04 * style.gravity; // block-scale downward gravity
                if (style.bounces) {
                    physicalMove();
                } else {
                    x += vx;
                    y += vy;
                    z += vz;
                }
                vx *= style.friction;
                vy *= style.friction;
                vz *= style.friction;
            }
            // Aligning to motion overrides tumble. A settled aligned shard has zero velocity and
            // keeps its heading.
            if (style.alignMotion) {
                alignToVelocity(); // follows the velocity vector — turns with the motion
            } else if (!settled && (avx != 0 || avy != 0 || avz != 0)) {
                orient.rotateX(avx).rotateY(avy).rotateZ(avz);
            }

            if (style.hasIntervalSpawns) {
                fire(ParticleStyle.SpawnTrigger.INTERVAL);
            }
            return false;
        }

        /**
         * Moves one tick with per-axis collision: a blocked axis reflects (restitution), so a shard
         * bounces off walls/floors instead of clipping through. Damps out and settles, firing
         * IMPACT.
         */
        private void physicalMove() {
            // The collision box follows the current eased scale, never narrower than 0.04 blocks
            // across.
            double half = Math.max(0.02, scale * 0.5);
            AABB box = new AABB(x - half, y - half, z - half, x + half, y + half, z + half);
            Vec3 want = new Vec3(vx, vy, vz);
            // Near-zero moves skip the collide call. With no entity and an empty list, only the
            // level's block shapes block the move.
            Vec3 got = want.m_82556_() > 1.0e-10
                    ? Entity.collideBoundingBox(null, want, box, level, List.of())
                    : want;
            x += got.f_82479_;
            y += got.f_82480_;
            z += got.f_82481_;

            // Exact comparison is intended: any axis the collider shortened counts as a hit, even
            // a partial one.
            boolean hx = got.f_82479_ != want.f_82479_;
            boolean hy = got.f_82480_ != want.f_82480_;
            boolean hz = got.f_82481_ != want.f_82481_;
            if (!(hx || hy || hz)) {
                return;
            }
            // Reflect the blocked axis with restitution, lightly damp the free ones.
            vx = hx ? -want.f_82479_ * style.restitution : want.f_82479_ * 0.78;
            vy = hy ? -want.f_82480_ * style.restitution : want.f_82480_ * 0.78;
            vz = hz ? -want.f_82481_ * style.restitution : want.f_82481_ * 0.78;
            bounces++;

            double after = vx * vx + vy * vy + vz * vz;
            // 0.0004 is squared speed, so this settles below 0.02 blocks per tick. With maxBounces
            // 3 the fourth hit settles.
            if (bounces > style.maxBounces || after < 0.0004) {
                settled = true; // settle in place; no further collision or rotation
                vx = vy = vz = 0;
                avx = avy = avz = 0;
                fireImpact();
            }
        }

        private void fireImpact() {
            // IMPACT fires at most once per shard.
            if (firedImpact) {
                return;
            }
            firedImpact = true;
            fire(ParticleStyle.SpawnTrigger.IMPACT);
        }

        private void fire(ParticleStyle.SpawnTrigger trigger) {
            ParticleStyle.Spawn[] arr = style.spawns;
            if (arr.length == 0) {
                return;
            }
            // Spawns are skipped once the client level is not the one this shard was made in.
            if (Minecraft.m_91087_().f_91073_ != level) {
                return;
            }
            for (ParticleStyle.Spawn sp : arr) {
                if (sp.trigger() != trigger) {
                    continue;
                }
                if (trigger == ParticleStyle.SpawnTrigger.INTERVAL
                        && !(age > 0 && age % sp.period() == 0)) {
                    continue;
                }
                // A chance of 1 or more fires without drawing a random number.
                if (sp.chance() < 1.0f && level.f_46441_.m_188501_() >= sp.chance()) {
                    continue;
                }
                // inherit scales the shard velocity handed to the descendant: 0 passes none, 1 all
                // of it.
                float inh = sp.inherit();
                // One descendant per fire.
                EffectManager.emitBurst(level, sp.style(), ctx, x, y, z,
                        vx, vy, vz, vx * inh, vy * inh, vz * inh, 1);
            }
        }

        void render(ClientLevel level, PoseStack pose, MultiBufferSource.BufferSource buffers,
                    BlockRenderDispatcher blocks, ItemRenderer items, Vec3 cam, float partial) {
            // Skips shards whose eased scale reached zero or below.
            if (scale <= 0.0001f) {
                return;
            }
            // Blends last tick's position into this one for smooth motion between ticks.
            double ix = Mth.m_14139_(partial, px, x);
            double iy = Mth.m_14139_(partial, py, y);
            double iz = Mth.m_14139_(partial, pz, z);
            float t = driven ? 0f : Mth.m_14036_(age / (float) lifetime, 0.0f, 1.0f);
            // Only the RGB channels of the tint are used; alpha is ignored.
            int argb = style.tint.sample(t);
            float tr = ((argb >>> 16) & 0xFF) / 255f;
            float tg = ((argb >>> 8) & 0xFF) / 255f;
            float tb = (argb & 0xFF) / 255f;
            BlockPos lightPos = BlockPos.m_274561_(ix, iy, iz);
            int packedLight = LevelRenderer.m_109541_(level, lightPos);

            pose.m_85836_();
            // The pose stack at this stage is camera-relative, so the world position is offset by
            // the camera.
            pose.m_85837_(ix - cam.f_82479_, iy - cam.f_82480_, iz - cam.f_82481_);
            Quaternionf q = new Quaternionf(prevOrient).slerp(orient, partial);
            pose.m_252781_(q);
            pose.m_85841_(scale, scale, scale);
            if (blockState != null) {
                // Block models span 0 to 1, so shifting by half centres the model on the pivot
                // that rotation and scale act about.
                pose.m_85837_(-0.5, -0.5, -0.5);
                BakedModel model = blocks.m_110910_(blockState);
                blocks.m_110937_().renderModel(pose.m_85850_(),
                        buffers.getBuffer(ItemBlockRenderTypes.getRenderType(blockState, false)),
                        blockState, model, tr, tg, tb, packedLight, OverlayTexture.f_118083_,
                        ModelData.EMPTY, null);
            } else if (!itemStack.m_41619_()) {
                items.renderStatic(itemStack, ItemDisplayContext.GROUND, packedLight,
                        OverlayTexture.f_118083_, pose, buffers, level, (int) (seed * 1000));
            }
            pose.m_85849_();
        }
    }
}
