package net.drarerix.sensoryabyss.client.vfx.shape;

/**
 * The shape→engine boundary. A shape computes pure local-space geometry and hands each sample to this
 * consumer, which turns offsets into particles. Keeping it a tiny functional interface is what lets shapes
 * stay allocation-free and engine-agnostic.
 *
 * <p>Each call carries:
 * <ul>
 *   <li>{@code x,y,z} - position offset from the burst origin.</li>
 *   <li>{@code dx,dy,dz} - a direction hint (e.g. tangent for swirl, outward normal for radial push).
 *       Shapes that have no sensible direction pass {@code 0,0,0}.</li>
 *   <li>{@code u} - a per-sample value in {@code [0,1]}.</li>
 * </ul>
 */
@FunctionalInterface
public interface SpawnConsumer {
	/**
	 * Every shape here passes offsets already multiplied by ShapeContext.scale(). YinYang uses u
	 * for shade rather than randomness.
	 */
	void accept(double x, double y, double z, double dx, double dy, double dz, float u);
}
