/*
 * Runs a stationary, owner-bound spore plant on the server: setup fixes species, owner, venom, arm
 * time, lifetime, uses and an absolute expiry game time, and each tick first counts down arming
 * while pushing grow progress from 0 to 1, then counts down lifetime and checks for targets every
 * 5 ticks. A target is a living, non-player, non-plant entity that the owner's SpellTargetFilter
 * calls hostile, or any Monster when the owner is offline. Springing branches on species and
 * spends a use through consumeUse, which either re-arms or wilts the plant. Species,
 * attack-animation ticks and grow progress are synced to clients, and all other state is persisted
 * under the NBT keys below.
 */
package net.drarerix.sensoryabyss.entity.plant;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSubclass;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.drarerix.sensoryabyss.world.land.InfusedLandManager;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A Sporeweaver spore-plant. It surfaces over its arm time, waits, and reacts
 * (species-dependent) when a hostile moves within range.
 */
public class ToxicPlantEntity extends Mob {

    /**
     * Keys shared by the save and load overrides; changing a string means plants saved earlier are
     * read back without that value.
     */
    public static final String NBT_OWNER = "SW_Owner";
    public static final String NBT_SPECIES = "SW_Species";
    public static final String NBT_ARM = "SW_ArmTicks";
    public static final String NBT_ARM_TOTAL = "SW_ArmTotal";
    public static final String NBT_LIFETIME = "SW_Lifetime";
    public static final String NBT_VENOM = "SW_Venom";
    public static final String NBT_VENOM_AMP = "SW_VenomAmp";
    public static final String NBT_EMPOWER = "SW_Empower";
    public static final String NBT_USES = "SW_Uses";
    public static final String NBT_LURE = "SW_LureTicks";
    public static final String NBT_EXPIRES = "SW_ExpiresAt";

