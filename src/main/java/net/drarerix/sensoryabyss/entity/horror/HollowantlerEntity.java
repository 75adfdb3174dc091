package net.drarerix.sensoryabyss.entity.horror;

import java.util.Set;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.horror.DespawnReasons;
import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.HollowantlerCrossingPacket;
import net.drarerix.sensoryabyss.sense.mind.SanityLoss;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Hollowantler — a horror that stalks a single target player.
 *
 * <p>Movement is rate-driven and purely directional — there is no pathfinding, no
 * gravity, no collision; wandering snaps to the ground surface.
 *
 * <p>Phase machine:
 * <ul>
 *   <li>{@link #PHASE_WANDER} — roams with a random heading drift, pulled toward the
 *       player when farther than {@link #ROAM_MAX} and away when closer than
 *       {@link #ROAM_MIN}; relocates near the player past {@link #FAR_CATCHUP}.</li>
 *   <li>{@link #PHASE_SNAP}   — holds still facing the player for a short moment.</li>
 *   <li>{@link #PHASE_CHARGE} — runs straight at the player, then either crosses
 *       through them or leaps.</li>
 *   <li>{@link #PHASE_LEAP}   — arcs toward the player and vanishes mid-leap.</li>
 * </ul>
 */
public class HollowantlerEntity extends HorrorEntityBase {

    /** Master kill switch for the Hollowantler. */
    public static final boolean DISABLED = true;

    // ── Phases ────────────────────────────────────────────────────────────────

    public static final byte PHASE_WANDER      = 0;
    public static final byte PHASE_SNAP        = 1;
    public static final byte PHASE_CHARGE      = 2;
    public static final byte PHASE_LEAP        = 3;

    private static final EntityDataAccessor<Byte> DATA_PHASE =
            SynchedEntityData.m_135353_(HollowantlerEntity.class, EntityDataSerializers.f_135027_);

    // ── Movement profiles (blocks/sec) ────────────────────────────────────────

    /** Casual wander speed. */
    private static final double WANDER_BPS = 2.6;

    /** Wander duration before snapping: a fixed minimum plus a random jitter. */
    private static final int  WANDER_MIN_TICKS    = 2 * 20 * 60;   // 2 minutes
    private static final int  WANDER_JITTER_TICKS = 23 * 20 * 60;  // extra 0-23 min → 2-25 min

    /** Wander band the beast tries to keep between itself and the player. */
    private static final double ROAM_MIN = 6.0;
    private static final double ROAM_MAX = 26.0;

    /** Past this distance the beast relocates instead of moseying across the world. */
    private static final double FAR_CATCHUP = 50.0;

    // ── Leap timing ───────────────────────────────────────────────────────────

    /** Chance a charge ends in a leap instead of a crossing. */
    private static final float LEAP_CHANCE = 0.40f;

    /** Leap fires only once within this horizontal range. */
    private static final double LEAP_RANGE  = 5.0;

    /** Cross when within this range (non-leap outcome). */
    private static final double CROSS_RANGE = 2.5;

    /** Total length of the leap arc, 10 ticks = 0.5s. */
    private static final long LEAP_TOTAL_TICKS   = 10L;
    private static final long LEAP_VANISH_TICKS  = 7L;              // mid-leap: sense fires, entity discards
    private static final double LEAP_HEIGHT      = 3.0;             // peak y offset above launch

    /** After crossing fires, linger this long then vanish. */
    private static final long POST_CROSS_TICKS = 12L;

    private static final int MAX_AGE_TICKS = 27 * 60 * 20;

    /**
     * After the entity is in CHARGE phase for this many ticks without hitting any
     * cross/leap trigger, it leaps or fires the cross effect and despawns.
     */
    private static final long CHARGE_TIMEOUT_TICKS = 6L * 20L;

    // ── State ─────────────────────────────────────────────────────────────────

    private double  runSpeedBps     = 35.0;
    private Vec3    runDirection    = Vec3.f_82478_;
    private Vec3    spawnPosition   = Vec3.f_82478_;
    private double  runDistanceBlocks = 50.0;
    private double  initialSidedDistance = 0.0;

    private long phaseStartTick   = 0;
    private int wanderDuration = 60;     // ticks the beast wanders before snapping (jittered)
    private int snapDuration   = 16;
    private boolean outcomeIsLeap = false;

    private boolean crossingFired = false;
    private long    crossTick     = 0;

    private boolean leapFired        = false;
    private long    leapStartTick    = 0;
    private Vec3    leapStartPos     = Vec3.f_82478_;
    private Vec3    leapTargetPos    = Vec3.f_82478_;

    /** True when the entity adopted the nearest player itself instead of being given a target. */
    private boolean manuallySpawned = false;

    public HollowantlerEntity(EntityType<? extends HollowantlerEntity> type, Level level) {
        super(type, level);
        // Starting position; setRunVector overwrites it once a heading is assigned.
        this.spawnPosition = this.m_20182_();
        this.phaseStartTick = level.m_46467_();
        // 2400 ticks plus a jitter bounded by 27600, so the first snap lands between 2 and 25
        // minutes in.
        this.wanderDuration = WANDER_MIN_TICKS + this.f_19796_.m_188503_(WANDER_JITTER_TICKS);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Movement sets position directly, so the speed attribute stays at a plain value.
        return HorrorEntityBase.createBaseAttributes()
                .m_22268_(Attributes.f_22279_, 2.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PHASE, PHASE_WANDER);
    }

    @Override
    public Set<String> getPsychologicalTags() {
        return Set.of("phantom_visible", "invincible", "private_target_only",
                      "untargetable_by_mobs", "peaceful_immune", "drains_sanity");
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Initialise movement: heading, speed and distance, then restart in the wander phase.
     */
    public void setRunVector(Vec3 direction, double bps, double distance, double initialSignedDistance) {
        // The heading is normalised here because every movement step scales it by a per-call
        // distance.
        this.runDirection    = direction.m_82541_();
        this.runSpeedBps     = bps;
        this.runDistanceBlocks = distance;
        this.spawnPosition   = this.m_20182_();
        this.initialSidedDistance = initialSignedDistance;
        faceDir(this.runDirection);
        // Any call restarts the encounter in WANDER with a freshly rolled wander window, whatever
        // phase was running.
        enterPhase(PHASE_WANDER, this.m_9236_().m_46467_());
    }

    public byte getPhase() { return this.f_19804_.m_135370_(DATA_PHASE); }

    /** Current run direction. */
    public Vec3 getRunDirection() { return this.runDirection; }

    /** Base horizontal speed in blocks per second. */
    public double getRunSpeedBps() { return this.runSpeedBps; }

    /** Whether the cross effect has fired. */
    public boolean hasCrossed() { return this.crossingFired; }

    // ── Tick ─────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        // With no target assigned, the nearest player within 256 blocks is adopted and the entity
        // is flagged as manually spawned.
        if (!this.m_9236_().m_5776_() && this.getTargetPlayerId() == null) {
            Player p = this.m_9236_().m_45930_(this, 256.0);
            if (p != null) {
                this.setTargetPlayer(p.m_20148_());
                this.manuallySpawned = true;
                // A zero heading means setRunVector was never called. The heading is then aimed at
                // the player, falling back to +Z when standing on the player's column, because a
                // zero vector cannot be normalised.
                if (this.runDirection.m_82556_() < 1.0e-6) {
                    Vec3 dir = new Vec3(p.m_20185_() - this.m_20185_(), 0.0, p.m_20189_() - this.m_20189_());
                    if (dir.m_82556_() < 1.0e-6) dir = new Vec3(0, 0, 1);
                    setRunVector(dir.m_82541_(), 35.0, 60.0, 0.0);
                }
            }
        }
        super.m_8119_();
    }

    @Override
    protected void onHorrorTick(ServerPlayer target) {
        long now = this.m_9236_().m_46467_();
        byte phase = getPhase();

        if (phase == PHASE_WANDER)      tickWander(target, now);
        else if (phase == PHASE_SNAP)   tickSnap(target, now);
        else if (phase == PHASE_CHARGE) tickCharge(target, now);
        else if (phase == PHASE_LEAP)   tickLeap(target, now);
    }

    /** Saunter along the current bearing, turning toward/away
     * from the player to hold the ROAM band, then snap when the wander timer expires. */
    private void tickWander(ServerPlayer target, long now) {
        // All distance rules use horizontal distance only, so height differences never trigger
        // catchup or the roam band.
        double dist = horizontalDistanceTo(target);

        // Relocation lands 18–26 blocks out, inside the 50-block threshold, so the next call
        // wanders normally. The wander timer below keeps running either way.
        if (dist > FAR_CATCHUP) {
            // Far-field catchup — relocate near the player rather than amble along at
            // wander speed across the world.
            relocateNearPlayer(target);
        } else {
            RandomSource rng = this.m_9236_().f_46441_;

            // Gentle random heading drift on top of the radial pull. Drift is ~±7°.
            double turn = java.lang.Math.toRadians((rng.m_188500_() - 0.5) * 14.0);
            // The drift roll spans -7° to +7° per call and is applied before the radial pull.
            runDirection = rotateY(runDirection, turn).m_82541_();

            // Radial pull — turn TOWARD the player when far, AWAY when close.
            Vec3 toPlayer = new Vec3(target.m_20185_() - this.m_20185_(), 0.0, target.m_20189_() - this.m_20189_());
            // Skipped when effectively on the player, to avoid normalising a zero vector.
            if (toPlayer.m_82556_() > 1.0e-4) {
                Vec3 desired = null;
                if (dist > ROAM_MAX) {
                    desired = toPlayer.m_82541_();
                } else if (dist < ROAM_MIN) {
                    desired = toPlayer.m_82541_().m_82490_(-1.0);
                }
                if (desired != null) {
                    // Blends 60% of the current heading with 40% of the desired one, so the turn
                    // is gradual rather than a snap. Inside the 6–26 band only drift applies.
                    runDirection = runDirection.m_82490_(0.6).m_82549_(desired.m_82490_(0.4)).m_82541_();
                }
            }

            // At 2.6 bps this gives 2.6 × 4 ÷ 20 = 0.52 blocks per call.
            double perCall = WANDER_BPS * 4.0 / 20.0;
            Vec3 next = this.m_20182_().m_82549_(runDirection.m_82490_(perCall));
            // Y is snapped to the surface, so wandering follows terrain with no gravity or
            // collision.
            this.m_6021_(next.f_82479_, groundY(next.f_82479_, next.f_82481_), next.f_82481_);
            faceDir(runDirection);
        }

        if (now - phaseStartTick >= wanderDuration) enterPhase(PHASE_SNAP, now);
    }

    /** Re-home the beast 18-26 blocks away, roughly behind the player's gaze, heading toward the player. */
    private void relocateNearPlayer(ServerPlayer target) {
        RandomSource rng = this.m_9236_().f_46441_;
        Vec3 look = target.m_20154_();
        Vec3 behind = new Vec3(-look.f_82479_, 0.0, -look.f_82481_);
        // A player looking straight up or down has no horizontal look component, so +Z is used
        // instead.
        if (behind.m_82556_() < 1.0e-4) behind = new Vec3(0, 0, 1);
        behind = behind.m_82541_();
        // Spreads the spot up to ±70° around the direction behind the player's gaze.
        Vec3 dir = rotateY(behind, java.lang.Math.toRadians((rng.m_188500_() - 0.5) * 140.0));
        double rad = 18.0 + rng.m_188500_() * 8.0;
        double x = target.m_20185_() + dir.f_82479_ * rad;
        double z = target.m_20189_() + dir.f_82481_ * rad;
        this.m_6021_(x, groundY(x, z), z);
        // The heading points back at the player, so the following wander calls approach from
        // behind.
        runDirection = dir.m_82490_(-1.0);  // move toward the player from the new spot
        faceDir(runDirection);
    }

    /** Surface height at (x, z) when that chunk is loaded, otherwise the current Y. */
    private double groundY(double x, double z) {
        if (this.m_9236_() instanceof ServerLevel sl) {
            // floor rather than a cast keeps negative coordinates in the right block: -0.5 gives
            // -1, whereas a cast would give 0.
            int bx = (int) java.lang.Math.floor(x);
            int bz = (int) java.lang.Math.floor(z);
            // The load check uses the entity's own Y, truncated, together with the target X/Z.
            if (sl.m_46749_(new BlockPos(bx, (int) this.m_20186_(), bz))) {
                return sl.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
            }
        }
        return this.m_20186_();
    }

    /** Holds still facing the player until the snap duration is over, then charges. */
    private void tickSnap(ServerPlayer target, long now) {
        this.m_20256_(Vec3.f_82478_);
        // The vector is 3D but faceDir only reads X and Z for yaw.
        faceDir(target.m_20182_().m_82546_(this.m_20182_()));
        if (now - phaseStartTick >= snapDuration) {
            enterPhase(PHASE_CHARGE, now);
        }
    }

    /** Bears down straight at the player. Its effective speed scales with the player's
     * current speed (see effectiveChargeBps), so a sprinter can't simply outrun it. */
    private void tickCharge(ServerPlayer target, long now) {
        Vec3 toPlayer = new Vec3(target.m_20185_() - this.m_20185_(), 0.0, target.m_20189_() - this.m_20189_());
        // The heading is re-aimed at the player every call, so the charge homes in. When on top of
        // the player, the last heading is kept.
        Vec3 dir = toPlayer.m_82556_() < 1.0e-4 ? runDirection : toPlayer.m_82541_();
        runDirection = dir;
        // advance leaves Y unchanged, so the charge does not follow terrain the way wandering
        // does.
        advance(dir, effectiveChargeBps(target));
        faceDir(dir);

        double horizDist = horizontalDistanceTo(target);

        if (outcomeIsLeap) {
            // leapFired latches, so LEAP is entered at most once per entity.
            if (!leapFired && horizDist <= LEAP_RANGE) {
                enterPhase(PHASE_LEAP, now);
                return;
            }
        } else {
            if (!crossingFired && horizDist <= CROSS_RANGE) {
                fireCrossingEffect(target, false);
                crossingFired = true;
                crossTick     = now;
            }
        }

        // After a crossing, the entity keeps charging for 12 ticks and then despawns. The 120-tick
        // timeout no longer applies.
        if (crossingFired) {
            if (now - crossTick >= POST_CROSS_TICKS) cleanDespawn(DespawnReasons.TIMED_OUT);
        } else if (now - phaseStartTick >= CHARGE_TIMEOUT_TICKS) {
            // Safety net — the beast's been in CHARGE too long without closing.
            if (outcomeIsLeap) {
                // A leap outcome that never got within 5 blocks still leaps, from wherever it
                // stands.
                enterPhase(PHASE_LEAP, now);
            } else {
                fireCrossingEffect(target, false);
                cleanDespawn(DespawnReasons.TIMED_OUT);
            }
        }
    }

    /** Arcs from the launch point toward the target; vanishes partway and fires the vanish effect. */
    private void tickLeap(ServerPlayer target, long now) {
        long elapsed = now - leapStartTick;
        // t runs 0→1 over 10 ticks and is clamped.
        double t = java.lang.Math.min(1.0, java.lang.Math.max(0.0, (double) elapsed / LEAP_TOTAL_TICKS));

        // Horizontal arc from launch to the old position near the player
        Vec3 horiz = leapStartPos.m_82549_(leapTargetPos.m_82546_(leapStartPos).m_82490_(t));
        // The peak of 3.0 comes at t = 0.5. The vanish at tick 7 (t = 0.7) happens at about 2.43
        // blocks up, so the arc never lands.
        double arc = LEAP_HEIGHT * java.lang.Math.sin(java.lang.Math.PI * t);
        // Height is measured from the launch Y, not the target's Y.
        this.m_6021_(horiz.f_82479_, leapStartPos.f_82480_ + arc, horiz.f_82481_);
        faceDir(leapTargetPos.m_82546_(leapStartPos));

        if (elapsed >= LEAP_VANISH_TICKS) {
            // Mid-leap vanish — fires the crossing sense and discards cleanly.
            fireCrossingEffect(target, true);
            cleanDespawn(DespawnReasons.TIMED_OUT);
        }
    }

    private void enterPhase(byte phase, long now) {
        setPhase(phase);
        // The start tick is set for every phase. CHARGE needs no setup beyond this, since its
        // timeout counts from here.
        phaseStartTick = now;
        switch (phase) {
            case PHASE_WANDER -> {
                // New wander window with a fresh jitter so encounters don't land on a rigid
                // cadence — within WANDER_MIN_TICKS..+JITTER range before snapping again.
                wanderDuration = WANDER_MIN_TICKS + this.m_9236_().f_46441_.m_188503_(WANDER_JITTER_TICKS);
            }
            case PHASE_SNAP -> {
                // A fixed 12 ticks plus random jitter bounded by 12.
                snapDuration = 12 + this.m_9236_().f_46441_.m_188503_(12);
                // Roll the charge outcome now: crossing is the common one, the leap rolls rarer.
                outcomeIsLeap = this.m_9236_().f_46441_.m_188501_() < LEAP_CHANCE;
                this.m_20256_(Vec3.f_82478_);
            }
            case PHASE_LEAP -> {
                leapFired     = true;
                leapStartTick = now;
                leapStartPos  = this.m_20182_();
                ServerPlayer t = getTargetPlayer();
                // The target point is fixed at launch, so the arc does not track a moving player.
                // With no target, it aims 5 blocks ahead.
                leapTargetPos = t != null ? t.m_20182_() : this.m_20182_().m_82549_(runDirection.m_82490_(LEAP_RANGE));
            }
        }
    }

    private void setPhase(byte p) { this.f_19804_.m_135381_(DATA_PHASE, p); }

    // ── Movement primitives ───────────────────────────────────────────────────

    private void advance(Vec3 dir, double bps) {
        // At the default 35 bps this gives 7 blocks per call.
        double perCall = bps * 4.0 / 20.0;  // bps × 4 ÷ 20 ticks/sec
        Vec3 next = this.m_20182_().m_82549_(dir.m_82490_(perCall));
        this.m_6021_(next.f_82479_, next.f_82480_, next.f_82481_);
    }

    /** Cruise speed for CHARGE — the base is {@code runSpeedBps}, but if the player is
     * moving faster than that, the beast's speed climbs above the player's (capped at 60)
     * rather than letting a sprinter outrun it. */
    private double effectiveChargeBps(ServerPlayer target) {
        double bps = runSpeedBps;
        double playerSpeed = target.m_20184_().m_82553_() * 20.0;  // blocks/tick → bps
        // Boosts only when the player outpaces the base. For example, a player at 40 bps gives 52
        // bps, and one at 50 bps gives 65, capped to 60. A base above 60 is left as is.
        if (playerSpeed > bps) bps = java.lang.Math.min(60.0, playerSpeed * 1.3);
        return bps;
    }

    private double horizontalDistanceTo(ServerPlayer target) {
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        return java.lang.Math.sqrt(dx * dx + dz * dz);
    }

    private void faceDir(Vec3 d) {
        // A zero vector has no direction, so the current yaw is kept.
        if (d.m_82556_() < 1.0e-6) return;
        // Yaw in degrees from X/Z only: +Z gives 0°, +X gives -90°.
        float yaw = (float) (java.lang.Math.atan2(-d.f_82479_, d.f_82481_) * (180.0 / java.lang.Math.PI));
        this.m_146922_(yaw);
        this.m_5618_(yaw);
        this.m_5616_(yaw);
    }

    /** Y-axis rotation applied to {@code v} — used to steer {@link #tickWander}'s heading drift and for relocation. */
    private static Vec3 rotateY(Vec3 v, double rad) {
        double cos = java.lang.Math.cos(rad);
        double sin = java.lang.Math.sin(rad);
        // Rotates X/Z about the Y axis, keeping Y and the length. For example, (0,0,1) at 90°
        // becomes (-1,0,0).
        return new Vec3(v.f_82479_ * cos - v.f_82481_ * sin, v.f_82480_, v.f_82479_ * sin + v.f_82481_ * cos);
    }

    // ── HorrorEntityBase overrides ────────────────────────────────────────────

    @Override
    protected @Nullable DespawnReasons evaluateDespawn(ServerPlayer target) {
        return DespawnReasons.PHASE_DISABLED;
    }

    @Override
    protected void onCleanDespawn(DespawnReasons reason) {
        SensoryAbyss.LOGGER.info("[hollowantler] despawn reason={} age={}t phase={} wanderDur={}t",
                reason, getAgeTicks(), getPhase(), wanderDuration);
        if (this.m_9236_() instanceof ServerLevel sl) {
            RandomSource rng = sl.f_46441_;
            // Only a TIMED_OUT despawn can drop the trace, with a 5% chance.
            if (reason == DespawnReasons.TIMED_OUT && rng.m_188501_() < 0.05f) {
                ItemStack stack = new ItemStack(ModItems.HOLLOWANTLER_TRACE.get());
                ItemEntity item =
                        new ItemEntity(sl,
                                this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(), stack);
                item.m_32060_();
                sl.m_7967_(item);
            }
        }
    }

    // ── Cross-effect sense fires ──────────────────────────────────────────────

    /**
     * The effect that fires on cross (or mid-leap vanish):
     *   - 3–4 sanity loss (PREDATION)
     *   - HORROR_HUMMING played privately to the target
     *   - HollowantlerCrossingPacket — short camera judder client side
     *   - cube-keyed omen; from the third crossing in a cube, a spawn bonus for 48k ticks
     */
    private void fireCrossingEffect(ServerPlayer target, boolean vanish) {
        // The mid-leap vanish is the stronger variant: more sanity loss, a longer judder, and a
        // louder, lower hum.
        int sanity = vanish ? 4 : 3;
        int judderTicks = vanish ? 28 : 20;
        float volume = vanish ? 0.9f : 0.8f;
        float pitch = vanish ? 0.3f : 0.4f;

        SanityLoss.remove(target, SanityLossSource.PREDATION, sanity);
        ModNetworking.sendToPlayer(new HollowantlerCrossingPacket(judderTicks), target);
        HorrorPrivateAudio.playFor(target, ModSoundEvents.HORROR_HUMMING.get(),
                SoundSource.HOSTILE, volume, pitch);

        if (target.m_9236_() instanceof ServerLevel sl) {
            HollowantlerOmenData omen = HollowantlerOmenData.get(sl);
            // The omen is keyed by the player's position, not the entity's.
            BlockPos cube = target.m_20183_();
            omen.incrementForCube(cube);
            // The count is incremented before this check, so the third crossing in a cube enables
            // the bonus. Every later crossing pushes the expiry to 48000 ticks after the current
            // tick.
            if (omen.countFor(cube) >= 3) {
                omen.enableSpawnBonusFor(cube, sl.m_46467_() + 48_000L);
            }
        }
    }

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("manual",          manuallySpawned);
        tag.m_128344_("phase",           getPhase());
        // Phase timing is saved as absolute game ticks, so elapsed-time checks stay valid after a
        // reload.
        tag.m_128356_("phase_start",     phaseStartTick);
        // The wander and snap durations are saved so a reload does not re-roll them.
        tag.m_128405_("wander_dur",      wanderDuration);
        tag.m_128405_("snap_dur",        snapDuration);
        tag.m_128379_("outcome_leap",    outcomeIsLeap);
        tag.m_128379_("crossing_fired",  crossingFired);
        tag.m_128356_("cross_tick",      crossTick);
        tag.m_128379_("leap_fired",      leapFired);
        tag.m_128356_("leap_start",      leapStartTick);
        putVec(tag, "leap_start_pos",    leapStartPos);
        putVec(tag, "leap_target_pos",   leapTargetPos);
        tag.m_128347_("run_dir_x",       runDirection.f_82479_);
        tag.m_128347_("run_dir_y",       runDirection.f_82480_);
        tag.m_128347_("run_dir_z",       runDirection.f_82481_);
        tag.m_128347_("run_speed",       runSpeedBps);
        tag.m_128347_("run_distance",    runDistanceBlocks);
        putVec(tag, "spawn_pos",         spawnPosition);
        tag.m_128347_("init_signed",     initialSidedDistance);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A tag without "phase" leaves every field at its constructor value. Save and load keys
        // must stay in step.
        if (!tag.m_128441_("phase")) return;
        manuallySpawned  = tag.m_128471_("manual");
        // Restored through the synced data, so getPhase reflects the loaded value.
        setPhase(tag.m_128445_("phase"));
        phaseStartTick   = tag.m_128454_("phase_start");
        wanderDuration   = tag.m_128451_("wander_dur");
        snapDuration     = tag.m_128451_("snap_dur");
        outcomeIsLeap    = tag.m_128471_("outcome_leap");
        crossingFired    = tag.m_128471_("crossing_fired");
        crossTick        = tag.m_128454_("cross_tick");
        leapFired        = tag.m_128471_("leap_fired");
        leapStartTick    = tag.m_128454_("leap_start");
        leapStartPos     = getVec(tag, "leap_start_pos");
        leapTargetPos    = getVec(tag, "leap_target_pos");
        runDirection     = new Vec3(tag.m_128459_("run_dir_x"), tag.m_128459_("run_dir_y"), tag.m_128459_("run_dir_z"));
        runSpeedBps      = tag.m_128459_("run_speed");
        runDistanceBlocks = tag.m_128459_("run_distance");
        spawnPosition    = getVec(tag, "spawn_pos");
        initialSidedDistance = tag.m_128459_("init_signed");
    }

    private static void putVec(CompoundTag tag, String key, Vec3 v) {
        tag.m_128347_(key + "_x", v.f_82479_);
        tag.m_128347_(key + "_y", v.f_82480_);
        tag.m_128347_(key + "_z", v.f_82481_);
    }

    private static Vec3 getVec(CompoundTag tag, String key) {
        return new Vec3(tag.m_128459_(key + "_x"), tag.m_128459_(key + "_y"), tag.m_128459_(key + "_z"));
    }
}
