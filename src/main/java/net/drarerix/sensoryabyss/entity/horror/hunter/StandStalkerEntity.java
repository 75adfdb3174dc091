package net.drarerix.sensoryabyss.entity.horror.hunter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.sense.perception.PerceptionFov;
import net.drarerix.sensoryabyss.sense.perception.PlayerPerception;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Rotations;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Standfield horror.
 * <ul>
 *   <li>{@linkplain #initAsDecoy Decoy}: no AI, frozen in a bank pose; some
 *       decoys drift their pose while nobody watches. Collapses once its
 *       field is dead.
 *   <li>{@linkplain #initAsHunter Hunter}: one per field. Blends in like a
 *       decoy until a player comes close or turns their back, then chases,
 *       grapples on a surprise contact, roams and finally blends in again.
 * </ul>
 */
public class StandStalkerEntity extends HunterEntityBase {
    // ---- pose (synced; hunters rewrite these per phase) ---------------------
    private static final EntityDataAccessor<Rotations> DATA_HEAD_POSE = SynchedEntityData.m_135353_(StandStalkerEntity.class, EntityDataSerializers.f_135037_);
    private static final EntityDataAccessor<Rotations> DATA_BODY_POSE = SynchedEntityData.m_135353_(StandStalkerEntity.class, EntityDataSerializers.f_135037_);
    private static final EntityDataAccessor<Rotations> DATA_RIGHT_ARM_POSE = SynchedEntityData.m_135353_(StandStalkerEntity.class, EntityDataSerializers.f_135037_);
    private static final EntityDataAccessor<Rotations> DATA_LEFT_ARM_POSE = SynchedEntityData.m_135353_(StandStalkerEntity.class, EntityDataSerializers.f_135037_);
    private static final EntityDataAccessor<Rotations> DATA_RIGHT_LEG_POSE = SynchedEntityData.m_135353_(StandStalkerEntity.class, EntityDataSerializers.f_135037_);
    private static final EntityDataAccessor<Rotations> DATA_LEFT_LEG_POSE = SynchedEntityData.m_135353_(StandStalkerEntity.class, EntityDataSerializers.f_135037_);

    /** Entity event id: wobble the stand (it was struck). */
    public static final byte EVENT_WOBBLE = 61;
    /** Client-side tick at which the last wobble started. */
    public long clientWobbleTick = Long.MIN_VALUE;

    // ---- tuning -------------------------------------------------------------
    /** Players within this range can trigger an ambush. */
    private static final double AMBUSH_RADIUS = 12.0;
    /** Within this range the ambush triggers regardless of facing. */
    private static final double PROXIMITY_TRIGGER = 3.5;
    /** Look-dot below this counts as the player's back being turned. */
    private static final double BACK_TURNED_DOT = 0.2;
    private static final double CHASE_SPEED = 1.45;
    private static final double ROAM_SPEED = 1.15;
    /** Damage dealt when the grapple latches on. */
    private static final float GRAPPLE_LATCH_DAMAGE = 5.0F;
    /** Ticks between melee swings. */
    private static final int MELEE_COOLDOWN_TICKS = 20;
    /** Lost sight this long (or got this far away) → roam again. */
    private static final int LOSE_TARGET_TICKS = 160;
    private static final double LOSE_TARGET_DISTANCE = 56.0;
    /** A grapple never lasts longer than this. */
    private static final int GRAPPLE_TIMEOUT_TICKS = 300;
    /** Stagger after a grapple ends with the target still alive. */
    private static final int BREAK_FREE_STAGGER_TICKS = 20;
    private static final int ROAM_GIVE_UP_TICKS = 400;
    /** A player who broke free is immune to re-grapple for a while. */
    private static final int GRAPPLE_IMMUNITY_TICKS = 80;

    /** Long wait before the next ambush after a retreat or give-up. */
    private static final int LONG_AMBUSH_GRACE_TICKS = 300; // 15s
    /** Short wait for every other ambush. */
    private static final int SHORT_AMBUSH_GRACE_TICKS = 80; // 4s
    /** Players farther than this never count as watching a spot. */
    private static final double WATCHED_CHECK_RADIUS = 96.0;

    /**
     * Pose bank: each entry is {head, body, rightArm, leftArm, rightLeg,
     * leftLeg} Euler angles in degrees.
     */
    private static final float[][][] POSE_BANK = {
            {{0, 0, 0}, {0, 0, 0}, {-15, 0, 10}, {-10, 0, -10}, {-1, 0, 1}, {1, 0, -1}},
            {{10, 0, 0}, {0, 5, 0}, {-70, -20, 0}, {-5, 0, -8}, {0, 0, 2}, {0, 0, -2}},
            {{0, -40, 0}, {0, 0, 0}, {0, 0, 4}, {0, 0, -4}, {-1, 0, 1}, {1, 0, -1}},
            {{-8, 0, 0}, {0, 0, 0}, {-90, 10, 0}, {-90, -10, 0}, {0, 0, 2}, {0, 0, -2}},
            {{25, 15, 0}, {5, 0, 0}, {-5, 0, 14}, {-2, 0, -12}, {5, 0, 1}, {-3, 0, -1}},
            {{0, 0, 0}, {0, 0, 0}, {0, 0, -75}, {0, 0, 75}, {-1, 0, 1}, {1, 0, -1}},
            {{0, 10, 0}, {0, 3, 0}, {-30, 0, 6}, {25, 0, -6}, {-22, 0, 1}, {20, 0, -1}},
            {{0, 25, 15}, {0, 0, 0}, {-12, 0, 8}, {-12, 0, -8}, {-1, 0, 1}, {1, 0, -1}},
            {{5, -10, 0}, {0, -8, 0}, {-45, -35, 0}, {-30, 20, 0}, {-1, 0, 2}, {1, 0, -2}}};

    /** Pose while chasing and roaming: arms reaching forward, leaning in. */
    private static final float[][] CHASE_POSE = {
            {18, 0, 0}, {0, 0, 0}, {-80, -12, 0}, {-75, 12, 0}, {-8, 0, 2}, {8, 0, -2}};
    /** Pose while latched on a player: both arms raised around them. */
    private static final float[][] GRAPPLE_POSE = {
            {22, 0, 0}, {0, 0, 0}, {-90, -25, 0}, {-90, 25, 0}, {-2, 0, 2}, {2, 0, -2}};

    /**
     * Phase is not saved; loading sets ROAM for hunters and BLEND for decoys.
     */
    private enum Phase { BLEND, CHASE, GRAPPLE, ROAM }

    // ---- state --------------------------------------------------------------
    private boolean hunterRole = false;
    @Nullable private UUID fieldId = null;
    @Nullable private BlockPos fieldCenter = null;
    private int fieldRadius = 128;

    private Phase phase = Phase.BLEND;
    private long phaseStartTick = 0L;
    /** Body-facing yaw while posed. */
    private float poseYaw = 0.0F;
    private long nextAmbushTick = 0L;
    private long nextRelocateTick = 0L;
    private long nextDriftTick = 0L;
    private long nextFieldCheckTick = 0L;
    private long lastSawTargetTick = 0L;
    private long staggerUntilTick = 0L;
    private long nextMeleeTick = 0L;
    private long nextGrappleTick = 0L;
    /**
     * True only between an ambush and the first contact attempt.
     */
    private boolean firstStrike = false;
    private long lastLandedHitTick = 0L;
    private int hitsTakenThisEngagement = 0;
    /** Grace the next blend waits before it may ambush again; set by {@link #startRoam}. */
    private int nextAmbushGraceTicks = SHORT_AMBUSH_GRACE_TICKS;

    // grapple
    @Nullable private UUID grappleId = null;
    private int struggleHits = 0;
    @Nullable private Vec3 latchPos = null;
    /**
     * Keyed by player UUID, holding the game tick the immunity ends. It is not saved.
     */
    private final Map<UUID, Long> grappleImmuneUntil = new HashMap<>();

    // roam
    @Nullable private BlockPos roamSpot = null;

    /**
     * Long.MIN_VALUE means no collapse is scheduled.
     */
    private long collapseAtTick = Long.MIN_VALUE;
    /** Some decoys shift their pose now and then while unwatched. */
    private boolean drifter = false;

    // ---- ambient hum ---------------------------------------------------------
    /** Private hum for nearby players, followed by two fainter echoes. */
    private long nextHumTick = 0L;
    /**
     * Long.MIN_VALUE marks no echo pending; each echo resets to it after playing.
     */
    private long humEchoTick1 = Long.MIN_VALUE;
    private long humEchoTick2 = Long.MIN_VALUE;
    /** Players who heard the current hum; the echoes replay to them. */
    private final List<UUID> humListeners = new ArrayList<>();

    public StandStalkerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        setDropChances();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 50.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0); // full knockback resistance
    }

    /**
     * These defaults equal the first POSE_BANK entry, so a stand shows bank pose 0 until another
     * pose is applied.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_HEAD_POSE, new Rotations(0.0F, 0.0F, 0.0F));
        f_19804_.m_135372_(DATA_BODY_POSE, new Rotations(0.0F, 0.0F, 0.0F));
        f_19804_.m_135372_(DATA_RIGHT_ARM_POSE, new Rotations(-15.0F, 0.0F, 10.0F));
        f_19804_.m_135372_(DATA_LEFT_ARM_POSE, new Rotations(-10.0F, 0.0F, -10.0F));
        f_19804_.m_135372_(DATA_RIGHT_LEG_POSE, new Rotations(-1.0F, 0.0F, 1.0F));
        f_19804_.m_135372_(DATA_LEFT_LEG_POSE, new Rotations(1.0F, 0.0F, -1.0F));
    }

    protected void m_8099_() {
        // no goals: pursuit is driven from the server tick.
    }

    // ---- roles --------------------------------------------------------------

    /** Decoys: frozen, only cares about its field dying. */
    public void initAsDecoy(UUID fieldId, BlockPos center, int radius) {
        this.hunterRole = false;
        this.fieldId = fieldId;
        this.fieldCenter = center;
        this.fieldRadius = radius;
        this.poseYaw = m_146908_();
        // About one decoy in four becomes a drifter.
        this.drifter = m_217043_().m_188501_() < 0.25F;
    }

    /** Hunter: springs on players who come close or turn their back. */
    public void initAsHunter(UUID fieldId, BlockPos center, int radius) {
        this.hunterRole = true;
        this.fieldId = fieldId;
        this.fieldCenter = center;
        this.fieldRadius = radius;
        // Captures the yaw at call time; rotate the entity before calling, or it blends facing its
        // spawn yaw.
        this.poseYaw = m_146908_();
        long now = m_9236_().m_46467_();
        // The first ambush comes no sooner than 40 ticks after setup, and the first relocation
        // after 200 ticks.
        this.nextAmbushTick = now + 40L;
        this.nextRelocateTick = now + 200L;
    }

    /** Puts a full armor set on the stand; drop chances stay zeroed. */
    public void equipStand() {
        m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42407_));
        m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42408_));
        m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42462_));
        m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42463_));
        // Re-applied after equipping, so every slot stays at zero.
        setDropChances();
    }

    private void setDropChances() {
        for (EquipmentSlot slot : EquipmentSlot.values()) m_21409_(slot, 0.0F);
    }

    public boolean isHunterRole() { return hunterRole; }
    @Nullable public UUID getFieldId() { return fieldId; }

    public boolean isDormantForTargeting() { return true; }

    /**
     * Only the horizontal distance from the centre block's middle counts; Y is ignored. With no
     * centre, every position is inside. Radius 128 with margin 8 accepts up to 136 blocks.
     */
    private boolean withinField(Vec3 pos, double margin) {
        if (fieldCenter == null) return true;
        double dx = pos.f_82479_ - (fieldCenter.m_123341_() + 0.5);
        double dz = pos.f_82481_ - (fieldCenter.m_123343_() + 0.5);
        double r = fieldRadius + margin;
        return dx * dx + dz * dz <= r * r;
    }

    // ---- pose sync ----------------------------------------------------------
    public Rotations getHeadPose() { return f_19804_.m_135370_(DATA_HEAD_POSE); }
    public Rotations getBodyPose() { return f_19804_.m_135370_(DATA_BODY_POSE); }
    public Rotations getRightArmPose() { return f_19804_.m_135370_(DATA_RIGHT_ARM_POSE); }
    public Rotations getLeftArmPose() { return f_19804_.m_135370_(DATA_LEFT_ARM_POSE); }
    public Rotations getRightLegPose() { return f_19804_.m_135370_(DATA_RIGHT_LEG_POSE); }
    public Rotations getLeftLegPose() { return f_19804_.m_135370_(DATA_LEFT_LEG_POSE); }

    private void applyPose(float[][] pose, boolean jitter) {
        RandomSource rng = m_217043_();
        f_19804_.m_135381_(DATA_HEAD_POSE, jittered(pose[0], rng, jitter));
        f_19804_.m_135381_(DATA_BODY_POSE, jittered(pose[1], rng, jitter));
        f_19804_.m_135381_(DATA_RIGHT_ARM_POSE, jittered(pose[2], rng, jitter));
        f_19804_.m_135381_(DATA_LEFT_ARM_POSE, jittered(pose[3], rng, jitter));
        f_19804_.m_135381_(DATA_RIGHT_LEG_POSE, jittered(pose[4], rng, jitter));
        f_19804_.m_135381_(DATA_LEFT_LEG_POSE, jittered(pose[5], rng, jitter));
    }

    private static Rotations jittered(float[] r, RandomSource rng, boolean jitter) {
        if (!jitter) return new Rotations(r[0], r[1], r[2]);
        // Jitter every axis by up to ±4° so stands sharing a bank pose differ.
        return new Rotations(r[0] + (rng.m_188501_() - 0.5F) * 8.0F,
                r[1] + (rng.m_188501_() - 0.5F) * 8.0F, r[2] + (rng.m_188501_() - 0.5F) * 8.0F);
    }

    public void applyRandomPose() {
        applyPose(POSE_BANK[m_217043_().m_188503_(POSE_BANK.length)], true);
    }

    /**
     * Returns the shared array itself, not a copy; writing through it changes the poses every
     * stand picks from then on.
     */
    public static float[][][] poseBank() {
        return POSE_BANK;
    }

    // ---- ticking ------------------------------------------------------------
    @Override
    public void m_8119_() {
        // Server-side decoys skip the full entity tick; hunters run their
        // contact/grapple checks every tick after it.
        if (!m_9236_().m_5776_() && !hunterRole) {
            // Server-side decoys never reach super, so the full entity tick never runs for them on
            // the server.
            decoyServerTick();
            return;
        }
        super.m_8119_();
        if (m_9236_().m_5776_()) return;
        if (!hunterRole) return;
        // Contact and grapple checks run every tick here, not on the hunter tick cadence used by
        // onHunterTick.
        if (phase == Phase.CHASE) contactCheck();
        else if (phase == Phase.GRAPPLE) grappleTick();
    }

    /** Decoy server tick on a 4-tick cadence, staggered by entity id. */
    private void decoyServerTick() {
        if (!(m_9236_() instanceof ServerLevel level)) return;
        // Spreads decoys across ticks by entity id. With id 7 at time 101, (101 + 7) % 4 = 0, so
        // this decoy runs on that tick.
        if ((level.m_46467_() + m_19879_()) % 4L != 0) return;
        decoyTick(level);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_9236_().m_5776_()) return;
        // While posed: pin the facing to poseYaw and cancel horizontal motion.
        if (isPosed()) {
            // Pins yaw, body and head rotation to poseYaw every step, so the posed stand keeps
            // facing one way.
            m_146922_(this.poseYaw);
            this.f_20883_ = this.poseYaw;
            this.f_20885_ = this.poseYaw;
            Vec3 dm = m_20184_();
            if (dm.f_82479_ != 0.0 || dm.f_82481_ != 0.0)
                m_20334_(0.0, dm.f_82480_, 0.0); // keep vertical motion
        }
    }

    /** Decoys always, hunters only while blending. */
    private boolean isPosed() { return !this.hunterRole || this.phase == Phase.BLEND; }

    @Override
    protected void onHunterTick(@Nullable ServerPlayer pursuit) {
        if (!(m_9236_() instanceof ServerLevel level)) return;
        // Decoys also reach decoyTick from this path, not only through decoyServerTick.
        if (!hunterRole) { decoyTick(level); return; }
        switch (phase) {
            case BLEND -> { ambientHumTick(level); blendTick(level); }
            case CHASE -> chaseTick(level);
            case ROAM -> { ambientHumTick(level); roamTick(level); }
            case GRAPPLE -> { /* driven by grappleTick() every tick */ }
        }
    }

    /**
     * Private hum for valid players within 24 blocks, with two fainter
     * echoes replayed to the same listeners.
     */
    private void ambientHumTick(ServerLevel level) {
        long now = level.m_46467_();
        // Echoes replay only to the players captured at the last hum, even if they have since
        // moved away. The first echo comes 9 ticks after the hum, the second after 19.
        if (humEchoTick1 != Long.MIN_VALUE && now >= humEchoTick1) {
            playHumFor(level, 0.07F, 0.55F);
            humEchoTick1 = Long.MIN_VALUE;
        }
        if (humEchoTick2 != Long.MIN_VALUE && now >= humEchoTick2) {
            playHumFor(level, 0.04F, 0.50F);
            humEchoTick2 = Long.MIN_VALUE;
            // The second echo ends the sequence; the next hum rebuilds the listener list.
            humListeners.clear();
        }
        if (now < nextHumTick) return;
        humListeners.clear();
        for (ServerPlayer p : level.m_6907_()) {
            // 24 blocks squared is 576.
            if (!isValidTarget(p) || !(p.m_20280_(this) <= 24.0 * 24.0)) continue;
            humListeners.add(p.m_20148_());
        }
        // nobody nearby: check again in 3 seconds
        if (humListeners.isEmpty()) {
            nextHumTick = now + 60L;
            return;
        }
        playHumFor(level, 0.13F, 0.62F + m_217043_().m_188501_() * 0.12F);
        humEchoTick1 = now + 9L;
        humEchoTick2 = now + 19L;
        nextHumTick = now + 160L + m_217043_().m_188503_(160); // 8–16s
    }

    private void playHumFor(ServerLevel level, float volume, float pitch) {
        for (UUID id : humListeners)
            if (level.m_8791_(id) instanceof ServerPlayer sp)
                HorrorPrivateAudio.playFor(sp, ModSoundEvents.HORROR_HUMMING.get(), volume, pitch);
    }

    private void decoyTick(ServerLevel level) {
        long now = level.m_46467_();
        // A collapse scheduled by this stand or by markFieldDead is checked first, so a pending
        // collapse wins over the field and drift steps.
        if (collapseAtTick != Long.MIN_VALUE && now >= collapseAtTick) {
            collapse(level);
            return;
        }
        // Periodically confirm the field is still alive.
        if (fieldId != null && now >= nextFieldCheckTick) {
            nextFieldCheckTick = now + 100L;
            if (StandFieldsSavedData.get(level).isFieldDead(fieldId)) {
                // The collapse delay is 10..89 ticks, always shorter than the 100-tick check
                // interval. A later field check therefore never pushes an already scheduled
                // collapse back.
                scheduleCollapse(now + 10L + m_217043_().m_188503_(80));
                return;
            }
        }
        if (drifter && now >= nextDriftTick) {
            // The timer advances even when the spot is watched, so a watched drifter waits a full
            // 600..1999 ticks before trying again.
            nextDriftTick = now + 600L + m_217043_().m_188503_(1400);
            // only shift while nobody is looking
            if (!isSpotWatched(level, m_20182_().m_82520_(0, 1.0, 0))) driftPose();
        }
    }

    /** A decoy never runs AI; a hunter does. */
    @Override
    public boolean m_21515_() {
        return super.m_21515_() && this.hunterRole;
    }

    protected void m_6138_() {
    }

    /**
     * 4096 is 64 blocks squared.
     */
    public boolean m_6783_(double distSqr) {
        return distSqr < 4096.0;
    }

    /** Nudges one pose part a little; sometimes picks a whole new bank pose. */
    private void driftPose() {
        RandomSource rng = m_217043_();
        // One time in five, the drift picks a whole new bank pose and turns the facing by up to
        // ±25°.
        if (rng.m_188501_() < 0.2F) {
            applyRandomPose();
            poseYaw = Mth.m_14177_(poseYaw + (rng.m_188501_() - 0.5F) * 50.0F);
            return;
        }
        EntityDataAccessor<Rotations> part =
                switch (rng.m_188503_(4)) {
                    case 0 -> DATA_HEAD_POSE;
                    case 1 -> DATA_RIGHT_ARM_POSE;
                    case 2 -> DATA_LEFT_ARM_POSE;
                    default -> DATA_BODY_POSE;
                };
        Rotations cur = f_19804_.m_135370_(part);
        // Pitch moves by up to ±15° and yaw by up to ±20°, then they are clamped to ±100° and
        // ±120°. Roll is kept.
        float dx = (rng.m_188501_() - 0.5F) * 30.0F;
        float dy = (rng.m_188501_() - 0.5F) * 40.0F;
        f_19804_.m_135381_(part, new Rotations(
                Mth.m_14036_(cur.m_123156_() + dx, -100.0F, 100.0F),
                Mth.m_14036_(cur.m_123157_() + dy, -120.0F, 120.0F),
                cur.m_123158_()));
    }

    /**
     * Overwrites any earlier scheduled time.
     */
    public void scheduleCollapse(long atTick) {
        this.collapseAtTick = atTick;
    }

    private void collapse(ServerLevel level) {
        // block-break particles, a sound, then discard without drops
        level.m_46796_(2001, m_20183_(), Block.m_49956_(Blocks.f_50705_.m_49966_()));
        m_5496_(SoundEvents.f_11681_, 1.0F, 0.9F + m_217043_().m_188501_() * 0.2F);
        m_146870_();
    }

    // ---- blend: hold still, ambush ------------------------------------------
    private void blendTick(ServerLevel level) {
        long now = level.m_46467_();
        m_21573_().m_26573_();
        ServerPlayer near = nearestValidTarget(level, 16.0);
        // The head follows only a player within 16 blocks who is not looking at the stand within
        // 25°.
        if (near != null && !PlayerPerception.lookingAt(near, this, 25.0)) easeHeadToward(near);
        // The ambush is checked before relocation; starting a chase returns, so no relocation
        // happens on that tick.
        if (now >= nextAmbushTick) {
            ServerPlayer target = pickAmbushTarget(level);
            if (target != null) {
                startChase(target, true);
                return;
            }
        }
        if (now >= nextRelocateTick) {
            // The next relocation attempt comes 300..899 ticks later.
            nextRelocateTick = now + 300L + m_217043_().m_188503_(600);
            maybeRelocate(level);
        }
    }

    /** Slowly turns the head (at most ±40° off the body) toward a player not looking at it. */
    private void easeHeadToward(ServerPlayer p) {
        Vec3 to = p.m_146892_().m_82546_(m_146892_());
        // Converts the direction to the player into the yaw convention used for poseYaw. A player
        // due +Z gives atan2(1, 0) = 90°, minus 90 = bearing 0.
        float bearing = (float) (Mth.m_14136_(to.f_82481_, to.f_82479_) * (180.0 / Math.PI)) - 90.0F;
        float relative = Mth.m_14036_(Mth.m_14177_(bearing - poseYaw), -40.0F, 40.0F);
        Rotations head = getHeadPose();
        // The head turns at most 2° per call, toward a target clamped to ±40° off poseYaw.
        float stepped = Mth.m_14148_(head.m_123157_(), relative, 2.0F);
        if (stepped != head.m_123157_()) {
            f_19804_.m_135381_(DATA_HEAD_POSE, new Rotations(head.m_123156_(), stepped, head.m_123158_()));
        }
    }

    /** Nearest valid player in ambush range who is very close or has their back turned. */
    @Nullable
    private ServerPlayer pickAmbushTarget(ServerLevel level) {
        ServerPlayer best = null;
        double bestDist = Double.MAX_VALUE;
        for (ServerPlayer p : level.m_6907_()) {
            if (!isValidTarget(p)) continue;
            double d2 = p.m_20280_(this);
            // On equal distance, the first player found is kept.
            if (d2 > AMBUSH_RADIUS * AMBUSH_RADIUS || d2 >= bestDist) continue;
            boolean close = d2 <= PROXIMITY_TRIGGER * PROXIMITY_TRIGGER;
            // A dot below 0.2 means the stand lies more than about 78° off the player's look
            // direction (acos 0.2 ≈ 78.5°).
            boolean backTurned = lookDotTo(p) < BACK_TURNED_DOT;
            if (!close && !backTurned) continue;
            best = p;
            bestDist = d2;
        }
        return best;
    }

    /** Dot of the player's look vector with the direction from their eyes to this stand. */
    private double lookDotTo(ServerPlayer p) {
        Vec3 look = p.m_20252_(1.0F);
        Vec3 to = m_20182_().m_82520_(0.0, m_20206_() * 0.5, 0.0).m_82546_(p.m_146892_());
        double len = to.m_82553_();
        // With eyes and stand centre coinciding, this returns 1.0, so such a player never counts
        // as having their back turned.
        if (len < 0.0001) return 1.0;
        return look.m_82526_(to.m_82490_(1.0 / len));
    }

    private boolean isValidTarget(Player p) {
        // Excludes dead players, spectators and creative players.
        return p.m_6084_() && !p.m_5833_() && !p.m_7500_();
    }

    /** Teleports closer to a distant player in the field, only to an unwatched spot. */
    private void maybeRelocate(ServerLevel level) {
        ServerPlayer nearest = nearestValidTarget(level, fieldRadius + 48.0);
        if (nearest == null) return;
        // The player must be inside the field plus a 32-block margin, and at least 18 blocks from
        // the stand.
        if (!withinField(nearest.m_20182_(), 32.0)) return;
        if (nearest.m_20280_(this) < 18.0 * 18.0) return;
        // Up to 8 random spots are tried. Each must be inside the field, at least 14 blocks from
        // every player and unwatched; otherwise the stand stays put.
        for (int tries = 0; tries < 8; tries++) {
            BlockPos candidate = pickSpotNear(level, nearest.m_20182_(), 20.0, 40.0);
            if (candidate == null) continue;
            Vec3 spot = Vec3.m_82539_(candidate);
            if (!withinField(spot, 0.0)) continue;
            if (nearestPlayerDistanceSqr(level, spot) < 14.0 * 14.0) continue;
            if (isSpotWatched(level, spot.m_82520_(0, 1.0, 0))) continue;
            m_6021_(spot.f_82479_, spot.f_82480_, spot.f_82481_);
            // A fresh random yaw and pose, so the moved stand does not match how it looked before.
            this.poseYaw = m_217043_().m_188501_() * 360.0F;
            m_146922_(this.poseYaw);
            applyRandomPose();
            level.m_5594_(null, candidate, SoundType.f_56736_.m_56776_(), SoundSource.HOSTILE, 0.35F, 0.7F);
            return;
        }
    }

    /** Random standable spot in a ring of {@code minR}..{@code maxR} around {@code around}. */
    @Nullable
    private BlockPos pickSpotNear(ServerLevel level, Vec3 around, double minR, double maxR) {
        RandomSource rng = m_217043_();
        double ang = rng.m_188500_() * Math.PI * 2.0;
        double r = minR + rng.m_188500_() * (maxR - minR);
        Vec3 base = around.m_82520_(Math.cos(ang) * r, 0.0, Math.sin(ang) * r);
        BlockPos approx = BlockPos.m_274446_(base);
        if (!level.m_46749_(approx)) return null;
        // The search starts from the column top while ignoring leaves, then findStandableGround
        // scans ±4 blocks around it.
        BlockPos top = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, approx);
        return findStandableGround(level, top);
    }

    /**
     * First spot within 4 blocks above or below {@code start} with solid
     * ground beneath, two collision-free blocks and no fluid; null if none.
     */
    @Nullable
    static BlockPos findStandableGround(ServerLevel level, BlockPos start) {
        // Scans downward from +4, so the highest qualifying spot wins out of nine positions.
        for (int dy = 4; dy >= -4; dy--) {
            BlockPos p = start.m_7918_(0, dy, 0);
            if (!level.m_46749_(p)) continue;
            BlockPos below = p.m_7495_();
            if (!level.m_8055_(below).m_60804_(level, below)) continue;           // no support
            if (!level.m_8055_(p).m_60812_(level, p).m_83281_()) continue;        // feet blocked
            if (!level.m_8055_(p.m_7494_()).m_60812_(level, p.m_7494_()).m_83281_()) continue; // head
            if (!level.m_6425_(p).m_76178_()) continue;                           // in a fluid
            return p;
        }
        return null;
    }

    /** Squared distance from {@code spot} to the nearest non-spectator player. */
    private double nearestPlayerDistanceSqr(ServerLevel level, Vec3 spot) {
        // With no non-spectator player, this returns Double.MAX_VALUE, so every "far enough" check
        // passes.
        double best = Double.MAX_VALUE;
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_5833_()) continue;
            best = Math.min(best, p.m_20182_().m_82557_(spot));
        }
        return best;
    }

    /**
     * Can any non-spectator player see {@code spot} right now? Players within
     * 4 blocks always count; otherwise the spot must be inside their
     * peripheral view cone and not blocked by a collider block.
     */
    static boolean isSpotWatched(ServerLevel level, Vec3 spot) {
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_5833_()) continue;
            Vec3 eye = p.m_146892_();
            Vec3 to = spot.m_82546_(eye);
            double len = to.m_82553_();
            // Players within 4 blocks count as watching regardless of facing or walls; beyond 96
            // blocks they never do.
            if (len > WATCHED_CHECK_RADIUS) continue;
            if (len < 4.0) return true;
            if (p.m_20252_(1.0F).m_82526_(to.m_82490_(1.0 / len)) < PerceptionFov.COS_PERIPHERAL) continue;
            HitResult hit = level.m_45547_(new ClipContext(eye, spot,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
            // blocked before reaching the spot: not watched by this player
            if (hit.m_6662_() != HitResult.Type.MISS
                    && !(hit.m_82450_().m_82557_(eye) >= (len - 0.5) * (len - 0.5))) continue;
            return true;
        }
        return false;
    }

    @Nullable
    private ServerPlayer nearestValidTarget(ServerLevel level, double radius) {
        ServerPlayer best = null;
        // Starting at radius² keeps the result strictly inside the radius; null if nobody
        // qualifies.
        double bestD2 = radius * radius;
        for (ServerPlayer p : level.m_6907_()) {
            if (!isValidTarget(p)) continue;
            double d2 = p.m_20280_(this);
            if (d2 < bestD2) {
                bestD2 = d2;
                best = p;
            }
        }
        return best;
    }

    // ---- chase ---------------------------------------------------------------
    private void startChase(ServerPlayer target, boolean fromAmbush) {
        this.phase = Phase.CHASE;
        this.phaseStartTick = m_9236_().m_46467_();
        this.lastSawTargetTick = this.phaseStartTick;
        // The surprise grapple is allowed on the first contact only after an ambush; any contact
        // attempt clears it.
        this.firstStrike = fromAmbush;
        if (fromAmbush) {
            // Only an ambush starts a new engagement; a re-chase after breaking free keeps the hit
            // count.
            this.hitsTakenThisEngagement = 0;
            m_9236_().m_6269_(null, this, SoundEvents.f_11683_, SoundSource.HOSTILE, 0.45F, 0.6F);
        }
        setPursuit(target);
        applyPose(CHASE_POSE, false);
        // close-range contact is handled by contactCheck()
        m_21573_().m_5624_(target, CHASE_SPEED);
    }

    private void chaseTick(ServerLevel level) {
        ServerPlayer target = getCurrentPursuit();
        long now = level.m_46467_();
        // Either party leaving the field ends the chase.
        if (target == null || !isValidTarget(target)
                || !withinField(target.m_20182_(), 8.0) || !withinField(m_20182_(), 4.0)) {
            startRoam(level);
            return;
        }
        boolean sees = m_142582_(target);
        if (sees) lastSawTargetTick = now;
        else if (now - lastSawTargetTick > LOSE_TARGET_TICKS) {
            startRoam(level);
            return;
        }
        // 56 blocks squared is 3136.
        if (target.m_20280_(this) > LOSE_TARGET_DISTANCE * LOSE_TARGET_DISTANCE) {
            startRoam(level);
            return;
        }
        // Give up after the configured time without a landed hit (counted
        // from the chase start or the last landed hit).
        long anchor = Math.max(phaseStartTick, lastLandedHitTick);
        if (now - anchor > 20L * Config.COMMON.standStalkerChaseGiveUpSeconds.get()) {
            startRoam(level, LONG_AMBUSH_GRACE_TICKS);
            return;
        }

        // Staggered: stands still until this expires.
        if (now < staggerUntilTick) {
            m_21573_().m_26573_();
            return;
        }
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);
        // Re-paths when the path is done, or on every eighth value of the tick counter.
        if (m_21573_().m_26571_() || (this.f_19797_ % 8 == 0)) {
            m_21573_().m_5624_(target, CHASE_SPEED);
        }
    }

    // ---- close contact: slam + grapple --------------------------------------
    private static final double CONTACT_RANGE_SQR = 2.1 * 2.1;

    /**
     * While chasing and in contact range: grapples on the first strike of an
     * ambush or when the target's back is turned (if the grapple is ready),
     * otherwise swings a melee attack on its cooldown.
     */
    private void contactCheck() {
        ServerPlayer target = getCurrentPursuit();
        if (target == null) return;
        long now = m_9236_().m_46467_();
        if (now < staggerUntilTick) return;

        double dx = target.m_20185_() - m_20185_();
        double dz = target.m_20189_() - m_20189_();
        // Contact means within 2.1 blocks horizontally (4.41 squared) and within 2 blocks
        // vertically.
        if (dx * dx + dz * dz > CONTACT_RANGE_SQR) return;
        if (Math.abs(target.m_20186_() - m_20186_()) > 2.0) return; // roughly same level

        boolean grappleReady = now >= nextGrappleTick && !isGrappleImmune(target);
        boolean surprise = this.firstStrike || lookDotTo(target) < BACK_TURNED_DOT;
        if (grappleReady && surprise) {
            this.firstStrike = false;
            startGrapple(target);
        } else if (now >= nextMeleeTick) {
            this.firstStrike = false;
            if (m_7327_(target)) this.lastLandedHitTick = now;
            m_6674_(InteractionHand.MAIN_HAND);
            m_9236_().m_6269_(null, this, SoundEvents.f_11683_, SoundSource.HOSTILE, 0.5F, 0.8F);
            // The cooldown applies whether or not the swing landed.
            this.nextMeleeTick = now + MELEE_COOLDOWN_TICKS;
        }
    }

    private boolean isGrappleImmune(ServerPlayer p) {
        Long until = grappleImmuneUntil.get(p.m_20148_());
        return until != null && m_9236_().m_46467_() < until;
    }

    private void startGrapple(ServerPlayer target) {
        this.phase = Phase.GRAPPLE;
        this.phaseStartTick = m_9236_().m_46467_();
        this.grappleId = target.m_20148_();
        this.struggleHits = 0;
        // The target's position at the latch; grappleTick keeps pulling them back toward it.
        this.latchPos = target.m_20182_();
        this.m_21573_().m_26573_();
        // Place itself right beside the target and make the target face it.
        Vec3 away = m_20182_().m_82546_(target.m_20182_()).m_82542_(1, 0, 1);
        // If the stand stands within 0.1 blocks of the target, the direction comes from the
        // target's yaw instead of the stand's position.
        Vec3 offset = away.m_82556_() < 0.01
                ? Vec3.m_82498_(0.0F, target.m_146908_())
                : away.m_82541_();
        // The stand lands 0.9 blocks from the target, on the side it came from.
        Vec3 spot = target.m_20182_().m_82549_(offset.m_82490_(0.9));
        m_6021_(spot.f_82479_, spot.f_82480_, spot.f_82481_);
        target.m_7618_(EntityAnchorArgument.Anchor.EYES, m_146892_());
        applyPose(GRAPPLE_POSE, false);
        m_9236_().m_6269_(null, this, SoundEvents.f_11682_, SoundSource.HOSTILE, 1.0F, 0.55F);
        target.m_6469_(m_269291_().m_269333_(this), GRAPPLE_LATCH_DAMAGE);
        this.lastLandedHitTick = m_9236_().m_46467_();
    }

    @Nullable
    private ServerPlayer resolveGrappleTarget() {
        if (grappleId == null || !(m_9236_() instanceof ServerLevel level)) return null;
        return level.m_8791_(grappleId) instanceof ServerPlayer p ? p : null;
    }

    /** Latched: hold the player in place and damage them once a second. */
    private void grappleTick() {
        ServerPlayer target = resolveGrappleTarget();
        long held = m_9236_().m_46467_() - phaseStartTick;
        // Let go when the target is gone, in another dimension, more than
        // 5 blocks away, or the grapple timed out.
        if (target == null || target.m_213877_()
                || !target.m_9236_().m_46472_().equals(m_9236_().m_46472_())
                || target.m_20280_(this) > 25.0
                || held > GRAPPLE_TIMEOUT_TICKS
                || latchPos == null) {
            endGrapple(target, false);
            return;
        }
        if (target.m_21224_()) {
            endGrapple(target, true);
            return;
        }
        // Reapplied every tick with a 12-tick duration at amplifier 6, so it lapses within 12
        // ticks of the grapple ending.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 12, 6, true, false, false));
        // Steer the target back toward the latch position once it drifts more than a block.
        Vec3 drift = target.m_20182_().m_82546_(latchPos);
        if (drift.m_165925_() > 1.0) {
            // Each tick, the pull closes 35% of the horizontal gap while keeping the target's
            // vertical motion.
            Vec3 pull = latchPos.m_82546_(target.m_20182_()).m_82490_(0.35);
            target.m_20334_(pull.f_82479_, target.m_20184_().f_82480_, pull.f_82481_);
            target.f_19864_ = true;
        }
        // Pulled more than 2.6 blocks away: snap back beside the target.
        if (m_20280_(target) > 2.6 * 2.6) {
            Vec3 spot = target.m_20182_().m_82549_(m_20182_().m_82546_(target.m_20182_())
                    .m_82542_(1, 0, 1).m_82541_().m_82490_(0.9));
            m_6021_(spot.f_82479_, spot.f_82480_, spot.f_82481_);
        }
        m_21563_().m_24960_(target, 60.0F, 60.0F);
        // Damage lands at held = 25, 45, 65 … 285. Under the 300-tick timeout that is at most 14
        // ticks of damage per grapple.
        if (held >= 25L && (held - 25L) % 20L == 0L) {
            float perSecond = (float) Config.COMMON.standStalkerGrappleDamage.get().doubleValue();
            target.m_6469_(m_269291_().m_269333_(this), perSecond);
            this.lastLandedHitTick = m_9236_().m_46467_();
            m_9236_().m_6269_(null, this, SoundEvents.f_11683_, SoundSource.HOSTILE, 0.6F, 0.5F);
            if (target.m_21224_()) {
                m_9236_().m_6269_(null, this, SoundEvents.f_11681_, SoundSource.HOSTILE, 1.0F, 0.5F);
                endGrapple(target, true);
            }
        }
    }

    /** Struck loose: the target is briefly immune and the stand is flung away from it. */
    private void breakFree(@Nullable ServerPlayer target, boolean byAlly) {
        if (target != null) {
            // The victim is immune to grappling for 80 ticks, counted from now.
            this.grappleImmuneUntil.put(target.m_20148_(), m_9236_().m_46467_() + GRAPPLE_IMMUNITY_TICKS);
            Vec3 away = m_20182_().m_82546_(target.m_20182_()).m_82542_(1, 0, 1);
            if (away.m_82556_() > 0.01) {
                // An ally's hit flings the stand harder (0.6) than the victim's struggle (0.4);
                // both add 0.2 upward.
                m_20256_(away.m_82541_().m_82490_(byAlly ? 0.6 : 0.4).m_82520_(0, 0.2, 0));
            }
        }
        m_9236_().m_6269_(null, this, SoundEvents.f_11683_, SoundSource.HOSTILE, 1.0F, 1.1F);
        endGrapple(target, false);
    }

    /**
     * Ends the grapple and starts the grapple cooldown. A surviving valid
     * target is chased again after a short stagger; otherwise it roams.
     */
    private void endGrapple(@Nullable ServerPlayer target, boolean killed) {
        this.grappleId = null;
        this.latchPos = null;
        this.struggleHits = 0;
        long now = m_9236_().m_46467_();
        // The cooldown starts on every end, including kills and timeouts; config seconds × 20
        // gives ticks.
        this.nextGrappleTick = now + 20L * Config.COMMON.standStalkerGrappleCooldownSeconds.get();
        if (!(m_9236_() instanceof ServerLevel level)) return;
        // The re-chase starts with firstStrike false, so a re-grapple needs a turned back.
        // Together with the immunity, this stops an instant re-latch.
        if (!killed && target != null && isValidTarget(target)) {
            this.staggerUntilTick = now + BREAK_FREE_STAGGER_TICKS;
            startChase(target, false);
        } else {
            startRoam(level);
        }
    }

    // ---- roam ----------------------------------------------------------------
    private void startRoam(ServerLevel level) { startRoam(level, SHORT_AMBUSH_GRACE_TICKS); }

    /**
     * The grace is stored here and only takes effect once blendHere runs.
     */
    private void startRoam(ServerLevel level, int postBlendGraceTicks) {
        this.phase = Phase.ROAM;
        this.phaseStartTick = level.m_46467_();
        setPursuit(null);
        this.roamSpot = null;
        this.firstStrike = false;
        this.hitsTakenThisEngagement = 0;
        this.nextAmbushGraceTicks = postBlendGraceTicks;
        applyPose(CHASE_POSE, false);
    }

    private void roamTick(ServerLevel level) {
        // Past 400 ticks of roaming, it blends in where it stands, even if watched.
        long t = level.m_46467_() - phaseStartTick;
        if (t > ROAM_GIVE_UP_TICKS) {
            blendHere(level);
            return;
        }
        // Arrived: blend in here if no player is within 10 blocks and the
        // spot is unwatched, otherwise pick a new spot.
        if (roamSpot != null && m_20182_().m_82557_(Vec3.m_82539_(roamSpot)) < 2.5) {
            if (nearestPlayerDistanceSqr(level, m_20182_()) > 10.0 * 10.0
                    && !isSpotWatched(level, m_20182_().m_82520_(0, 1.0, 0))) {
                blendHere(level);
            } else {
                roamSpot = null;
            }
            return;
        }
        if (roamSpot == null || m_21573_().m_26571_()) {
            // Head for a spot around the nearest player in the field, or around itself.
            ServerPlayer near = nearestValidTarget(level, fieldRadius + 48.0);
            // A player's position is used only if they are within 16 blocks of the field edge.
            Vec3 around = near != null && withinField(near.m_20182_(), 16.0)
                    ? near.m_20182_() : m_20182_();
            BlockPos candidate = pickSpotNear(level, around, 15.0, 35.0);
            // A candidate outside the field is dropped, and the next roam tick tries again.
            if (candidate != null && withinField(Vec3.m_82539_(candidate), 0.0)) {
                roamSpot = candidate;
                m_21573_().m_26519_(candidate.m_123341_() + 0.5, candidate.m_123342_(),
                        candidate.m_123343_() + 0.5, ROAM_SPEED);
            }
        }
    }

    /** Stop here and blend in again with a fresh random yaw and pose. */
    private void blendHere(ServerLevel level) {
        this.phase = Phase.BLEND;
        this.phaseStartTick = level.m_46467_();
        m_21573_().m_26573_();
        // Clears horizontal motion while keeping vertical motion, as the posed handler does.
        m_20334_(0, m_20184_().f_82480_, 0);
        this.poseYaw = m_217043_().m_188501_() * 360.0F;
        m_146922_(this.poseYaw);
        applyRandomPose();
        this.roamSpot = null;
        // The stored grace is used once, then falls back to the short grace.
        this.nextAmbushTick = level.m_46467_() + this.nextAmbushGraceTicks;
        this.nextAmbushGraceTicks = SHORT_AMBUSH_GRACE_TICKS;
        this.nextRelocateTick = level.m_46467_() + 300L + m_217043_().m_188503_(600);
    }

    // ---- damage ----------------------------------------------------------------
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().m_5776_()) return false;
        // Sources in this damage type tag reach normal handling before any of the rules below, for
        // both roles.
        if (source.m_269533_(DamageTypeTags.f_268738_)) return super.m_6469_(source, amount);

        // Creative break: the stand collapses; a hunter takes its whole field with it.
        if (source.m_7639_() instanceof Player p && p.m_7500_()) {
            if (m_9236_() instanceof ServerLevel level) {
                if (hunterRole) markFieldDead(level);
                collapse(level);
            }
            return true;
        }

        // Decoys take no damage; entity hits only make them wobble.
        if (!hunterRole) {
            if (source.m_7639_() != null) {
                m_5496_(SoundEvents.f_11683_, 1.0F, 1.0F);
                m_9236_().m_7605_(this, EVENT_WOBBLE);
            }
            return false;
        }

        // During a grapple: the victim's hits count toward escaping, any
        // other living attacker breaks it immediately.
        if (this.phase == Phase.GRAPPLE) {
            ServerPlayer victim = resolveGrappleTarget();
            Entity attacker = source.m_7639_();
            // Only the held player's own hits count toward escaping; damage during a grapple never
            // reduces health.
            if (attacker != null && attacker == victim) {
                this.struggleHits++;
                m_5496_(SoundEvents.f_11683_, 1.0F, 1.0F);
                m_9236_().m_7605_(this, EVENT_WOBBLE);
                if (this.struggleHits >= Config.COMMON.standStalkerEscapeHits.get()) breakFree(victim, false);
                return false;
            }
            if (attacker instanceof LivingEntity && attacker != this) {
                m_9236_().m_7605_(this, EVENT_WOBBLE);
                breakFree(victim, true);
                return false;
            }
            // Sources with no living attacker do nothing during a grapple.
            return false;
        }

        // Outside the tagged path and the creative break, a hunter never loses health here; every
        // remaining branch returns false.
        if (source.m_7639_() != null) {
            m_5496_(SoundEvents.f_11683_, 1.0F, 1.0F);
            m_9236_().m_7605_(this, EVENT_WOBBLE);
        }
        // Struck while blending: ambush the attacker. Struck enough while
        // chasing: retreat into a long roam.
        if (this.phase == Phase.BLEND && source.m_7639_() instanceof ServerPlayer sp && isValidTarget(sp)) {
            startChase(sp, true);
            // startChase just reset the count to 0; setting it to 1 makes the opening hit count
            // toward the retreat threshold.
            this.hitsTakenThisEngagement = 1;
        } else if (this.phase == Phase.CHASE && source.m_7639_() instanceof Player
                && m_9236_() instanceof ServerLevel level) {
            this.hitsTakenThisEngagement++;
            if (this.hitsTakenThisEngagement >= Config.COMMON.standStalkerRetreatHits.get()) {
                startRoam(level, LONG_AMBUSH_GRACE_TICKS);
            }
        }
        return false;
    }

    /** Marks the field dead and schedules collapse for every other stand of it nearby. */
    private void markFieldDead(ServerLevel level) {
        if (fieldId == null) return;
        StandFieldsSavedData.get(level).markDead(fieldId);
        long now = level.m_46467_();
        if (fieldCenter != null) {
            // The box reaches fieldRadius + 16 horizontally and 64 up and down from the centre;
            // radius 128 gives 144. Stands outside it are not scheduled here; decoys find the dead
            // mark through their own field check.
            AABB box = new AABB(fieldCenter).m_82377_(fieldRadius + 16, 64.0, fieldRadius + 16);
            for (StandStalkerEntity s : level.m_45976_(StandStalkerEntity.class, box)) {
                if (s != this && fieldId.equals(s.fieldId)) {
                    // Each sibling gets its own delay of 20..139 ticks, so the field collapses
                    // gradually rather than all at once.
                    s.scheduleCollapse(now + 20L + m_217043_().m_188503_(120));
                }
            }
        }
    }

    @Override
    public void m_6667_(DamageSource source) {
        if (!m_9236_().m_5776_() && hunterRole && m_9236_() instanceof ServerLevel level) {
            markFieldDead(level);
        }
        super.m_6667_(source);
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_5829_() {
        return isPosed() && m_6084_();
    }

    public boolean m_7337_(Entity other) {
        return false;
    }

    public boolean m_142066_() {
        return false;
    }

    /** Quiet footsteps, except for decoys, during a grapple and on an ambush's first approach. */
    protected void m_7355_(BlockPos pos, BlockState state) {
        if (!hunterRole || phase == Phase.GRAPPLE) return;
        if (phase == Phase.CHASE && firstStrike) return;
        m_5496_(SoundType.f_56736_.m_56776_(), 0.15F, 0.65F);
    }

    @Nullable
    protected SoundEvent m_7515_() {
        return null;
    }

    @Nullable
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_11683_;
    }

    @Nullable
    protected SoundEvent m_5592_() {
        return SoundEvents.f_11681_;
    }

    public boolean m_8028_() {
        return false;
    }

    public void m_6043_() {
    }

    @Override
    public boolean m_6785_(double distSq) {
        // never despawns for being far away
        return false;
    }

    @Override
    public void m_7822_(byte id) {
        // Records the client game time of the wobble; other ids go to super.
        if (id == EVENT_WOBBLE) this.clientWobbleTick = m_9236_().m_46467_();
        else super.m_7822_(id);
    }

    @Override
    @Nullable
    protected HunterAttack pickAttackTelegraph(ServerPlayer player) {
        // attacks come from contactCheck(), never from the base telegraph
        return null;
    }

    // ---- persistence --------------------------------------------------------
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("stand_hunter", this.hunterRole);
        tag.m_128350_("pose_yaw", this.poseYaw);
        tag.m_128405_("field_radius", this.fieldRadius);
        if (this.fieldId != null) tag.m_128362_("field_id", this.fieldId);
        if (this.fieldCenter != null) tag.m_128365_("field_center", NbtUtils.m_129224_(this.fieldCenter));
        if (this.collapseAtTick != Long.MIN_VALUE) tag.m_128356_("collapse_at", this.collapseAtTick);
        tag.m_128379_("drifter", this.drifter);
        // persist the grapple cooldown so a reload doesn't reset it
        tag.m_128356_("next_grapple", this.nextGrappleTick);
        tag.m_128365_("pose_head", getHeadPose().m_123155_());
        tag.m_128365_("pose_body", getBodyPose().m_123155_());
        tag.m_128365_("pose_right_arm", getRightArmPose().m_123155_());
        tag.m_128365_("pose_left_arm", getLeftArmPose().m_123155_());
        tag.m_128365_("pose_right_leg", getRightLegPose().m_123155_());
        tag.m_128365_("pose_left_leg", getLeftLegPose().m_123155_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A tag without this key loads as a decoy.
        this.hunterRole = tag.m_128471_("stand_hunter");
        if (tag.m_128441_("pose_yaw")) this.poseYaw = tag.m_128457_("pose_yaw");
        if (tag.m_128441_("field_radius")) this.fieldRadius = tag.m_128451_("field_radius");
        if (tag.m_128403_("field_id")) this.fieldId = tag.m_128342_("field_id");
        if (tag.m_128441_("field_center")) this.fieldCenter = NbtUtils.m_129239_(tag.m_128469_("field_center"));
        if (tag.m_128441_("collapse_at")) this.collapseAtTick = tag.m_128454_("collapse_at");
        this.drifter = tag.m_128471_("drifter");
        // A missing key loads as 0, so the grapple is ready right away.
        this.nextGrappleTick = tag.m_128454_("next_grapple");
        // Restore the saved pose.
        loadRot(tag, "pose_head", DATA_HEAD_POSE);
        loadRot(tag, "pose_body", DATA_BODY_POSE);
        loadRot(tag, "pose_right_arm", DATA_RIGHT_ARM_POSE);
        loadRot(tag, "pose_left_arm", DATA_LEFT_ARM_POSE);
        loadRot(tag, "pose_right_leg", DATA_RIGHT_LEG_POSE);
        loadRot(tag, "pose_left_leg", DATA_LEFT_LEG_POSE);
        // A reloaded hunter forgets any chase and roams.
        this.phase = this.hunterRole ? Phase.ROAM : Phase.BLEND;
        // Counting from load time means a reloaded hunter roams for up to 400 ticks before
        // blending wherever it stands.
        this.phaseStartTick = m_9236_().m_46467_();
    }

    private void loadRot(CompoundTag tag, String key, EntityDataAccessor<Rotations> accessor) {
        // Only a list of exactly three floats restores a part; anything else leaves the current
        // synced value.
        if (tag.m_128425_(key, net.minecraft.nbt.Tag.TAG_LIST)) {
            ListTag list = tag.m_128437_(key, net.minecraft.nbt.Tag.TAG_FLOAT);
            if (list.size() == 3) f_19804_.m_135381_(accessor, new Rotations(list));
        }
    }

}
