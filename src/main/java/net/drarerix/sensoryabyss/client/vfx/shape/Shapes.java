package net.drarerix.sensoryabyss.client.vfx.shape;

import net.minecraft.util.Mth;

/**
 * Library of emission shapes. Each shape is a small parametric definition that emits a flat
 * {@link SpawnConsumer} stream. Geometry is local to the burst origin and scaled by
 * {@link ShapeContext#scale()}.
 */
public final class Shapes {

	/**
	 * 2π as a float, so the angle products below stay in float.
	 */
	private static final float TAU = 6.2831855F;

	private Shapes() {}

	/** All samples at the origin, no direction. */
	public static final class Point implements EmissionShape {
		@Override
		public void emit(final int count, final ShapeContext ctx, final SpawnConsumer out) {
			// Every sample sits at the origin with direction 0,0,0; only u varies.
			for (int i = 0; i < count; i++)
				out.accept(0, 0, 0, 0, 0, 0, ctx.random().m_188501_());
		}
	}

	/** Ring on the ground plane. */
	public static final class Ring implements EmissionShape {
		private final double radius;

		public Ring(final double radius) {
			this.radius = radius;
		}

		@Override
		public void emit(final int count, final ShapeContext ctx, final SpawnConsumer out) {
			final double r = this.radius * ctx.scale();
			for (int i = 0; i < count; i++) {
				// Angles are spaced evenly by index, not drawn at random: count 4 gives 0, π/2, π
				// and 3π/2. The outward unit normal doubles as the direction.
				final float a = TAU * i / count;
				final double c = Mth.m_14089_(a), s = Mth.m_14031_(a);
				out.accept(c * r, 0, s * r, c, 0, s, ctx.random().m_188501_());
			}
		}
	}

	/** Filled ground disc. */
	public static final class Disc implements EmissionShape {
		private final double radius;

		public Disc(final double radius) {
			this.radius = radius;
		}

		@Override
		public void emit(final int count, final ShapeContext ctx, final SpawnConsumer out) {
			final double rmax = this.radius * ctx.scale();
			for (int i = 0; i < count; i++) {
				final float a = ctx.random().m_188501_() * TAU;
				// The square root spreads points evenly by area. A linear radius would crowd them
				// toward the centre.
				final double r = Math.sqrt(ctx.random().m_188500_()) * rmax; // area-uniform
				final double c = Mth.m_14089_(a), s = Mth.m_14031_(a);
				out.accept(c * r, 0, s * r, c, 0, s, ctx.random().m_188501_());
			}
		}
	}

	/** Straight line along +Z. */
	public static final class Line implements EmissionShape {
		private final double length;

		public Line(final double length) {
			this.length = length;
		}

		@Override
		public void emit(final int count, final ShapeContext ctx, final SpawnConsumer out) {
			final double len = this.length * ctx.scale();
			for (int i = 0; i < count; i++) {
				// A single sample sits at the origin. Otherwise both ends are included: length 4
				// at scale 1 with count 5 gives z = 0, 1, 2, 3, 4.
				final double z = count <= 1 ? 0 : len * i / (count - 1);
				out.accept(0, 0, z, 0, 0, 1, ctx.random().m_188501_());
			}
		}
	}

	/** Arc in the plane facing +Z. */
	public static final class Arc implements EmissionShape {
		private final double arcRadians;
		private final double radius;

		public Arc(final double arcDegrees, final double radius) {
			this.arcRadians = Math.toRadians(arcDegrees);
			this.radius = radius;
		}

		@Override
		public void emit(final int count, final ShapeContext ctx, final SpawnConsumer out) {
			final double r = this.radius * ctx.scale();
			// Vertically centre the arc: midY lies halfway between the apex (r) and the endpoints
			// (r * cos(arc / 2)).
			final double midY = r * (1.0d + Mth.m_14089_((float) (this.arcRadians * 0.5d))) * 0.5d;
			// For 90° at radius 1, midY = (1 + cos 45°) / 2 ≈ 0.854, so the apex sits at about
			// +0.146 and the endpoints at about -0.146.
			for (int i = 0; i < count; i++) {
				// A single sample goes to f = 0.5, the apex.
				final double f = count <= 1 ? 0.5 : (double) i / (count - 1);
				final float a = (float) (-this.arcRadians * 0.5d + this.arcRadians * f);
				// Sine for x and cosine for y put angle 0 at the top, so the arc bows upward.
				final double x = Mth.m_14031_(a), y = Mth.m_14089_(a); // apex at the middle, shifted down by midY
				out.accept(x * r, y * r - midY, 0, x, y, 0, ctx.random().m_188501_());
			}
		}
	}

