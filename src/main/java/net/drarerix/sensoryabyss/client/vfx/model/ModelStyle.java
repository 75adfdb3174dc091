/*
 * describes one immutable emitter setup for particles drawn as a block or item model rather than a
 * sprite. callers pick a static factory, which fixes the Kind and the model source, chain builder
 * setters, then call build, which copies every setting into public final fields. child spawns
 * collect as ParticleStyle.Spawn entries. the constructor flattens them into an array plus one
 * flag per trigger kind, so per-particle code can test a boolean instead of scanning the array.
 * the builder constructor is private, so the factories are the only way in.
 */
package net.drarerix.sensoryabyss.client.vfx.model;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.EmissionShape;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

// the model counterpart of ParticleStyle: renders a block or an item instead of a sprite
// scalar api on purpose (no vec3/quat math in here)
@OnlyIn(Dist.CLIENT)
public final class ModelStyle {

    /**
     * lets a BLOCK model choose its state per particle from the level, the position and a float u.
     * the factories below cover a fixed state, a world sample and a caller-supplied source.
     */
    @FunctionalInterface
    public interface BlockSource {
        BlockState pick(ClientLevel level, double x, double y, double z, float u);
    }

    public enum Kind {BLOCK, ITEM}

    /**
     * which of blockSource and item is set follows from kind: the block factories fill only
     * blockSource and item fills only item, so the other stays null.
     */
    public final Kind kind;
    @Nullable
    public final BlockSource blockSource;
    @Nullable
    public final ItemStack item;
    public final boolean inheritMaterial;

    public final EmissionShape shape;
    public final int count;

    public final int baseLifetime;
    public final int lifetimeJitter;

    public final float baseScale;
    public final Gradient tint;
    public final float endScale;

    public final Easing scaleCurve;
    public final double spawnSpeed;

    public final float gravity;
    public final float friction;
    public final boolean kinematic;
    public final float tumble;
    public final boolean upright;

    public final float cant;
    public final boolean alignMotion;
    public final boolean bounces;
    public final float restitution;
    public final int maxBounces;
    public final float lightRadius;

    public final float lightIntensity;
    /**
     * a fresh array made at construction, so spawns added to the builder afterwards do not reach a
     * style that is already built.
     */
    public final ParticleStyle.Spawn[] spawns;

    // which trigger kinds occur in spawns, worked out once at construction
    public final boolean hasIntervalSpawns;
    public final boolean hasDeathSpawns;
    public final boolean hasImpactSpawns;

    private ModelStyle(Builder b) {
        this.kind = b.kind;
        this.blockSource = b.blockSource;
        this.item = b.item;
        this.inheritMaterial = b.inheritMaterial;
        this.shape = b.shape;
        this.count = b.count;
        this.baseLifetime = b.baseLifetime;
        this.lifetimeJitter = b.lifetimeJitter;
        this.baseScale = b.baseScale;
        this.endScale = b.endScale;
        this.scaleCurve = b.scaleCurve;
        this.tint = b.tint;
        this.spawnSpeed = b.spawnSpeed;
        this.gravity = b.gravity;
        this.friction = b.friction;
        this.kinematic = b.kinematic;
        this.tumble = b.tumble;
        this.upright = b.upright;
        this.cant = b.cant;
        this.alignMotion = b.alignMotion;
        this.bounces = b.bounces;
        this.restitution = b.restitution;
        this.maxBounces = b.maxBounces;
        this.lightRadius = b.lightRadius;
        this.lightIntensity = b.lightIntensity;
        this.spawns = b.spawns.toArray(new ParticleStyle.Spawn[0]);
        // one pass over spawns sets a flag for each trigger it meets. any other trigger falls to
        // the empty default, and an empty spawns array leaves all three flags false.
        boolean it = false;
        boolean deth = false;
        boolean impct = false;
        for (ParticleStyle.Spawn s : this.spawns) {
            switch (s.trigger()) {
                case INTERVAL -> it = true;
                case DEATH -> deth = true;
                case IMPACT -> impct = true;
                default -> {
                }
            }
        }
        this.hasIntervalSpawns = it;
        this.hasDeathSpawns = deth;
        this.hasImpactSpawns = impct;
    }

    /**
     * the lambda ignores level, position and u, so every particle gets this same state.
     */
    public static Builder block(BlockState state) {
        Builder b = new Builder(Kind.BLOCK);
        b.blockSource = (l, x, y, z, u) -> state;
        return b;
    }

    /**
     * samples the block at the particle position nudged 0.1 down, so a point sitting on a surface
     * reads what lies beneath it. when the sampled state passes the test below, a fixed block's
     * default state is used instead.
     */
    public static Builder blockFromWorld() {
        Builder b = new Builder(Kind.BLOCK);
        b.blockSource = (l, x, y, z, u) -> {
            BlockPos p = BlockPos.m_274561_(x, y - 0.1, z);
            BlockState s = l.m_8055_(p);
            return s.m_60795_() ? Blocks.f_50069_.m_49966_() : s;
        };
        return b;
    }

    public static Builder block(BlockSource source) {
        Builder b = new Builder(Kind.BLOCK);
        b.blockSource = source;
        return b;
    }

    public static Builder item(ItemStack stack) {
        Builder b = new Builder(Kind.ITEM);
        b.item = stack.m_41777_();
        return b;
    }

    /**
     * kind is set once through the constructor and has no setter. any other field keeps the
     * default below until a setter changes it.
     */
    @OnlyIn(Dist.CLIENT)
    public static final class Builder {
        private final Kind kind;
        @Nullable
        private BlockSource blockSource;
        @Nullable
        private ItemStack item;
        private boolean inheritMaterial = false;

