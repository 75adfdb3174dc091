package net.drarerix.sensoryabyss.client.vfx.shape;

/**
 * A shape function maps an emission burst to particle spawn offsets + direction hints.
 *
 * <p>Architecture contract: {@link #emit} may ONLY iterate samples and invoke the {@link SpawnConsumer}.
 * It must never touch the Minecraft world, level, or particle engine. The consumer is the single exit
 * point for each sample.
 *
 * <p>Offsets are relative to the burst position.
 */
@FunctionalInterface
public interface EmissionShape {

     /**
      * Emit up to {@code count} particles.
      *
      * @param count  requested sample count
      * @param ctx    context - all randomness must come from {@code ctx}
      * @param out    sink invoked once per sample with offset position, direction, and a per-sample value
      */
     void emit(int count, ShapeContext ctx, SpawnConsumer out);
}