	/** Rising helix, single strand - see DoubleHelix. */
	public static final class Helix implements EmissionShape {
		private final double radius, height, turns;

		public Helix(final double radius, final double height, final double turns) {
			this.radius = radius;
			this.height = height;
			this.turns = turns;
		}

		@Override
		public void emit(final int count, final ShapeContext ctx, final SpawnConsumer out) {
			final double r = this.radius * ctx.scale();
			final double h = this.height * ctx.scale();
			for (int i = 0; i < count; i++) {
				final double f = count <= 1 ? 0 : (double) i / (count - 1);
				final float a = (float) (TAU * this.turns * f);
				final double c = Mth.m_14089_(a), s = Mth.m_14031_(a);
				// The direction hint is the outward normal plus a fixed 0.4 lift, so it is not
				// unit length.
				out.accept(c * r, h * f, s * r, c, 0.4d, s, ctx.random().m_188501_());
			}
		}
	}

	/** Double helix (two antiphase strands). */
	public static final class DoubleHelix implements EmissionShape {
		private final double radius, height, turns;

		public DoubleHelix(final double radius, final double height, final double turns) {
			this.radius = radius;
			this.height = height;
			this.turns = turns;
		}

		@Override
		public void emit(final int count, final ShapeContext ctx, final SpawnConsumer out) {
			final double r = this.radius * ctx.scale();
			final double h = this.height * ctx.scale();
			for (int i = 0; i < count; i++) {
				// Even indices form strand 0 and odd indices strand 1, offset by π.
				final int strand = i & 1;
				// Each strand advances once per pair: count 6 gives f = 0, 0.5, 1 on both strands.
				final double f = count <= 1 ? 0 : (double) (i >> 1) / Math.max(1, ((count - strand + 1) >> 1) - 1);
				final float a = (float) (TAU * this.turns * f)
						+ (strand == 0 ? 0f : (float) Math.PI);
				final double c = Mth.m_14089_(a), s = Mth.m_14031_(a);
				out.accept(c * r, h * f, s * r, c, 0.4d, s, ctx.random().m_188501_());
			}
		}
	}

	/** Sphere shell (Fibonacci lattice - even, no pole clustering). */
	public static final class SphereShell implements EmissionShape {
		private final double radius;

		public SphereShell(final double radius) {
			this.radius = radius;
		}

		@Override
		public void emit(final int count, final ShapeContext ctx, final SpawnConsumer out) {
			final double r = this.radius * ctx.scale();
			// The golden angle is about 2.39996 rad. Stepping by it keeps points from lining up in
			// columns.
			final double golden = Math.PI * (3.0d - Math.sqrt(5.0d));
			for (int i = 0; i < count; i++) {
				// y steps evenly from 1 to -1, and rad is the ring radius at that height, so each
				// point lies on the unit sphere and also serves as its outward direction.
				final double y = count <= 1 ? 0 : 1.0d - 2.0d * i / (count - 1);
				// max(0, …) absorbs a tiny negative from rounding at the poles.
				final double rad = Math.sqrt(Math.max(0, 1.0d - y * y));
				final double th = golden * i;
				final double x = Mth.m_14089_((float) th) * rad, z = Mth.m_14031_((float) th) * rad;
				out.accept(x * r, y * r, z * r, x, y, z, ctx.random().m_188501_());
			}
		}
	}

	/** Upper dome. */
	public static final class Dome implements EmissionShape {
		private final double radius;

		public Dome(final double radius) {
			this.radius = radius;
		}

		@Override
		public void emit(final int count, final ShapeContext ctx, final SpawnConsumer out) {
			final double r = this.radius * ctx.scale();
			final double golden = Math.PI * (3.0d - Math.sqrt(5.0d));
			for (int i = 0; i < count; i++) {
				// y runs from 0 to 1 only. A lone sample goes to the top, where rad is 0.
				final double y = count <= 1 ? 1 : (double) i / (count - 1); // upper hemisphere only
				final double rad = Math.sqrt(Math.max(0, 1.0d - y * y));
				final double th = golden * i;
				final double x = Mth.m_14089_((float) th) * rad, z = Mth.m_14031_((float) th) * rad;
				out.accept(x * r, y * r, z * r, x, y, z, ctx.random().m_188501_());
			}
		}
	}

	/** Tapering vortex column (swirl tangent, shrinking radius). */
	public static final class VortexColumn implements EmissionShape {
		private final double radius, height;

		public VortexColumn(final double radius, final double height) {
			this.radius = radius;
			this.height = height;
		}

