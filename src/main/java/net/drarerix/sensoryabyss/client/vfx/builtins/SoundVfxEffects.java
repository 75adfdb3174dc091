package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.VfxRegistry;
import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ResonantAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ScaleAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.projectile.VfxProjectile;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonPath;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.EmissionShape;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The Sound school's cues, composed from the framework: pressure streaks, expanding rings, bright
 * chirps, dark pressure haze and echo afterimages, carried by a pale → lavender → violet → dusk →
 * bruise palette.
 */
@OnlyIn(Dist.CLIENT)
public final class SoundVfxEffects {

	/**
	 * Static-only holder; it is never instantiated.
	 */
	private SoundVfxEffects() {}

	/** Straight up — axis for the wander and orbit affectors. */
	private static final Vec3 UP = new Vec3(0, 1, 0);

	// Palette (0x00RRGGBB).
	private static final int PALE = 0xE2D8F2;        // structural pale silver-violet
	/**
	 * The gradients below repeat these RGB values with an FF alpha byte in front (LAVENDER becomes
	 * 0xFFB49CE0). A palette change has to be copied into those literals as well.
	 */
	private static final int LAVENDER = 0xB49CE0;    // needle essence
	private static final int VIOLET = 0x7E54C0;      // a reverberating chord
	private static final int DUSK = 0x453064;        // dimmer voicing
	/**
	 * RIBBON_WAVE and the two projectile trails use these same RGB values but with their own alpha
	 * bytes (0x00 to 0xE6) instead of FF.
	 */
	private static final int BRUISE = 0x241636;      // decaying echo / pressure

	/** Crest fade: pale → lavender → dusk → bruise. */
	private static final Gradient CREST_FADE = Gradient.of(0.00f, 0xFFE2D8F2, 0.35f, 0xFFB49CE0,
			0.75f, 0xFF453064, 1.0f, 0xFF241636);
	/** Voice fade: lavender cooling through violet into bruise. */
	private static final Gradient VOICE_FADE = Gradient.of(0.00f, 0xFFB49CE0, 0.55f, 0xFF7E54C0, 1.0f, 0xFF241636);
	/** Link ribbon: a faint bruise tail brightening to lavender and settling into dusk. */
	private static final Gradient RIBBON_WAVE = Gradient.of(0.00f, 0x30241636, 0.5f, 0xB0B49CE0, 1.0f, 0xE6453064);

	/**
	 * Each call builds fresh effect instances from the factory methods below and pairs each one
	 * with its key.
	 */
	public static void register() {
		VfxRegistry.register(VfxEffects.SOUND_NEEDLE, sonicNeedle());
		VfxRegistry.register(VfxEffects.SOUND_ECHO_BURST, echoBurst());
		VfxRegistry.register(VfxEffects.SOUND_RESONANCE_AURA, resonanceAura());
		VfxRegistry.register(VfxEffects.SOUND_ECHO_LIGHT, echoLight());
		VfxRegistry.register(VfxEffects.SOUND_DASH, sonicDash());
		VfxRegistry.register(VfxEffects.SOUND_HARMONIC_SHIELD, harmonicShield());
		VfxRegistry.register(VfxEffects.SOUND_RICOCHET, ricochetBolt());
		VfxRegistry.register(VfxEffects.SOUND_CACOPHONY, cacophony());
		VfxRegistry.register(VfxEffects.SOUND_BOOM, sonicBoom());
		VfxRegistry.register(VfxEffects.SOUND_FREQ_SHIFT, frequencyShift());
		VfxRegistry.register(VfxEffects.SOUND_WAIL, wailOfAgony());
		VfxRegistry.register(VfxEffects.SOUND_HARMONIC_LINK, harmonicLink());
		VfxRegistry.register(VfxEffects.SOUND_BANSHEE_WAIL, bansheeWail());
		VfxRegistry.register(VfxEffects.SOUND_BARRIER_DOME, soundBarrier());
		VfxRegistry.register(VfxEffects.SOUND_SHATTERPOINT, shatterpoint());
		VfxRegistry.register(VfxEffects.SOUND_VELOCITY, velocity());
		VfxRegistry.register(VfxEffects.SOUND_CAST_CHARGE, soundCastCharge());
		// Projectiles and their impacts.
		VfxProjectile.register(VfxEffects.SOUND_NEEDLE_BOLT, soundNeedleBolt());
		VfxRegistry.register(VfxEffects.SOUND_NEEDLE_IMPACT, soundNeedleImpact());
		VfxProjectile.register(VfxEffects.SOUND_RICOCHET_BOLT, soundRicochetBolt());
		VfxRegistry.register(VfxEffects.SOUND_RICOCHET_BOUNCE, soundRicochetBounce());
		// Ambient loops and follow-up cues.
		VfxRegistry.register(VfxEffects.SOUND_MARK_AMBIENT, soundMarkAmbient());
		VfxRegistry.register(VfxEffects.SOUND_SHIELD_AMBIENT, soundShieldAmbient());
		VfxRegistry.register(VfxEffects.SOUND_SHIELD_BREAK, soundShieldBreak());
		VfxRegistry.register(VfxEffects.SOUND_BARRIER_AMBIENT, soundBarrierAmbient());
		VfxRegistry.register(VfxEffects.SOUND_VELOCITY_AMBIENT, soundVelocityAmbient());
		VfxRegistry.register(VfxEffects.SOUND_LINK_AMBIENT, soundLinkAmbient());
		VfxRegistry.register(VfxEffects.SOUND_DASH_ARRIVE, soundDashArrive());
		VfxRegistry.register(VfxEffects.SOUND_ECHO_LIGHT_AMBIENT, soundEchoLightAmbient());
	}

	/**
	 * <em>Pressure leg</em>: particles spaced evenly from the emitter along {@code dir} out to
	 * {@code len}, fast at the emitter end and slower at the far end — a streak that reads as one
	 * object, not a grenade-rain of slow dots.
	 */
	private static EmissionShape leg(Vec3 dir, double len) {
		// d is computed once, outside the lambda, and captured, so every emission of this shape
		// reuses the same direction.
		Vec3 d = dir.m_82541_();
		return (count, ctx, out) -> {
			for (int i = 0; i < count; i++) {
				// With one particle, (count - 1) is zero and 0.0 / 0 would give NaN, so a single
				// particle sits at the emitter with full speed. A count of zero skips the loop and
				// emits nothing.
				double f = count <= 1 ? 0.0 : (double) i / (count - 1);
				// Speed falls linearly from 1.0 at the emitter to 0.35 at the far end. For count
				// 20, i = 10 gives f ≈ 0.526 and speed ≈ 0.66; i = 19 gives f = 1 and speed 0.35.
				double speed = 1.0 - 0.65 * f; // fast head, slow tail
				// Position and velocity share the direction d. Position scales with len * f, while
				// velocity scales only with speed, so a longer leg spreads the particles further
				// without making them faster.
				out.accept(d.f_82479_ * len * f, d.f_82480_ * len * f, d.f_82481_ * len * f,
						d.f_82479_ * speed, d.f_82480_ * speed, d.f_82481_ * speed, ctx.random().m_188501_());
			}
		};
	}

	/** A hemispherical <em>pressure dome</em> — points on the upper shell, each moving outward. */
	private static EmissionShape pressureDome(double radius) {
		return (count, ctx, out) -> {
			for (int i = 0; i < count; i++) {
				// The azimuth covers the full circle, so points wrap all the way around the
				// vertical axis.
				double a = ctx.random().m_188500_() * Math.PI * 2.0;
				double y = ctx.random().m_188500_();
				// Math.max keeps the square-root argument from going negative if y * y rounds
				// above 1.
				double rr = Math.sqrt(Math.max(0.0, 1.0 - y * y));
				// Since x² + z² = rr² = 1 - y², the vector (x, y, z) has length 1. Each point
				// therefore lies on the shell at the given radius, and its velocity points
				// straight outward. For example, y = 0.6 gives rr = 0.8.
				double x = Math.cos(a) * rr, z = Math.sin(a) * rr;
				// Velocity is the unit outward vector and does not depend on radius, so larger
				// domes do not throw particles faster.
				out.accept(x * radius, y * radius, z * radius, x, y, z, ctx.random().m_188501_());
			}
		};
	}

