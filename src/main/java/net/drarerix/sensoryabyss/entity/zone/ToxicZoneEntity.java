/*
 * Runs a timed area effect that lives only in server logic, holding a zone type, a lifetime and
 * owner-derived option values. Each server tick counts the zone down and removes it when the tick
 * counter or an absolute game-time deadline runs out. While alive it may follow its owner for a
 * short carrier phase and emits particles laid out by the type's shape. Every 10 or 20 ticks it
 * applies the type's effect to living non-player, non-owner entities inside it. It records their
 * numeric ids in insideMobs so the next scan can tell who left. setup configures the zone after
 * construction, and the save methods keep that state across reloads.
 */
package net.drarerix.sensoryabyss.entity.zone;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Timed ground/air zone that applies its {@link ZoneType} effect to every non-player,
 * non-owner living entity inside it. With owner spec 2, each mob that leaves the zone
 * spawns a short-lived trail zone of the same type at its position.
 */
public class ToxicZoneEntity extends Entity {

    /**
     * Holds the zone type id in synced data so both sides share it; it is defined with the POISON
     * id, and setup and loading overwrite it.
     */
    private static final EntityDataAccessor<String> DATA_TYPE =
            SynchedEntityData.m_135353_(ToxicZoneEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Save-data keys for the owner values; a missing key loads as -1.
     */
    public static final String NBT_OWNER_PASSIVE = "OwnerPassive";
    public static final String NBT_OWNER_SPEC = "OwnerSpec";
    public static final String NBT_OWNER_MASTERY = "OwnerMastery";
    public static final String NBT_OWNER_TRANS = "OwnerTrans";
    public static final String NBT_DENSER_AIR = "DenserAir";

    private ZoneType zoneType = ZoneType.POISON;
    /**
     * 120 ticks (six seconds at 20 ticks per second) until setup replaces it.
     */
    private int remainingTicks = 20 * 6;
    /**
     * Absolute game-time deadline; Long.MAX_VALUE means that until setup runs, only remainingTicks
     * can end the zone.
     */
    private long expiresAtGameTime = Long.MAX_VALUE;
    private boolean doubleRate = false;
    @Nullable
    private UUID ownerUUID;

    /**
     * -1 means no value: tick acts on spec 1 and 2 and mastery 2, and setup acts on trans 2.
     */
    private int ownerPassive = -1;
    private int ownerSpec = -1;
    private int ownerMastery = -1;
    private int ownerTrans = -1;
    private boolean denserAirAugment = false;

    /**
     * Starting at 0 makes the first server tick apply the effect at once, since the decrement
     * gives -1.
     */
    private int effectCooldown = 0;
    /**
     * Ids seen by the previous effect scan, replaced after every scan.
     */
    private final Set<Integer> insideMobs = new HashSet<>();
    /**
     * Ticks left in the carrier phase; only setup with trans 2 sets it, to 40.
     */
    private int carrierTicks = 0;

    public ToxicZoneEntity(EntityType<?> type, Level level) {
        super((EntityType<? extends ToxicZoneEntity>) type, level);
        // Turns off physics and gravity so the zone stays where it is placed, or where the carrier
        // phase moves it.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_TYPE, ZoneType.POISON.id);
    }

    /** Configure the zone after spawning, without owner passive info. */
    public void setup(ZoneType type, int durationTicks, boolean doubleRate, @Nullable UUID ownerUUID) {
        // Passes -1 for every owner value and no augment, so no spec, mastery or trans behaviour
        // is enabled.
        setup(type, durationTicks, doubleRate, ownerUUID, -1, -1, -1, -1, false);
    }

    public void setup(ZoneType type, int durationTicks, boolean doubleRate, @Nullable UUID ownerUUID,
                      int passive, int spec, int mastery, int trans, boolean denserAirAugment) {
        this.zoneType = type;
        this.remainingTicks = durationTicks;
        // Math.max(1, …) puts the deadline at least one tick ahead; for example, a duration of 120
        // set at game time 1000 gives a deadline of 1120.
        this.expiresAtGameTime = this.m_9236_().m_46467_() + Math.max(1, durationTicks);
        this.doubleRate = doubleRate;
        this.ownerUUID = ownerUUID;
        this.ownerPassive = passive;
        this.ownerSpec = spec;
        this.ownerMastery = mastery;
        this.ownerTrans = trans;
        this.denserAirAugment = denserAirAugment;
        this.f_19804_.m_135381_(DATA_TYPE, type.id);
        // Any other trans value leaves carrierTicks unchanged, which is 0 on a fresh zone.
        if (trans == 2) this.carrierTicks = 40;
    }

    public ZoneType getZoneType() { return zoneType; }
    public int getRemainingTicks() { return remainingTicks; }
    public boolean isDoubleRate() { return doubleRate; }
    @Nullable public UUID getOwnerUUID() { return ownerUUID; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below runs only on the server side.
        if (this.m_9236_().m_5776_()) return;

        this.remainingTicks--;
        // Whichever clock runs out first ends the zone; the deadline still fires if game time has
        // moved further than the counter, for example across ticks this entity did not receive.
        if (this.remainingTicks <= 0 || this.m_9236_().m_46467_() >= expiresAtGameTime) {
            this.m_146870_();
            return;
        }

        // Carrier phase: the zone moves with the owner
        if (carrierTicks > 0) {
            carrierTicks--;
            // If the owner cannot be resolved, carrierTicks still counts down and the zone stays
            // where it is.
            LivingEntity owner = getOwnerLiving();
            if (owner != null) {
                // Snaps the zone to the owner's feet before the effect scan, so the effect box is
                // centred on the owner during the carrier phase.
                this.m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
                // particles around the caster
                if (this.m_9236_() instanceof ServerLevel sl && (this.f_19797_ % 2 == 0)) {
                    // Places one particle within ±0.2 of the owner horizontally and 1.0 to 1.4
                    // above its feet, every other tick.
                    sl.m_8767_(zoneType.particle(), owner.m_20185_() + (owner.m_217043_().m_188500_() - 0.5) * 0.4,
                            owner.m_20186_() + 1.0 + owner.m_217043_().m_188500_() * 0.4,
                            owner.m_20189_() + (owner.m_217043_().m_188500_() - 0.5) * 0.4, 1, 0, -0.02, 0, 0);
                }
            }
        }

        // The shape particles are added on top of the carrier particles, every other tick.
        if (this.f_19797_ % 2 == 0 && this.m_9236_() instanceof ServerLevel sl) emitParticles(sl);

        // Non-carrier zones play an ambient miasma effect every 40 ticks
        if (this.f_19797_ % 40 == 0 && carrierTicks <= 0 && this.m_9236_() instanceof ServerLevel sl) {
            VfxTrigger.play(sl, VfxEffects.MIASMA_ZONE_AMBIENT, m_20182_(), new Vec3(0, 0, 1), null, 48);
        }

        // Resetting to 10 or 20 applies the effect twice or once per second at 20 ticks per
        // second.
        effectCooldown--;
        if (effectCooldown <= 0) {
            effectCooldown = doubleRate ? 10 : 20;
            applyEffectToEntitiesInside();
        }

        // Mastery 2: stop foreign projectiles inside the zone
        if (ownerMastery == 2) {
            // Runs on every tick, not on the effect interval.
            deflectProjectiles();
        }
    }

    /**
     * The phase grows by 0.1 per tick, so the fixed patterns turn steadily; the extra random
     * particles use the server level's random source.
     */
    private void emitParticles(ServerLevel serverLevel) {
        ParticleOptions p = zoneType.particle();
        RandomSource rng = serverLevel.m_213780_();
        double s = zoneType.size;
        double phase = (double) this.f_19797_ * 0.1;

        switch (zoneType.shape) {
            case SPHERE -> {
                // Outline only orbiting wisps, not a filled sphere of particles
                int orbiters = 6;
                for (int i = 0; i < orbiters; i++) {
                    // Six wisps sit 60° apart, and each index shifts the sine so they bob out of
                    // step; the height spans 0 to 0.9·s, so POISON (s=4) ranges 0 to 3.6.
                    double a = phase + (2.0 * Math.PI * i / orbiters);
                    double y = Math.sin(phase * 0.6 + i) * (s * 0.45) + (s * 0.45);
                    double px = this.m_20185_() + Math.cos(a) * s;
                    double pz = this.m_20189_() + Math.sin(a) * s;
                    serverLevel.m_8767_(p, px, this.m_20186_() + y, pz, 1, 0, 0, 0, 0);
                }
                // light interior drift
                if (this.f_19797_ % 4 == 0) {
                    double a = rng.m_188500_() * Math.PI * 2;
                    // Every fourth tick adds one particle within 0.4·s of the centre, at 0.7·s
                    // height.
                    double r = rng.m_188500_() * s * 0.4;
                    serverLevel.m_8767_(p, this.m_20185_() + Math.cos(a) * r, this.m_20186_() + s * 0.7,
                            this.m_20189_() + Math.sin(a) * r, 1, 0, -0.02, 0, 0);
                }
            }
            case GROUND_POOL -> {
                // Flat circle perimeter at ground level
                int segments = 16;
                for (int i = 0; i < segments; i++) {
                    // Sixteen points 22.5° apart on radius s, turning 0.02 radians per tick, just
                    // above the zone's base.
                    double a = (2.0 * Math.PI * i / segments) + phase * 0.2;
                    double px = this.m_20185_() + Math.cos(a) * s;
                    double pz = this.m_20189_() + Math.sin(a) * s;
                    serverLevel.m_8767_(p, px, this.m_20186_() + 0.05, pz, 1, 0, 0, 0, 0);
                }
                if (this.f_19797_ % 3 == 0) {
                    // The random particle lands in the square ±s, so it can fall outside the drawn
                    // circle.
                    double dx = (rng.m_188500_() - 0.5) * 2.0 * s;
                    double dz = (rng.m_188500_() - 0.5) * 2.0 * s;
                    serverLevel.m_8767_(p, this.m_20185_() + dx, this.m_20186_() + 0.1, this.m_20189_() + dz, 1, 0, 0.02, 0, 0);
                }
            }
            case BOX -> {
                // Four corner pillars + a horizontal scan plane
                double[][] corners = {{-s, -s}, {s, -s}, {s, s}, {-s, s}};
                for (double[] c : corners) {
                    // All four corners share one height, which rises 0.04 per tick and wraps at s;
                    // NAUSEA (s=2) wraps every 50 ticks.
                    double y = (phase * 0.4) % s;
                    serverLevel.m_8767_(p, this.m_20185_() + c[0], this.m_20186_() + y,
                            this.m_20189_() + c[1], 1, 0, 0.02, 0, 0);
                }
                if (this.f_19797_ % 4 == 0) {
                    // Every fourth tick, three random points share one random height, forming the
                    // scan plane.
                    double y = rng.m_188500_() * s;
                    for (int i = 0; i < 3; i++) {
                        double dx = (rng.m_188500_() - 0.5) * 2.0 * s;
                        double dz = (rng.m_188500_() - 0.5) * 2.0 * s;
                        serverLevel.m_8767_(p, this.m_20185_() + dx, this.m_20186_() + y, this.m_20189_() + dz, 1, 0, 0, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Queries the shape's box with isHostileTarget, refines spheres with isWithinShape, and
     * applies the effect. It then compares ids with the previous scan for spec 2, and heals
     * players for spec 1.
     */
    private void applyEffectToEntitiesInside() {
        AABB box = computeBox();
        Set<Integer> currentMobs = new HashSet<>();
        // Post-increment lets values 0 to 3 pass, so only the first four targets in each scan get
        // the infest visual.
        int vfxBudget = 0;
        boolean hasDirectDamage = zoneType.dealsDirectDamage();

        for (LivingEntity e : this.m_9236_().m_6443_(LivingEntity.class, box, this::isHostileTarget)) {
            if (!isWithinShape(e)) continue;

            // For direct-damage zones, clear invulnerability frames so the damage lands each interval.
            if (hasDirectDamage) e.f_19802_ = 0;

            zoneType.applyEffect(e, this.m_9236_(), doubleRate);
            if (denserAirAugment) {
                // The first direct hit sets invulnerability again, so the second application needs
                // its own reset to land.
                if (hasDirectDamage) e.f_19802_ = 0;
                zoneType.applyEffect(e, this.m_9236_(), doubleRate);
            }
            currentMobs.add(e.m_19879_());

            if (vfxBudget++ < 4 && this.m_9236_() instanceof ServerLevel sl) {
                VfxTrigger.play(sl, VfxEffects.MIASMA_INFEST,
                        e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0), new Vec3(0, 0, 1), e, 48);
            }
        }

        // An id from the last scan that is missing now means the entity left or stopped matching
        // the filter; this check must run before insideMobs is overwritten.
        if (ownerSpec == 2) {
            for (Integer id : insideMobs) {
                if (currentMobs.contains(id)) continue;
                Entity left = this.m_9236_().m_6815_(id);
                // The entity is looked up again by its numeric id; one that is gone or dead spawns
                // no trail.
                if (left instanceof LivingEntity le && le.m_6084_()) {
                    spawnVirulentTrail(le);
                }
            }
        }

        insideMobs.clear();
        insideMobs.addAll(currentMobs);

        // Heals every living player in the box except the owner by 0.5, without the sphere check.
        // The owner is excluded from that query, so it is healed once, and only if its own box
        // intersects the zone box.
        if (ownerSpec == 1) {
            for (Player ally : this.m_9236_().m_6443_(Player.class, box,
                    p -> p.m_6084_() && !p.m_20148_().equals(ownerUUID))) {
                ally.m_5634_(0.5f);
            }
            LivingEntity owner = getOwnerLiving();
            if (owner != null && owner.m_20191_().m_82381_(box)) {
                owner.m_5634_(0.5f);
            }
        }
    }

    /** Bounding box per shape; ground pools use a thin band near the floor. */
    private AABB computeBox() {
        // For HARM (s=2.5) as a sphere, the box is 5 wide and deep and runs from 0.5 below the
        // centre to 2.5 above it.
        double s = zoneType.size;
        return switch (zoneType.shape) {
            case SPHERE -> new AABB(
                    this.m_20185_() - s, this.m_20186_() - 0.5, this.m_20189_() - s,
                    this.m_20185_() + s, this.m_20186_() + s, this.m_20189_() + s);
            case GROUND_POOL -> new AABB(
                    this.m_20185_() - s, this.m_20186_() - 0.1, this.m_20189_() - s,
                    this.m_20185_() + s, this.m_20186_() + 0.8, this.m_20189_() + s);
            case BOX -> new AABB(
                    this.m_20185_() - s, this.m_20186_(), this.m_20189_() - s,
                    this.m_20185_() + s, this.m_20186_() + s, this.m_20189_() + s);
        };
    }

    private boolean isWithinShape(Entity e) {
        // Pools and boxes accept everything the box query returned. A sphere is tested as a
        // vertical cylinder of radius s: for POISON (s=4), dx=3 and dz=3 give 18 > 16, so a corner
        // of the box is rejected.
        if (zoneType.shape != ZoneType.Shape.SPHERE) return true;
        double s = zoneType.size;
        double dx = e.m_20185_() - this.m_20185_();
        double dz = e.m_20189_() - this.m_20189_();
        if (dx * dx + dz * dz > s * s) return false;
        double dy = e.m_20186_() - this.m_20186_();
        // The band reaches one block below the centre, lower than the query box's floor, so an
        // entity whose feet sit slightly below still counts.
        return dy >= -1.0 && dy <= s + 1.0;
    }

    /**
     * Players are never targets, whether or not they own the zone, and neither are dead entities
     * or the owner.
     */
    private boolean isHostileTarget(LivingEntity e) {
        if (!e.m_6084_()) return false;
        if (e instanceof Player) return false;
        if (ownerUUID != null && e.m_20148_().equals(ownerUUID)) return false;
        return true;
    }

    private void spawnVirulentTrail(LivingEntity le) {
        // The trail lasts 60 ticks at normal rate, with the same type, owner and passive. Spec,
        // mastery and trans are -1 and there is no augment, so a trail never spawns further
        // trails, heals, stops projectiles or carries.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        ToxicZoneEntity trail = new ToxicZoneEntity(ModEntities.TOXIC_ZONE.get(), serverLevel);
        trail.m_6027_(le.m_20185_(), le.m_20186_(), le.m_20189_());
        trail.setup(zoneType, 60, false, ownerUUID, ownerPassive, -1, -1, -1, false);
        serverLevel.m_7967_(trail);
    }

    private void deflectProjectiles() {
        // The search box is grown by 0.5 on every side. Projectiles without an owner are stopped
        // too, and a stopped projectile is zeroed again on every tick it stays inside.
        AABB box = computeBox().m_82400_(0.5);
        for (Projectile proj : this.m_9236_().m_6443_(Projectile.class, box, pj -> pj.m_6084_() && !pj.m_213877_())) {
            if (proj.m_19749_() != null && proj.m_19749_().m_20148_().equals(ownerUUID)) continue;
            proj.m_20256_(Vec3.f_82478_);
        }
    }

    @Nullable
    private LivingEntity getOwnerLiving() {
        // The owner is looked up by UUID on each call; null results from a missing UUID, a
        // non-server level, an owner not found or one that is not living.
        if (ownerUUID == null || !(this.m_9236_() instanceof ServerLevel sl)) return null;
        Entity e = sl.m_8791_(ownerUUID);
        return e instanceof LivingEntity le ? le : null;
    }

    /**
     * The overrides below all return false; the one taking a DamageSource and an amount refuses
     * every hit.
     */
    @Override public boolean m_6087_() { return false; }
    public boolean m_6469_(DamageSource src, float amt) { return false; }
    public boolean m_6097_() { return false; }
    public boolean m_6094_() { return false; }
    public boolean m_5829_() { return false; }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // fromId lowercases the id and strips a "minecraft:" prefix; an unknown or missing id
        // falls back to POISON.
        ZoneType zt = ZoneType.fromId(tag.m_128461_("ZoneType"));
        this.zoneType = zt != null ? zt : ZoneType.POISON;
        this.remainingTicks = tag.m_128451_("Remaining");
        // Older saves without ExpiresAt rebuild the deadline from the remaining ticks, using the
        // same Math.max(1, …) rule as setup.
        this.expiresAtGameTime = tag.m_128441_("ExpiresAt") ? tag.m_128454_("ExpiresAt")
                : this.m_9236_().m_46467_() + Math.max(1, this.remainingTicks);
        this.doubleRate = tag.m_128471_("DoubleRate");
        // Without a stored owner, ownerUUID keeps its current value.
        if (tag.m_128403_("Owner")) this.ownerUUID = tag.m_128342_("Owner");
        this.ownerPassive = tag.m_128441_(NBT_OWNER_PASSIVE) ? tag.m_128451_(NBT_OWNER_PASSIVE) : -1;
        this.ownerSpec = tag.m_128441_(NBT_OWNER_SPEC) ? tag.m_128451_(NBT_OWNER_SPEC) : -1;
        this.ownerMastery = tag.m_128441_(NBT_OWNER_MASTERY) ? tag.m_128451_(NBT_OWNER_MASTERY) : -1;
        this.ownerTrans = tag.m_128441_(NBT_OWNER_TRANS) ? tag.m_128451_(NBT_OWNER_TRANS) : -1;
        this.denserAirAugment = tag.m_128471_(NBT_DENSER_AIR);
        // Loading bypasses setup, so the type is synced again here; carrierTicks stays 0 even for
        // trans 2.
        this.f_19804_.m_135381_(DATA_TYPE, zoneType.id);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // effectCooldown, insideMobs and carrierTicks are not written, so a reloaded zone applies
        // its effect on its first tick and starts with no record of who was inside.
        tag.m_128359_("ZoneType", zoneType.id);
        tag.m_128405_("Remaining", remainingTicks);
        tag.m_128356_("ExpiresAt", expiresAtGameTime);
        tag.m_128379_("DoubleRate", doubleRate);
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        tag.m_128405_(NBT_OWNER_PASSIVE, ownerPassive);
        tag.m_128405_(NBT_OWNER_SPEC, ownerSpec);
        tag.m_128405_(NBT_OWNER_MASTERY, ownerMastery);
        tag.m_128405_(NBT_OWNER_TRANS, ownerTrans);
        tag.m_128379_(NBT_DENSER_AIR, denserAirAugment);
    }
}