		@Override
		public void emit(final int count, final ShapeContext ctx, final SpawnConsumer out) {
			final double rmax = this.radius * ctx.scale();
			final double h = this.height * ctx.scale();
			for (int i = 0; i < count; i++) {
				final double f = ctx.random().m_188500_(); // 0 = base
				final float a = ctx.random().m_188501_() * TAU;
				// The radius shrinks linearly with height: f = 1 gives 0.2 × rmax.
				final double rr = rmax * (1.0d - f * 0.8d); // taper to apex
				final double c = Mth.m_14089_(a), s = Mth.m_14031_(a);
				// (-s, 0, c) is perpendicular to the radial (c, 0, s), so the hint is the swirl
				// tangent.
				out.accept(c * rr, h * f, s * rr, -s, 0.2d, c, ctx.random().m_188501_()); // tangent with slight lift
			}
		}
	}

	/** Vertical pillar (random volume fill). */
	public static final class Pillar implements EmissionShape {
		private final double radius, height;

		public Pillar(final double radius, final double height) {
			this.radius = radius;
			this.height = height;
		}

		@Override
		public void emit(final int count, final ShapeContext ctx, final SpawnConsumer out) {
			final double r = this.radius * ctx.scale(), h = this.height * ctx.scale();
			for (int i = 0; i < count; i++) {
				final float a = ctx.random().m_188501_() * TAU;
				// A square-root radius gives an area-uniform cross-section, as in Disc.
				final double rr = Math.sqrt(ctx.random().m_188500_()) * r;
				final double y = ctx.random().m_188500_() * h;
				out.accept(Mth.m_14089_(a) * rr, y, Mth.m_14031_(a) * rr, 0, 1, 0, ctx.random().m_188501_());
			}
		}
	}

	/** Flat wall facing +Z. */
	public static final class Wall implements EmissionShape {
		private final double width, height;

		public Wall(final double width, final double height) {
			this.width = width;
			this.height = height;
		}

		@Override
		public void emit(final int count, final ShapeContext ctx, final SpawnConsumer out) {
			final double w = this.width * ctx.scale(), h = this.height * ctx.scale();
			for (int i = 0; i < count; i++) {
				// x is centred on the origin and spans -w/2 to w/2; y rises from the base.
				final double x = (ctx.random().m_188500_() - 0.5d) * w;
				final double y = ctx.random().m_188500_() * h;
				out.accept(x, y, 0, 0, 0, 1, ctx.random().m_188501_());
			}
		}
	}

	/**
	 * Forked lightning bolt: a jagged spine with occasional side branches. Each vertex drifts by random
	 * noise along the way, and a fork sample (counted against {@code count}) is emitted with 18% chance.
	 */
	public static final class FractalBolt implements EmissionShape {
		private final double length, jitter;

		public FractalBolt(final double length, final double jitter) {
			this.length = length;
			this.jitter = jitter;
		}

		@Override
		public void emit(final int count, final ShapeContext ctx, final SpawnConsumer out) {
			final double len = this.length * ctx.scale();
			// x and y accumulate across samples, so the spine is a random walk. Scale stretches z
			// only, not the jitter.
			double x = 0, y = 0;
			for (int i = 0; i < count; i++) {
				final double f = count <= 1 ? 0 : (double) i / (count - 1);
				final double z = f * len;
				x += (ctx.random().m_188500_() - 0.5d) * this.jitter;
				y += (ctx.random().m_188500_() - 0.5d) * this.jitter;
				out.accept(x, y, z, 0, 0, 0, ctx.random().m_188501_());
				// The extra i++ makes each fork use up one of the count slots, so the spine gets
				// one fewer sample.
				if (ctx.random().m_188500_() < 0.18d) { // fork
					// A fork stays at the spine's z but drifts sideways by up to twice the jitter.
					out.accept(x + ctx.jitter(this.jitter * 2), y + ctx.jitter(this.jitter * 2), z, 0, 0, 0,
							ctx.random().m_188501_());
					i++;
				}
			}
		}
	}

	/**
	 * Rune circle (ground): dense outer ring + inner ring + radial tick marks. Cardinal spokes emphasize the
	 * runic tick-mark layout.
	 */
	public static final class RuneCircle implements EmissionShape {
		private final double radius;

		public RuneCircle(final double radius) {
			this.radius = radius;
		}

