package net.drarerix.sensoryabyss.client.vfx.ribbon;

import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Everything that shapes a trail, immutable + built fluently. The defaults give a white additive streak
 * that goes from translucent to opaque along its length.
 */
@OnlyIn(Dist.CLIENT)
public final class RibbonStyle {
    public final RibbonPath path;
    /**
     * The head is laid on ticks 0..duration inclusive, so duration 4 lays 5 points.
     */
    public final int duration;        // ticks the head extends over
    /**
     * A point is removed once its age exceeds this, so it lives this many ticks.
     */
    public final int trailLifetime;   // how long each point persists (tail length)
    public final float width;
    /** 0..1 along the path -> 0..1 width multiplier. */
    public final Easing widthOverLen;
    /** 0..1 along the path -> ARGB. */
    public final Gradient colorOverLen;
    public final boolean additive;

    /**
     * Values are copied at build time, so later builder calls don't alter a style that was already
     * built.
     */
    private RibbonStyle(Builder b) {
        this.path = b.path;
        this.duration = b.duration;
        this.trailLifetime = b.trailLifetime;
        this.width = b.width;
        this.widthOverLen = b.widthOverLen;
        this.colorOverLen = b.colorOverLen;
        this.additive = b.additive;
    }

    public static Builder builder() {
        return new Builder();
    }

    @OnlyIn(Dist.CLIENT)
    public static final class Builder {
        private RibbonPath path = RibbonPath.line(2.0);
        private int duration = 4;
        private int trailLifetime = 8;
        private float width = 0.6f;
        private Easing widthOverLen = Easing.EASE_IN_QUAD;
        /**
         * Alpha rises from 0x40 (about 0.25) at the oldest end to fully opaque at the newest.
         */
        private Gradient colorOverLen = Gradient.of(0f, 0x40FFFFFF, 1f, 0xFFFFFFFF);
        private boolean additive = true;

        public Builder path(RibbonPath p) { this.path = p; return this; }
        /**
         * Clamped to at least 1. For trailLifetime this keeps the fade division in the renderer
         * non-zero.
         */
        public Builder duration(int ticks) { this.duration = Math.max(1, ticks); return this; }
        public Builder trailLifetime(int ticks) { this.trailLifetime = Math.max(1, ticks); return this; }
        public Builder width(float w) { this.width = w; return this; }
        public Builder widthOverLen(Easing e) { this.widthOverLen = e; return this; }
        public Builder color(Gradient g) { this.colorOverLen = g; return this; }
        public Builder additive(boolean a) { this.additive = a; return this; }
        public RibbonStyle build() { return new RibbonStyle(this); }
    }
}
