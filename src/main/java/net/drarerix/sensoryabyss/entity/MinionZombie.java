/*
 * Defines a summoned minion built on the vanilla zombie. Its behaviour depends on three synced
 * values: minion type, command stance and, for Vial Rite builds, a base mob id. Spawning code
 * shapes it through applyMinionType, applyShade or applyBuild, then setOwner records the owner
 * UUID. The follow goal, the target filter, projectile attribution, owner damage reduction and the
 * death bookkeeping all look that UUID up in the current server level. Each server tick drops
 * allied targets, reinstalls goals if needed, counts down the lifetime of non-persistent minions
 * and runs tickVialRite for persistent ones. Type, stance and base id sit in synced entity data so
 * both sides agree on them, and together with owner and lifetime they are written to and read back
 * from the entity tag.
 */
package net.drarerix.sensoryabyss.entity;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyAccessors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Extends Zombie for its body and base behaviour, and implements RangedAttackMob so skeleton-type
 * minions can fire arrows through m_6504_. The inherited goals are discarded and replaced in
 * installMinionGoals.
 */
public class MinionZombie extends Zombie implements RangedAttackMob {
    /**
     * Default countdown in ticks, 60 seconds at 20 ticks per second. applyMinionType also uses it
     * as the skeleton and zombie lifetime.
     */
    public static final int LIFETIME_TICKS = 1200;
    /**
     * This key serves two stores: m_7380_ writes the owner as a UUID in the saved entity tag, and
     * setOwner writes it as a string in the persistent data.
     */
    public static final String NBT_OWNER = "SA_MinionOwner";
    public static final String NBT_LIFETIME = "SA_MinionLifetime";
    public static final String NBT_EXPIRES = "SA_MinionExpiresAt";
    public static final String NBT_BONUS_LIFETIME = "NE_BonusLifetimeTicks";
    public static final String NBT_ELITE = "NE_Elite";
    public static final String NBT_MINION_TYPE = "NE_MinionType";
    public static final String NBT_COMMAND_STANCE = "NE_CommandStance";
    /**
     * setOwner appends the owner UUID string to this prefix and stores a true flag under the
     * result, so each owner gets its own boolean key.
     */
    public static final String OWNER_FLAG_PREFIX = "SA_Minion_";

    /**
     * Stance bytes kept in DATA_COMMAND_STANCE. setCommandStance turns any value outside 0..2 into
     * STANCE_DEFEND.
     */
    public static final byte STANCE_AGGRESSIVE = 0;
    public static final byte STANCE_DEFEND = 1;
    public static final byte STANCE_FOLLOW = 2;

    /**
     * Type bytes kept in DATA_MINION_TYPE. applyMinionType turns any value outside 0..3 into
     * TYPE_ZOMBIE. Only the skeleton and wraith values unlock a ranged goal.
     */
    public static final byte TYPE_SKELETON   = 0;
    public static final byte TYPE_ZOMBIE     = 1;
    public static final byte TYPE_WRAITH     = 2;
    public static final byte TYPE_BONE_KNIGHT = 3;
    /**
     * Null means unowned: the follow goal never starts, stance filtering is skipped, arrows and
     * fireballs stay attributed to the minion, and owner damage reduction never applies.
     */
    @Nullable
    private UUID ownerUUID;

    /**
     * Called from SkeletonRangedGoal once its cooldown has run out. The velocity argument is
     * unused; arrow speed is fixed at 1.6 with a spread of 6.
     */
    @Override
    public void m_6504_(LivingEntity target, float velocity) {
        // Only skeleton-type minions can shoot
        if (this.getMinionType() != TYPE_SKELETON) return;
        // Spawning the arrow and looking up the owner both need the server level, so a client-side
        // call does nothing.
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        // The arrow starts out owned by this minion. Ownership moves to the summoner only if the
        // lookup below finds a living entity, so an absent owner leaves the minion as the shooter.
        Arrow arrow = new Arrow(this.m_9236_(), this);
        // Attribute the arrow to the owner when the owner is a living entity
        if (this.ownerUUID != null) {
            var summonerEntity = sl.m_8791_(this.ownerUUID);
            if (summonerEntity instanceof LivingEntity)
                arrow.m_5602_(summonerEntity);
        }

        // Aim uses the horizontal offsets dx and dz, plus the vertical gap from the arrow to a
        // point one third of the way up the target's height.
        double dx = target.m_20185_() - this.m_20185_();
        double dy = target.m_20227_(0.3333) - arrow.m_20186_();
        double dz = target.m_20189_() - this.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Adds 20% of the horizontal distance to dy to lift the shot against drop. For example, a
        // target 10 blocks away is aimed 2 blocks higher.
        arrow.m_6686_(dx, dy + dist * 0.2, dz, 1.6F, 6.0F);
        var atkAttr = this.m_21051_(Attributes.f_22281_);
        // Arrow base damage is half the minion's current attack value, modifiers included. A
        // skeleton's 3 attack gives 1.5; after makeElite doubles it to 6, the arrow gets 3.
        if (atkAttr != null) arrow.m_36781_(atkAttr.m_22135_() / 2.0);
        // Pitch is 1 / (r * 0.4 + 0.8) with r in [0, 1), so it runs from just above 0.83 up to
        // 1.25.
        this.m_5496_(SoundEvents.f_12382_, 1.0F, 1.0F / (this.m_217043_().m_188501_() * 0.4F + 0.8F));
        sl.m_7967_(arrow);
    }

    // Sounds per minion type
    @Override protected SoundEvent m_7515_() {
        // Every sound hook switches on the synced type each time it is called. TYPE_ZOMBIE and any
        // unexpected byte fall through to the default.
        return switch (getMinionType()) {
            case TYPE_SKELETON  -> SoundEvents.f_12423_;
            case TYPE_BONE_KNIGHT -> SoundEvents.f_12559_;
            case TYPE_WRAITH    -> SoundEvents.f_11701_;
            default             -> SoundEvents.f_12598_;
        };
    }
    @Override protected SoundEvent m_7975_(net.minecraft.world.damagesource.DamageSource s) {
        return switch (getMinionType()) {
            case TYPE_SKELETON  -> SoundEvents.f_12381_;
            case TYPE_BONE_KNIGHT -> SoundEvents.f_12561_;
            case TYPE_WRAITH    -> SoundEvents.f_11704_;
            default             -> SoundEvents.f_12608_;
        };
    }
    @Override protected SoundEvent m_5592_() {
        return switch (getMinionType()) {
            case TYPE_SKELETON  -> SoundEvents.f_12424_;
            case TYPE_BONE_KNIGHT -> SoundEvents.f_12560_;
            case TYPE_WRAITH    -> SoundEvents.f_11703_;
            default             -> SoundEvents.f_12603_;
        };
    }
    /**
     * This hook has no wraith case, so wraiths use the default sound here.
     */
    @Override protected SoundEvent m_7660_() {
        return switch (getMinionType()) {
            case TYPE_SKELETON  -> SoundEvents.f_12383_;
            case TYPE_BONE_KNIGHT -> SoundEvents.f_12562_;
            default             -> SoundEvents.f_12614_;
        };
    }
    private int lifetimeTicks = LIFETIME_TICKS;       // runtime countdown (server-only)
    private long expiresAtGameTime = Long.MAX_VALUE;  // absolute expiry time (persists across loads)