		@Override
		public void emit(final int count, final ShapeContext ctx, final SpawnConsumer out) {
			final double r = this.radius * ctx.scale();
			// count 20 gives 10 outer, 5 inner and 5 spoke samples. Integer remainders all fall to
			// the spokes.
			final int outer = count / 2, inner = count / 4;
			final int spokes = count - outer - inner;
			for (int i = 0; i < outer; i++) {
				final float a = TAU * i / Math.max(1, outer);
				out.accept(Mth.m_14089_(a) * r, 0, Mth.m_14031_(a) * r, 0, 0, 0, ctx.random().m_188501_());
			}
			final double ri = r * 0.6d;
			for (int i = 0; i < inner; i++) {
				final float a = TAU * i / Math.max(1, inner);
				out.accept(Mth.m_14089_(a) * ri, 0, Mth.m_14031_(a) * ri, 0, 0, 0, ctx.random().m_188501_());
			}
			for (int i = 0; i < spokes; i++) {
				// Spoke samples cycle through the four cardinal arms at 0, π/2, π and 3π/2.
				final int arm = i % 4;
				final float a = (float) (Math.PI * 0.5d * arm);
				// t runs from the inner ring (0.6) outward. With 8 spokes, each arm gets i / 4 = 0
				// and 1, giving t = 0.6 and 0.8.
				final double t = 0.6d + 0.4d * ((i / 4) / Math.max(1.0d, spokes / 4.0d));
				out.accept(Mth.m_14089_(a) * r * t, 0, Mth.m_14031_(a) * r * t, 0, 0, 0, ctx.random().m_188501_());
			}
		}
	}

	/**
	 * Yin-yang orb on the ground plane: an outline ring, an S-curve of two half circles, and two jittered
	 * eye dots in the opposite shade.
	 */
	public static final class YinYang implements EmissionShape {
		private final double radius;

		public YinYang(final double radius) {
			this.radius = radius;
		}

		@Override
		public void emit(final int count, final ShapeContext ctx, final SpawnConsumer out) {
			final double r = this.radius * ctx.scale();
			// count 10 gives 4 outline, 4 curve and 2 eye samples.
			final int outline = count * 2 / 5, curve = count * 2 / 5;
			final int fill = count - outline - curve;
			// 1. Full outline ring - carries the silhouette and defines the shape (~40%).
			for (int i = 0; i < outline; i++) {
				final float a = TAU * i / Math.max(1, outline);
				final double x = Mth.m_14089_(a) * r, z = Mth.m_14031_(a) * r;
				// Here u carries the shade rather than a random value.
				out.accept(x, 0, z, 0, 0, 0, x >= 0 ? 0.85f : 0.15f); // t = light (east) / dark (west) half
			}
			// 2. S-curve - two half circles across the diameter (~40%).
			final double rh = r * 0.5d;
			for (int i = 0; i < curve; i++) {
				// Alternating samples build the two half circles, centred at +rh and -rh and
				// mirrored through the origin.
				final boolean top = (i & 1) == 0;
				// Each half circle steps across 0 to π over curve / 2 samples, and the last step
				// stops short of π.
				final float a = (float) (Math.PI * ((double) (i >> 1) / Math.max(1, curve >> 1)));
				final double cx = top ? rh : -rh;
				final double x = cx + Mth.m_14089_(a) * rh * (top ? 1 : -1);
				final double z = Mth.m_14031_(a) * rh * (top ? 1 : -1);
				out.accept(x, 0, z, 0, 0, 0, top ? 0.85f : 0.15f);
			}
			// 3. Eye dots - jittered clusters at the half-circle centres, in the opposite shade (~20%).
			for (int i = 0; i < fill; i++) {
				// Eye dots alternate sides, each in the shade opposite its half's curve.
				final boolean top = (i & 1) == 0;
				final double j = ctx.jitter(r * 0.12d), k = ctx.jitter(r * 0.12d);
				out.accept((top ? rh : -rh) + j, 0, k, 0, 0, 0, top ? 0.15f : 0.85f);
			}
		}
	}

	/** Splatter cone: directions scattered inside a cone of half-angle {@code spread} (radians) around +Y, each sample set {@code standoff} out along its direction. */
	public static final class SplatterCone implements EmissionShape {
		private final double standoff;
		private final float spread;

		public SplatterCone(final double standoff, final float spread) {
			this.standoff = standoff;
			this.spread = spread;
		}

		@Override
		public void emit(final int count, final ShapeContext ctx, final SpawnConsumer out) {
			final double d = this.standoff * ctx.scale();
			for (int i = 0; i < count; i++) {
				// Uniform over the cap: cos(theta) drawn between cos(spread) and 1.
				final float cosMin = Mth.m_14089_(this.spread);
				final float cy = 1f - ctx.random().m_188501_() * (1f - cosMin);
				final float sy = (float) Math.sqrt(Math.max(0f, 1f - cy * cy));
				final float a = TAU * ctx.random().m_188501_();
				final double x = Mth.m_14089_(a) * sy, z = Mth.m_14031_(a) * sy;
				out.accept(x * d, cy * d, z * d, x, cy, z, ctx.random().m_188501_());
			}
		}
	}
}
