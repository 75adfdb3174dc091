package net.drarerix.sensoryabyss.client.vfx.light;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.client.particle.AffectedParticle;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client store of light contributions, merged from lit particles, timed lights
 * and {@link AnchoredLight}s. Collected into camera-relative {@code float[7]}
 * entries.
 *
 * <p>Dead particles and expired timed lights are evicted during collection
 * with a swap-remove. Anchored lights persist until the whole set is replaced
 * via {@link #setAnchored} or cleared.
 */
@OnlyIn(Dist.CLIENT)
public final class VfxLightManager {
	// Upper bound on tracked particles and on timed lights.
	private static final int MAX_TRACK = 8192;
	private static final List<AffectedParticle> PARTICLES = new ArrayList<>();
	/** Timed lights: each has an expiry game-time ({@code MAX_VALUE} = permanent)
	 *  and is evicted when due. */
	private static final List<VfxLight> TIMED = new ArrayList<>();
	/** World-anchored lights, replaced wholesale. */
	private static List<AnchoredLight> ANCHORED = List.of();

	private VfxLightManager() {}

	/** Track a lit particle so its light follows the particle's alpha. */
	public static void addParticle(AffectedParticle p) {
		// Once MAX_TRACK particles are tracked, new ones are dropped without notice and never lit.
		if (PARTICLES.size() < MAX_TRACK) PARTICLES.add(p);
	}

	/** Register a timed light. A non-positive TTL (or no loaded level) makes it
	 *  permanent until {@link #clear}. */
	public static void add(double x, double y, double z, float r, float g, float b,
						  float radius, float intensity, int ttlTicks) {
		if (TIMED.size() >= MAX_TRACK) return;
		long expire = Long.MAX_VALUE;
		Minecraft mc = Minecraft.m_91087_();
		// Expiry is counted in level game ticks and compared against the gameTime passed to
		// collect.
		if (ttlTicks > 0 && mc.f_91073_ != null) expire = mc.f_91073_.m_46467_() + ttlTicks;
		// Intensity is baked into the colour here, and the stored light keeps no separate
		// intensity.
		TIMED.add(new VfxLight(x, y, z, r * intensity, g * intensity, b * intensity,
			radius, expire));
	}

	/** Replace the world-anchored light set. */
	public static void setAnchored(List<AnchoredLight> lights) {
		// The list is kept as passed, not copied, and null stands for an empty set.
		ANCHORED = lights != null ? lights : List.of();
	}

	public static boolean isEmpty() { return PARTICLES.isEmpty() && TIMED.isEmpty() && ANCHORED.isEmpty(); }

	public static void clear() {
		PARTICLES.clear();
		TIMED.clear();
		ANCHORED = List.of();
	}

	/**
	 * Evict dead/expired lights and append this frame's
	 * {@code {rx, ry, rz, r, g, b, radius}} into {@code out} (camera-relative;
	 * particle contributions already carry intensity × alpha).
	 */
	public static void collect(Vec3 cam, long gameTime, List<float[]> out) {
		// Walking backwards means the swap-remove only pulls in an element already visited, so
		// none is skipped. List order is not kept.
		for (int i = PARTICLES.size() - 1; i >= 0; i--) {
			AffectedParticle p = PARTICLES.get(i);
			if (!p.m_107276_()) { // particle no longer alive → drop
				int last = PARTICLES.size() - 1;
				PARTICLES.set(i, PARTICLES.get(last));
				PARTICLES.remove(last);
				continue;
			}
			float a = p.alpha();
			float intensity = p.lightIntensity() * a; // fades with the particle
			float radius = p.lightRadius();
			// Faint or radius-less particles stay tracked but add no entry this frame.
			if (radius <= 0f || Math.abs(intensity) <= 0.01f) continue;
			out.add(new float[]{
				(float) (p.x() - cam.f_82479_), (float) (p.y() - cam.f_82480_), (float) (p.z() - cam.f_82481_),
				p.red() * intensity, p.green() * intensity, p.blue() * intensity, radius
			});
		}

		for (int i = TIMED.size() - 1; i >= 0; i--) {
			VfxLight l = TIMED.get(i);
			// MAX_VALUE marks a permanent light. Other lights go on the first tick at or past
			// their expiry.
			if (l.expireGameTime != Long.MAX_VALUE && gameTime >= l.expireGameTime) {
				int last = TIMED.size() - 1; TIMED.set(i, TIMED.get(last)); TIMED.remove(last);
				continue;
			}
			// A zero-radius timed light stays registered until it expires but emits nothing.
			if (l.radius <= 0f) continue;
			out.add(new float[]{
				(float) (l.x - cam.f_82479_), (float) (l.y - cam.f_82480_), (float) (l.z - cam.f_82481_),
				l.r, l.g, l.b, l.radius
			});
		}

		// World-anchored lights, made camera-relative here. Each light carries
		// its own flicker seed so they shimmer rather than pulsing in sync.
		if (!ANCHORED.isEmpty()) {
			// Flicker runs on wall-clock time, so it keeps moving independently of gameTime.
			double t = System.nanoTime() / 1_000_000_000.0;
			for (AnchoredLight l : ANCHORED) {
				if (l.radius <= 0f) continue;
				float f = AnchoredLight.wobble(t, l.seed, l.flickerAmp);
				// Radius shrinks far less than colour: at f = 0.93 colour drops 7% but radius only
				// about 0.3%.
				out.add(new float[]{
					(float) (l.x - cam.f_82479_), (float) (l.y - cam.f_82480_), (float) (l.z - cam.f_82481_),
					l.r * f, l.g * f, l.b * f, l.radius * (0.96f + 0.04f * f)
				});
			}
		}
	}
}