    /**
     * Species travels as its id string, so every reader resolves it through PlantSpecies.fromId
     * and must handle a null result for an unknown id.
     */
    private static final EntityDataAccessor<String> DATA_SPECIES =
            SynchedEntityData.m_135353_(ToxicPlantEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Attack-animation counter: spring and springBurst set it to 8, and tick lowers it by one per
     * tick, so it reaches 0 eight ticks later.
     */
    private static final EntityDataAccessor<Integer> DATA_ATTACK_TICKS =
            SynchedEntityData.m_135353_(ToxicPlantEntity.class, EntityDataSerializers.f_135028_);
    /** [0-1] how far it's pushed up; rises as it surfaces. */
    private static final EntityDataAccessor<Float> DATA_GROW_PROGRESS =
            SynchedEntityData.m_135353_(ToxicPlantEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Server-side species copy; getSpecies prefers the synced value and only falls back to this
     * field.
     */
    private PlantSpecies species = PlantSpecies.SNAREVINE;
    @Nullable private UUID ownerUUID;
    /**
     * These subclass defaults only last until setup or load overwrite them.
     */
    private int armTicks = SporeweaverSubclass.trapArmTicks();
    private int armTotalTicks = SporeweaverSubclass.trapArmTicks();
    private int lifetimeTicks = SporeweaverSubclass.trapLifetimeTicks();
    private String venomKey = "";
    private int venomAmp = 0;
    private float empowerMult = 1.0f;
    private int uses = 1;
    private int lureTicks = 0;
    /**
     * Long.MAX_VALUE means no absolute expiry until setup or load computes one.
     */
    private long expiresAtGameTime = Long.MAX_VALUE;

    public ToxicPlantEntity(EntityType<? extends ToxicPlantEntity> type, Level level) {
        super(type, level);
        this.m_20242_(false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 8.0)
                .m_22268_(Attributes.f_22281_, 0.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22277_, 8.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22284_, 0.0);
    }

    /**
     * Registers the three synced values with their starting values: the snarevine id, zero attack
     * ticks and zero grow progress.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_SPECIES, PlantSpecies.SNAREVINE.id);
        this.f_19804_.m_135372_(DATA_ATTACK_TICKS, 0);
        this.f_19804_.m_135372_(DATA_GROW_PROGRESS, 0f);
    }

    @Override protected void m_8099_() { /* passive plant — no goals */ }

    // ---- init + NBT ----

    public void setup(PlantSpecies species, UUID owner, String venomKey, int venomAmp,
                      float empowerMult, int armTicks, int lifetimeTicks, int uses) {
        // Inputs are clamped before use: a null venom key becomes empty, amp at least 0, empower
        // at least 0.1, arm at least 1, lifetime at least 20 and uses at least 1.
        this.species = species;
        this.ownerUUID = owner;
        this.venomKey = venomKey != null ? venomKey : "";
        this.venomAmp = Math.max(0, venomAmp);
        this.empowerMult = Math.max(0.1f, empowerMult);
        this.armTicks = Math.max(1, armTicks);
        // The full arm length is kept so grow progress can be computed and re-arming after a use
        // can restart from it.
        this.armTotalTicks = this.armTicks;
        this.lifetimeTicks = Math.max(20, lifetimeTicks);
        this.uses = Math.max(1, uses);
        // For example, at game time 1000 with arm 40 and lifetime 600 the plant expires at 1640;
        // re-arming adds arm ticks during which lifetime does not count down, but the expiry stays
        // fixed, so a multi-use plant can wilt before its lifetime counter runs out.
        this.expiresAtGameTime = this.m_9236_().m_46467_() + this.armTicks + this.lifetimeTicks;
        this.f_19804_.m_135381_(DATA_SPECIES, species.id);
        // Grow progress 0 makes a fresh plant start fully buried on clients.
        this.f_19804_.m_135381_(DATA_GROW_PROGRESS, 0f);
    }

    public PlantSpecies getSpecies() {
        PlantSpecies fromData = PlantSpecies.fromId(this.f_19804_.m_135370_(DATA_SPECIES));
        return fromData != null ? fromData : this.species;
    }
    public int getAttackAnimTicks() { return this.f_19804_.m_135370_(DATA_ATTACK_TICKS); }
    public float getGrowProgress() { return this.f_19804_.m_135370_(DATA_GROW_PROGRESS); }
    @Nullable public UUID getOwnerUUID() { return this.ownerUUID; }
    /**
     * Armed once the arm countdown has reached zero or below.
     */
    public boolean isArmed() { return this.armTicks <= 0; }

    // ---- tick ----

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything after this runs only on the server side.
        if (this.m_9236_().m_5776_()) return;

        if (this.m_9236_() instanceof ServerLevel sl) {
            // Unknown synced species: discard the entity.
            PlantSpecies resolved = PlantSpecies.fromId(this.f_19804_.m_135370_(DATA_SPECIES));
            // An id that fromId cannot resolve, such as one written by load for an unknown
            // species, discards the entity here.
            if (resolved == null) {
                this.m_146870_();
                return;
            }
            // Absolute lifetime: wilt once `expiresAtGameTime` is reached no matter
            // what stalls individual branches.
            if (sl.m_46467_() >= this.expiresAtGameTime) {
                wiltAway(sl);
                return;
            }

            int anim = this.f_19804_.m_135370_(DATA_ATTACK_TICKS);
            if (anim > 0) this.f_19804_.m_135381_(DATA_ATTACK_TICKS, anim - 1);

            // Owner-only trap outline so it can be spotted before it springs.
            if (this.f_19797_ % 40 == 1 && this.ownerUUID != null) {
                // The owner is looked up by UUID each time and is null when offline; the mark
                // plays only when the owner is in this level and within 64 blocks, since 64 * 64
                // is compared against squared distance.
                ServerPlayer o = sl.m_7654_().m_6846_().m_11259_(this.ownerUUID);
                if (o != null && o.m_9236_() == sl && o.m_20280_(this) < 64 * 64) {
                    VfxTrigger.playFor(o, VfxEffects.SPORE_TRAP_MARK, this.m_20182_(), new Vec3(0, 0, 1), 1.0f);
                }
            }

            // Arming returns early, so lifetime, lure and trigger checks never run while the plant
            // is still surfacing.
            if (this.armTicks > 0) {
                // Growing up: grow progress rises as the arm ticks count down.
                this.armTicks--;
                // With total 40, the tick that leaves armTicks at 30 sets progress to 1 - 30/40 =
                // 0.75; Math.max guards against dividing by zero.
                this.f_19804_.m_135381_(DATA_GROW_PROGRESS, 1.0f - (float) this.armTicks / Math.max(1, this.armTotalTicks));
                // Channel telegraph every 10 ticks while emerging.
                if (this.armTicks % 10 == 0 && this.armTicks > 0) {
                    VfxTrigger.play(sl, VfxEffects.SPORE_CHANNEL, this.m_20182_(), new Vec3(0, 0, 1), null, 48);
                }
                // The channel telegraph above skips armTicks == 0, so the breach effect replaces
                // it on the final arming tick.
                if (this.armTicks == 0) {
                    // Breach: the plant finishes surfacing.
                    VfxTrigger.play(sl, VfxEffects.SPORE_PLANT_BREACH, this.m_20182_(), new Vec3(0, 0, 1), null, 48);
                }
                return;
            }

            // Lifetime only counts down once armed, so it pauses during each re-arm.
            this.lifetimeTicks--;
            if (this.lifetimeTicks <= 0) {
                wiltAway(sl);
                return;
            }
            // Wilt warning: particles during the last 60 ticks of its lifetime.
            if (this.lifetimeTicks <= 60 && this.lifetimeTicks % 10 == 0) {
                // The wilt warning falls on remaining lifetime 60, 50, …, 10; at 0 the plant has
                // already wilted above.
                sl.m_8767_(ParticleTypes.f_123757_,
                        this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(),
                        2, 0.2, 0.1, 0.2, 0.005);
            }

            // STINKHORN lure: pulse every 10 ticks while luring, then burst and
            // spend a use.
            if (this.lureTicks > 0) {
                // From 200 this pulses at 190, 180 and so on down to 0, where the pulse happens
                // just before the fixed 4-damage, radius-2, venom-free burst, which empowerMult
                // does not scale; the return keeps the plant from springing again while luring.
                this.lureTicks--;
                if (this.lureTicks % 10 == 0) lurePulse(sl);
                if (this.lureTicks == 0) {
                    springBurst(sl, 4.0f, 2.0, /*venom*/ false);
                    consumeUse(sl);
                }
                return;
            }

            // Idle tell every 40 ticks.
            if (this.f_19797_ % 40 == 0) {
                VfxTrigger.play(sl, VfxEffects.SPORE_TRAP_IDLE, this.m_20182_(), new Vec3(0, 0, 1), null, 32);
            }

            // Trigger check (every 5 ticks to stay cheap).
            if (this.f_19797_ % 5 != 0) return;
            // Searches with the species trigger radius, e.g. 2.5 for stinkhorn.
            LivingEntity target = findVictim(sl, this.species.triggerRadius);
            if (target == null) return;
            spring(sl, target);
        }
    }

