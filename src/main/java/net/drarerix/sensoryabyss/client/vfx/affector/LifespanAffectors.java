package net.drarerix.sensoryabyss.client.vfx.affector;

import net.drarerix.sensoryabyss.client.vfx.AffectorContext;
import net.drarerix.sensoryabyss.client.vfx.MutableParticleState;
import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Lifespan idioms: lifetime scaling and conditional kills (condition sampled on stride). */
@OnlyIn(Dist.CLIENT)
public final class LifespanAffectors {
    private LifespanAffectors() {}

    /** Kills the particle once its local progress reaches a threshold. */
    public static final class KillAt implements ParticleAffector {
        private final float threshold;
        public KillAt(float threshold) { this.threshold = threshold; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            // The kill repeats on every tick once t is at or past threshold.
            if (t >= threshold) p.kill();
        }
    }

    /** Set on spawn: multiply the particle's total lifetime. */
    public static final class ScaleLifetime implements ParticleAffector {
        private final float mult;
        public ScaleLifetime(float mult) { this.mult = mult; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            // This runs only on the age-0 tick, so scaling happens once and never if the first
            // call comes later. The floor of 1 keeps lifetime positive; e.g. 40 x 1.5 gives 60.
            if (p.age() == 0) p.m_107257_(Math.max(1, Math.round(p.lifetime() * mult)));
        }
    }

    /** A world predicate checked at the particle's block position. */
    public enum Condition { IN_LIQUID, IN_SOLID, EXPOSED_TO_SKY }

    /** Kills the particle when a world condition holds at its current position (sampled every N ticks). */
    public static final class KillOnCondition implements ParticleAffector {
        private final Condition condition;
        private final int interval;
        public KillOnCondition(Condition condition) { this(condition, 4); }
        public KillOnCondition(Condition condition, int interval) {
            this.condition = condition;
            // Intervals below 1 are raised to 1, because a zero would make the modulo below throw.
            this.interval = Math.max(1, interval);
        }
        @Override public boolean samplesWorld() { return true; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            // Age 0 is always checked, and a kill can lag the condition by up to interval-1 ticks.
            if (p.age() % interval != 0) return;                       // off-stride: skip the level read
            BlockPos pos = BlockPos.m_274561_(p.x(), p.y(), p.z());
            boolean hit = switch (condition) {
                case IN_LIQUID -> !ctx.level().m_6425_(pos).m_76178_();
                case IN_SOLID -> ctx.level().m_8055_(pos).m_60804_(ctx.level(), pos);
                case EXPOSED_TO_SKY -> ctx.level().m_45527_(pos);
            };
            if (hit) p.kill();
        }
    }
}
