package net.drarerix.sensoryabyss.entity;

import net.drarerix.sensoryabyss.classes.numb.NumbBending;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * A moving block of stone for the Numb class's bending.
 *
 * <p>It moves in one of these ways:
 * <ul>
 *   <li><b>Sent</b> ({@link #send}, {@link #sendTo}, {@link #sendToIn}) — flies along a gravity
 *       arc and comes to rest where it meets terrain.</li>
 *   <li><b>Rolled</b> ({@link #roll}) — follows the ground, climbing small steps and falling off
 *       edges, then comes to rest.</li>
 *   <li><b>Risen</b> ({@link #rise}) — eases up to a target height and settles there as a block.</li>
 *   <li><b>Chip</b> ({@link #configureChip}) — flies straight and bursts on the first block or mob.</li>
 * </ul>
 *
 * <p>It hurts hostiles it passes through, once each. Rolled and sent boulders leave a resting
 * block via {@link NumbBending#place}.
 */
public class BoulderEntity extends Entity {
    /** The boulder's block as {@link Block#getId} — synced so clients render the right stone. */
    private static final EntityDataAccessor<Integer> DATA_BLOCK_STATE =
            SynchedEntityData.m_135353_(BoulderEntity.class, EntityDataSerializers.f_135028_);
    /** Uniform size, synced; also sets the hitbox (see {@link #m_6972_}). */
    private static final EntityDataAccessor<Float> DATA_SIZE =
            SynchedEntityData.m_135353_(BoulderEntity.class, EntityDataSerializers.f_135029_);

    /** Blocks per tick while rolling. */
    private static final double SPEED = 0.62;
    /** Ticks before a travelling boulder stops, whatever range remains. */
    private static final int MAX_LIFE_TICKS = 120;

    private Vec3 heading = Vec3.f_82478_;
    private double travelLeft = 12;
    private float damage = 6;
    private int life = 0;

    private java.util.UUID owner;
    /** Ticks the resting piece lasts. */
    private int restLifetime = 200;
    /** Damage per second a resting piece deals on touch. */
    private float restTouchDps = 0;
    /** Mobs already struck this flight — each mob is hit once. */
    private final java.util.Set<java.util.UUID> struck = new java.util.HashSet<>();

    /** True for a flying chip: flies straight, hurts on contact, and bursts instead of resting
     *  as a block. */
    private boolean flying = false;
    /** Travel speed (blocks/tick) for a {@link #flying} chip. */
    private float flySpeed = 1.5f;

    /** Rolling along the ground, thrown along a gravity arc, or rising toward a target height. */
    private enum Mode { ROLLING, THROWN, RISING }
    private Mode mode = Mode.ROLLING;
    /** Velocity for {@link Mode#THROWN}. */
    private Vec3 velocity = Vec3.f_82478_;
    /** Height a {@link Mode#RISING} piece eases to before it settles. */
    private double riseTargetY = 0;
    /** Source {@link net.drarerix.sensoryabyss.classes.numb.BendMaterial} ordinal, or -1 — lets
     *  a settling piece join a structure. */
    private int riseMaterial = -1;
    /** Piece applies a strike on contact instead of its block flavour debuff, with the potency
     *  captured when configured. */
    private boolean strikeSource = false;
    private float strikePotency = 1f;
    /** Block id the strike uses; blank means the piece's own block. */
    private String strikeBlockId = "";

    /** Speed (blocks/tick) of a straight send. */
    private static final double THROW_SPEED = 1.05;
    /** Gravity (blocks/tick²) on a thrown boulder; public so callers can predict its arc. */
    public static final double THROW_GRAVITY = 0.045;
    /** Apex height (blocks) a mortar send is timed for. */
    private static final double MORTAR_APEX = 5.0;
    /** Slowest rise step (blocks/tick); within this of the target height the piece settles. */
    private static final double RISE_MIN_STEP = 0.055;
    /** Cap on a rise (ticks). */
    private static final int RISE_MAX_TICKS = 60;
    /** How much a rolling boulder's per-tick fall grows while it has no ground (blocks/tick²). */
    private static final double ROLL_FALL_ACCEL = 0.035;
    /** Largest per-tick fall (blocks) of a rolling boulder. */
    private static final double ROLL_FALL_MAX = 0.85;

    /** Flight ticks for an arc from {@code from} to {@code to} at about {@code speed} blocks/tick
     * horizontally (at least 0.25), clamped to 5..90. */
    public static int arcTicks(Vec3 from, Vec3 to, double speed) {
        double horiz = Math.sqrt((to.f_82479_ - from.f_82479_) * (to.f_82479_ - from.f_82479_) + (to.f_82481_ - from.f_82481_) * (to.f_82481_ - from.f_82481_));
        // Distances under 1 block count as 1, and speeds under 0.25 count as 0.25, so n is at
        // least 1 before clamping. For example, 10 blocks flat at 1.05 gives ceil(9.52) = 10
        // ticks.
        int n = (int) Math.ceil(Math.max(horiz, 1.0) / Math.max(0.25, speed));
        return Math.max(5, Math.min(90, n));
    }

    /** The launch velocity whose {@link #m_8119_} arc under {@link #THROW_GRAVITY} reaches {@code to}
     * after {@code n} ticks. */
    public static Vec3 arcVelocity(Vec3 from, Vec3 to, int n) {
        Vec3 d = to.m_82546_(from);
        // Tick adds gravity before it moves, so after n ticks the height gained is v0y·n −
        // g·n(n+1)/2, and solving that for v0y gives this. For n = 20 and a level target, v0y =
        // 0.045·21/2 = 0.4725 blocks/tick.
        return new Vec3(d.f_82479_ / n, d.f_82480_ / n + THROW_GRAVITY * (n + 1) / 2.0, d.f_82481_ / n);
    }

    /** Where a thrown boulder is on its arc {@code k} ticks after leaving {@code from} with
     * {@code v0} — the same parabola {@link #m_8119_} simulates.
     * {@code from + v0·k − ½·g·k·(k+1)} on y. */
    public static Vec3 arcPointAt(Vec3 from, Vec3 v0, int k) {
        // Uses k(k+1)/2, not k²/2, because each tick subtracts gravity before stepping. This
        // matches tick exactly, so at k = n it lands on the arcVelocity target.
        return new Vec3(
                from.f_82479_ + v0.f_82479_ * k,
                from.f_82480_ + v0.f_82480_ * k - THROW_GRAVITY * k * (k + 1) / 2.0,
                from.f_82481_ + v0.f_82481_ * k);
    }

    /**
     * Flight ticks for a piece sent with {@code shape} from {@code from} to {@code to}: the
     * {@link #arcTicks} time at the shape's send speed ({@link #THROW_SPEED} without a shape),
     * for a mortar shape at least the time of a {@link #MORTAR_APEX}-high arc, plus
     * {@code extraTicks}; clamped to 5..{@code MAX_LIFE_TICKS - 4}.
     */
    public static int sendTicks(net.drarerix.sensoryabyss.classes.numb.BendShape shape,
                                Vec3 from, Vec3 to, int extraTicks) {
        double speed = shape == null ? THROW_SPEED : Math.max(0.25, shape.sendSpeed());
        int n = arcTicks(from, to, speed);
        if (shape != null && shape.sendStyle() == net.drarerix.sensoryabyss.classes.numb.BendShape.SendStyle.MORTAR) {
            // A parabola that peaks h above its ends lasts about √(8h/g) ticks. Here √(8·5/0.045)
            // ≈ 29.8, so a mortar flies for at least 30 ticks.
            n = Math.max(n, (int) Math.ceil(Math.sqrt(8.0 * MORTAR_APEX / THROW_GRAVITY)));
        }
        // The cap of 116 ticks keeps the whole flight under MAX_LIFE_TICKS, so the life limit
        // can't end an arc early. A negative extraTicks adds nothing.
        return Math.max(5, Math.min(MAX_LIFE_TICKS - 4, n + Math.max(0, extraTicks)));
    }

    public BoulderEntity(EntityType<? extends BoulderEntity> type, Level level) {
        super(type, level);
        // Stops blocks from being placed in the boulder's space.
        this.f_19850_ = true;
    }

    public BoulderEntity(Level level) {
        this(ModEntities.BOULDER.get(), level);
    }

    /** Give the boulder its stone, heading, reach, hit, scale, and what its resting piece does. */
    public void configure(ServerPlayer caster, net.minecraft.world.level.block.state.BlockState state,
                          Vec3 heading, double range, float damage, float size,
                          int restLifetime, float restTouchDps) {
        this.owner = caster.m_20148_();
        // Flattened so a rolling boulder stays level. configureChip keeps the vertical part
        // instead.
        this.heading = heading.m_82542_(1, 0, 1).m_82541_();
        this.travelLeft = range;
        this.damage = damage;
        this.restLifetime = restLifetime;
        this.restTouchDps = restTouchDps;
        this.f_19804_.m_135381_(DATA_BLOCK_STATE, Block.m_49956_(state));
        this.f_19804_.m_135381_(DATA_SIZE, size);
        // Recomputes the hitbox from the new size.
        this.m_6210_();
    }

    /**
     * Configure as a flying chip (see {@link #configureChip}) that lands as a strike, using the
     * caster's strike potency (1 when the caster has no class data).
     */
    public void configureSplinter(ServerPlayer caster, net.minecraft.world.level.block.state.BlockState state,
                                  Vec3 heading, double range, float damage, float size, float speed) {
        configureChip(caster, state, heading, range, damage, size, speed);
        // Set after configureChip, which leaves the strike fields untouched.
        this.strikeSource = true;
        net.drarerix.sensoryabyss.capability.player.PlayerClassData data = net.drarerix.sensoryabyss.capability.Caps
                .get(caster, net.drarerix.sensoryabyss.capability.ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        this.strikePotency = data == null ? 1f : net.drarerix.sensoryabyss.classes.numb.ShardbornArsenal.strikePotency(caster, data);
    }

    /** Configure as a flying chip: travels straight along {@code heading} at {@code speed},
     * hurts on contact, and never rests as a block. */
    public void configureChip(ServerPlayer caster, net.minecraft.world.level.block.state.BlockState state,
                              Vec3 heading, double range, float damage, float size, float speed) {
        this.owner = caster.m_20148_();
        this.heading = heading.m_82541_();
        this.travelLeft = range;
        this.damage = damage;
        this.flying = true;
        this.flySpeed = speed;
        this.f_19804_.m_135381_(DATA_BLOCK_STATE, Block.m_49956_(state));
        this.f_19804_.m_135381_(DATA_SIZE, size);
        this.m_6210_();
    }

    /** Name the block id the strike uses; null or blank means the piece's own block. */
    public void strikeAs(String blockId) {
        this.strikeBlockId = blockId == null ? "" : blockId;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_BLOCK_STATE, Block.m_49956_(Blocks.f_50069_.m_49966_()));
        this.f_19804_.m_135372_(DATA_SIZE, 1.0f);
    }

    /**
     * Launch toward {@code direction} at {@link #THROW_SPEED} for up to {@code range} blocks.
     * It falls under gravity and comes to rest on the first block it meets.
     */
    public void send(Vec3 direction, double range) {
        this.mode = Mode.THROWN;
        this.velocity = direction.m_82541_().m_82490_(THROW_SPEED);
        this.travelLeft = range;
        // Resets life and struck, so each launch gets a fresh 120 ticks and may hit the same mobs
        // again.
        this.life = 0;
        this.struck.clear();
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_5594_(null, m_20183_(), SoundEvents.f_12442_, SoundSource.PLAYERS, 1.2f, 0.45f);
        }
    }

    /**
     * Launch so it arcs from where it sits onto {@code target}, with the flight time from
     * {@link #arcTicks} at {@code speed}.
     */
    public void sendTo(Vec3 target, double speed) {
        sendToIn(target, arcTicks(m_20182_(), target, speed));
    }

    /**
     * Launch to reach {@code target} after exactly {@code n} ticks along a gravity arc.
     */
    public void sendToIn(Vec3 target, int n) {
        Vec3 from = m_20182_();
        this.mode = Mode.THROWN;
        this.velocity = arcVelocity(from, target, n);
        // Range budget well above the arc length, so the arc ends on terrain rather than on range.
        double arcLen = 0;
        Vec3 v = this.velocity;
        for (int k = 0; k < n; k++) {
            v = v.m_82520_(0, -THROW_GRAVITY, 0);
            arcLen += v.m_82553_();
        }
        this.travelLeft = arcLen * 1.6 + 6;
        this.life = 0;
        this.struck.clear();
        Vec3 flat = velocity.m_82542_(1, 0, 1);
        // A purely vertical launch has no flat direction, so the previous heading is kept instead
        // of normalising a zero vector.
        if (flat.m_82556_() > 1.0e-6) this.heading = flat.m_82541_();
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_5594_(null, m_20183_(), SoundEvents.f_12442_, SoundSource.PLAYERS, 1.2f, 0.45f);
        }
    }

    /**
     * Start rolling along {@code direction} (flattened; the look direction if that is zero) for
     * {@code range} blocks.
     */
    public void roll(Vec3 direction, double range) {
        this.mode = Mode.ROLLING;
        Vec3 flat = direction.m_82542_(1, 0, 1);
        this.heading = flat.m_82556_() < 1.0e-6
                ? m_20154_().m_82542_(1, 0, 1).m_82541_()
                : flat.m_82541_();
        this.travelLeft = range;
        this.life = 0;
        this.struck.clear();
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_5594_(null, m_20183_(), SoundEvents.f_12442_, SoundSource.PLAYERS, 1.1f, 0.35f);
        }
    }

    /**
     * Start rising to {@code targetY}; {@code materialOrdinal} is the source material used when
     * it settles as a block.
     */
    public void rise(double targetY, int materialOrdinal) {
        this.mode = Mode.RISING;
        this.riseTargetY = targetY;
        this.riseMaterial = materialOrdinal;
        this.life = 0;
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_5594_(null, m_20183_(), SoundEvents.f_12442_, SoundSource.PLAYERS, 1.1f, 0.55f);
        }
    }

    /** The stone this boulder is made of, resolved from its synced state id. */
    public net.minecraft.world.level.block.state.BlockState blockState() {
        return Block.m_49803_(f_19804_.m_135370_(DATA_BLOCK_STATE));
    }

    /** Render/hit scale. */
    public float size() {
        return f_19804_.m_135370_(DATA_SIZE);
    }

    /** A square hitbox of the piece's size. */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        float s = f_19804_.m_135370_(DATA_SIZE);
        return EntityDimensions.m_20395_(s, s);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All motion, damage and placement run on the server only. Clients follow the synced
        // position.
        if (m_9236_().m_5776_()) return;
        life++;

        if (mode == Mode.RISING) {
            double dy = riseTargetY - m_20186_();
            // Eases in: each tick closes 28% of the remaining gap, but never less than 0.055.
            // Starting 2 blocks below the target, the first step is 0.56.
            double step = Math.max(RISE_MIN_STEP, dy * 0.28);
            // A target at or below the current height settles at once. So does any rise still
            // going after 60 ticks.
            if (dy <= RISE_MIN_STEP || life > RISE_MAX_TICKS) {
                settleAsPiece();                       // arrived or out of time — set down a block
                return;
            }
            // Capping the step at dy keeps the piece from overshooting the target height.
            m_6034_(m_20185_(), m_20186_() + Math.min(step, dy), m_20189_());
            riseTrail();
            return;
        }

        // A chip takes this branch whatever its mode. Only RISING is checked before it.
        if (flying) {
            // Straight chip: fly, hit the first hostile in the way, or burst when spent or on a block.
            if (life > MAX_LIFE_TICKS || travelLeft <= 0) { burst(); return; }
            Vec3 from = m_20182_();
            Vec3 to = from.m_82549_(heading.m_82490_(flySpeed));
            net.minecraft.world.phys.BlockHitResult blockHit = m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(
                    from, to, net.minecraft.world.level.ClipContext.Block.COLLIDER,
                    net.minecraft.world.level.ClipContext.Fluid.NONE, this));
            // A terrain hit bursts at the impact point. Mobs on the rest of that tick's path are
            // not checked.
            if (blockHit.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
                m_6034_(blockHit.m_82450_().f_82479_, blockHit.m_82450_().f_82480_, blockHit.m_82450_().f_82481_);
                burst();
                return;
            }
            if (m_9236_() instanceof ServerLevel sl) {
                net.minecraft.server.level.ServerPlayer caster = owner != null && sl.m_7654_() != null
                        ? sl.m_7654_().m_6846_().m_11259_(owner) : null;
                // The box spans the whole tick's path plus 0.45, so a fast chip can't skip past a
                // mob between ticks. The first eligible mob in list order takes the hit.
                for (net.minecraft.world.entity.LivingEntity e : sl.m_45976_(
                        net.minecraft.world.entity.LivingEntity.class,
                        new net.minecraft.world.phys.AABB(from, to).m_82400_(0.45))) {
                    if (caster != null && e == caster) continue;
                    // The struck set is only updated after the alive and hostile checks pass, so a
                    // skipped mob can still be hit later. While the caster is offline, every
                    // living entity counts.
                    if (!e.m_6084_() || (caster != null && !net.drarerix.sensoryabyss.util.SpellTargetFilter.isHostile(caster, e))
                            || !struck.add(e.m_20148_())) continue;
                    NumbBending.asMassDamage(() -> e.m_6469_(caster != null
                            ? caster.m_269291_().m_269075_(caster) : sl.m_269111_().m_269425_(), damage));
                    landRider(e, caster, damage);
                    // Moves to the victim's mid-height so the burst appears on its body.
                    m_6034_(e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.5, e.m_20189_());
                    burst();
                    return;
                }
            }
            m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
            travelLeft -= flySpeed;
            trail();
            return;
        }

        if (mode == Mode.THROWN) {
            // Thrown: follow the gravity arc, hitting mobs on the way.
            if (life > MAX_LIFE_TICKS || travelLeft <= 0) { comeToRest(); return; }
            // Gravity is applied before the move, and arcVelocity and arcPointAt both assume this
            // order. Swapping the two lines would make sent boulders miss their targets.
            velocity = velocity.m_82520_(0, -THROW_GRAVITY, 0);
            Vec3 from = m_20182_();
            Vec3 to = from.m_82549_(velocity);
            net.minecraft.world.phys.BlockHitResult blockHit = m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(
                    from, to, net.minecraft.world.level.ClipContext.Block.COLLIDER,
                    net.minecraft.world.level.ClipContext.Fluid.NONE, this));
            if (blockHit.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
                // Hit terrain: stop at the impact point.
                net.minecraft.world.phys.Vec3 hit = blockHit.m_82450_();
                m_6034_(hit.f_82479_, hit.f_82480_, hit.f_82481_);
                ploughAlong(from, to);           // still hit what was on this last segment
                comeToRest();
                return;
            }
            m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
            // Range is spent by the arc length actually flown, so a high arc uses up its budget
            // faster than its flat distance.
            travelLeft -= velocity.m_82553_();
            ploughAlong(from, to);
            trail();
            // Renewed on every moving tick with a 10-tick window.
            markMotion();
            return;
        }

        // Rolling: follow the ground; comes to rest when out of time, range, or way.
        if (life > MAX_LIFE_TICKS || travelLeft <= 0) { comeToRest(); return; }

        Vec3 step = heading.m_82490_(SPEED);
        Vec3 next = settleOnGround(m_20182_().m_82549_(step));
        if (next == null) { comeToRest(); return; }      // walled off by terrain it can't pass

        m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        travelLeft -= SPEED;
        plough();
        trail();
        markMotion();
    }

    /** Mark the caster's mass as in motion for 10 ticks. */
    private void markMotion() {
        // Does nothing when there is no owner or the caster is not online.
        if (owner == null || m_9236_().m_7654_() == null) return;
        net.minecraft.server.level.ServerPlayer p = m_9236_().m_7654_().m_6846_().m_11259_(owner);
        if (p != null) net.drarerix.sensoryabyss.classes.numb.NumbBending.markMassInMotion(p, 10);
    }

    /** Hurt and knock back each hostile along this tick's path, once per flight. */
    private void ploughAlong(Vec3 from, Vec3 to) {
        if (m_9236_() instanceof ServerLevel sl) {
            net.minecraft.server.level.ServerPlayer caster = owner != null && sl.m_7654_() != null
                    ? sl.m_7654_().m_6846_().m_11259_(owner) : null;
            Vec3 dir = to.m_82546_(from);
            // A near-zero segment gives no direction, so victims are only lifted, not pushed
            // sideways.
            dir = dir.m_82556_() < 1.0e-6 ? Vec3.f_82478_ : dir.m_82541_();
            for (net.minecraft.world.entity.LivingEntity e : sl.m_45976_(
                    net.minecraft.world.entity.LivingEntity.class,
                    new net.minecraft.world.phys.AABB(from, to).m_82400_(size() * 0.5 + 0.35))) {
                if (caster != null && e == caster) continue;
                if (!e.m_6084_() || (caster != null && !net.drarerix.sensoryabyss.util.SpellTargetFilter.isHostile(caster, e))
                        || !struck.add(e.m_20148_())) continue;
                NumbBending.asMassDamage(() -> e.m_6469_(caster != null
                        ? caster.m_269291_().m_269075_(caster) : sl.m_269111_().m_269425_(), damage));
                landRider(e, caster, damage);    // strike or block flavour debuff
                e.m_5997_(dir.f_82479_ * 0.95, 0.38, dir.f_82481_ * 0.95);
                // Flags the entity so its new velocity is sent to clients.
                e.f_19864_ = true;
            }
        }
    }

    /** Current per-tick fall of a rolling boulder that has no ground under it. */
    private double rollFall = 0.0;

    /**
     * Ground position for one rolling step to {@code at}: the lowest supported, unblocked spot
     * up to 1.25 blocks above it; otherwise a fall that speeds up each tick (up to
     * {@link #ROLL_FALL_MAX}), landing on the first support on the way down. Returns
     * {@code null} when {@code at} itself is blocked.
     */
    private Vec3 settleOnGround(Vec3 at) {
        // Tries heights 0 to 1.25 in quarter steps, so the boulder climbs a step of up to 1.25
        // blocks and takes the lowest spot that fits.
        for (double dy = 0.0; dy <= 1.25; dy += 0.25) {
            Vec3 candidate = new Vec3(at.f_82479_, at.f_82480_ + dy, at.f_82481_);
            if (!blockedAt(candidate) && supportedAt(candidate)) {
                // Any support resets the fall speed, so the next drop starts slow again.
                rollFall = 0.0;
                return candidate;
            }
        }
        if (blockedAt(at)) return null;
        // The fall grows by 0.035 for each tick without ground, up to 0.85. A quarter-block drop
        // is first checked once rollFall reaches 0.25, which is eight ticks in (0.28).
        rollFall = Math.min(ROLL_FALL_MAX, rollFall + ROLL_FALL_ACCEL);
        // Checks each quarter block down to the current fall, so a fast drop lands on a ledge
        // instead of passing into it. A blocked spot ends the search.
        for (double drop = 0.25; drop <= rollFall; drop += 0.25) {
            Vec3 candidate = new Vec3(at.f_82479_, at.f_82480_ - drop, at.f_82481_);
            if (blockedAt(candidate)) break;
            if (supportedAt(candidate)) {
                rollFall = 0.0;
                return candidate;
            }
        }
        Vec3 dropped = new Vec3(at.f_82479_, at.f_82480_ - rollFall, at.f_82481_);
        // If the full fall would end inside terrain, the boulder holds this tick's height rather
        // than sinking into the block.
        return blockedAt(dropped) ? at : dropped;
    }

    /** True if there is a collidable block or fluid just under {@code at}. */
    private boolean supportedAt(Vec3 at) {
        // Looks 0.1 below the point, so a boulder sitting flush on a block counts as supported.
        // Fluid also counts, which lets it roll across water.
        BlockPos below = BlockPos.m_274561_(at.f_82479_, at.f_82480_ - 0.1, at.f_82481_);
        if (!m_9236_().m_8055_(below).m_60812_(m_9236_(), below).m_83281_()) return true;
        return !m_9236_().m_6425_(below).m_76178_();
    }

    /** Any collidable block in the boulder's volume at {@code at} — a wall it can't pass through. */
    private boolean blockedAt(Vec3 at) {
        // Shrunk by 0.08 on each side, so touching a floor or wall face doesn't count as blocked.
        net.minecraft.world.phys.AABB box = m_6972_(Pose.STANDING).m_20393_(at).m_82406_(0.08);
        return !m_9236_().m_45756_(this, box);
    }

    /**
     * Hurt and knock back each hostile touching the rolling boulder, once per mob per flight.
     */
    private void plough() {
        if (m_9236_() instanceof ServerLevel sl) {
            net.minecraft.server.level.ServerPlayer caster = owner != null && sl.m_7654_() != null
                    ? sl.m_7654_().m_6846_().m_11259_(owner) : null;
            // The touch box is the hitbox plus 0.35 on every side, checked on each rolling step.
            for (net.minecraft.world.entity.LivingEntity e : sl.m_45976_(net.minecraft.world.entity.LivingEntity.class,
                    m_20191_().m_82400_(0.35))) {
                if (caster != null && e == caster) continue;            // never the caster
                if (caster != null && !net.drarerix.sensoryabyss.util.SpellTargetFilter.isHostile(caster, e)) continue;  // nor an ally
                if (!struck.add(e.m_20148_())) continue;                  // once per mob per flight
                NumbBending.asMassDamage(() -> e.m_6469_(caster != null
                        ? caster.m_269291_().m_269075_(caster) : sl.m_269111_().m_269425_(), damage));
                // Knockback follows the rolling heading, not the actual step, so climbing or
                // falling doesn't tilt it.
                e.m_5997_(heading.f_82479_ * 0.95, 0.38, heading.f_82481_ * 0.95);
                e.f_19864_ = true;
            }
        }
    }

    /** Dust from the rising piece, every other tick. */
    private void riseTrail() {
        if (m_9236_() instanceof ServerLevel sl) {
            if (life % 2 != 0) return;
            sl.m_8767_(new net.minecraft.core.particles.BlockParticleOption(
                            net.minecraft.core.particles.ParticleTypes.f_123794_, blockState()),
                    m_20185_(), m_20186_(), m_20189_(), 3, 0.28, 0.1, 0.28, 0.01);
        }
    }

    /**
     * Set the risen piece down as a resting block at the first replaceable spot from the target
     * height down to 4 blocks below it — as part of a new structure when it has an owner and a
     * source material — then discard the entity.
     */
    private void settleAsPiece() {
        if (m_9236_() instanceof ServerLevel sl) {
            BlockPos want = BlockPos.m_274561_(m_20185_(), riseTargetY, m_20189_());
            BlockPos at = null;
            // Tries the target block and up to 4 below it. If all five are occupied, nothing is
            // placed, but the entity is still discarded.
            for (int i = 0; i <= 4; i++) {
                BlockPos p = want.m_6625_(i);
                if (sl.m_8055_(p).m_247087_()) { at = p; break; }
            }
            if (at != null) {
                net.drarerix.sensoryabyss.classes.numb.BendMaterial source =
                        net.drarerix.sensoryabyss.classes.numb.BendMaterial.byOrdinal(riseMaterial);
                // Only a piece with an owner and a material that resolves starts its own
                // structure. Otherwise it is placed loose under its owner.
                if (owner != null && source != null) {
                    net.drarerix.sensoryabyss.classes.numb.NumbBending.Structure s =
                            net.drarerix.sensoryabyss.classes.numb.NumbBending.beginStructure(sl, owner,
                                    net.drarerix.sensoryabyss.classes.numb.BendShape.BOULDER, blockState(),
                                    source, heading, at);
                    net.drarerix.sensoryabyss.classes.numb.NumbBending.place(sl, at, blockState(),
                            restLifetime, s, restTouchDps);
                    net.drarerix.sensoryabyss.classes.numb.NumbBending.finishStructure(s);
                } else {
                    net.drarerix.sensoryabyss.classes.numb.NumbBending.place(sl, at, blockState(),
                            restLifetime, owner, restTouchDps);
                }
                sl.m_5594_(null, at, SoundEvents.f_12445_, SoundSource.BLOCKS, 1f, 0.5f);
                sl.m_8767_(new net.minecraft.core.particles.BlockParticleOption(
                                net.minecraft.core.particles.ParticleTypes.f_123794_, blockState()),
                        at.m_123341_() + 0.5, at.m_123342_() + 0.5, at.m_123343_() + 0.5, 14, 0.4, 0.4, 0.4, 0.03);
            }
        }
        m_146870_();
    }

    /** Stone dust behind the moving piece, every other tick. */
    private void trail() {
        if (m_9236_() instanceof ServerLevel sl) {
            if (life % 2 != 0) return;
            sl.m_8767_(new net.minecraft.core.particles.BlockParticleOption(
                            net.minecraft.core.particles.ParticleTypes.f_123794_, blockState()),
                    m_20185_(), m_20186_() + 0.1, m_20189_(), 4, 0.25, 0.05, 0.25, 0.02);
        }
    }

    /**
     * The boulder stops and leaves a resting block of itself at {@link #restingPos}, lasting
     * {@link #restLifetime} ticks. The entity always discards.
     */
    private void comeToRest() {
        if (m_9236_() instanceof ServerLevel sl) {
            BlockPos at = restingPos(sl);
            net.drarerix.sensoryabyss.classes.numb.NumbBending.place(sl, at, blockState(), restLifetime, owner, restTouchDps);
            // Landing effect in the piece's own material.
            net.drarerix.sensoryabyss.vfx.VfxTrigger.playOf(sl,
                    net.drarerix.sensoryabyss.vfx.VfxEffects.BEND_LAND,
                    new net.minecraft.world.phys.Vec3(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5),
                    new net.minecraft.world.phys.Vec3(1, 0, 0), blockState(), 48, 1f);
        }
        m_146870_();
    }

    /**
     * The block to rest in: up to 3 blocks up out of non-replaceable blocks, then down up to 8
     * blocks while the block below is replaceable, not fluid, and without a collision shape.
     */
    private BlockPos restingPos(ServerLevel sl) {
        BlockPos at = m_20183_();
        // First climbs out of non-replaceable blocks, at most 3, so a boulder stopped inside
        // terrain rests above it.
        for (int i = 0; i < 3 && !sl.m_8055_(at).m_247087_(); i++) at = at.m_7494_();
        // Then sinks up to 8 blocks through open space so it lands on the ground instead of
        // hanging where it stopped. A block with collision, fluid, or anything non-replaceable
        // below stops the sink.
        for (int i = 0; i < 8; i++) {
            BlockPos below = at.m_7495_();
            boolean solidBelow = !sl.m_8055_(below).m_60812_(sl, below).m_83281_();
            if (solidBelow || !sl.m_6425_(below).m_76178_() || !sl.m_8055_(below).m_247087_()) break;
            at = below;
        }
        return at;
    }

    /** Shatter in place with particles and a break sound, then discard. */
    private void burst() {
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(new net.minecraft.core.particles.BlockParticleOption(
                            net.minecraft.core.particles.ParticleTypes.f_123794_, blockState()),
                    m_20185_(), m_20186_(), m_20189_(), 10, 0.15, 0.15, 0.15, 0.06);
            sl.m_5594_(null, m_20183_(), SoundEvents.f_12442_, SoundSource.PLAYERS, 0.7f, 1.7f);
        }
        m_146870_();
    }

    /**
     * Apply the piece's effect to a struck victim: a {@link #strikeSource} piece with a caster
     * applies a strike; otherwise the block's flavour debuff lands.
     */
    private void landRider(net.minecraft.world.entity.LivingEntity e,
                           net.minecraft.server.level.ServerPlayer caster, float dealt) {
        // A strike needs the caster online. A strike piece whose caster is offline falls back to
        // the block debuff.
        if (strikeSource && caster != null) {
            String striking = strikeBlockId.isEmpty() ? blockIdOfState() : strikeBlockId;
            net.drarerix.sensoryabyss.classes.numb.NumbStrike.apply(caster, e, striking, strikePotency, dealt);
        } else {
            net.drarerix.sensoryabyss.classes.numb.NumbSubclassFlavor.applyBlockDebuff(e, blockIdOfState(), 0);
        }
    }

    /** Registry id of the block this piece is made of, or blank. */
    private String blockIdOfState() {
        var key = net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(blockState().m_60734_());
        return key == null ? "" : key.toString();
    }

    // ── data ───────────────────────────────────────────────────────────────────────

    @Override
    protected void m_7378_(CompoundTag tag) {
        strikeSource = tag.m_128471_("StrikeSource");
        // Missing keys read as 0, false or blank. Potency and RiseMaterial get explicit defaults
        // so a tag without them still gets 1 and -1.
        strikePotency = tag.m_128441_("StrikePotency") ? tag.m_128457_("StrikePotency") : 1f;
        strikeBlockId = tag.m_128461_("StrikeBlock");
        travelLeft = tag.m_128459_("TravelLeft");
        damage = tag.m_128457_("Damage");
        life = tag.m_128451_("Life");
        restLifetime = tag.m_128451_("RestLifetime");
        restTouchDps = tag.m_128457_("RestTouchDps");
        heading = new Vec3(tag.m_128459_("Hx"), tag.m_128459_("Hy"), tag.m_128459_("Hz"));
        if (tag.m_128403_("Owner")) owner = tag.m_128342_("Owner");
        f_19804_.m_135381_(DATA_BLOCK_STATE, tag.m_128451_("BlockState"));
        f_19804_.m_135381_(DATA_SIZE, tag.m_128457_("Size"));
        flying = tag.m_128471_("Flying");
        // Newer "Mode" field, else fall back to the old boolean.
        mode = tag.m_128441_("Mode") ? modeByName(tag.m_128461_("Mode"))
                : (tag.m_128471_("Thrown") ? Mode.THROWN : Mode.ROLLING);
        velocity = new Vec3(tag.m_128459_("Vx"), tag.m_128459_("Vy"), tag.m_128459_("Vz"));
        flySpeed = tag.m_128457_("FlySpeed");
        riseTargetY = tag.m_128459_("RiseY");
        riseMaterial = tag.m_128441_("RiseMaterial") ? tag.m_128451_("RiseMaterial") : -1;
    }

    private static Mode modeByName(String name) {
        // An unrecognised name reads as ROLLING.
        for (Mode m : Mode.values()) if (m.name().equals(name)) return m;
        return Mode.ROLLING;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128379_("StrikeSource", strikeSource);
        tag.m_128350_("StrikePotency", strikePotency);
        tag.m_128359_("StrikeBlock", strikeBlockId);
        tag.m_128347_("TravelLeft", travelLeft);
        tag.m_128350_("Damage", damage);
        tag.m_128405_("Life", life);
        tag.m_128405_("RestLifetime", restLifetime);
        tag.m_128350_("RestTouchDps", restTouchDps);
        tag.m_128347_("Hx", heading.f_82479_);
        tag.m_128347_("Hy", heading.f_82480_);
        tag.m_128347_("Hz", heading.f_82481_);
        if (owner != null) tag.m_128362_("Owner", owner);
        tag.m_128405_("BlockState", f_19804_.m_135370_(DATA_BLOCK_STATE));
        tag.m_128350_("Size", f_19804_.m_135370_(DATA_SIZE));
        tag.m_128379_("Flying", flying);
        tag.m_128359_("Mode", mode.name());
        tag.m_128379_("Thrown", mode == Mode.THROWN);   // kept for older readers
        tag.m_128347_("RiseY", riseTargetY);
        tag.m_128405_("RiseMaterial", riseMaterial);
        tag.m_128347_("Vx", velocity.f_82479_);
        tag.m_128347_("Vy", velocity.f_82480_);
        tag.m_128347_("Vz", velocity.f_82481_);
        tag.m_128350_("FlySpeed", flySpeed);
    }

    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    @Override
    public boolean m_6087_() {
        // The crosshair passes through it.
        return false;
    }

    @Override
    public boolean m_5829_() {
        // Other entities pass through it instead of colliding.
        return false;
    }

    @Override
    public boolean m_20068_() {
        // All motion is driven in tick; vanilla gravity stays off.
        return true;
    }
}