        private EmissionShape shape = new Shapes.Point();
        private int count = 8;

        private int baseLifetime = 40;
        private int lifetimeJitter = 10;

        private float baseScale = 0.30f;
        private float endScale = 0f;
        private Easing scaleCurve = Easing.EASE_IN_CUBIC;
        /**
         * both stops hold the same value, so the default tint stays constant for the whole life.
         */
        private Gradient tint = Gradient.of(0f, 0xFFFFFFFF, 1f, 0xFFFFFFFF);

        private double spawnSpeed = 0.20;

        private float gravity = 1.0f;
        private float friction = 0.98f;
        private boolean kinematic = false;
        private float tumble = 0.25f;
        private boolean upright = false;
        private float cant = 0f;
        private boolean alignMotion = false;

        private boolean bounces = true;
        private float restitution = 0.35f;
        private int maxBounces = 3;
        private float lightRadius = 0f;
        private float lightIntensity = 1f;

        private final List<ParticleStyle.Spawn> spawns = new ArrayList<>();

        private Builder(Kind kind) {
            this.kind = kind;
        }

        public Builder inheritMaterial() {
            this.inheritMaterial = true;
            return this;
        }

        public Builder shape(EmissionShape s) {
            this.shape = s;
            return this;
        }

        public Builder count(int c) {
            this.count = c;
            return this;
        }

        /**
         * leaves lifetimeJitter as it was, which is 10 unless the two-argument form set it.
         */
        public Builder lifetime(int base) {
            this.baseLifetime = base;
            return this;
        }

        public Builder lifetime(int base, int jitter) {
            this.baseLifetime = base;
            this.lifetimeJitter = jitter;
            return this;
        }

        public Builder scale(float base) {
            this.baseScale = base;
            return this;
        }

        /**
         * sets the end scale and its easing together. without this call a model still shrinks to 0
         * along EASE_IN_CUBIC.
         */
        public Builder collapseTo(float end, Easing curve) {
            this.endScale = end;
            this.scaleCurve = curve;
            return this;
        }

        public Builder tint(Gradient g) {
            this.tint = g;
            return this;
        }

        public Builder spawnSpeed(double speed) {
            this.spawnSpeed = speed;
            return this;
        }

        public Builder gravity(float g) {
            this.gravity = g;
            return this;
        }

        public Builder friction(float f) {
            this.friction = f;
            return this;
        }

        /**
         * also clears bounces, so order matters: a later bounce call switches bouncing back on
         * while kinematic stays true.
         */
        public Builder kinematic() {
            this.kinematic = true;
            this.bounces = false;
            return this;
        }

        /**
         * calling this after upright or alignMotion brings back the tumble they zeroed.
         */
        public Builder tumble(float radPerTick) {
            this.tumble = radPerTick;
            return this;
        }

        /**
         * zeroes tumble, so only a tumble call made afterwards survives; for example,
         * tumble(0.5f).upright(0.1f) ends with tumble 0.
         */
        public Builder upright(float cant) {
            this.upright = true;
            this.cant = cant;
            this.tumble = 0f;
            return this;
        }

        /**
         * zeroes tumble just as upright does, with the same ordering rule.
         */
        public Builder alignMotion() {
            this.alignMotion = true;
            this.tumble = 0f;
            return this;
        }

        /**
         * also sets bounces back on, undoing an earlier noCollision or kinematic.
         */
        public Builder bounce(float restitution, int maxBounces) {
            this.bounces = true;
            this.restitution = restitution;
            this.maxBounces = maxBounces;
            return this;
        }

        /**
         * only clears the flag. restitution and maxBounces keep their values for any later bounce
         * call.
         */
        public Builder noCollision() {
            this.bounces = false;
            return this;
        }

        public Builder light(float radius) {
            this.lightRadius = radius;
            return this;
        }

        /**
         * the one-argument form leaves intensity at its default of 1.
         */
        public Builder light(float radius, float intensity) {
            this.lightRadius = radius;
            this.lightIntensity = intensity;
            return this;
        }

        /**
         * defaults to chance 1 and inherit 0.25, while the short onImpact defaults inherit to 0.
         */
        public Builder onDeath(ParticleStyle child) {
            return onDeath(child, 1f, 0.25f);
        }

        /**
         * death and impact spawns store an interval of 0, since only trail entries use one.
         */
        public Builder onDeath(ParticleStyle child, float chance, float inherit) {
            spawns.add(new ParticleStyle.Spawn(child, ParticleStyle.SpawnTrigger.DEATH, chance, 0, inherit));
            return this;
        }

        public Builder onImpact(ParticleStyle child) {
            return onImpact(child, 1f, 0f);
        }

        public Builder onImpact(ParticleStyle child, float chance, float inherit) {
            spawns.add(new ParticleStyle.Spawn(child, ParticleStyle.SpawnTrigger.IMPACT, chance, 0, inherit));
            return this;
        }

        public Builder trail(ParticleStyle child, int everyTicks) {
            return trail(child, everyTicks, 0f);
        }

        /**
         * intervals below 1 are clamped, so trail(c, 0) and trail(c, -3) both store an interval of
         * 1. chance is fixed at 1.
         */
        public Builder trail(ParticleStyle child, int everyTicks, float inherit) {
            spawns.add(new ParticleStyle.Spawn(child, ParticleStyle.SpawnTrigger.INTERVAL, 1f, Math.max(1, everyTicks), inherit));
            return this;
        }

        /**
         * may be called repeatedly, and each call makes a separate style from the builder's
         * current state with its own spawns array.
         */
        public ModelStyle build() {
            return new ModelStyle(this);
        }
    }
}