	/** A forward <em>wave wedge</em> along +z — width grows with depth, denser toward the far end;
	 * height <em>undulates along the length</em>, so the wail reads as layered waveforms rather than
	 * a flat canvas. */
	private static EmissionShape waveWedge(double halfAngleDeg, double len) {
		// The tangent is computed once per shape and reused on every emission. Keep halfAngleDeg
		// well below 90, since tan grows without bound there. The callers use 16 to 26 degrees;
		// tan(24°) ≈ 0.445, so a 6-long wedge is about ±2.67 wide at its end.
		double tan = Math.tan(Math.toRadians(halfAngleDeg));
		return (count, ctx, out) -> {
			for (int i = 0; i < count; i++) {
				// Taking the square root pulls draws toward 1, so more particles land deep in the
				// wedge. A draw of 0.25 becomes 0.5, and 0.81 becomes 0.9.
				double f = Math.sqrt(ctx.random().m_188500_()); // bias forward density
				double z = f * len;
				double w = z * tan;                              // width grows with length
				double x = (ctx.random().m_188500_() * 2 - 1) * w;
				// A standing-ish wave: fronts bow, troughs sink — y layered by phase along z.
				double phase = ctx.random().m_188500_() * Math.PI * 2;
				// The undulation amplitude is 0.28 * f, so fronts near the mouth stay close to y =
				// 0.1. At the far end (f = 1), y ranges over about -0.18 to 0.38.
				double y = Math.sin(z * 2.2 + phase) * 0.28 * f + 0.1;
				// Sideways velocity is proportional to x, so particles keep widening the cone as
				// they fly. At x = 2 that is 0.24 sideways against 0.9 forward, with no vertical
				// drift.
				out.accept(x, y, z, x * 0.12, 0, 0.9, ctx.random().m_188501_());
			}
		};
	}

	/** A single expanding ring — flat on the ground or upright, smooth or jagged. */
	@SuppressWarnings("deprecation")
	private static ParticleStyle ring(float maxSize, int life, int color, boolean ground, boolean jagged) {
		// A ring is one stationary particle: count 1, spawn speed 0 and friction 1.0. It starts at
		// size 0.2, and the scale affector added below sets the size it grows to.
		ParticleStyle.Builder b = ParticleStyle.builder()
				.texture(ground ? "shockwave" : "ring_thin").shape(new Shapes.Point()).count(1)
				.lifetime(life, 2).size(0.2f).color(color).additive(true).fullBright(true).spawnSpeed(0)
				.friction(1.0f).dynamic()
				.affect(new ColorAffectors.AlphaCurve(0f, 0.5f, 0.75f, Easing.EASE_OUT_QUAD));
		// Only ground rings are laid flat. Upright rings use the "ring_thin" texture and face the
		// default way.
		if (ground) b.groundAligned();
		// Jagged and smooth rings are mutually exclusive, so exactly one scale affector is ever
		// added.
		if (jagged) b.affect(new ResonantAffectors.JaggedScale(maxSize, 5));
		else b.affect(new ScaleAffectors.ScaleCurve(maxSize, 0.12f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD));
		return b.build();
	}

	/** A lavender <em>string</em> streak: stretched dashes that wander gently about {@code UP} and fade
	 * along {@link #CREST_FADE}. */
	private static ParticleStyle streaks(EmissionShape shape, int count, int emitOver, float length,
			double speed, int life) {
		// The length argument becomes the particle size, and stretch(2.6f) elongates it into a
		// dash. Count particles are spread over emitOver steps.
		return ParticleStyle.builder()
				.texture("dash").shape(shape).count(count).emitOver(emitOver)
				.lifetime(life, 4).size(length).color(LAVENDER).additive(true).fullBright(true)
				.stretch(2.6f).spawnSpeed(speed).friction(0.95f).dynamic()
				.affect(new MovementAffectors.SineWander(UP, 0.014f, 0.9f))   // the string's resonance
				.affect(new ColorAffectors.ColorGradient(CREST_FADE, Easing.EASE_OUT_QUAD))
				.affect(new ColorAffectors.AlphaCurve(0f, 0.35f, 0.85f, Easing.EASE_OUT_QUAD)).build();
	}