    @Nullable
    private LivingEntity findVictim(ServerLevel sl, double radius) {
        // Query box grows the hitbox by the radius horizontally and by 1.5 vertically; the first
        // match in the list is returned, which is not necessarily the nearest.
        ServerPlayer owner = this.ownerUUID != null
                ? sl.m_7654_().m_6846_().m_11259_(this.ownerUUID) : null;
        List<LivingEntity> nearby = sl.m_6443_(LivingEntity.class,
                this.m_20191_().m_82377_(radius, 1.5, radius),
                e -> e.m_6084_() && e != this && !(e instanceof ToxicPlantEntity)
                        && !(e instanceof Player)
                        && (owner != null ? SpellTargetFilter.isHostile(owner, e) : e instanceof Monster));
        return nearby.isEmpty() ? null : nearby.get(0);
    }

    /** Springs the plant with its species' reaction. */
    private void spring(ServerLevel sl, LivingEntity target) {
        // Starts the strike animation for every species, including stinkhorn, whose burst sets it
        // again when the lure ends.
        this.f_19804_.m_135381_(DATA_ATTACK_TICKS, 8);
        switch (this.species) {
            case SNAREVINE -> {
                // Root Snare: heavy slow + root on every hostile in range, not just
                // the victim.
                int rootTicks = Math.round(40 * this.empowerMult);
                // The whole crowd in the trigger box is affected, using the same filter as
                // findVictim.
                ServerPlayer owner = this.ownerUUID != null
                        ? sl.m_7654_().m_6846_().m_11259_(this.ownerUUID) : null;
                List<LivingEntity> crowd = sl.m_6443_(LivingEntity.class,
                        this.m_20191_().m_82377_(this.species.triggerRadius, 1.5, this.species.triggerRadius),
                        e -> e.m_6084_() && e != this && !(e instanceof ToxicPlantEntity)
                                && !(e instanceof Player)
                                && (owner != null ? SpellTargetFilter.isHostile(owner, e) : e instanceof Monster));
                // rootTicks scales with empowerMult: empower 1.5 gives round(60) = 60 ticks, the
                // default 1.0 gives 40.
                int grabVfx = 0;
                for (LivingEntity e : crowd) {
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, rootTicks, 6, false, true));
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19599_, rootTicks, 3, false, true));
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1, false, true));
                    // Root-grab VFX, capped at four targets.
                    if (grabVfx++ < 4) {
                        VfxTrigger.play(sl, VfxEffects.SPORE_PLANT_ROOT_GRAB, e.m_20182_(), new Vec3(0, 0, 1), e, 48);
                    }
                }
                sl.m_5594_(null, this.m_20183_(), SoundEvents.f_144083_, SoundSource.BLOCKS, 0.9f, 0.6f);
                // Snarevine and sporeburst spend their use immediately on springing.
                consumeUse(sl);
            }
            case SPOREBURST -> {
                // Sporeburst: detonate — AoE damage + venom on nearby enemies.
                springBurst(sl, 6.0f * this.empowerMult, 3.0, /*venom*/ true);
                // Burst damage scales with empowerMult: empower 1.5 gives 9 damage within radius
                // 3.
                consumeUse(sl);
            }
            case STINKHORN -> {
                // Pheromone Bloom: start the lure; the use is spent when it ends.
                this.lureTicks = 200;
                // No use is spent here; tick spends it when lureTicks runs out.
                sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12130_, SoundSource.BLOCKS, 1.0f, 0.5f);
            }
        }
    }

    /** Instant area detonation: damage + optional venom on hostiles in radius. */
    private void springBurst(ServerLevel sl, float damage, double radius, boolean withVenom) {
        // Same target filter as findVictim, but with the radius passed in by the caller.
        ServerPlayer owner = this.ownerUUID != null
                ? sl.m_7654_().m_6846_().m_11259_(this.ownerUUID) : null;
        List<LivingEntity> hit = sl.m_6443_(LivingEntity.class,
                this.m_20191_().m_82377_(radius, 1.5, radius),
                e -> e.m_6084_() && e != this && !(e instanceof ToxicPlantEntity)
                        && !(e instanceof Player)
                        && (owner != null ? SpellTargetFilter.isHostile(owner, e) : e instanceof Monster));
        for (LivingEntity e : hit) {
            // Damage is attributed to the plant with the owner when the owner is online, otherwise
            // a source with no owner is used.
            DamageSource src = owner != null
                    ? this.m_269291_().m_269104_(this, owner)
                    : this.m_269291_().m_269425_();
            e.m_6469_(src, damage);
            // Venom needs an online owner, so with the owner offline the burst only deals damage;
            // it passes a duration of 100 ticks.
            if (withVenom && owner != null) {
                InfusedLandManager.applyVenom(owner, e, this.venomKey, this.venomAmp, 100, 0.0f);
            }
        }
        this.f_19804_.m_135381_(DATA_ATTACK_TICKS, 8);
        // Sound and nova play even when nothing was hit.
        sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12290_, SoundSource.BLOCKS, 1.0f, 0.7f);
        // Nova VFX sized to the burst radius.
        VfxTrigger.play(sl, VfxEffects.SPORE_PLANT_NOVA, this.m_20182_(), new Vec3(0, 0, 1), null, 48, (float) radius);
    }

    /** Stinkhorn Pheromone Bloom pulse: plays the lure VFX and nudges hostiles toward the plant. */
    private void lurePulse(ServerLevel sl) {
        ServerPlayer owner = this.ownerUUID != null
                ? sl.m_7654_().m_6846_().m_11259_(this.ownerUUID) : null;
        // The lure reaches 6 blocks horizontally and 2 vertically, wider than any species trigger
        // radius, so it pulls mobs into range for the final burst.
        List<LivingEntity> nearby = sl.m_6443_(LivingEntity.class,
                this.m_20191_().m_82377_(6.0, 2.0, 6.0),
                e -> e.m_6084_() && e != this && !(e instanceof ToxicPlantEntity)
                        && !(e instanceof Player)
                        && (owner != null ? SpellTargetFilter.isHostile(owner, e) : e instanceof Monster));
        for (LivingEntity e : nearby) {
            // Mobs drop their current target and path toward the plant at speed 1.1; other living
            // entities only get the velocity nudge.
            if (e instanceof net.minecraft.world.entity.Mob m) {
                m.m_6710_(null);
                m.m_21573_().m_26519_(this.m_20185_(), this.m_20186_(), this.m_20189_(), 1.1);
            }
            // The offset points from the entity to the plant; only its x and z parts are
            // normalized and scaled to a 0.05 nudge, and entities within the distance check of 1
            // get none.
            Vec3 pull = this.m_20182_().m_82546_(e.m_20182_());
            if (pull.m_165924_() > 1.0) {
                e.m_20256_(e.m_20184_().m_82549_(new Vec3(pull.f_82479_, 0, pull.f_82481_).m_82541_().m_82490_(0.05)));
            }
        }
        VfxTrigger.play(sl, VfxEffects.SPORE_TRAP_LURE, this.m_20182_(), new Vec3(0, 0, 1), null, 48, 6.0f);
    }

    /**
     * Called after each spring. Re-arms while uses remain; wilts when they run out.
     */
    private void consumeUse(ServerLevel sl) {
        // For example, 3 uses become 2 and the plant re-arms; once the count reaches 0 it wilts.
        this.uses--;
        if (this.uses > 0) {
            // Re-arm rather than wilt.
            this.armTicks = this.armTotalTicks;
            this.f_19804_.m_135381_(DATA_GROW_PROGRESS, 0f);
        } else {
            wiltAway(sl);
        }
    }

    /** Withers away — timeout or depletion. */
    private void wiltAway(ServerLevel sl) {
        // A larger particle cloud than the wilt warning, then the entity is discarded.
        sl.m_8767_(ParticleTypes.f_123757_,
                this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(),
                10, 0.3, 0.2, 0.3, 0.01);
        this.m_146870_();
    }

    // ---- damage + misc ----

    @Override
    public boolean m_6469_(DamageSource src, float amount) {
        // Damage from the owner is refused; with no owner set the equals check is false and damage
        // goes through normally.
        if (src.m_7639_() instanceof Player p && p.m_20148_().equals(this.ownerUUID)) return false;
        return super.m_6469_(src, amount);
    }

    @Override
    public boolean m_5829_() { return false; }

    @Override
    public boolean m_6094_() { return false; }

    @Override
    protected void m_6138_() { /* stationary */ }

    @Override
    public boolean m_6573_(Player p) { return false; }

    @Override
    public boolean m_6785_(double distance) { return false; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The owner key is omitted when there is no owner, and load then leaves ownerUUID null.
        if (this.ownerUUID != null) tag.m_128362_(NBT_OWNER, this.ownerUUID);
        tag.m_128359_(NBT_SPECIES, this.species.id);
        tag.m_128405_(NBT_ARM, this.armTicks);
        tag.m_128405_(NBT_ARM_TOTAL, this.armTotalTicks);
        tag.m_128405_(NBT_LIFETIME, this.lifetimeTicks);
        tag.m_128359_(NBT_VENOM, this.venomKey);
        tag.m_128405_(NBT_VENOM_AMP, this.venomAmp);
        tag.m_128350_(NBT_EMPOWER, this.empowerMult);
        tag.m_128405_(NBT_USES, this.uses);
        tag.m_128405_(NBT_LURE, this.lureTicks);
        tag.m_128356_(NBT_EXPIRES, this.expiresAtGameTime);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_(NBT_OWNER)) this.ownerUUID = tag.m_128342_(NBT_OWNER);
        // An unknown stored id is copied raw into synced data and the entity discarded, skipping
        // the remaining fields.
        PlantSpecies loaded = PlantSpecies.fromId(tag.m_128461_(NBT_SPECIES));
        if (loaded == null) {
            this.f_19804_.m_135381_(DATA_SPECIES, tag.m_128461_(NBT_SPECIES));
            this.m_146870_();
            return;
        }
        this.species = loaded;
        this.f_19804_.m_135381_(DATA_SPECIES, loaded.id);
        this.armTicks = tag.m_128451_(NBT_ARM);
        // Clamped to at least 1 because it divides in the grow-progress restore below.
        this.armTotalTicks = Math.max(1, tag.m_128451_(NBT_ARM_TOTAL));
        this.lifetimeTicks = tag.m_128451_(NBT_LIFETIME);
        this.venomKey = tag.m_128461_(NBT_VENOM);
        this.venomAmp = tag.m_128451_(NBT_VENOM_AMP);
        // Same floors as setup, applied to values read back from the tag.
        this.empowerMult = Math.max(0.1f, tag.m_128457_(NBT_EMPOWER));
        this.uses = Math.max(1, tag.m_128451_(NBT_USES));
        this.lureTicks = tag.m_128451_(NBT_LURE);
        // Without a stored expiry it is rebuilt from now: at game time 5000 with arm 0 and
        // lifetime 300 it becomes 5300.
        this.expiresAtGameTime = tag.m_128441_(NBT_EXPIRES)
                ? tag.m_128454_(NBT_EXPIRES)
                : this.m_9236_().m_46467_() + Math.max(0, this.armTicks) + Math.max(20, this.lifetimeTicks);
        // An armed plant restores as fully grown; otherwise progress is 1 - arm/total, e.g. 10 of
        // 40 left gives 0.75.
        this.f_19804_.m_135381_(DATA_GROW_PROGRESS,
                this.armTicks <= 0 ? 1f : 1.0f - (float) this.armTicks / this.armTotalTicks);
    }
}
