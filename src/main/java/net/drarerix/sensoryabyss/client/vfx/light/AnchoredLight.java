package net.drarerix.sensoryabyss.client.vfx.light;

import net.drarerix.sensoryabyss.Config;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Static, location-anchored light. Unlike a lit particle it never fades or
 * expires by itself; it stays until the anchored set is replaced or cleared.
 *
 * <p>{@code (x, y, z)} is the light's world position; it is made
 * camera-relative when the light is collected.
 * {@code flickerAmp}/{@code seed} drive a per-frame brightness wobble so
 * lights shimmer instead of staying perfectly steady.
 */
@OnlyIn(Dist.CLIENT)
public final class AnchoredLight {
	public final double x, y, z;
	public final float r, g, b, radius;
	public final float flickerAmp;
	public final float seed;

	public AnchoredLight(double x, double y, double z, float r, float g, float b,
						 float radius, float flickerAmp, float seed) {
		this.x = x; this.y = y; this.z = z;
		this.r = r; this.g = g; this.b = b;
		this.radius = radius;
		this.flickerAmp = flickerAmp;
		this.seed = seed;
	}

	/**
	 * Per-frame brightness multiplier, never above 1. Three out-of-phase sines,
	 * offset by {@code seed} so neighbouring lights don't pulse in sync;
	 * {@code amp} (scaled by the configured candle flicker scale) sets the depth
	 * of the dip, and a non-positive result returns a steady 1.
	 */
	public static float wobble(double tSeconds, float seed, float amp) {
		// The config scale is applied before the check below, so a scale of zero turns flicker off
		// for every anchored light.
		amp *= Config.candleFlickerScale();
		if (amp <= 0f) return 1f;
		double p = seed;
		// The amplitudes sum to 1, so w stays in [-1, 1] and f below stays in [0.93, 1].
		double w = 0.5 * Math.sin(tSeconds * 4.0 + p)
			+ 0.3 * Math.sin(tSeconds * 6.7 + 1.1 + p * 1.7)
			+ 0.2 * Math.sin(tSeconds * 10.9 + 2.3 + p * 2.9);
		// baseline sways subtly (0.965 ± 0.035), clamped to [0.92, 1]
		float f = 0.965f + 0.035f * (float) w;
		if (f < 0.92f) f = 0.92f;
		if (f > 1f) f = 1f;
		// This moves from 1 toward f by amp: with amp 0.5 and f at 0.93 it gives 0.965.
		return 1f + (f - 1f) * amp;
	}
}