	/**
	 * A short, bright <em>chirp</em> glint that pops in, shifts from pale to violet and fades quickly,
	 * so the dot never lingers or fights the streak.
	 */
	@SuppressWarnings("deprecation")
	private static ParticleStyle chirp(float size, int life) {
		// The glint spawns at 0.3 × size, and ScaleCurve then takes it up to size. For example,
		// chirp(0.5f, 6) starts at 0.15 and reaches 0.5. The inline gradient runs PALE to VIOLET
		// with full alpha.
		return ParticleStyle.builder()
				.texture("glint").shape(new Shapes.Point()).count(1)
				.lifetime(life, 1).size(size * 0.3f).color(PALE).additive(true).fullBright(true)
				.bloom(true).spawnSpeed(0).friction(1.0f).dynamic()
				.affect(new ScaleAffectors.ScaleCurve(size, 0.2f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
				.affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFFE2D8F2, 1.0f, 0xFF7E54C0),
						Easing.LINEAR))
				.affect(new ColorAffectors.AlphaCurve(0f, 0.45f, Easing.EASE_OUT_QUAD)).build();
	}

	/** A slow, dark <em>pressure haze</em> — soft smoke drifting gently with a tiny lift — sound you
	 * can feel. */
	@SuppressWarnings("deprecation")
	private static ParticleStyle pressure(EmissionShape shape, int count, float size, int life) {
		// The second lifetime argument is life / 3 in integer division. Lives of 12, 16, 18 and 24
		// give 4, 5, 6 and 8.
		return ParticleStyle.builder()
				.texture("smoke_fluid").flipbookGrid(6, 6, 14f).shape(shape).count(count)
				.lifetime(life, life / 3).size(size).color(BRUISE)
				.translucent().fullBright(true).soft()
				.spawnSpeed(0.03).friction(0.94f).dynamic()
				.affect(new MovementAffectors.SineWander(UP, 0.01f, 0.5f))
				.affect(new ColorAffectors.AlphaCurve(0.12f, 0.4f, 0.45f, Easing.EASE_IN_OUT_SINE)).build();
	}

	/** <em>Echo-lag ghost</em> — translucent afterimage with {@code Glitch} stutter. */
	@SuppressWarnings("deprecation")
	private static ParticleStyle ghost(EmissionShape shape, int count, float size, int life) {
		return ParticleStyle.builder()
				.texture("soft_glow").shape(shape).count(count)
				.lifetime(life, 3).size(size).color(DUSK).translucent().fullBright(true)
				.spawnSpeed(0).friction(0.97f).dynamic()
				.affect(new ResonantAffectors.Glitch(0.06f, 3, 0.3f))
				.affect(new ColorAffectors.AlphaCurve(0.05f, 0.4f, 0.4f, Easing.EASE_IN_OUT_SINE)).build();
	}

	/** (1) <em>Sonic needle</em> — a sharp forward pressure streak (fast head, fading tail) ending in
	 * a ring and chirp, then a shorter deflected streak with a fainter echo at its tip. */
	private static EffectTimeline sonicNeedle() {
		// The ring, chirp and secondary streak at step 4–5 sit at z = 6, the same value as the
		// first leg's 6.0 length. Changing that length means moving these offsets too.
		return EffectTimeline.builder()
				.at(0, chirp(0.4f, 5))                                                // tip dot — barely lingers
				// The strike: many dots with a steep speed gradient — fast head, fading tail.
				.at(0, streaks(leg(new Vec3(0, 0, 1), 6.0), 20, 3, 0.13f, 0.30, 8))
				.at(4, ring(1.3f, 8, LAVENDER, false, false), 0, 0, 6)                // entry report
				.at(4, chirp(0.5f, 6), 0, 0, 6)                                       // needle point
				// A shorter, quicker secondary streak angled off the axis.
				.at(5, streaks(leg(new Vec3(0.55, 0.12, 0.45), 3.4), 12, 2, 0.11f, 0.26, 7), 0, 0, 6)
				.at(9, ring(0.8f, 7, VIOLET, false, false), 1.9, 0.4, 7.5)            // tip echo
				.at(9, chirp(0.35f, 5), 1.9, 0.4, 7.5)                                // tip settling
				.build();
	}

	/** (2) <em>Echo burst</em> — three stacked ground rings (pale crest → lavender → dusk) with three
	 * outward streaks over a soft pressure shadow, closing on a chirp above the center. */
	private static EffectTimeline echoBurst() {
		// The three stacked ground rings shrink (3.2, 2.6, 2.0) and each sits a little higher
		// (0.05, 0.08, 0.11) as they start at steps 0, 4 and 8.
		return EffectTimeline.builder()
				.shock(0, 0.45f, 8f)                                                  // screen pulse
				.at(0, ring(3.2f, 10, PALE, true, false), 0, 0.05, 0)                 // pale crest
				// Three outward streaks spread around the caster.
				.at(0, streaks(leg(new Vec3(1.0, 0.05, 0.2), 2.4), 6, 1, 0.11f, 0.4, 7), 0, 0.9, 0)
				.at(0, streaks(leg(new Vec3(-0.7, 0.05, 0.8), 2.4), 6, 1, 0.11f, 0.4, 7), 0, 0.9, 0)
				.at(0, streaks(leg(new Vec3(-0.4, 0.05, -1.0), 2.4), 6, 1, 0.11f, 0.4, 7), 0, 0.9, 0)
				.at(0, pressure(new Shapes.Disc(1.2), 6, 0.6f, 16), 0, 0.4, 0)        // soft shadow
				.at(4, ring(2.6f, 9, LAVENDER, true, false), 0, 0.08, 0)
				.at(8, ring(2.0f, 8, DUSK, true, false), 0, 0.11, 0)                  // dimming edge
				.at(8, chirp(0.4f, 6), 0, 1.4, 0)                                     // the held note centers
				.build();
	}

	/** (3) <em>Resonance aura</em> — repeating rings around the body with orbiting {@code keepTime}
	 * motes and a smaller counter-orbit. */
	private static EffectTimeline resonanceAura() {
		// The motes live 24 steps, long enough to span the three 9-step rings started at steps 0,
		// 8 and 16.
		ParticleStyle keepTime = ParticleStyle.builder()
				.texture("star").shape(new Shapes.Point()).count(3).lifetime(24, 4).size(0.11f)
				.color(LAVENDER).additive(true).fullBright(true).bloom(true).kinematic()
				.affect(new MovementAffectors.Orbit(UP, 0.85f, 0.2f, Easing.EASE_OUT_CUBIC))
				.affect(new ScaleAffectors.Pulse(0.11f, 0.03f, 0.55f))
				.affect(new ColorAffectors.AlphaCurve(0.15f, 0.3f, 0.8f, Easing.EASE_IN_OUT_SINE)).build();
		// A smaller, tighter counter-orbit turning the other way, a little higher than the motes.
		ParticleStyle counter = ParticleStyle.builder()
				.texture("star").shape(new Shapes.Point()).count(2).lifetime(24, 4).size(0.09f)
				.color(VIOLET).additive(true).fullBright(true).kinematic()
				.affect(new MovementAffectors.Orbit(UP, 0.55f, -0.28f, Easing.EASE_OUT_CUBIC))
				.affect(new ColorAffectors.AlphaCurve(0.15f, 0.3f, 0.75f, Easing.EASE_IN_OUT_SINE)).build();
		// Rings repeat every 8 steps with a 9-step life, so each overlaps the next by one step.
		// The last one switches to LAVENDER.
		return EffectTimeline.builder()
				.at(0, ring(1.5f, 9, DUSK, false, false), 0, 1.0, 0)
				.at(0, keepTime, 0, 1.1, 0)
				.at(0, counter, 0, 1.3, 0)
				.at(8, ring(1.5f, 9, DUSK, false, false), 0, 1.0, 0)
				.at(16, ring(1.5f, 9, LAVENDER, false, false), 0, 1.0, 0)
				.at(16, chirp(0.3f, 5), 0, 1.7, 0)
				.build();
	}

	/** (4) <em>Echo light projection</em> — a cast streak that hops forward in two ringed steps and
	 * leaves a pulsing, light-casting {@code lamp} at the far end. */
	private static EffectTimeline echoLight() {
		// At 40 steps, the lamp outlives every other layer in this effect. Only the lamp carries
		// light(...), so it alone lights the landing spot.
		ParticleStyle lamp = ParticleStyle.builder()
				.texture("soft_glow").shape(new Shapes.Point()).count(1).lifetime(40, 6).size(0.5f)
				.color(LAVENDER).additive(true).fullBright(true).bloom(true).light(5.0f, 0.9f)
				.spawnSpeed(0).friction(1.0f).dynamic().affect(new ScaleAffectors.Pulse(0.5f, 0.06f, 0.3f))
				.affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.75f, Easing.EASE_IN_OUT_SINE)).build();
		// The launch ring at z = 3 matches the 3.0 length of the first streak leg. The second leg
		// starts there, and the lamp settles at z = 5.6 with the landing ring and chirp.
		return EffectTimeline.builder()
				.at(0, chirp(0.35f, 5))                                               // a cast tone
				.at(0, streaks(leg(new Vec3(0, 0.1, 1), 3.0), 10, 3, 0.11f, 0.30, 7)) // the cast
				.at(4, ring(1.0f, 8, LAVENDER, true, false), 0, -0.8, 3)              // launch ring
				.at(4, chirp(0.45f, 6), 0, -0.6, 3)                                   // origin clicks
				// A second, rising streak from the first landing.
				.at(5, streaks(leg(new Vec3(0, 0.35, 1), 2.6), 8, 2, 0.10f,
						0.26, 7), 0, -0.6, 3)
				// The landing ripple: a ring + chirp where the lamp settles.
				.at(9, ring(0.8f, 8, VIOLET, true, false), 0, -0.8, 5.6)
				.at(9, chirp(0.4f, 6), 0, -0.6, 5.6)
				.at(10, lamp, 0, -0.3, 5.6)
				.build();
	}

	/** (5) <em>Sonic dash</em> — jagged launch ring + streaming corridor + an afterimage track and
	 * pressure jet along the path + an arrival ring and glint at the stop. */
	private static EffectTimeline sonicDash() {
		// The arrival ring and glint sit at z = 8, the same value as the corridor leg's 8.0
		// length. Change them together.
		return EffectTimeline.builder()
				.shock(0, 0.5f, 8f)
				.at(0, ring(1.6f, 7, PALE, false, true), 0, 1.0, 0.5)              // launch burst
				.at(0, streaks(leg(new Vec3(0, 0, 1), 8.0), 30, 3, 0.14f, 0.4, 8), 0, 1.0, 0)
				.at(1, ghost(new Shapes.Line(7.0), 12, 0.5f, 10), 0, 1.0, 0)          // echo-lag crowd
				.at(1, pressure(new Shapes.Line(7.0), 8, 0.5f, 14), 0, 0.6, 0)        // pressure jet
				.at(5, ring(1.2f, 7, LAVENDER, false, false), 0, 1.0, 8)              // arrival
				.at(5, chirp(0.45f, 6), 0, 1.0, 8)                                    // arrival glint
				.build();
	}

	/** (6) <em>Harmonic shield</em> — a ring of round, shearing strings that follows the caster, held
	 * and then collapsed while recoloring lavender → violet → bruise, with a lock-on ring and a dim
	 * held-note ring. */
	private static EffectTimeline harmonicShield() {
		// Strings: MoveWithTarget keeps them on the (moving) player while the ring shape spreads them evenly.
		ParticleStyle strings = ParticleStyle.builder()
				.texture("dash").shape(new Shapes.Ring(0.95)).count(14).lifetime(20, 4).size(0.5f)
				.color(LAVENDER).additive(true).fullBright(true).stretch(0.0f)   // round cords, not spears
				.spawnSpeed(0).friction(1.0f).kinematic()
				.affect(new MovementAffectors.MoveWithTarget())
				.affect(new ResonantAffectors.Shear(0.05f, 0.45f))
				.affect(new ScaleAffectors.HoldThenCollapse(0.5f, 0.12f, 0.25f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
				.affect(new ColorAffectors.ColorGradient(VOICE_FADE, Easing.EASE_IN_OUT_SINE))
				.affect(new ColorAffectors.AlphaCurve(0.08f, 0.3f, 0.8f, Easing.EASE_IN_OUT_SINE)).build();
		// The lock-on ring plays at step 6 and the held-note ring at 12, both inside the strings'
		// 20-step life.
		return EffectTimeline.builder()
				.at(0, chirp(0.5f, 6), 0, 1.2, 0)                            // the cast note
				.at(0, strings, 0, 1.0, 0)
				.at(6, ring(1.4f, 8, PALE, false, false), 0, 1.1, 0)     // lock-on
				.at(12, ring(1.3f, 8, DUSK, false, false), 0, 1.1, 0)    // held note
				.build();
	}

	/** (7) <em>Ricochet bolt</em> — three streak legs, each ending in a bounce ring and chirp that
	 * shrink and darken from bounce to bounce. */
	private static EffectTimeline ricochetBolt() {
		// Each leg starts at the offset where the previous bounce ring and chirp played. Leg 1 is
		// 4.0 long along +z, and the first bounce is at z = 4. Lengthening a leg means moving the
		// next leg's origin and its bounce offsets.
		return EffectTimeline.builder()
				// ── LEG 1 (0–3) ──
				.at(0, chirp(0.4f, 5))                                        // travelling tone
				.at(0, streaks(leg(new Vec3(0, 0, 1), 4.0), 16, 2, 0.13f, 0.34, 7))
				.at(3, ring(1.0f, 7, PALE, false, false), 0, 0, 4)            // wall bounce ring
				.at(3, chirp(0.45f, 5), 0, 0, 4)                              // bounce note
				// ── LEG 2 (4–7) ──
				.at(4, streaks(leg(new Vec3(0.8, 0.05, 0.45), 3.2), 12, 2, 0.12f, 0.30, 7), 0, 0, 4)
				.at(7, ring(0.85f, 7, LAVENDER, false, false), 2.6, 0.15, 5.4)
				.at(7, chirp(0.38f, 5), 2.6, 0.15, 5.4)                       // second bounce
				// ── LEG 3 (8–11) ──
				.at(8, streaks(leg(new Vec3(-0.75, 0.1, 0.55), 2.6), 9, 2, 0.11f, 0.26, 7), 2.6, 0.15, 5.4)
				.at(11, ring(0.7f, 7, VIOLET, false, false), 0.6, 0.4, 6.8)
				.at(11, chirp(0.3f, 5), 0.6, 0.4, 6.8)
				.build();
	}

	/** (8) <em>Cacophony</em> — discordant, flickering streaks drawn in from a shell toward the core,
	 * a tight vibrating knot, then a jagged ring, chirp and screen shock. */
	private static EffectTimeline cacophony() {
		// Flight (0–8): tangled streaks drawn inward from the shell toward the core.
		ParticleStyle clash = ParticleStyle.builder()
				.texture("dash").shape(new Shapes.SphereShell(2.6)).count(44).emitOver(4).lifetime(16, 5).size(0.13f)
				.color(LAVENDER).additive(true).fullBright(true).stretch(2.2f)
				.spawnSpeed(0)
				.friction(0.97f).dynamic()
				.affect(new MovementAffectors.GravityToTarget(0.5, 2.0, Easing.EASE_IN_QUAD))
				.affect(new ColorAffectors.Flash(0xFFE2D8F2, 0xFF7E54C0, 0.9f))
				.affect(new ColorAffectors.Flicker(0.8f, 0.15f))
				.affect(new ColorAffectors.AlphaCurve(0.05f, 0.2f, 0.85f, Easing.EASE_IN_OUT_SINE)).build();
		// A tight vibrating knot spinning at the core.
		ParticleStyle knot = ParticleStyle.builder()
				.texture("swirl").shape(new Shapes.Point()).count(3).lifetime(14, 3).size(0.6f).color(DUSK)
				.translucent().fullBright(true).spin(0.3f, true).spawnSpeed(0).friction(1.0f)
				.dynamic()
				.affect(new ResonantAffectors.Shear(0.06f, 0.5f))
				.affect(new ScaleAffectors.ScaleCurve(0.6f, 0.3f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
				.affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.7f, Easing.EASE_IN_OUT_SINE)).build();
		// All layers share the center (0, 1.4, 5). The knot starts at step 4, while the streaks
		// are still being emitted over their first 4 steps. The jagged ring, chirp and shock all
		// land together at step 8.
		return EffectTimeline.builder()
				.at(0, clash, 0, 1.4, 5)
				.at(4, knot, 0, 1.4, 5)
				.at(8, ring(1.5f, 8, VIOLET, false, true), 0, 1.4, 5)
				.at(8, chirp(0.5f, 6), 0, 1.4, 5)
				.shock(8, 0.5f, 9f)
				.build();
	}

	/** (9) <em>Sonic boom</em> (nova) — two jagged ground rings crackling one after the other, an
	 * outward dome of streaks, four outward pressure-streak spokes and a pressure haze, over a strong
	 * screen pulse. */
	private static EffectTimeline sonicBoom() {
		// With a dome radius of 1.0, spawn offsets and outward directions are the same unit
		// vectors.
		ParticleStyle domeFront = ParticleStyle.builder()
				.texture("dot").shape(pressureDome(1.0)).count(60).lifetime(11, 4).size(0.12f)
				.color(PALE).additive(true).fullBright(true).stretch(1.8f)   // dots sweeping OUT over the dome
				.spawnSpeed(0.55).friction(0.9f).dynamic()
				.affect(new ColorAffectors.ColorGradient(CREST_FADE, Easing.EASE_OUT_QUAD))
				.affect(new ColorAffectors.AlphaCurve(0f, 0.35f, 0.8f, Easing.EASE_OUT_QUAD)).build();
		// At strength 1.0 over 14, this shock is stronger than every other one in this class
		// except Shatterpoint's 1.2. The two jagged rings start two steps apart.
		return EffectTimeline.builder()
				.shock(0, 1.0f, 14f)
				.at(0, ring(5.0f, 12, PALE, true, true), 0, 0.05, 0)
				.at(2, ring(3.8f, 11, LAVENDER, true, true), 0, 0.09, 0)    // the second crackle, behind
				.at(0, domeFront, 0, 0.6, 0)
				// Spokes: streaks pointed outward around the caster.
				.at(0, streaks(leg(new Vec3(1.0, 0.08, 0.15), 3.4), 8, 1, 0.13f, 0.5, 8), 0, 1.0, 0)
				.at(0, streaks(leg(new Vec3(-0.9, 0.08, 0.5), 3.4), 8, 1, 0.13f, 0.5, 8), 0, 1.0, 0)
				.at(0, streaks(leg(new Vec3(-0.2, 0.08, -1.0), 3.4), 8, 1, 0.13f, 0.5, 8), 0, 1.0, 0)
				.at(0, streaks(leg(new Vec3(0.7, 0.08, -0.75), 3.4), 8, 1, 0.13f, 0.5, 8), 0, 1.0, 0)
				.at(1, pressure(new Shapes.Disc(2.2), 10, 0.7f, 18), 0, 0.4, 0)
				.at(6, chirp(0.6f, 7), 0, 1.3, 0)
				.build();
	}

	/** (10) <em>Frequency shift</em> (rising column) — rings climbing a column around the player
	 * (negative gravity lifts them, they shrink), an afterimage haze and a chirp at the top. */
	private static EffectTimeline frequencyShift() {
		// The top chirp at y = 1.9 and step 10 lines up with the pillar's 1.9 height and with
		// emitOver(10), the span over which the rings are emitted.
		ParticleStyle climb = ParticleStyle.builder()
				.texture("ring_thin").shape(new Shapes.Pillar(0.05, 1.9)).count(7).emitOver(10).lifetime(14, 3).size(0.7f)
				.color(LAVENDER).additive(true).fullBright(true).spawnSpeed(0).gravity(-0.12f).friction(0.96f).dynamic()
				.affect(new MovementAffectors.MoveWithTarget())                // the column climbs with you
				.affect(new ScaleAffectors.ScaleCurve(0.7f, 0.1f, Easing.EASE_OUT_QUAD, Easing.EASE_OUT_QUAD))
				.affect(new ColorAffectors.ColorGradient(VOICE_FADE, Easing.EASE_IN_QUAD))
				.affect(new ColorAffectors.AlphaCurve(0.05f, 0.3f, 0.8f, Easing.EASE_IN_OUT_SINE)).build();
		return EffectTimeline.builder()
				.at(0, chirp(0.4f, 5), 0, 0.3, 0)
				.at(0, climb, 0, 0.2, 0)
				.at(2, ghost(new Shapes.Pillar(0.35, 1.8), 10, 0.45f, 16), 0, 0.2, 0)
				.at(10, chirp(0.3f, 5), 0, 1.9, 0)
				.build();
	}

	/** (11) <em>Wail of agony</em> (channel) — a forward cone of wavering wave fronts that flash from
	 * lavender to dusk, opened by a jagged ring and screen shock, with a pressure haze under the cone
	 * and a chirp at its far end. */
	private static EffectTimeline wailOfAgony() {
		// The haze wedge at step 2 (20°, 5.0) is narrower and shorter than these fronts (24°,
		// 6.0), so it stays inside the cone. The closing chirp at z = 5.5 sits just short of its
		// 6.0 end.
		ParticleStyle fronts = ParticleStyle.builder()
				.texture("dash").shape(waveWedge(24.0, 6.0)).count(70).emitOver(6).lifetime(12, 4).size(0.15f)
				.color(LAVENDER).additive(true).fullBright(true).stretch(1.6f).spawnSpeed(0.3).friction(0.93f)
				.dynamic()
				.affect(new MovementAffectors.SineWander(UP, 0.03f, 1.3f))    // the warble
				.affect(new ColorAffectors.Flash(0xFFB49CE0, 0xFF453064, 0.5f))
				.affect(new ColorAffectors.AlphaCurve(0.05f, 0.35f, 0.85f, Easing.EASE_OUT_QUAD)).build();
		return EffectTimeline.builder()
				.shock(0, 0.6f, 10f)
				.at(0, ring(1.4f, 7, PALE, false, true), 0, 1.2, 0.6) // the note takes its bearing
				.at(0, fronts, 0, 1.0, 0)
				.at(2, pressure(waveWedge(20.0, 5.0), 12, 0.55f, 16), 0, 0.8, 0)
				.at(6, chirp(0.4f, 6), 0, 1.0, 5.5)                   // the note sharpens at the target
				.build();
	}

	/**
	 * (12) <em>Harmonic link</em> — a ribbon tether with a quivering hum of dots along it and bright
	 * glints racing out from the caster, ringed at the caster end on opening and at the far end with
	 * a chirp.
	 */
	private static EffectTimeline harmonicLink() {
		// The standing hum: a dim dot field filling the span, quivering gently.
		ParticleStyle standing = ParticleStyle.builder()
				.texture("dot").shape(new Shapes.Line(7.0)).count(30).lifetime(22, 5).size(0.09f)
				.color(LAVENDER).additive(true).fullBright(true).spawnSpeed(0).friction(1.0f).dynamic()
				.affect(new MovementAffectors.SineWander(UP, 0.025f, 0.8f))    // the hum quivers
				.affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.8f, Easing.EASE_IN_OUT_SINE)).build();
		// The tone riding out with the wave: fast glints racing out from the caster end.
		ParticleStyle toAlly = ParticleStyle.builder()
				.texture("glint").shape(new Shapes.Line(0.5)).count(5).emitOver(14).lifetime(13, 2).size(0.13f)
				.color(PALE).additive(true).fullBright(true).bloom(true).spawnSpeed(1.0).friction(1.0f).dynamic()
				.affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.9f, Easing.EASE_IN_OUT_SINE)).build();
		// The ribbon path length 7.0, the dot field's Line(7.0) and the far-end offsets at z = 7
		// describe the same span. Keep all three equal.
		return EffectTimeline.builder()
				// The tether ribbon, colored by RIBBON_WAVE.
				.ribbon(0, RibbonStyle.builder().path(RibbonPath.line(7.0)).duration(3)
						.trailLifetime(20).width(0.09f).additive(true).color(RIBBON_WAVE).build())
				.at(1, standing, 0, 1.1, 0)                          // the hum, behind the wave
				.at(1, toAlly, 0, 1.1, 0)                            // words between minds
				.at(2, ring(0.9f, 8, LAVENDER, false, false), 0, 1.1, 0)    // link open
				// The far end: a ring + chirp.
				.at(6, ring(0.9f, 8, LAVENDER, false, false), 0, 1.1, 7)
				.at(6, chirp(0.35f, 6), 0, 1.1, 7)
				.build();
	}

	/**
	 * <em>Banshee wail</em> (channel) — three swelling beats, each widening and lengthening the cone
	 * of streaks; the later two strike with a jagged ring and screen shock, over drifting wisps and a
	 * final pressure haze.
	 */
	private static EffectTimeline bansheeWail() {
		ParticleStyle wisps = ParticleStyle.builder()
				.texture("wisp").shape(waveWedge(18.0, 4.0)).count(16).emitOver(20).lifetime(18, 6).size(0.3f)
				.color(DUSK).translucent().fullBright(true).spawnSpeed(-0.12).friction(0.96f).dynamic()
				.affect(new MovementAffectors.Turbulence(0.005, 1.1, 0.3))
				.affect(new ColorAffectors.AlphaCurve(0.1f, 0.4f, 0.5f, Easing.EASE_IN_OUT_SINE)).build();
		// The three beats fall 8 steps apart, and each one widens and lengthens the wedge:
		// 16°/4.5, 21°/5.5, then 26°/6.5. Counts rise 30, 44, 60, and the two shocks go 0.4 then
		// 0.8.
		return EffectTimeline.builder()
				// Beat 1 (T0): the mouth opens.
				.at(0, streaks(waveWedge(16.0, 4.5), 30, 5, 0.13f, 0.26, 10), 0, 1.1, 0)
				.at(0, wisps, 0, 1.2, 0)
				// Beat 2 (T8): a wider strike.
				.at(8, streaks(waveWedge(21.0, 5.5), 44, 5, 0.15f, 0.32, 11), 0, 1.1, 0)
				.at(8, ring(1.3f, 8, LAVENDER, false, true), 0, 1.2, 0.8)
				.shock(8, 0.4f, 8f)
				// Beat 3 (T16): open wide — the widest bloom before the wail lets go.
				.at(16, streaks(waveWedge(26.0, 6.5), 60, 5, 0.17f, 0.38, 12), 0, 1.1, 0)
				.at(16, ring(1.8f, 9, PALE, false, true), 0, 1.2, 0.8)
				.at(16, pressure(waveWedge(24.0, 6.0), 14, 0.65f, 18), 0, 0.8, 0)
				.shock(16, 0.8f, 12f)
				.build();
	}

	/**
	 * <em>Sound barrier</em> (dome) — a <em>transparent</em> dome defined by its grain and seams, not
	 * a surface: a shearing dot grain over the skin + slowly rotating dashes ({@code Rotate}); a ground
	 * ring on entry and two rings around the dome.
	 */
	private static EffectTimeline soundBarrier() {
		// The meridians ride at 2.55, just inside the 2.6 grain shell, and the entry ground ring
		// spreads to 2.8 around both.
		ParticleStyle grain = ParticleStyle.builder()
				.texture("dot").shape(pressureDome(2.6)).count(90).lifetime(26, 8).size(0.07f)
				.color(DUSK).translucent().fullBright(true).spawnSpeed(0).friction(1.0f).dynamic()
				.affect(new ResonantAffectors.Shear(0.04f, 0.5f))
				.affect(new ColorAffectors.AlphaCurve(0.12f, 0.3f, 0.7f, Easing.EASE_IN_OUT_SINE)).build();
		// Meridians: dashes seated on the dome skin, rotating slowly.
		ParticleStyle meridians = ParticleStyle.builder()
				.texture("dash").shape(pressureDome(2.55)).count(26).lifetime(24, 6).size(0.22f)
				.color(LAVENDER).additive(true).fullBright(true).spawnSpeed(0).friction(1.0f).kinematic()
				.affect(new MovementAffectors.Rotate(0.02f))
				.affect(new ColorAffectors.AlphaCurve(0.12f, 0.3f, 0.65f, Easing.EASE_IN_OUT_SINE)).build();
		// The ward rings play 8 steps apart at mid-height. Only the second, VIOLET ring gets a
		// chirp, placed above the dome at y = 2.4.
		return EffectTimeline.builder()
				// Entry: a screen shock and an expanding ground ring.
				.shock(0, 0.5f, 9f)
				.at(0, ring(2.8f, 9, PALE, true, false), 0, 0.05, 0)
				.at(1, grain)
				.at(1, meridians)
				// Ward-up: rings around the dome at mid-height, the second with a chirp above.
				.at(6, ring(2.0f, 8, LAVENDER, false, false), 0, 1.6, 0)
				.at(14, ring(2.0f, 8, VIOLET, false, false), 0, 1.6, 0)
				.at(14, chirp(0.45f, 6), 0, 2.4, 0)
				.build();
	}

	/**
	 * <em>Shatterpoint</em> (mark) — a <em>held inhale</em>: a shrinking scar ring with motes drawn
	 * toward the locked point and a warning chirp, then the strike: screen shock, jagged ground rings,
	 * three outward spokes, glyphs and a pressure haze.
	 */
	private static EffectTimeline shatterpoint() {
		// Emission runs over 10 steps, and the warning chirp at step 6 falls inside that window.
		ParticleStyle inhale = ParticleStyle.builder()
				.texture("dot").shape(new Shapes.Ring(3.0)).count(36).emitOver(10).lifetime(15, 4).size(0.1f)
				.color(LAVENDER).additive(true).fullBright(true).stretch(2.0f).spawnSpeed(0).friction(0.97f)
				.dynamic()
				.affect(new MovementAffectors.GravityToTarget(0.45, 1.8, Easing.EASE_IN_CUBIC))
				.affect(new ColorAffectors.AlphaCurve(0.1f, 0.2f, 0.8f, Easing.EASE_IN_OUT_SINE)).build();
		ParticleStyle brands = ParticleStyle.builder()
				.texture("glyph").shape(new Shapes.Ring(2.2)).count(5).lifetime(22, 5).size(0.5f)
				.color(VIOLET).additive(true).fullBright(true).bloom(true).spawnSpeed(0.06).friction(0.94f)
				.dynamic()
				.affect(new ScaleAffectors.ScaleCurve(0.5f, 0.15f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
				.affect(new ColorAffectors.AlphaCurve(0.05f, 0.35f, 0.9f, Easing.EASE_IN_OUT_SINE)).build();
		// The strike at step 16 lands as the scar ring's 16-step lifetime ends, after it has
		// shrunk from 3.0 toward 0. The inhale ring radius 3.0 shares that number. The second
		// jagged ring and the glyphs follow one step later.
		return EffectTimeline.builder()
				.at(0, scarMarkRing(), 0, 0.2, 5)
				.at(0, inhale, 0, 0.9, 5)
				.at(6, chirp(0.35f, 8), 0, 0.9, 5)             // held note warns
				.shock(16, 1.2f, 16f)
				// The strike: layered jagged rings (pale crest, then lavender).
				.at(16, ring(4.6f, 12, PALE, true, true), 0, -0.6, 5)
				.at(17, ring(3.4f, 11, LAVENDER, true, true), 0, -0.55, 5)
				// Three outward spokes cracking off the point.
				.at(16, streaks(leg(new Vec3(1, 0.1, 0), 3.0), 7, 1, 0.13f, 0.5, 8), 0, 0.9, 5)
				.at(16, streaks(leg(new Vec3(-1, 0.1, 0.2), 3.0), 7, 1, 0.13f, 0.5, 8), 0, 0.9, 5)
				.at(16, streaks(leg(new Vec3(0.2, 0.15, -1), 3.0), 7, 1, 0.13f, 0.5, 8), 0, 0.9, 5)
				.at(17, brands, 0, 0.9, 5)
				.at(17, pressure(new Shapes.Disc(1.8), 8, 0.65f, 16), 0, 0.4, 5)
				.build();
	}

	/** A violet <em>scar mark</em> ring on the ground that shrinks away over the inhale. */
	@SuppressWarnings("deprecation")
	private static ParticleStyle scarMarkRing() {
		// ScaleCurve runs from 3.0 down to 0.0, so the mark contracts instead of expanding, ending
		// its 16-step life at zero size.
		return ParticleStyle.builder()
				.texture("ring_thin").shape(new Shapes.Point()).count(1).lifetime(16, 2).size(3.0f)
				.color(VIOLET).additive(true).fullBright(true).groundAligned().spawnSpeed(0).friction(1.0f).dynamic()
				.affect(new ScaleAffectors.ScaleCurve(3.0f, 0.0f, Easing.LINEAR, Easing.EASE_IN_CUBIC))
				.affect(new ColorAffectors.AlphaCurve(0.1f, 0.15f, 0.85f, Easing.EASE_IN_OUT_SINE)).build();
	}

	/**
	 * <em>Velocity</em> — a jagged launch ring with a forward streak and afterimage, then three legs,
	 * each marked by a ring, a chirp and a directional streak, ending on a screen shock, a jagged
	 * ground ring, a chirp and a pressure haze back at the origin.
	 */
	private static EffectTimeline velocity() {
		// Each stop plays a ring and a chirp, and a streak follows one step later from the same
		// offset. The stops are (0, 1, 5), (4.4, 1, 3.6) and (0.3, 1, 1.5), and the finish lands
		// back at the origin. The first stop's z = 5 matches the 5.0 launch leg.
		return EffectTimeline.builder()
				.shock(0, 0.5f, 9f)
				.at(0, ring(1.8f, 7, PALE, false, true), 0, 1.0, 0)    // cast ring
				// ── THE LAUNCH: a forward streak with its echo ──
				.at(0, streaks(leg(new Vec3(0, 0, 1), 5.0), 18, 2, 0.14f, 0.44, 7), 0, 1.0, 0)
				.at(0, ghost(new Shapes.Line(4.5), 8, 0.45f, 8), 0, 1.0, 0)    // the launch echo
				// ── LEGS: ring + chirp at each stop, then a streak toward the next ──
				// leg 1
				.at(3, ring(1.0f, 6, LAVENDER, false, false), 0, 1.0, 5)
				.at(3, chirp(0.45f, 5), 0, 1.0, 5)
				.at(4, streaks(leg(new Vec3(1, 0.05, -0.3), 4.6), 16, 2, 0.14f, 0.44, 6), 0, 1.0, 5)
				// leg 2
				.at(7, ring(1.0f, 6, LAVENDER, false, false), 4.4, 1.0, 3.6)
				.at(7, chirp(0.45f, 5), 4.4, 1.0, 3.6)
				.at(8, streaks(leg(new Vec3(-1, 0.08, -0.5), 4.6), 16, 2, 0.14f, 0.48, 6), 4.4, 1.0, 3.6)
				// leg 3
				.at(10, ring(1.0f, 6, VIOLET, false, false), 0.3, 1.0, 1.5)
				.at(10, chirp(0.45f, 5), 0.3, 1.0, 1.5)
				.at(11, streaks(leg(new Vec3(-0.1, 0, -0.5), 3.0), 14, 2, 0.15f, 0.5, 6), 0.3, 1.0, 1.5)
				// ── THE FINISH: thud, shatter ring, haze ──
				.shock(13, 0.9f, 12f)
				.at(13, ring(2.6f, 10, PALE, true, true), 0, 0.05, 0)
				.at(13, chirp(0.6f, 7), 0, 1.2, 0)
				.at(13, pressure(new Shapes.Disc(1.6), 8, 0.6f, 16), 0, 0.4, 0)
				.build();
	}

	/** <em>Cast charge</em> — contracting rings at the casting hand, a held, pulsing note and a small
	 * pressure puff. */
	private static EffectTimeline soundCastCharge() {
		// This also scales toward 0.0, so each of the three rings contracts inward over its 9-step
		// life.
		ParticleStyle contract = ParticleStyle.builder()
				.texture("ring_thin").shape(new Shapes.Point()).count(3).emitOver(8).lifetime(9, 2).size(1.1f)
				.color(LAVENDER).additive(true).fullBright(true).spawnSpeed(0).friction(1.0f).dynamic()
				.affect(new ScaleAffectors.ScaleCurve(1.1f, 0.0f, Easing.LINEAR, Easing.EASE_IN_CUBIC))
				.affect(new ColorAffectors.AlphaCurve(0.15f, 0.25f, 0.7f, Easing.EASE_IN_OUT_SINE)).build();
		ParticleStyle heldNote = ParticleStyle.builder()
				.texture("glint").shape(new Shapes.Point()).count(1).lifetime(14, 2).size(0.16f)
				.color(PALE).additive(true).fullBright(true).bloom(true).spawnSpeed(0).friction(1.0f).dynamic()
				.affect(new ResonantAffectors.Shear(0.03f, 1.4f))
				.affect(new ScaleAffectors.Pulse(0.16f, 0.05f, 0.9f))
				.affect(new ColorAffectors.AlphaCurve(0.1f, 0.2f, 0.85f, Easing.EASE_IN_OUT_SINE)).build();
		// All three layers share the offset (0.35, 1.0, 0.4) as one hand position. Move them
		// together.
		return EffectTimeline.builder()
				.at(0, contract, 0.35, 1.0, 0.4)
				.at(2, heldNote, 0.35, 1.0, 0.4)
				.at(4, pressure(new Shapes.SphereShell(0.5), 2, 0.35f, 12), 0.35, 1.0, 0.4)
				.build();
	}

	/**
	 * <em>Sonic needle</em> (projectile) — a shearing {@code dart} streak with a violet ring wake and
	 * a fading trail; the impact plays {@link VfxEffects#SOUND_NEEDLE_IMPACT}.
	 */
	private static VfxProjectile soundNeedleBolt() {
		ParticleStyle dart = ParticleStyle.builder()
				.texture("dash").shape(new Shapes.Point()).count(2).lifetime(6, 1)
				.size(0.14f).color(LAVENDER).additive(true).fullBright(true).stretch(3.0f).spawnSpeed(0.02)
				.friction(0.9f).dynamic()
				.affect(new ResonantAffectors.Shear(0.05f, 1.2f))
				.affect(new ColorAffectors.ColorGradient(CREST_FADE, Easing.EASE_OUT_QUAD))
				.affect(new ColorAffectors.AlphaCurve(0f, 0.35f, 0.9f, Easing.EASE_OUT_QUAD)).build();
		// A violet ring wake spreading behind the dart.
		ParticleStyle wake = ParticleStyle.builder()
				.texture("ring_thin").shape(new Shapes.Point()).count(1).lifetime(8, 2).size(0.1f)
				.color(VIOLET).additive(true).fullBright(true).spawnSpeed(0).friction(1.0f).dynamic()
				.affect(new ScaleAffectors.ScaleCurve(0.5f, 0.15f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
				.affect(new ColorAffectors.AlphaCurve(0f, 0.4f, 0.55f, Easing.EASE_OUT_QUAD)).build();
		// The trail gradient starts at alpha 0x00, fully transparent, and rises to 0x88. This
		// needle moves at 2.2, faster than the ricochet bolt's 1.6.
		return VfxProjectile.builder().emit(dart).emit(wake)
				.speed(2.2).arc(0).trail(0.09f, Gradient.of(0f, 0x00241636, 0.5f, 0x66B49CE0, 1f, 0x88E2D8F2), 5)
				.impact(VfxEffects.SOUND_NEEDLE_IMPACT).build();
	}

	/** <em>Sonic needle impact</em> — the pitch pierces and resolves: jagged ring + sharp chirp + a
	 * quick radial spray of glitching splinters. */
	private static EffectTimeline soundNeedleImpact() {
		ParticleStyle fragments = ParticleStyle.builder()
				.texture("dash").shape(new Shapes.SphereShell(0.25)).count(8).lifetime(10, 4).size(0.08f)
				.color(LAVENDER).additive(true).fullBright(true).stretch(2.2f).spawnSpeed(0.30).friction(0.93f)
				.dynamic()
				.affect(new ResonantAffectors.Glitch(0.08f, 2, 0.35f))
				.affect(new ColorAffectors.ColorGradient(VOICE_FADE, Easing.EASE_OUT_QUAD))
				.affect(new ColorAffectors.AlphaCurve(0f, 0.35f, 0.8f, Easing.EASE_OUT_QUAD)).build();
		// The splinters wait one step, so the ring and chirp read first.
		return EffectTimeline.builder()
				.at(0, ring(1.2f, 8, PALE, false, true))
				.at(0, chirp(0.5f, 6))
				.at(1, fragments)
				.build();
	}

	/**
	 * <em>Ricochet bolt</em> (projectile) — a pulsing tone orb with a lavender ring hum and a trail;
	 * each impact plays {@link VfxEffects#SOUND_RICOCHET_BOUNCE}.
	 */
	private static VfxProjectile soundRicochetBolt() {
		ParticleStyle tone = ParticleStyle.builder()
				.texture("orb").shape(new Shapes.Point()).count(1).lifetime(6, 1)
				.size(0.18f).color(PALE).additive(true).fullBright(true).bloom(true).spawnSpeed(0)
				.friction(1.0f).dynamic()
				.affect(new ScaleAffectors.Pulse(0.18f, 0.05f, 1.0f))
				.affect(new ColorAffectors.AlphaCurve(0f, 0.3f, 0.9f, Easing.EASE_OUT_QUAD)).build();
		// A lavender ring hum spreading around the tone.
		ParticleStyle hum = ParticleStyle.builder()
				.texture("ring_thin").shape(new Shapes.Point()).count(1).lifetime(9, 2).size(0.12f)
				.color(LAVENDER).additive(true).fullBright(true).spawnSpeed(0).friction(1.0f).dynamic()
				.affect(new ScaleAffectors.ScaleCurve(0.6f, 0.15f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
				.affect(new ColorAffectors.AlphaCurve(0f, 0.4f, 0.5f, Easing.EASE_OUT_QUAD)).build();
		// The trail is slightly wider and more opaque than the needle's (0.12 against 0.09, up to
		// 0x99).
		return VfxProjectile.builder().emit(tone).emit(hum)
				.speed(1.6).arc(0).trail(0.12f, Gradient.of(0f, 0x00241636, 0.5f, 0x77B49CE0, 1f, 0x99E2D8F2), 6)
				.impact(VfxEffects.SOUND_RICOCHET_BOUNCE).build();
	}

	/** <em>Ricochet bounce</em> — each wall: the tone pings back (ring + chirp + a small outward spray
	 * of streaks). */
	private static EffectTimeline soundRicochetBounce() {
		// A small hemispherical spray of streaks.
		ParticleStyle glance = streaks(pressureDome(0.3), 8, 2, 0.10f, 0.30, 7);
		// The glance spray is delayed one step behind the ring and chirp, the same ordering as the
		// needle impact.
		return EffectTimeline.builder()
				.at(0, ring(1.0f, 7, LAVENDER, false, false))
				.at(0, chirp(0.55f, 5))
				.at(1, glance)
				.build();
	}

	// ===== Ambient loops and follow-up cues =====

	/**
	 * <em>Mark ambient</em> — the mark keeps vibrating: a calm note-ring breathing in scale on the
	 * marked target, plus two tone-dots orbiting it; MoveWithTarget keeps both on the subject.
	 */
	private static EffectTimeline soundMarkAmbient() {
		// Kinematic plus MoveWithTarget keeps the ring on the marked subject as it moves. Its size
		// pulses around 0.7.
		ParticleStyle breatheRing = ParticleStyle.builder()
				.texture("ring_thin").shape(new Shapes.Point()).count(1).lifetime(22, 4).size(0.7f)
				.color(VIOLET).additive(true).fullBright(true).spawnSpeed(0).friction(1.0f).kinematic()
				.affect(new MovementAffectors.MoveWithTarget())
				.affect(new ScaleAffectors.Pulse(0.7f, 0.1f, 0.3f))
				.affect(new ColorAffectors.AlphaCurve(0.15f, 0.3f, 0.5f, Easing.EASE_IN_OUT_SINE)).build();
		// Two tone-dots orbiting around the cue center.
		ParticleStyle toneDots = ParticleStyle.builder()
				.texture("glint").shape(new Shapes.Point()).count(2).lifetime(24, 4).size(0.07f)
				.color(PALE).additive(true).fullBright(true).kinematic()
				.affect(new MovementAffectors.Orbit(new Vec3(0, 1, 0), 0.55f, 0.2f, Easing.LINEAR))
				.affect(new MovementAffectors.MoveWithTarget())
				.affect(new ColorAffectors.AlphaCurve(0.15f, 0.3f, 0.7f, Easing.EASE_IN_OUT_SINE)).build();
		// Both layers start together at the same height offset of 1.0.
		return EffectTimeline.builder()
				.at(0, breatheRing, 0, 1.0, 0)
				.at(0, toneDots, 0, 1.0, 0)
				.build();
	}

	/**
	 * <em>Shield ambient</em> — a faint shearing lavender shimmer over a dome (the ward made visible)
	 * + a dim dusk ring, so the player can see their own guard is UP.
	 */
	private static EffectTimeline soundShieldAmbient() {
		ParticleStyle shimmer = ParticleStyle.builder()
				.texture("dot").shape(pressureDome(1.5)).count(10).lifetime(20, 6)
				.size(0.05f).color(LAVENDER).additive(true).fullBright(true).spawnSpeed(0).friction(1.0f)
				.kinematic().affect(new ResonantAffectors.Shear(0.02f, 0.9f))
				.affect(new ColorAffectors.AlphaCurve(0.2f, 0.3f, 0.5f, Easing.EASE_IN_OUT_SINE)).build();
		// The dim dusk ring starts two steps after the shimmer and lives 12 steps.
		return EffectTimeline.builder()
				.at(0, shimmer)                                        // watchful shimmer
				.at(2, ring(1.6f, 12, DUSK, false, false), 0, 0.8, 0)   // a dim ring pass
				.build();
	}

	/**
	 * <em>Shield break</em> — discordant darts fly outward from the shield surface + a jagged crack
	 * ring + a struck chirp and a settling haze. {@code Glitch} stutters in flight (a struggling note
	 * tearing apart).
	 */
	private static EffectTimeline soundShieldBreak() {
		// Discordant darts thrown outward; slight gravity sells the shed weight,
		// Glitch makes the spark stutter (an unresolved, jarring tone).
		ParticleStyle tear = ParticleStyle.builder()
				.texture("dash").shape(pressureDome(1.4)).count(20).lifetime(14, 5)
				.size(0.10f).color(LAVENDER).additive(true).fullBright(true).stretch(2.4f)
				.spawnSpeed(0.25).gravity(0.15f).friction(0.94f).dynamic()
				.affect(new ResonantAffectors.Glitch(0.10f, 2, 0.45f))
				.affect(new ColorAffectors.ColorGradient(VOICE_FADE, Easing.EASE_OUT_QUAD))
				.affect(new ColorAffectors.AlphaCurve(0f, 0.3f, 0.85f, Easing.EASE_OUT_QUAD)).build();
		// The crack ring and darts play at once; the struck chirp follows at step 1 and the
		// settling haze at step 2.
		return EffectTimeline.builder()
				.shock(0, 0.5f, 8f)
				.at(0, ring(2.0f, 8, PALE, false, true))               // crack ring
				.at(0, tear)                                            // harmonic sparks scatter
				.at(1, chirp(0.4f, 8))                                  // the struck note
				.at(2, pressure(new Shapes.SphereShell(0.9), 4, 0.5f, 16))
				.build();
	}

	/**
	 * <em>Barrier ambient</em> — the transparent dome does something: a faint shearing shimmer over
	 * the whole skin + a dark ground ring and a slow haze breathing at its base.
	 */
	private static EffectTimeline soundBarrierAmbient() {
		// The shimmer shell at 3.2 sits just inside the 3.4 dark ground ring.
		ParticleStyle crawl = ParticleStyle.builder()
				.texture("dot").shape(pressureDome(3.2)).count(14).lifetime(30, 8)
				.size(0.055f).color(DUSK).additive(true).fullBright(true).spawnSpeed(0).friction(1.0f)
				.kinematic().affect(new ResonantAffectors.Shear(0.015f, 0.5f))
				.affect(new ColorAffectors.AlphaCurve(0.25f, 0.3f, 0.45f, Easing.EASE_IN_OUT_SINE)).build();
		return EffectTimeline.builder()
				.at(0, crawl)
				.at(0, ring(3.4f, 18, BRUISE, true, false), 0, 0.05, 0)      // dark ground seam
				.at(4, pressure(new Shapes.Disc(2.4), 4, 0.7f, 24), 0, 0.3, 0) // the glass breathing in
				.build();
	}

	/**
	 * <em>Velocity ambient</em> — the launched body sheds a sparse trail of lavender flecks that
	 * DirectionalImpulse drags backward along the travel axis, with small chirps just behind.
	 */
	private static EffectTimeline soundVelocityAmbient() {
		// Dash flecks dragged backward as they travel, so they stream as a comet-trail behind the mover.
		ParticleStyle peel = ParticleStyle.builder()
				.texture("dash").shape(new Shapes.Point()).count(6).emitOver(4).lifetime(9, 3)
				.size(0.10f).color(LAVENDER).additive(true).fullBright(true).stretch(2.8f)
				.spawnSpeed(0.12).friction(0.92f).dynamic()
				.affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, 0.05, -1), 0.16, Easing.EASE_OUT_QUAD))
				.affect(new ColorAffectors.ColorGradient(CREST_FADE, Easing.EASE_OUT_QUAD))
				.affect(new ColorAffectors.AlphaCurve(0f, 0.35f, 0.75f, Easing.EASE_OUT_QUAD)).build();
		// The two trailing chirps mirror each other at x = ±0.2, both 0.3 behind the mover, two
		// steps apart.
		return EffectTimeline.builder()
				.at(0, peel, 0, 0.4, 0)
				.at(2, chirp(0.25f, 4), 0.2, 0.15, -0.3)
				.at(4, chirp(0.22f, 4), -0.2, 0.15, -0.3)
				.build();
	}

	/**
	 * <em>Link ambient</em> — the strings hold the note between minds: a dim shearing chord line along
	 * the tether + glints drawn toward the target.
	 */
	private static EffectTimeline soundLinkAmbient() {
		// Glints breathing out and drawn toward the target.
		ParticleStyle outbound = ParticleStyle.builder()
				.texture("glint").shape(new Shapes.Point()).count(3).emitOver(6).lifetime(14, 3)
				.size(0.070f).color(PALE).additive(true).fullBright(true).stretch(2.0f)
				.spawnSpeed(0.02).friction(1.0f).dynamic()
				.affect(new MovementAffectors.GravityToTarget(0.50, 2.0, Easing.LINEAR))
				.affect(new ColorAffectors.AlphaCurve(0.10f, 0.25f, 0.80f, Easing.EASE_IN_OUT_SINE)).build();
		// A thin harmonic line; internal shear keeps the held note alive.
		ParticleStyle chordLine = ParticleStyle.builder()
				.texture("dot").shape(new Shapes.Line(3.0)).count(12).lifetime(18, 4).size(0.030f)
				.color(DUSK).additive(true).fullBright(true).spawnSpeed(0).friction(1.0f).kinematic()
				.affect(new ResonantAffectors.Shear(0.03f, 1.1f))
				.affect(new ColorAffectors.AlphaCurve(0.20f, 0.3f, 0.45f, Easing.EASE_IN_OUT_SINE)).build();
		return EffectTimeline.builder()
				.at(0, chordLine, 0, 1.0, 0)
				.at(0, outbound, 0, 1.0, 0)
				.at(4, chirp(0.30f, 5), 0, 1.0, 1.5)
				.build();
	}

	/** <em>Dash arrive</em> — the dash's other half: a jagged landing ring + chirp, a short
	 * afterimage behind and a small pressure haze. */
	private static EffectTimeline soundDashArrive() {
		// The afterimage sits 1.5 behind the landing point, and the haze follows two steps later.
		return EffectTimeline.builder()
				.shock(0, 0.55f, 8f)
				.at(0, ring(1.6f, 8, PALE, false, true), 0, 1.0, 0)
				.at(0, chirp(0.55f, 6), 0, 1.0, 0)
				.at(0, ghost(new Shapes.Line(2.5), 6, 0.4f, 8), 0, 1.0, -1.5)
				.at(2, pressure(new Shapes.Disc(0.9), 3, 0.4f, 12), 0, 0.3, 0)
				.build();
	}

	/**
	 * <em>Echo light projection, ambient</em> — the projector LINGERS: a held, pulsing, light-casting
	 * tone-note + a faint ripple ring.
	 */
	private static EffectTimeline soundEchoLightAmbient() {
		// The held tone-note pulses while it lights its surroundings.
		ParticleStyle note = ParticleStyle.builder()
				.texture("orb").shape(new Shapes.Point()).count(1).lifetime(30, 4).size(0.22f)
				.color(PALE).additive(true).fullBright(true).bloom(true).light(4.5f, 0.8f).spawnSpeed(0)
				.friction(1.0f).dynamic().affect(new ScaleAffectors.Pulse(0.22f, 0.05f, 0.25f))
				.affect(new ColorAffectors.AlphaCurve(0.1f, 0.2f, 0.85f, Easing.EASE_IN_OUT_SINE)).build();
		// The ripple ring waits six steps, so the note is already lit before it plays.
		return EffectTimeline.builder()
				.at(0, note)
				.at(6, ring(0.9f, 10, LAVENDER, false, false))          // a faint ripple
				.build();
	}
}
