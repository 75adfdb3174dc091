package net.drarerix.sensoryabyss.client.vfx.light;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A timed point light held by {@link VfxLightManager}: a world position, a colour with the
 * intensity already baked in, a radius, and the game time it expires at
 * ({@code Long.MAX_VALUE} = permanent).
 */
@OnlyIn(Dist.CLIENT)
public final class VfxLight {
	public final double x, y, z;
	public final float r, g, b, radius;
	public final long expireGameTime;

	public VfxLight(double x, double y, double z, float r, float g, float b,
					float radius, long expireGameTime) {
		this.x = x; this.y = y; this.z = z;
		this.r = r; this.g = g; this.b = b;
		this.radius = radius;
		this.expireGameTime = expireGameTime;
	}
}
