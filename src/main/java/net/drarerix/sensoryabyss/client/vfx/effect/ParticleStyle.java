package net.drarerix.sensoryabyss.client.vfx.effect;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.client.vfx.affector.ParticleAffector;
import net.drarerix.sensoryabyss.client.vfx.curve.VfxMath;
import net.drarerix.sensoryabyss.client.vfx.mesh.ParticleMesh;
import net.drarerix.sensoryabyss.client.vfx.shape.EmissionShape;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A data-driven particle <b>style</b>: a declarative recipe describing how a cloud of particles
 * looks, moves, and interacts with the world -- appearance, shape, motion, collision response,
 * mesh, lighting, and an ordered list of {@link ParticleAffector}s.
 *
 * <p>A style is built once via {@link #builder()} and shared by every particle spawned from it.
 * The shape chooses WHERE particles spawn and IN WHICH order; the affector stack decides how
 * they evolve. Immutable; client-only.
 */
@OnlyIn(Dist.CLIENT)
public final class ParticleStyle {

    /** Movement mode: {@link #DYNAMIC} moves the particle, {@link #KINEMATIC} does not. */
    public enum MovementMode { DYNAMIC, KINEMATIC }

    /**
     * Collision response when the particle touches terrain. {@link #NONE} = pass through.
     * {@link #SLIDE} = slide along the surface. {@link #BOUNCE} = rebound up to {@code maxBounces}.
     * {@link #STICK} = stick and leave a decal.
     */
    public enum CollisionResponse { NONE, SLIDE, BOUNCE, STICK }

    /** When a descendant {@link Spawn} fires: on the carrier's death, on its impact, or every {@code period} ticks. */
    public enum SpawnTrigger { DEATH, IMPACT, INTERVAL }

    /**
     * A descendant burst: one {@code style} particle fired on {@code trigger} with probability
     * {@code chance}; {@code period} is the tick interval for INTERVAL (0 otherwise), and
     * {@code inherit} the share of the carrier's velocity handed on.
     */
    public record Spawn(ParticleStyle style, SpawnTrigger trigger, float chance, int period, float inherit) {}

    // --- Appearance ---
    public final String texture;
    public final EmissionShape shape;
    /**
     * Particles per event. Zero or negative makes the event spawn nothing in either emission path.
     */
    public final int count;

    // --- Base values for per-particle lifetime, size and colour. ---
    public final int baseLifetime;
    public final int lifetimeJitter;
    public final float baseSize;
    public final float baseR, baseG, baseB, baseA;

    // --- Motion ---
    public final float gravity;
    /** Per-tick velocity multiplier (below 1 damps; 1.0 keeps momentum). */
    public final float friction;
    public final MovementMode mode;

    // --- Terrain collision ---
    /** How the particle interacts with the ground. {@link CollisionResponse#NONE} disables collision. */
    public final CollisionResponse collision;

    // --- 3D mesh (null = billboard) ---
    /** When non-null, render as this 3D solid instead of a camera-facing billboard. */
    public final ParticleMesh.Type mesh;
    /** Mesh tumble rate in radians per tick. */
    public final float tumble;
    /** Settle the mesh upright, tilted by {@link #meshCant}. */
    public final boolean meshUpright;
    /** Upright lean off local-up in radians. */
    public final float meshCant;
    /** Align the mesh's up-axis with the direction of motion. */
    public final boolean meshAlignVelocity;

    // --- Bounce / stick ---
    /** Bounce restitution (used when {@link #collision} is {@link CollisionResponse#BOUNCE}). */
    public final float restitution;
    public final int maxBounces;
    /** Decal texture used on {@link CollisionResponse#STICK}. */
    public final String decalTexture;
    /** Decal size as a multiple of the particle's own size. */
    public final float decalSize;
    /** Ticks a stuck decal survives. */
    public final int decalLifetime;
    /** Tint the stuck decal is drawn with. */
    public final int decalColor;

    // --- Light + rendering ---
    public final boolean additive;
    /**
     * Emissive: render at full brightness so a particle glows in the dark. Defaults {@code true}.
     * Pass {@code false} for smoke/dust that should darken with the surroundings.
     */
    public final boolean fullBright;
    /** Render this particle into the bloom layer. */
    public final boolean bloom;
    /** Soft particle: fade out where the particle clips geometry. */
    public final boolean soft;
    /** Radius of the dynamic point light this effect carries; {@code 0} = no light. */
    public final float lightRadius;
    /** Dynamic-light strength. */
    public final float lightIntensity;

    // --- Spawn ---
    /** Speed multiplier on the shape's spawn velocity. */
    public final double spawnSpeed;

    // --- Orientation ---
    /** Elongate a billboard along its velocity (0 = no stretch). */
    public final float stretch;
    /** Lay the billboard flat onto the ground. */
    public final boolean groundAligned;

    // --- Camera-facing roll ---
    /** Roll rate in rad/tick. */
    public final float spin;
    /** Use a large per-particle spin variance. */
    public final boolean randomSpin;

    // --- Flipbook animation ---
    /** Flipbook loop length in ticks; {@code 0} disables flipbooking. */
    public final int flipbookLoop;
    /** Randomize each particle's flipbook phase so a cloud doesn't pulse in unison. */
    public final boolean flipbookRandomStart;

    // --- Flipbook grid mode ---
    /** Columns in the sheet. */
    public final int flipbookCols;
    /** Rows in the sheet. */
    public final int flipbookRows;
    /** Animation rate in frames/second. */
    public final float flipbookFps;

    /**
     * Spread the {@link #count} over this many ticks instead of spawning all at once.
     * {@code 1} = spawn the whole batch immediately.
     */
    public final int emitTicks;

    /** Per-particle affectors, applied in order. */
    public final ParticleAffector[] affectors;

    private ParticleStyle(Builder b) {
        this.texture = b.texture;
        this.shape = b.shape;
        this.count = b.count;
        this.baseLifetime = b.baseLifetime;
        this.lifetimeJitter = b.lifetimeJitter;
        this.baseSize = b.baseSize;
        this.baseR = b.r;
        this.baseG = b.g;
        this.baseB = b.b;
        this.baseA = b.a;
        this.gravity = b.gravity;
        this.friction = b.friction;
        this.mode = b.mode;
        this.collision = b.collision;
        this.mesh = b.mesh;
        this.tumble = b.tumble;
        this.meshUpright = b.meshUpright;
        this.meshCant = b.meshCant;
        this.meshAlignVelocity = b.meshAlignVelocity;
        this.restitution = b.restitution;
        this.maxBounces = b.maxBounces;
        this.decalTexture = b.decalTexture;
        this.decalSize = b.decalSize;
        this.decalLifetime = b.decalLifetime;
        this.decalColor = b.decalColor;
        this.additive = b.additive;
        this.fullBright = b.fullBright;
        this.bloom = b.bloom;
        this.soft = b.soft;
        this.lightRadius = b.lightRadius;
        this.lightIntensity = b.lightIntensity;
        this.spawnSpeed = b.spawnSpeed;
        this.stretch = b.stretch;
        this.groundAligned = b.groundAligned;
        this.spin = b.spin;
        this.randomSpin = b.randomSpin;
        this.flipbookLoop = b.flipbookLoop;
        this.flipbookRandomStart = b.flipbookRandomStart;
        this.flipbookCols = b.flipbookCols;
        this.flipbookRows = b.flipbookRows;
        this.flipbookFps = b.flipbookFps;
        this.emitTicks = b.emitTicks;
        // Copied into an array so that affectors added to the builder later do not change this
        // style.
        this.affectors = b.affectors.toArray(new ParticleAffector[0]);
    }

    public static Builder builder() { return new Builder(); }

    @OnlyIn(Dist.CLIENT)
    public static final class Builder {
        private String texture = "glow";
        /**
         * Each builder gets its own Point instance, which shape() replaces.
         */
        private EmissionShape shape = new Shapes.Point();
        private int count = 12;
        private int baseLifetime = 20;
        private int lifetimeJitter = 6;
        private float baseSize = 0.2f;
        private float r = 1, g = 1, b = 1, a = 1;
        private float gravity = 0f;
        /**
         * At 0.96, with no other forces, a particle keeps about 66% of its speed after 10 ticks
         * and about 44% after 20.
         */
        private float friction = 0.96f;
        private MovementMode mode = MovementMode.DYNAMIC;
        private CollisionResponse collision = CollisionResponse.NONE;
        /**
         * null keeps the billboard path.
         */
        private ParticleMesh.Type mesh = null;
        private float tumble = 0f;
        private boolean meshUpright = false;
        private float meshCant = 0f;
        private boolean meshAlignVelocity = false;
        private float restitution = 0.45f;
        /**
         * Only bounce() changes this value; the other collision modes leave it at 3.
         */
        private int maxBounces = 3;
        private String decalTexture = "splat";
        private float decalSize = 1f;
        private int decalLifetime = 300;
        private int decalColor = 0;
        private boolean additive = true;
        /**
         * Emissive by default. Smoke or dust styles must pass fullBright(false) to darken with
         * their surroundings.
         */
        private boolean fullBright = true;
        private boolean bloom = false;
        private boolean soft = false;
        private float lightRadius = 0f;
        private float lightIntensity = 1f;
        /**
         * Multiplies every shape velocity: a sample of length 1 leaves at 0.05 by default.
         */
        private double spawnSpeed = 0.05;
        private float stretch = 0f;
        private boolean groundAligned = false;
        private float spin = 0f;
        private boolean randomSpin = false;
        private int flipbookLoop = 0;
        private boolean flipbookRandomStart = false;
        /** Grid defaults: a single-cell sheet with no frame rate. */
        private int flipbookCols = 1;
        private int flipbookRows = 1;
        private float flipbookFps = 0f;
        /**
         * 1 spawns the whole count on the firing tick; only values above 1 take the sliced path.
         */
        private int emitTicks = 1;
        private final List<ParticleAffector> affectors = new ArrayList<>();

        public Builder texture(String t) { this.texture = t; return this; }
        public Builder shape(EmissionShape s) { this.shape = s; return this; }
        public Builder count(int c) { this.count = c; return this; }
        /**
         * Sets only the base value; lifetimeJitter keeps its current value, which is 6 unless
         * changed.
         */
        public Builder lifetime(int ticks) { this.baseLifetime = ticks; return this; }
        public Builder lifetime(int ticks, int jit) { this.baseLifetime = ticks; this.lifetimeJitter = jit; return this; }
        public Builder size(float s) { this.baseSize = s; return this; }
        /**
         * Leaves alpha untouched; set it with alpha().
         */
        public Builder color(float r, float g, float b) { this.r = r; this.g = g; this.b = b; return this; }
        public Builder color(int rgb) {
            // Channels come from VfxMath.r/g/b, and alpha is left as it was.
            this.r = VfxMath.r(rgb); this.g = VfxMath.g(rgb); this.b = VfxMath.b(rgb);
            return this;
        }
        public Builder alpha(float a) { this.a = a; return this; }
        public Builder gravity(float gr) { this.gravity = gr; return this; }
        public Builder friction(float fr) { this.friction = fr; return this; }

        /**
         * Select {@link MovementMode#DYNAMIC}. Mutually exclusive with {@link #kinematic()}:
         * whichever is called last wins {@code mode}.
         */
        public Builder dynamic() { this.mode = MovementMode.DYNAMIC; return this; }
        /**
         * Select {@link MovementMode#KINEMATIC}. Mutually exclusive with {@link #dynamic()}:
         * whichever is called last wins {@code mode}.
         */
        public Builder kinematic() { this.mode = MovementMode.KINEMATIC; return this; }
        /**
         * true selects SLIDE, never BOUNCE or STICK, and false clears any collision set earlier.
         * The last call among collides, bounce and stick decides the collision mode. restitution,
         * maxBounces and the decal fields keep their earlier values.
         */
        public Builder collides(boolean c) { this.collision = c ? CollisionResponse.SLIDE : CollisionResponse.NONE; return this; }

        /** Use a 3D mesh instead of a camera-facing billboard. */
        public Builder mesh(ParticleMesh.Type t) { this.mesh = t; return this; }
        /** Mesh tumble rate in radians per tick. */
        public Builder tumble(float radPerTick) { this.tumble = radPerTick; return this; }
        /** Settle upright at {@code cantRad} lean. */
        public Builder upright(float cantRad) { this.meshUpright = true; this.meshCant = cantRad; return this; }
        /** Align the mesh's up-axis with travel direction. */
        public Builder alignMotion() { this.meshAlignVelocity = true; return this; }

        /** Rebound off terrain up to {@code maxBounces} times with the given {@code restitution}. */
        public Builder bounce(float restitution, int maxBounces) {
            // Also switches collision, overriding an earlier collides() or stick().
            this.collision = CollisionResponse.BOUNCE;
            this.restitution = restitution;
            this.maxBounces = maxBounces;
            return this;
        }
        /** Stick on touch, leaving the default decal. */
        public Builder stick() { this.collision = CollisionResponse.STICK; return this; }
        /**
         * Stick on touch and leave a splat: {@code decalTexture} is the decal texture, sized
         * {@code decalSizeMul} times the particle, surviving {@code decalLifetimeTicks}.
         */
        public Builder stick(String decalTexture, float decalSizeMul, int decalLifetimeTicks) {
            // Replaces the decal texture, size multiple and lifetime; decalColor keeps its current
            // value.
            this.collision = CollisionResponse.STICK;
            this.decalTexture = decalTexture;
            this.decalSize = decalSizeMul;
            this.decalLifetime = decalLifetimeTicks;
            return this;
        }
        /** {@link #stick(String, float, int)} plus a {@code decalColor} tint for the splat. */
        public Builder stick(String decalTexture, float decalSizeMul, int decalLifetimeTicks, int decalColor) {
            // Delegates first so that collision and the other decal fields are set before the
            // tint.
            stick(decalTexture, decalSizeMul, decalLifetimeTicks);
            this.decalColor = decalColor;
            return this;
        }

        /** Additive blend (default). Pass {@code false} for a translucent blend. */
        public Builder additive(boolean add) { this.additive = add; return this; }
        /** Translucent rendering; sets {@code additive=false}. */
        public Builder translucent() { this.additive = false; return this; }
        /** Full-bright (glow at night). Defaults {@code true}; pass {@code false} for smoke/dust. */
        public Builder fullBright(boolean fb) { this.fullBright = fb; return this; }
        /** Route this particle into the bloom layer. */
        public Builder bloom(boolean bl) { this.bloom = bl; return this; }
        /** Enable soft particles (fade where clipping geometry). */
        public Builder soft() { this.soft = true; return this; }
        /**
         * Unlike soft(), this overload can also turn soft particles off.
         */
        public Builder soft(boolean sf) { this.soft = sf; return this; }
        /** Carry a dynamic point light of this radius. */
        public Builder light(float radius) { this.lightRadius = radius; return this; }
        /** Carry a dynamic point light of this radius and intensity. */
        public Builder light(float radius, float intensity) { this.lightRadius = radius; this.lightIntensity = intensity; return this; }

        /**
         * Replaces the 0.05 default. At 0, particles spawn at rest whatever velocities the shape
         * gives.
         */
        public Builder spawnSpeed(double s) { this.spawnSpeed = s; return this; }
        public Builder stretch(float s) { this.stretch = s; return this; }
        /**
         * This overload can only turn ground alignment on; use the boolean overload to turn it
         * off.
         */
        public Builder groundAligned() { this.groundAligned = true; return this; }
        public Builder groundAligned(boolean g) { this.groundAligned = g; return this; }
        /** Camera-facing roll: {@code angularVel} rad/tick. */
        public Builder spin(float angularVel) { this.spin = angularVel; return this; }
        /** Spin at the nominal rate, optionally with a large per-particle variance. */
        public Builder spin(float angularVel, boolean random) { this.spin = angularVel; this.randomSpin = random; return this; }
        /** Loop the sprite every {@code loopTicks} ticks. */
        public Builder flipbook(int loopTicks) { this.flipbookLoop = loopTicks; return this; }
        /** Loop + optionally de-synchronize each particle's phase. */
        public Builder flipbook(int loopTicks, boolean randomStart) {
            // Sets the loop and the phase option together, whereas flipbook(int) leaves
            // flipbookRandomStart unchanged.
            this.flipbookLoop = loopTicks; this.flipbookRandomStart = randomStart; return this;
        }

        /** Set the flipbook grid to a {@code cols x rows} sheet. */
        public Builder flipbookGrid(int cols, int rows) {
            // Leaves flipbookFps as it was, which is 0 unless the three-argument overload set it.
            this.flipbookCols = cols;
            this.flipbookRows = rows;
            return this;
        }
        /** Set the flipbook grid to a {@code cols x rows} sheet played at {@code fps} frames/second. */
        public Builder flipbookGrid(int cols, int rows, float fps) {
            // fps is in frames per second, while flipbookLoop is in ticks.
            this.flipbookCols = cols;
            this.flipbookRows = rows;
            this.flipbookFps = fps;
            return this;
        }
        /** Spread the particle count across {@code ticks} ticks instead of spawning all at once. */
        public Builder emitOver(int ticks) { this.emitTicks = Math.max(1, ticks); return this; }
        /** Append an affector to the stack, applied in order. */
        public Builder affect(ParticleAffector aff) { this.affectors.add(aff); return this; }
        /**
         * Each call makes a new style from the builder's current state, so one builder can produce
         * variants. Later affect() calls do not reach styles already built.
         */
        public ParticleStyle build() { return new ParticleStyle(this); }
    }
}