    // Initialised before the synced data ids below are defined
    static {
        // Java runs static initializers in textual order, so this call happens before the three
        // data accessors below are created. Moving the block under those fields would reverse that
        // order.
        ZombieDormancyAccessors.init();
    }

    /**
     * Set by applyMinionType and restored by m_7378_. The ranged goals and sound hooks read it
     * fresh on every call rather than caching it.
     */
    private static final EntityDataAccessor<Byte>   DATA_MINION_TYPE   = SynchedEntityData.m_135353_(MinionZombie.class, EntityDataSerializers.f_135027_);
    // 0=aggressive,1=defend,2=follow
    private static final EntityDataAccessor<Byte>   DATA_COMMAND_STANCE = SynchedEntityData.m_135353_(MinionZombie.class, EntityDataSerializers.f_135027_);

    // Base mob id for Vial Rite builds (synced so the client renders the body)
    private static final EntityDataAccessor<String> DATA_BASE_MOB_ID = SynchedEntityData.m_135353_(MinionZombie.class, EntityDataSerializers.f_135030_);
    /**
     * Field initializers run only after the super constructor returns. The true that
     * installMinionGoals sets from m_8099_ during construction is therefore reset to false, so the
     * first server tick installs the goals a second time; the selectors are cleared first, so
     * goals do not pile up.
     */
    private boolean goalsInstalled = false;
    // === NecroEssence Vial Rite state (server-side persisted) ===
    public static final String NBT_PERSISTENT = "NE_Persistent";
    public static final String NBT_WEIGHT = "NE_Weight";
    public static final String NBT_CHARGE = "NE_Charge";
    public static final String NBT_HOME = "NE_HomePos";
    public static final String NBT_HOLLOW = "NE_Hollow";
    public static final String NBT_SPAWN_MAX_HP = "NE_SpawnMaxHp";
    public static final String NBT_SURGE_UNTIL = "NE_SurgeUntil";
    public static final String NBT_RISE_ABILITY = "NE_RiseAbility";
    // charge ids
    public static final byte CHARGE_ESCORT = 0;
    public static final byte CHARGE_WARDEN = 1;
    public static final byte CHARGE_VIGIL = 2;
    /**
     * Fixed ids let tickVialRite remove exactly the surge modifiers applyBuild added. Because the
     * ids are fixed, only one surge modifier per attribute can exist at a time.
     */
    private static final java.util.UUID SURGE_HP_UUID  = java.util.UUID.fromString("de000001-0001-0001-0001-000000000001");
    private static final java.util.UUID SURGE_DMG_UUID = java.util.UUID.fromString("de000001-0001-0001-0001-000000000002");

    public MinionZombie(EntityType<? extends MinionZombie> type, Level level) {
        super(type, level);
    }

