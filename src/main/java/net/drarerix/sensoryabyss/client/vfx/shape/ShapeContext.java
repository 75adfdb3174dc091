package net.drarerix.sensoryabyss.client.vfx.shape;

import net.minecraft.util.RandomSource;

/**
 * Per-emission context handed to every {@link EmissionShape}. Carries the random source and the scale so
 * shapes stay engine-free. Shapes draw all noise from {@link #random()}, so a seeded source yields
 * reproducible effects.
 */
public final class ShapeContext {

	/**
	 * Shared by every sample of one emission. A seeded source reproduces only while shapes draw
	 * from it in the same order.
	 */
	private final RandomSource random;
	private final float scale;

	public ShapeContext(final RandomSource random, final float scale) {
		this.random = random;
		this.scale = scale;
	}

	public RandomSource random() {
		return this.random;
	}

	/** Multiplier applied to shape radii / heights. */
	public float scale() {
		return this.scale;
	}

	/** Uniform jitter in {@code [-mag, mag]} along one axis. */
	public double jitter(final double mag) {
		// Takes one draw from the shared source, which shifts every later draw in the same
		// emission.
		return (this.random.m_188500_() - 0.5d) * 2.0d * mag;
	}
}
