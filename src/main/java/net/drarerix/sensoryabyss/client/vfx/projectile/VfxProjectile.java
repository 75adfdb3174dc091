/*
 * Holds the look of a client-side projectile effect: which particle styles it emits each tick, how
 * fast it travels, an optional trail, how high it arcs and an optional impact effect. Instances
 * are put together through the nested Builder, and build() copies the collected settings into
 * final fields. Finished definitions are kept in a static map keyed by id, where register stores
 * them and get reads them back.
 */
package net.drarerix.sensoryabyss.client.vfx.projectile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class VfxProjectile {

    /**
     * Plain HashMap shared by register and get. Registering an id a second time replaces the
     * earlier definition, and get returns null for any id never registered.
     */
    private static final Map<ResourceLocation, VfxProjectile> REGISTRY = new HashMap<>();

    public static void register(ResourceLocation id, VfxProjectile p) { REGISTRY.put(id, p); }

    @Nullable
    public static VfxProjectile get(ResourceLocation id) { return REGISTRY.get(id); }

    /**
     * Built with toArray from the builder's emit list, in the order emit was called. Later emit
     * calls on the same builder do not change an instance that is already built.
     */
    public final ParticleStyle[] perTick;
    /** Travel speed in blocks per game tick. */
    public final double speed;
    /**
     * False unless Builder.trail was called. Without that call the width, color and lifetime keep
     * the builder defaults of 0.35, the default gradient and 6.
     */
    public final boolean trail;
    public final float trailWidth;
    public final Gradient trailColor;
    public final int trailLifetime;
    /** Arc height as a fraction of the travel distance. */
    public final float arcFraction;
    /** Effect spawned on impact, or null for none. */
    @Nullable public final ResourceLocation impactId;

    private VfxProjectile(Builder b) {
        this.perTick = b.perTick.toArray(new ParticleStyle[0]);
        this.speed = b.speed;
        this.trail = b.trail;
        this.trailWidth = b.trailWidth;
        this.trailColor = b.trailColor;
        this.trailLifetime = b.trailLifetime;
        this.arcFraction = b.arcFraction;
        this.impactId = b.impactId;
    }

    public static Builder builder() { return new Builder(); }

    @OnlyIn(Dist.CLIENT)
    public static final class Builder {
        private final List<ParticleStyle> perTick = new ArrayList<>();
        private double speed = 1.0;
        private boolean trail = false;
        private float trailWidth = 0.35f;
        private Gradient trailColor = Gradient.of(0f, 0xFFFFFF, 1f, 0xFFFFFFFF);
        private int trailLifetime = 6;
        private float arcFraction = 0f;
        @Nullable private ResourceLocation impactId = null;

        public Builder emit(ParticleStyle style) { perTick.add(style); return this; }
        /**
         * Speeds are clamped from below only. For example, 0 or -2 becomes 0.05, while 3.0 stays
         * 3.0.
         */
        public Builder speed(double blocksPerTick) { this.speed = Math.max(0.05, blocksPerTick); return this; }
        public Builder trail(float width, Gradient color, int lifetime) {
            this.trail = true; this.trailWidth = width; this.trailColor = color; this.trailLifetime = lifetime;
            return this;
        }
        /**
         * Not clamped, so any fraction passed in is stored as given.
         */
        public Builder arc(float fractionOfDistance) { this.arcFraction = fractionOfDistance; return this; }
        public Builder impact(ResourceLocation effectId) { this.impactId = effectId; return this; }
        /**
         * Can be called more than once. Each call yields a separate instance with its own perTick
         * array, but the gradient and id objects are shared by reference.
         */
        public VfxProjectile build() { return new VfxProjectile(this); }
    }
}