    /**
     * Defaults at creation time. applyMinionType, applyShade and applyBuild later overwrite HP,
     * attack and, in some cases, speed with their own base values.
     */
    public static AttributeSupplier.Builder m_34328_() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_,   16.0)   // HP (vanilla 20)
                .m_22268_(Attributes.f_22281_,   4.0)    // Attack damage
                .m_22268_(Attributes.f_22279_,  0.26)    // Movement speed
                .m_22268_(Attributes.f_22277_,   24.0)   // Follow range
                .m_22268_(Attributes.f_22284_,    2.0)   // Armor (small tank bonus)
                .m_22268_(Attributes.f_22287_,    0.0);  // Knockback resist
    }

    @Override
    protected void m_8099_() {
        // Called once by Mob constructor. Install our goals.
        installMinionGoals();
    }

    /**
     * Builds the full goal set. In both selectors a lower number means higher priority, and only
     * goals that share a flag compete with each other.
     */
    private void installMinionGoals() {
        // Remove ALL existing goals first (vanilla zombie ones just in case)
        this.f_21345_.m_262460_(g -> true);
        this.f_21346_.m_262460_(g -> true);

        // --- Move goals ---
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        // The two ranged goals share priority 2, but each can only start for its own type. Their
        // MOVE and LOOK flags let them outrank the priority 3 melee goal while they run.
        this.f_21345_.m_25352_(2, new WraithRangedGoal());
        this.f_21345_.m_25352_(2, new SkeletonRangedGoal());
        this.f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.0, false));
        // Owner-follow goal. It claims only MOVE, so looking goals can still run beside it.
        this.f_21345_.m_25352_(4, new Goal() {
            { this.m_7021_(EnumSet.of(Goal.Flag.MOVE)); }
            // Ticks until the next path request. It starts at 0, so the first tick paths at once.
            private int recalcTicks = 0;
            // Stance-aware follow thresholds: aggressive tolerates further, follow sticks closer
            private double getFollowTriggerRange() {
                // These two ranges give hysteresis. With the aggressive stance, following starts
                // beyond 12 blocks and stops within 6, so the minion does not start and stop at a
                // single boundary.
                return switch (MinionZombie.this.getCommandStance()) {
                    case STANCE_DEFEND -> 6.0;
                    case STANCE_FOLLOW -> 8.0;
                    default -> 12.0;
                };
            }
            private double getStopRange() {
                return switch (MinionZombie.this.getCommandStance()) {
                    case STANCE_DEFEND -> 3.0;
                    case STANCE_FOLLOW -> 4.0;
                    default -> 6.0;
                };
            }
            // Starts only with no current target and an owner that resolves to a living entity in
            // this server level. An owner who is offline or in another dimension is not found, so
            // the goal stays idle.
            @Override public boolean m_8036_() {
                if (MinionZombie.this.m_5448_() != null) return false;
                if (MinionZombie.this.ownerUUID == null) return false;
                var entity = (MinionZombie.this.m_9236_() instanceof ServerLevel s ? s.m_8791_(MinionZombie.this.ownerUUID) : null);
                if (!(entity instanceof LivingEntity owner)) return false;
                return MinionZombie.this.m_20270_(owner) > getFollowTriggerRange();
            }
            @Override public boolean m_8045_() {
                if (MinionZombie.this.m_5448_() != null) return false;
                if (MinionZombie.this.ownerUUID == null) return false;
                var entity = (MinionZombie.this.m_9236_() instanceof ServerLevel s ? s.m_8791_(MinionZombie.this.ownerUUID) : null);
                // Unlike the start check, this accepts any entity. It ends the goal when a target
                // appears, when the owner can no longer be found, or once the minion is within the
                // stop range.
                return entity != null && MinionZombie.this.m_20270_(entity) > getStopRange();
            }
            @Override public void m_8037_() {
                if (MinionZombie.this.ownerUUID == null) return;
                var entity = (MinionZombie.this.m_9236_() instanceof ServerLevel s ? s.m_8791_(MinionZombie.this.ownerUUID) : null);
                if (entity == null) return;
                // Repaths toward the owner every 10 ticks at speed 0.9 instead of on every tick.
                if (--recalcTicks <= 0) {
                    recalcTicks = 10;
                    MinionZombie.this.m_21573_().m_5624_(entity, 0.9);
                }
                // Stopping is checked on every tick, not only on repath ticks, so the minion halts
                // as soon as it is inside the stop range.
                if (MinionZombie.this.m_20270_(entity) < getStopRange())
                    MinionZombie.this.m_21573_().m_26573_();
            }
        });
        // Idle wandering and looking sit below the combat and follow goals, so they run only when
        // those are inactive.
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        // --- Target goals ---
        // Priority 1: hurt-by-target (never retaliates against allies)
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, new Class[0]) {
            // Retaliation needs the last attacker to pass isValidTarget. A hit from the owner or
            // another ally, or one that breaks the stance rules, does not start this goal.
            @Override public boolean m_8036_() {
                if (!super.m_8036_()) return false;
                LivingEntity lastAttacker = MinionZombie.this.m_21188_();
                return lastAttacker != null && MinionZombie.this.isValidTarget(lastAttacker);
            }
            // A target that has become invalid is cleared here and the goal ends. For example,
            // under the defend stance a target that moves more than 8 blocks from the owner is
            // dropped.
            @Override public boolean m_8045_() {
                LivingEntity t = MinionZombie.this.m_5448_();
                if (t != null && !MinionZombie.this.isValidTarget(t)) {
                    MinionZombie.this.m_6710_(null);
                    return false;
                }
                return super.m_8045_();
            }
        });

        // Priority 2: nearest Monster — auto-attacks zombies, skeletons, etc.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(
                this, Monster.class, 10, true, false,
                this::isValidTarget));

        // Priority 3: any other LivingEntity
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(
                this, LivingEntity.class, 10, true, false,
                this::isValidTarget));

        // Set only after every goal is added. m_8119_ reads this flag, together with an empty goal
        // set, to decide whether to reinstall.
        goalsInstalled = true;
    }

    // ── Skeleton minion ranged attack ─────────────────────────────────────────
    private class SkeletonRangedGoal extends Goal {
        /**
         * cooldown counts ticks until the next shot. seeTime counts consecutive ticks with line of
         * sight and drops to 0 as soon as sight is lost.
         */
        private int cooldown = 0;
        private int seeTime  = 0;
        private static final int FIRE_COOLDOWN_TICKS = 30; // 1.5s between shots
        private static final double MAX_RANGE        = 15.0;
        /**
         * The minion chases beyond 15 blocks, backs off inside 5 and holds still in between.
         */
        private static final double MIN_RANGE        = 5.0;
        SkeletonRangedGoal() { this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
        /**
         * Runs for skeleton-type minions whenever a living target exists, at any distance, because
         * the tick method handles closing in.
         */
        @Override public boolean m_8036_() {
            if (MinionZombie.this.getMinionType() != TYPE_SKELETON) return false;
            LivingEntity t = MinionZombie.this.m_5448_();
            return t != null && t.m_6084_();
        }
        /**
         * Continuing uses the same test, so the goal ends when the target dies or is cleared, or
         * when the type changes.
         */
        @Override public boolean m_8045_() { return m_8036_(); }
        /**
         * Halts navigation and resets both counters when the goal stops, so the next run needs 5
         * fresh ticks of sight before the first shot.
         */
        @Override public void m_8041_() {
            MinionZombie.this.m_21573_().m_26573_();
            cooldown = 0;
            seeTime  = 0;
        }
        /**
         * Asks to be ticked every tick, so cooldown and seeTime count real ticks.
         */
        @Override public boolean m_183429_() { return true; }
        @Override public void m_8037_() {
            LivingEntity target = MinionZombie.this.m_5448_();
            if (target == null) return;
            double dist = MinionZombie.this.m_20270_(target);
            boolean canSee = MinionZombie.this.m_21574_().m_148306_(target);
            seeTime = canSee ? seeTime + 1 : 0;
            MinionZombie.this.m_21563_().m_24960_(target, 30f, 30f);
            // Move to keep ideal range
            if (dist > MAX_RANGE || !canSee) {
                MinionZombie.this.m_21573_().m_5624_(target, 1.0);
            } else if (dist < MIN_RANGE) {
                // too close, step back
                var away = MinionZombie.this.m_20182_().m_82546_(target.m_20182_()).m_82541_();
                var dest = MinionZombie.this.m_20182_().m_82549_(away.m_82490_(3));
                MinionZombie.this.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, 1.0);
            } else {
                MinionZombie.this.m_21573_().m_26573_();
            }
            // The cooldown only counts down on ticks that reach this line. Movement above still
            // runs on those ticks.
            if (cooldown > 0) { cooldown--; return; }
            // Firing needs all three conditions. For example, a target 10 blocks away that has
            // been visible for 4 ticks waits one more tick.
            if (dist > MAX_RANGE || !canSee || seeTime < 5) return;
            MinionZombie.this.m_6504_(target, 1.0f);
            // 30 ticks between shots once the cooldown has been set.
            cooldown = FIRE_COOLDOWN_TICKS;
        }
    }

    // ── Wraith ranged ability ─────────────────────────────────────────────────
    private class WraithRangedGoal extends Goal {
        /**
         * Unlike the skeleton goal, there is no stop override, so a leftover cooldown survives
         * when the goal ends and only counts down while the goal runs again.
         */
        private int cooldown = 0;
        private static final int FIRE_COOLDOWN_TICKS = 40; // 2s between fireballs
        private static final double MAX_RANGE = 16.0;
        private static final double MIN_RANGE = 4.0;
        WraithRangedGoal() { this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
        @Override public boolean m_8036_() {
            if (MinionZombie.this.getMinionType() != TYPE_WRAITH) return false;
            LivingEntity t = MinionZombie.this.m_5448_();
            if (t == null || !t.m_6084_()) return false;
            double dist = MinionZombie.this.m_20270_(t);
            // Beyond 16 blocks this goal does not start, which leaves the melee goal to close the
            // distance. Leaving that range also ends a running goal.
            return dist <= MAX_RANGE;
        }
        @Override public boolean m_8045_() { return m_8036_(); }
        @Override public void m_8037_() {
            LivingEntity target = MinionZombie.this.m_5448_();
            if (target == null) return;
            MinionZombie.this.m_21563_().m_24960_(target, 30f, 30f);
            double dist = MinionZombie.this.m_20270_(target);
            // Keep distance
            if (dist < MIN_RANGE) {
                var away = MinionZombie.this.m_20182_().m_82546_(target.m_20182_()).m_82541_();
                var dest = MinionZombie.this.m_20182_().m_82549_(away.m_82490_(3));
                MinionZombie.this.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, 1.0);
            } else {
                MinionZombie.this.m_21573_().m_26573_();
            }
            // As with the skeleton goal, a cooldown tick spends the whole tick and fires nothing.
            if (cooldown > 0) { cooldown--; return; }
            if (dist > MAX_RANGE) return;
            // Fire a small fireball
            if (!(MinionZombie.this.m_9236_() instanceof ServerLevel sl)) { cooldown = FIRE_COOLDOWN_TICKS; return; }
            // The fireball leaves from 1 block above the minion's feet and aims at the target's
            // mid-height. The direction is normalised and then scaled by 1.0, so only its heading
            // matters.
            var origin = MinionZombie.this.m_20182_().m_82520_(0, 1.0, 0);
            var targetPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
            var dir = targetPos.m_82546_(origin).m_82541_().m_82490_(1.0);
            // The owner becomes the fireball's shooter when it resolves to a living entity;
            // otherwise the minion does.
            var shooter = (LivingEntity) MinionZombie.this;
            if (MinionZombie.this.ownerUUID != null) {
                var entity = sl.m_8791_(MinionZombie.this.ownerUUID);
                if (entity instanceof LivingEntity le) shooter = le;
            }
            var fb = new net.minecraft.world.entity.projectile.SmallFireball(
                    sl, shooter, dir.f_82479_, dir.f_82480_, dir.f_82481_);
            // The position is set explicitly so the fireball starts at the computed origin rather
            // than at wherever the constructor placed it.
            fb.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
            sl.m_7967_(fb);
            // Four particles at the muzzle point on the server level, which sends them to nearby
            // clients.
            sl.m_8767_(ParticleTypes.f_123745_, origin.f_82479_, origin.f_82480_, origin.f_82481_, 4, 0.1, 0.1, 0.1, 0.04);
            cooldown = FIRE_COOLDOWN_TICKS;
        }
        @Override public boolean m_183429_() { return true; }
    }

    /** A target is valid if it's alive AND within stance range of the owner */
    private boolean isValidTarget(LivingEntity e) {
        // Checks run in order: dead, then allied, then stance. Without an owner, or when the owner
        // is not a living entity loaded in this level, the stance rules are skipped and every
        // living non-ally is valid.
        if (!e.m_6084_()) return false;
        // Never target allied pets, other minions, or the owner
        if (isAlliedCreature(e)) return false;
        if (this.ownerUUID != null && this.m_9236_() instanceof ServerLevel sl) {
            var ownerEntity = sl.m_8791_(this.ownerUUID);
            if (ownerEntity instanceof LivingEntity owner) {
                switch (getCommandStance()) {
                    case STANCE_DEFEND -> {
                        // Defend: the candidate must be within 8 blocks of the owner, measured
                        // from the candidate rather than from the minion.
                        if (e.m_20270_(owner) > 8.0) return false;
                    }
                    case STANCE_FOLLOW -> {
                        // Follow: only the owner's own mob target or the owner's last attacker
                        // qualifies. A player owner is not a Mob, so for one only the last
                        // attacker counts.
                        var ownerTarget = (ownerEntity instanceof Mob ownerMob ? ownerMob.m_5448_() : null);
                        var lastHurt = owner.m_21188_();
                        boolean targetedByOwner = ownerTarget == e || lastHurt == e;
                        if (!targetedByOwner) return false;
                    }
                    // The aggressive stance and any other byte add no restriction.
                    default -> {}
                }
            }
        }
        return true;
    }

    /** True for anything that shouldn't be attacked: players, other minions, tamed pets,
     *  tamed horses and friendly summons. */
    public static boolean isAlliedCreature(LivingEntity e) {
        // Players always count as allies, so these minions never pick a player as a target,
        // whether the player owns them or not.
        if (e instanceof Player) return true;
        if (e instanceof MinionZombie) return true;
        // Only tamed animals and tamed horses are spared; wild ones fall through to the summon
        // check.
        if (e instanceof net.minecraft.world.entity.TamableAnimal ta && ta.m_21824_()) return true;
        if (e instanceof net.minecraft.world.entity.animal.horse.AbstractHorse h
                && h.m_30614_()) return true;
        // Catch-all for any summoned critter
        return net.drarerix.sensoryabyss.classes.pet.ai.util.PetTargetRules.isFriendlySummon(e);
    }

    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        // Prevent minions from targeting their owner / other allies
        if (target == null || !isAlliedCreature(target)) {
            // Any caller that tries to set an allied target gets null instead. Clearing the target
            // with null is always passed through.
            super.m_6710_(target);
        } else {
            super.m_6710_(null);
        }
    }

    @Override
    public void m_8119_() {
        // The vanilla zombie tick runs first; everything below is server-only.
        super.m_8119_();
        if (this.m_9236_().m_5776_()) return; // client skip – handled on server only

        // Drop any allied target that was adopted some other way
        LivingEntity currentTarget = this.m_5448_();
        // Catches an allied target that got past the m_6710_ filter, for example one set before
        // this minion was configured.
        if (currentTarget != null && isAlliedCreature(currentTarget)) {
            this.m_6710_(null);
        }

        // Re-install goals if they were never installed or have been cleared
        if (!goalsInstalled || this.f_21345_.m_148105_().isEmpty()) {
            // Also covers goal sets emptied by other code, since the selectors are checked for
            // emptiness on every tick.
            installMinionGoals();
        }

        // Only minions without the NBT_PERSISTENT flag expire, which means Vial Rite builds from
        // applyBuild never time out here.
        if (!this.getPersistentData().m_128471_(NBT_PERSISTENT)) {
            // Prefer absolute expiry so lifetime survives reloads; set once based on current
            // server time and remaining lifetime, then decrement only server-side.
            if (this.expiresAtGameTime == Long.MAX_VALUE) {
                // Done once. With 1200 ticks left at game time 5000, the expiry becomes 6200.
                // Math.max keeps the expiry at least 1 tick ahead even if the countdown is already
                // zero or negative.
                this.expiresAtGameTime = this.m_9236_().m_46467_() + Math.max(1, this.lifetimeTicks);
            }
            this.lifetimeTicks--;
            // Whichever limit is hit first removes the minion. The absolute time still holds after
            // a reload, even if the countdown was saved with a larger value.
            if (this.lifetimeTicks <= 0 || this.m_9236_().m_46467_() >= this.expiresAtGameTime) {
                if (this.m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 8, 0.3, 0.5, 0.3, 0.02);
                }
                this.m_146870_();
            }
        }
        // Runs for every minion but returns at once unless it is persistent.
        tickVialRite();
    }

    /** === Vial Rite init — consume a BuildBase + grafts to shape this minion. === */
    public void applyBuild(net.minecraft.nbt.CompoundTag build, net.minecraft.server.level.ServerPlayer owner,
                           byte charge, boolean hollow, float surgeOvershoot) {
        // Reads the "base" compound and the graft list from the build tag. Missing keys read as 0
        // or an empty string, and the clamps below turn those into floor values.
        net.minecraft.nbt.CompoundTag base = build.m_128469_("base");
        java.util.List<net.minecraft.nbt.CompoundTag> grafts = net.drarerix.sensoryabyss.classes.necro.NecroBuildMath.readGrafts(build);
        // Base stats are scaled down to 60%
        float s = 0.6f;
        // Which body the minion renders as — synced to client via DATA_BASE_MOB_ID
        String baseMobId = base.m_128461_("mob_id");
        // Written before applyMinionType so the synced base id, and with it the entity size,
        // changes in the same call.
        this.f_19804_.m_135381_(DATA_BASE_MOB_ID, baseMobId);
        // Fighting style follows the body: ranged bases shoot, everything else melees
        this.applyMinionType(isRangedBase(baseMobId) ? TYPE_SKELETON : TYPE_ZOMBIE);
        // Base stats are scaled and then floored. For example, mob_hp 20 becomes 12, damage 3
        // becomes 1.8, and a base with no HP still gets 4.
        float hp   = Math.max(4f, base.m_128457_("mob_hp") * s);
        float dmg  = Math.max(1f, base.m_128457_("mob_damage") * s);
        float arm  = Math.max(0f, base.m_128457_("mob_armor") * s);
        // Speed is 90% of the base value with a floor of 0.15. A base speed of 0.25 gives 0.225.
        float spd  = Math.max(0.15f, base.m_128457_("mob_speed") * 0.90f);

        float dmgTakenMult = 1.0f; // raised by damage grafts
        float atkSpeedMult = 1.0f; // lowered by armor grafts
        // Each graft applies one trade-off based on its dominant stat, and they compound. Two HP
        // grafts on 12 HP and 0.225 speed give 18.75 HP and about 0.163 speed.
        for (net.minecraft.nbt.CompoundTag g : grafts) {
            var dom = net.drarerix.sensoryabyss.classes.necro.NecroBuildMath.dominantStat(g);
            switch (dom) {
                case HP:
                    hp *= 1.25f; spd *= 0.85f; break;
                case SPEED:
                    spd *= 1.25f; hp *= 0.85f; break;
                case ARMOR:
                    arm += 2.0f; atkSpeedMult *= 0.80f; break;
                case DAMAGE:
                    dmg *= 1.25f; dmgTakenMult *= 1.20f; break;
                default:
                    break;
            }
        }
        // Owner augments: Bone Wall boosts Warden HP by 20%
        net.drarerix.sensoryabyss.capability.player.IPlayerClassData ownerData =
                owner.getCapability(net.drarerix.sensoryabyss.capability.ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        // Augment bonuses apply only if the owner has the class capability. Without it, the graft
        // results are used as they are.
        if (ownerData != null) {
            if (charge == CHARGE_WARDEN && net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler.hasAugment(ownerData, net.drarerix.sensoryabyss.progression.SubclassAugment.NECRO_BONE_WALL)) hp *= 1.2f;
            // General rewards escorts with damage, Soul Drain makes minions faster
            if (charge == CHARGE_ESCORT && net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler.hasAugment(ownerData, net.drarerix.sensoryabyss.progression.SubclassAugment.NECRO_GENERAL))   dmg *= 1.15f;
            if (net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler.hasAugment(ownerData, net.drarerix.sensoryabyss.progression.SubclassAugment.NECRO_SOUL_DRAIN)) spd *= 1.12f;
        }
        var hpA = this.m_21051_(Attributes.f_22276_);
        var dmgA = this.m_21051_(Attributes.f_22281_);
        var spdA = this.m_21051_(Attributes.f_22279_);
        var armA = this.m_21051_(Attributes.f_22284_);
        // These set base values and so replace what applyMinionType just assigned. Speed is capped
        // at 0.42 after every multiplier.
        if (hpA != null) hpA.m_22100_(hp);
        if (dmgA != null) dmgA.m_22100_(dmg);
        if (spdA != null) spdA.m_22100_(Math.min(0.42, spd));
        if (armA != null) armA.m_22100_(arm);

        // Temporary surge boost; removed again in tickVialRite
        if (surgeOvershoot > 0f) {
            // MULTIPLY_TOTAL scales the final attribute value by 1 plus the overshoot, so 0.5
            // gives 1.5x. The fixed UUIDs mean a second surge on the same minion cannot be added
            // while the first is still applied.
            if (hpA != null) hpA.m_22125_(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    SURGE_HP_UUID, "ne_surge_hp", surgeOvershoot,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.MULTIPLY_TOTAL));
            if (dmgA != null) dmgA.m_22125_(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    SURGE_DMG_UUID, "ne_surge_dmg", surgeOvershoot,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.MULTIPLY_TOTAL));
            // The surge expires 1200 ticks after the build is applied; tickVialRite compares this
            // against game time.
            this.getPersistentData().m_128356_(NBT_SURGE_UNTIL, this.m_9236_().m_46467_() + 1200);
        }

        // Persistent handling
        net.minecraft.nbt.CompoundTag pd = this.getPersistentData();
        // Marking the minion persistent switches the lifetime countdown off and switches
        // tickVialRite on.
        pd.m_128379_(NBT_PERSISTENT, true);
        pd.m_128405_(NBT_WEIGHT, build.m_128451_("weight"));
        pd.m_128344_(NBT_CHARGE, charge);
        pd.m_128356_(NBT_HOME, this.m_20183_().m_121878_());
        pd.m_128379_(NBT_HOLLOW, hollow);
        pd.m_128359_(NBT_RISE_ABILITY, build.m_128461_("ability"));
        // These two multipliers are stored under literal keys rather than constants; nothing in
        // this class reads them back.
        pd.m_128350_("ne_dmg_taken_mult", dmgTakenMult);
        pd.m_128350_("ne_atk_speed_mult", atkSpeedMult);

        // The owner is set after the stats, but its value is not needed for them.
        this.setOwner(owner.m_20148_());
        this.setCommandStance(charge == CHARGE_WARDEN ? STANCE_DEFEND : STANCE_AGGRESSIVE);
        // Health is filled to the new maximum, including any surge multiplier, and that maximum is
        // saved as the basis for hollow decay.
        this.m_21153_(this.m_21233_());
        pd.m_128350_(NBT_SPAWN_MAX_HP, this.m_21233_());

        String chargeName = switch (charge) {
            case CHARGE_WARDEN -> "§9Warden";
            case CHARGE_VIGIL -> "§eVigil";
            default -> "§cEscort";
        };
        // Builds a name such as "§7☠ Hollow Zombie §8· §9Warden". spawnRemnant later strips
        // exactly these prefixes and the " §8·" suffix to recover the base name.
        this.m_6593_(net.minecraft.network.chat.Component.m_237113_((hollow ? "§7☠ Hollow " : "§5☠ ") + base.m_128461_("mob_name") + " §8· " + chargeName));
        this.m_20340_(true);
    }

    /** Configures this minion as a short-lived shade with the given stats. */
    public void applyShade(net.minecraft.server.level.ServerPlayer owner, float hp, float dmg, int lifetime) {
        // applyMinionType runs first and sets the zombie type, name and lifetime. The lines below
        // then override stats, lifetime and name.
        this.applyMinionType(TYPE_ZOMBIE);
        var hpA = this.m_21051_(Attributes.f_22276_);
        var dmgA = this.m_21051_(Attributes.f_22281_);
        var spdA = this.m_21051_(Attributes.f_22279_);
        if (hpA != null) hpA.m_22100_(hp);
        if (dmgA != null) dmgA.m_22100_(dmg);
        if (spdA != null) spdA.m_22100_(0.30);
        this.m_21153_(this.m_21233_());
        // The given lifetime replaces the type default. If the first tick has already fixed an
        // absolute expiry, that expiry is not moved.
        this.lifetimeTicks = lifetime;
        net.minecraft.nbt.CompoundTag pd = this.getPersistentData();
        // The charge is recorded, but the persistent flag is not, so tickVialRite skips shades and
        // the lifetime countdown applies.
        pd.m_128344_(NBT_CHARGE, CHARGE_ESCORT);
        this.setOwner(owner.m_20148_());
        this.setCommandStance(STANCE_AGGRESSIVE);
        this.m_6593_(net.minecraft.network.chat.Component.m_237113_("§8☠ Shade"));
        // Passes false to the same name-visibility call that applyBuild and finalizeAppearance
        // pass true to.
        this.m_20340_(false);
    }

    /**
     * Returns 0 for minions not built by applyBuild, and spawnRemnant then drops nothing.
     */
    public int getWeight() { return this.getPersistentData().m_128451_(NBT_WEIGHT); }

    /** Ranged bodies → skeleton-ranged AI; everything else melees. */
    private static boolean isRangedBase(String mobId) {
        // An exact string match on the full namespaced id. Any other id, including an empty one,
        // counts as melee.
        return switch (mobId) {
            case "minecraft:skeleton", "minecraft:stray", "minecraft:bogged",
                 "minecraft:blaze", "minecraft:ghast", "minecraft:witch",
                 "minecraft:pillager", "minecraft:snow_golem",
                 "minecraft:shulker", "minecraft:llama" -> true;
            default -> false;
        };
    }

    /** Vial Rite upkeep: surge expiry, hollow decay, warden tether, vigil marking. */
    private void tickVialRite() {
        net.minecraft.nbt.CompoundTag pd = this.getPersistentData();
        // Every step below depends on data written by applyBuild, so non-persistent minions return
        // here.
        if (!pd.m_128471_(NBT_PERSISTENT)) return;
        long now = this.m_9236_().m_46467_();

        // Surge expiry
        long surgeUntil = pd.m_128454_(NBT_SURGE_UNTIL);
        // A stored value of 0 means no surge. The value is zeroed before the modifiers are
        // removed, so removal happens only once.
        if (surgeUntil > 0L && now >= surgeUntil) {
            pd.m_128356_(NBT_SURGE_UNTIL, 0L);
            var hpA = this.m_21051_(Attributes.f_22276_);
            var dmgA = this.m_21051_(Attributes.f_22281_);
            if (hpA != null) hpA.m_22120_(SURGE_HP_UUID);
            if (dmgA != null) dmgA.m_22120_(SURGE_DMG_UUID);
            // Health is clamped because removing the HP multiplier lowers the maximum below the
            // current health.
            if (this.m_21223_() > this.m_21233_()) this.m_21153_(this.m_21233_());
        }

        // Hollow decay: −8% of spawn max HP per 60s; crumble at 1 HP
        if (pd.m_128471_(NBT_HOLLOW) && this.f_19797_ % 1200 == 0 && this.f_19797_ > 0) {
            // Every 1200 ticks of the minion's age, the base max HP drops by 8% of the spawn max.
            // With a spawn max of 20, each step removes 1.6: 11 steps leave 2.4, and the 12th
            // would reach 0.8, so the minion crumbles instead.
            var hpA = this.m_21051_(Attributes.f_22276_);
            if (hpA != null) {
                float decay = pd.m_128457_(NBT_SPAWN_MAX_HP) * 0.08f;
                double next = hpA.m_22115_() - decay;
                if (next <= 1.0) {
                    if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                        sl.m_8767_(ParticleTypes.f_123783_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 16, 0.3, 0.6, 0.3, 0.02);
                    }
                    // Returns immediately, so the warden and vigil upkeep does not run on a
                    // removed minion.
                    this.m_146870_();
                    return;
                }
                hpA.m_22100_(next);
                if (this.m_21223_() > this.m_21233_()) this.m_21153_(this.m_21233_());
            }
        }

        byte charge = pd.m_128445_(NBT_CHARGE);

        // Warden tether: drop target and return home if wandered >12 blocks
        if (charge == CHARGE_WARDEN && this.f_19797_ % 20 == 0) {
            // Home is the block position packed into a long by applyBuild, where the minion stood
            // when it was built.
            BlockPos home = BlockPos.m_122022_(pd.m_128454_(NBT_HOME));
            double tether = 12.0;
            // The squared distance is compared with 144, so the check triggers beyond 12 blocks.
            // The target is dropped first so the goals do not pull the minion straight back.
            if (this.m_20183_().m_123331_(home) > tether * tether) {
                this.m_6710_(null);
                this.m_21573_().m_26519_(home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5, 1.1);
            }
        }

        // Vigil: never holds a target; marks nearby hostiles instead
        if (charge == CHARGE_VIGIL) {
            // The target is cleared on every tick, so a Vigil never fights; it only scans and
            // marks.
            if (this.m_5448_() != null) {
                this.m_6710_(null);
            }
            // Vigil marks hostiles: scan every 2s for hostile within 16 and mark
            if (this.f_19797_ % 40 == 0 && this.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                double r = 16.0;
                boolean marked = false;
                // Searches the bounding box grown by 16 blocks, so the scan area is a box rather
                // than a sphere, and it includes only living, non-allied Monster instances.
                for (var ent : sl.m_6443_(net.minecraft.world.entity.LivingEntity.class,
                        this.m_20191_().m_82400_(r),
                        e -> e != this && e.m_6084_() && e instanceof net.minecraft.world.entity.monster.Monster && !isAlliedCreature(e))) {
                    // The effect lasts 200 ticks, matching the 40-tick scan, so a hostile that
                    // stays in range is refreshed before the effect runs out.
                    ent.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                            net.minecraft.world.effect.MobEffects.f_19619_, 200, 0, false, false)); // 10s glow = marked
                    marked = true;
                }
                // A single sound plays per scan that marked at least one hostile, not one per
                // hostile.
                if (marked) sl.m_5594_(null, this.m_20183_(), net.minecraft.sounds.SoundEvents.f_215750_,
                        net.minecraft.sounds.SoundSource.HOSTILE, 0.8F, 1.4F);
            }
        }
    }

    // Implement damage reduction for owner when this minion is hurt by owner
    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        // The owner is matched by UUID on the damage source's entity, so damage from the owner's
        // projectiles is reduced too when that entity is the owner player. For example, 8 damage
        // becomes 2.
        if (source.m_7639_() instanceof Player player) {
            if (this.ownerUUID != null && player.m_20148_().equals(this.ownerUUID)) {
                amount *= 0.25F; // owner-only damage reduction
            }
        }
        return super.m_6469_(source, amount);
    }

    // Decrease the owner's minion count when this minion dies
    @Override
    public void m_6667_(net.minecraft.world.damagesource.DamageSource cause) {
        // Vanilla death handling runs first. The count and the remnant are handled only on the
        // server.
        super.m_6667_(cause);
        if (this.m_9236_().m_5776_()) return;
        if (this.ownerUUID != null && this.m_9236_() instanceof ServerLevel sl) {
            var ownerEntity = sl.m_8791_(this.ownerUUID);
            if (ownerEntity instanceof ServerPlayer owner) {
                var od = owner.getPersistentData();
                // Decremented only if the owner player is found in this level, and clamped so it
                // never goes below 0.
                int ct = Math.max(0, od.m_128451_("NE_MinionCount") - 1);
                od.m_128405_("NE_MinionCount", ct);
            }
            // Death creates a remnant item shell for one-time essence refund.
            if (this.getPersistentData().m_128471_(NBT_PERSISTENT)) {
                // Runs even when the owner is not found; the remnant then uses the plain 35%.
                float frac = 0.35f; // 35% weight partial refund
                if (ownerEntity instanceof ServerPlayer sp) {
                    var od =
                            sp.getCapability(net.drarerix.sensoryabyss.capability.ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
                    if (od != null) {
                        // The multipliers stack. Spec path 2 together with the augment gives 0.35
                        // x 2 x 1.5 = 1.05.
                        if (od.getSpecPathChoice() == 2) frac *= 2.0f; // spec path 2: double refund
                        if (net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler.hasAugment(od,
                                net.drarerix.sensoryabyss.progression.SubclassAugment.NECRO_UNDYING)) frac *= 1.5f;
                    }
                }
                // The remnant goes only to persistent builds; shades and typed minions leave
                // nothing.
                spawnRemnant(sl, frac);
            }
        }
    }

    /** Drop an essence remnant at death. */
    private void spawnRemnant(net.minecraft.server.level.ServerLevel sl, float potencyFrac) {
        // A weight of zero or less means there is nothing to refund, so no item is spawned.
        int weight = this.getWeight();
        if (weight <= 0) return;
        net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(
                net.drarerix.sensoryabyss.init.ModItems.ESSENCE_ITEM.get());
        net.minecraft.nbt.CompoundTag tag = stack.m_41784_();
        // Strip the name decoration to recover the base mob name
        String baseName = this.m_7770_() != null ? this.m_7770_().getString() : "Minion";
        // For example, "§7☠ Hollow Zombie §8· §9Warden" becomes "Zombie §8· §9Warden" here, and
        // the cut below leaves "Zombie".
        baseName = baseName.replace("§5☠ ", "").replace("§7☠ Hollow ", "");
        int cut = baseName.indexOf(" §8·");
        if (cut > 0) baseName = baseName.substring(0, cut);
        tag.m_128359_("mob_name", baseName + " Remnant");
        tag.m_128359_("mob_id", "sensoryabyss:remnant");
        tag.m_128379_("remnant", true);
        tag.m_128359_("remnant_of", baseName);
        // Refund is weight x fraction / 3, rounded, with a minimum of 1. Weight 9 at 0.35 gives
        // 1.05, which rounds to 1; at 1.05 it gives 3.15, which rounds to 3.
        tag.m_128405_("remnant_refund", java.lang.Math.max(1, Math.round(weight * potencyFrac / 3f)));
        net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(
                sl, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), stack);
        sl.m_7967_(item);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults before any configuration: zombie type, defend stance and an empty base id. An
        // empty base id keeps the vanilla zombie size.
        this.f_19804_.m_135372_(DATA_MINION_TYPE, TYPE_ZOMBIE);
        this.f_19804_.m_135372_(DATA_COMMAND_STANCE, STANCE_DEFEND);
        this.f_19804_.m_135372_(DATA_BASE_MOB_ID, "");
    }

    /** Render mirror: Vial Rite builds show their chosen body instead of zombie geometry. */
    public String getBaseMobId() {
        return this.f_19804_.m_135370_(DATA_BASE_MOB_ID);
    }

    // Cached dims per mob id so the registry lookup runs once per id, not every call
    private String cachedDimsId = null;
    private net.minecraft.world.entity.EntityDimensions cachedDims = null;

    @Nullable
    private net.minecraft.world.entity.EntityDimensions baseDimensions() {
        // An empty id means no base body, and callers then fall back to the zombie size. The
        // result is cached per id, including a null result for ids that fail to parse or are not
        // registered.
        String id = this.getBaseMobId();
        if (id == null || id.isEmpty()) return null;
        if (id.equals(this.cachedDimsId)) return this.cachedDims;
        this.cachedDimsId = id;
        // The cache is cleared before the lookup so that a failed parse or lookup stores null for
        // the new id rather than keeping the old body's size.
        this.cachedDims = null;
        var rl = net.minecraft.resources.ResourceLocation.m_135820_(id);
        if (rl != null) {
            var type = net.minecraft.core.registries.BuiltInRegistries.f_256780_
                    .m_6612_(rl).orElse(null);
            if (type != null) this.cachedDims = type.m_20680_();
        }
        return this.cachedDims;
    }

    @Override
    public net.minecraft.world.entity.EntityDimensions m_6972_(net.minecraft.world.entity.Pose pose) {
        net.minecraft.world.entity.EntityDimensions base = baseDimensions();
        // With no base body, or one that could not be resolved, the inherited size applies.
        return base != null ? base : super.m_6972_(pose); // base body's size for mob-based builds
    }

    @Override
    protected float m_6431_(net.minecraft.world.entity.Pose pose, net.minecraft.world.entity.EntityDimensions size) {
        // Mob-based builds: eye height at 85% of the base body's height
        return baseDimensions() != null ? size.f_20378_ * 0.85F : super.m_6431_(pose, size);
    }

    @Override
    public void m_7350_(net.minecraft.network.syncher.EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // When the base id arrives or changes, the cache is invalidated and the size recomputed.
        // Without this, a client that received the id after spawning would keep the zombie size.
        if (DATA_BASE_MOB_ID.equals(key)) {
            this.cachedDimsId = null; // synced after spawn — invalidate so the size reapplies
            this.m_6210_();
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // The expiry is written only once it has been set, so a minion saved before its first tick
        // still gets a fresh expiry after loading.
        super.m_7380_(tag);
        if (this.ownerUUID != null) tag.m_128362_(NBT_OWNER, this.ownerUUID);
        tag.m_128405_(NBT_LIFETIME, this.lifetimeTicks);
        if (this.expiresAtGameTime != Long.MAX_VALUE) tag.m_128356_(NBT_EXPIRES, this.expiresAtGameTime);
        tag.m_128344_(NBT_MINION_TYPE, this.getMinionType());
        tag.m_128344_(NBT_COMMAND_STANCE, this.getCommandStance());
        // The base id is always written, even when empty, and restored through synced data on
        // load.
        tag.m_128359_("NE_BaseMobId", this.getBaseMobId());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Each field is restored only if its key exists, so tags without these keys keep the
        // constructor defaults. Restoring the base id goes through synced data, which also
        // triggers the resize in m_7350_.
        if (tag.m_128403_(NBT_OWNER)) this.ownerUUID = tag.m_128342_(NBT_OWNER);
        if (tag.m_128441_(NBT_LIFETIME)) this.lifetimeTicks = tag.m_128451_(NBT_LIFETIME);
        if (tag.m_128441_(NBT_EXPIRES)) this.expiresAtGameTime = tag.m_128454_(NBT_EXPIRES);
        if (tag.m_128441_(NBT_MINION_TYPE))   this.f_19804_.m_135381_(DATA_MINION_TYPE,   tag.m_128445_(NBT_MINION_TYPE));
        if (tag.m_128441_(NBT_COMMAND_STANCE)) this.f_19804_.m_135381_(DATA_COMMAND_STANCE, tag.m_128445_(NBT_COMMAND_STANCE));
        if (tag.m_128441_("NE_BaseMobId")) this.f_19804_.m_135381_(DATA_BASE_MOB_ID, tag.m_128461_("NE_BaseMobId"));
    }

    public void setOwner(UUID uuid) {
        this.ownerUUID = uuid;
        // Each call adds a flag keyed by that UUID. Flags from earlier owners are left in place.
        this.getPersistentData().m_128379_(OWNER_FLAG_PREFIX + uuid, true);
        // Also stored as a string in the persistent data
        this.getPersistentData().m_128359_(NBT_OWNER, uuid.toString());
    }

    @Nullable
    public UUID getOwnerUUID() { return this.ownerUUID; }

    public void addBonusLifetime(int ticks) {
        // The countdown always grows. The absolute expiry moves only once it is set; before that,
        // the first tick derives it from the enlarged countdown.
        this.lifetimeTicks += ticks;
        // Keep absolute expiry in sync when bonus lifetime is added
        if (this.expiresAtGameTime != Long.MAX_VALUE)
            this.expiresAtGameTime += ticks;
    }

    public byte getMinionType() { return this.f_19804_.m_135370_(DATA_MINION_TYPE); }

    public byte getCommandStance() { return this.f_19804_.m_135370_(DATA_COMMAND_STANCE); }

    public void setCommandStance(byte stance) {
        // For example, a byte of 5 or -1 becomes STANCE_DEFEND rather than being rejected.
        if (stance < STANCE_AGGRESSIVE || stance > STANCE_FOLLOW) stance = STANCE_DEFEND;
        this.f_19804_.m_135381_(DATA_COMMAND_STANCE, stance);
    }

    /** Configures the entity as a typed minion. */
    public void applyMinionType(byte type) {
        // Normalises the type first, so a byte such as 7 configures a plain zombie minion.
        if (type < TYPE_SKELETON || type > TYPE_BONE_KNIGHT) type = TYPE_ZOMBIE;
        // Minions are never babies; m_6162_() is overridden to false as well.
        this.m_6863_(false);
        // Stats are applied as base values. HP and attack are replaced outright, and speed is
        // changed only for the wraith.
        this.f_19804_.m_135381_(DATA_MINION_TYPE, type);

        float hp, atk;
        switch (type) {
            case TYPE_SKELETON   -> { hp = 8f;  atk = 3f; }
            case TYPE_WRAITH     -> { hp = 12f; atk = 3f; }
            case TYPE_BONE_KNIGHT -> { hp = 40f; atk = 8f; }
            default              -> { hp = 20f; atk = 4f; } // ZOMBIE
        }

        var hpAttr  = this.m_21051_(Attributes.f_22276_);
        var atkAttr = this.m_21051_(Attributes.f_22281_);
        var spdAttr = this.m_21051_(Attributes.f_22279_);
        if (hpAttr != null) hpAttr.m_22100_(hp);
        if (atkAttr != null) atkAttr.m_22100_(atk);
        // Lifetime varies by type
        int lt;
        // Setting the type also resets the lifetime, so calling this on a running minion restarts
        // its countdown in ticks, though not an absolute expiry that has already been fixed.
        switch (type) {
            case TYPE_SKELETON   -> lt = LIFETIME_TICKS;       // 60s
            case TYPE_WRAITH     -> lt = 900;                  // 45s
            case TYPE_BONE_KNIGHT -> lt = 1800;               // 90s
            default              -> lt = LIFETIME_TICKS;       // 60s
        }
        this.lifetimeTicks = lt;

        // Clear any pre-existing held items
        this.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, net.minecraft.world.item.ItemStack.f_41583_);
        // Both hands are emptied first, so switching types never leaves a previous weapon behind.
        this.m_8061_(net.minecraft.world.entity.EquipmentSlot.OFFHAND, net.minecraft.world.item.ItemStack.f_41583_);

        switch (type) {
            case TYPE_SKELETON -> {
                this.m_6593_(Component.m_237113_("§5☠ §fSkeleton Minion"));
                this.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42411_));
                // A drop chance of 0 means the skeleton's item is never dropped on death.
                this.m_21409_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, 0f);
            }
            case TYPE_WRAITH -> {
                // Multiplies the current base speed, so 0.26 becomes 0.338, and applying the
                // wraith type again compounds it to about 0.439.
                if (spdAttr != null) spdAttr.m_22100_(spdAttr.m_22115_() * 1.3);
                this.m_6593_(Component.m_237113_("§5☠ §bWraith"));
            }
            case TYPE_BONE_KNIGHT -> {
                this.m_6593_(Component.m_237113_("§5☠ §6Bone Knight"));
            }
            default -> {
                this.m_6593_(Component.m_237113_("§5☠ Zombie Minion"));
            }
        }
        // Health is set to the new maximum including modifiers, so a fresh minion starts at full
        // health.
        if (hpAttr != null) this.m_21153_((float) hpAttr.m_22135_());
    }

    /** Weight this minion counts for against the cap: Bone Knights count double. */
    public int getCapWeight() {
        byte type = this.getMinionType();
        // Any type other than Bone Knight, including values from a bad tag, counts as 1.
        return type == TYPE_BONE_KNIGHT ? 2 : 1;
    }

    /** Mark as elite — doubles base attack and base health. */
    public void makeElite() {
        // The elite flag lives only in persistent data; the doubling itself comes from the
        // attribute modifiers below.
        this.getPersistentData().m_128379_(NBT_ELITE, true);
        var atkAttr = this.m_21051_(Attributes.f_22281_);
        var hpAttr  = this.m_21051_(Attributes.f_22276_);
        if (atkAttr != null)
            atkAttr.m_22125_(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    java.util.UUID.fromString("ae000001-e1a7-0001-0001-000000000001"),
                    "necro_elite_atk", 1.0,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.MULTIPLY_BASE));
        // MULTIPLY_BASE with 1.0 adds 100% of the base value, so 20 HP becomes 40 and 4 attack
        // becomes 8. The fixed UUIDs mean this should run at most once per minion.
        if (hpAttr != null) {
            hpAttr.m_22125_(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    java.util.UUID.fromString("ae000001-e1a7-0001-0001-000000000002"),
                    "necro_elite_hp", 1.0,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.MULTIPLY_BASE));
            // Health is refilled to the doubled maximum so the elite does not start half-empty.
            this.m_21153_(this.m_21233_());
        }
        this.m_6593_(Component.m_237113_("§5☠ §dElite Minion"));
    }

    /**
     * Final touch after spawning: optionally marks elite, otherwise
     * gives the plain minion name.
     */
    public void finalizeAppearance(boolean elite) {
        this.m_20340_(true);
        this.m_146915_(true);
        // Either path replaces any name given earlier by applyMinionType.
        if (elite) {
            makeElite();       // sets custom name + attribute modifiers
        } else {
            this.m_6593_(Component.m_237113_("§5☠ Minion"));
        }
    }

    @Override
    protected boolean m_6125_() { return false; }

    @Override public boolean m_6162_()  { return false; }  // minion never scales small
    @Override public float   m_6134_()  { return 1.0f;  }  // ensure 1x scale
    @Override public boolean m_21527_() { return false; }  // never burns in daylight
    /**
     * Left empty, so no gear is handed out at spawn; held items come only from applyMinionType.
     */
    @Override
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {}

    /** Skip vanilla zombie spawn-time setup. */
    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType reason, @Nullable SpawnGroupData spawnData,
                                  @Nullable CompoundTag tag) {
        // Returns the incoming group data as it is, without the inherited zombie spawn setup.
        return spawnData;
    }
}
