package net.drarerix.sensoryabyss.client.vfx.affector;

import net.drarerix.sensoryabyss.client.vfx.AffectorContext;
import net.drarerix.sensoryabyss.client.vfx.MutableParticleState;

/**
 * A reusable, stateless per-particle module applied each tick.
 *
 * <p>{@code t} is the particle's normalized age and {@code p} carries its deterministic
 * {@link MutableParticleState#seed() seed}, so an affector derives all per-particle offsets
 * (directions, phases, thresholds) procedurally from the seed.
 *
 * <p>{@link #samplesWorld()} lets an affector declare that it reads the world; it defaults to
 * {@code false} for purely procedural affectors.
 */
@FunctionalInterface
public interface ParticleAffector {
    /**
     * Called per particle each tick with t as normalised age; the affectors here hold only final
     * config, so one instance can serve many particles.
     */
    void affect(MutableParticleState p, float t, AffectorContext ctx);

    /** True if this affector reads world state (blocks, fluids, sky) for the particle. */
    default boolean samplesWorld() { return false; }
}
