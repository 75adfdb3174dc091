/*
 * Provides a decoy spawned at its owner's position and facing. On the server it wanders in random
 * straight runs, and it trails particles every 5 ticks. It vanishes after DURATION_TICKS ticks, at
 * a stored game time, or on any damage. The owner is kept twice, as a UUID field that is saved and
 * as a synced string that getOwnerUUID reads on either side.
 */
package net.drarerix.sensoryabyss.entity;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class IllusionCloneEntity extends Entity {

    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
        SynchedEntityData.m_135353_(IllusionCloneEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Boolean> DATA_ACTIVE =
        SynchedEntityData.m_135353_(IllusionCloneEntity.class, EntityDataSerializers.f_135035_);

    public static final int DURATION_TICKS = 100; // 5 seconds

    /**
     * Ticks lived; reaching DURATION_TICKS ends the clone on both sides, alongside the server-only
     * game-time expiry.
     */
    private int lifetimeTicks = 0;
	private long expiresAtGameTime = Long.MAX_VALUE;
    private UUID ownerUUID;
    /**
     * Current horizontal velocity, plus the ticks left until tickWander picks a new direction.
     */
    private double wanderDX = 0, wanderDZ = 0;
    private int wanderTimer = 0;

    public IllusionCloneEntity(EntityType<?> type, Level level) {
        super((EntityType<IllusionCloneEntity>) type, level);
        this.f_19794_ = false;
    }

    public static IllusionCloneEntity create(Level level, Player owner) {
        IllusionCloneEntity clone = new IllusionCloneEntity(ModEntities.ILLUSION_CLONE.get(), level);
		clone.expiresAtGameTime = level.m_46467_() + DURATION_TICKS;
        clone.ownerUUID = owner.m_20148_();
        clone.m_20088_().m_135381_(DATA_OWNER_UUID, owner.m_20148_().toString());
        clone.m_20088_().m_135381_(DATA_ACTIVE, true);
        clone.m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
        clone.m_146922_(owner.m_146908_());
        return clone;
    }

    /**
     * The empty owner default makes getOwnerUUID return null until create or loading sets it.
     */
    @Override protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_ACTIVE, true);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        lifetimeTicks++;

		// Expiry is checked before any movement, so a clone does not move on its final tick.
		if (lifetimeTicks >= DURATION_TICKS || (!this.m_9236_().m_5776_() && this.m_9236_().m_46467_() >= expiresAtGameTime)) { despawn(); return; }

        if (!this.m_9236_().m_5776_()) {
            tickWander();
        }

        // Particle trail
        if (this.m_9236_() instanceof ServerLevel sl && lifetimeTicks % 5 == 0) {
            sl.m_8767_(ParticleTypes.f_123789_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                3, 0.2, 0.3, 0.2, 0.02);
        }
    }

    /**
     * Picks a random heading at speed 0.15 every 20 to 39 ticks. Vertical speed drops by 0.08 from
     * its current value each tick, while horizontal speed is overwritten with the chosen heading.
     */
    private void tickWander() {
        wanderTimer--;
        if (wanderTimer <= 0) {
            double angle = this.m_9236_().m_213780_().m_188500_() * Math.PI * 2;
            wanderDX = Math.cos(angle) * 0.15;
            wanderDZ = Math.sin(angle) * 0.15;
            wanderTimer = 20 + this.m_9236_().m_213780_().m_188503_(20);
        }
        m_20334_(wanderDX, m_20184_().f_82480_ - 0.08, wanderDZ);
        m_6478_(MoverType.SELF, m_20184_());
    }

    /**
     * Damage of any amount destroys the clone and reports the hit as taken.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        despawn();
        return true;
    }

    /**
     * Particles appear only on the server; removal happens on whichever side calls this.
     */
    private void despawn() {
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123759_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                10, 0.3, 0.5, 0.3, 0.05);
        }
        this.m_146870_();
    }

    public UUID getOwnerUUID() {
        String raw = f_19804_.m_135370_(DATA_OWNER_UUID);
        return raw.isEmpty() ? null : UUID.fromString(raw);
    }

    /**
     * Without OwnerUUID both owner forms stay unset. A missing ExpiresAt is rebuilt from the
     * remaining ticks, at least 1: Lifetime 90 gives now + 10.
     */
    @Override protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("OwnerUUID")) {
            this.ownerUUID = tag.m_128342_("OwnerUUID");
            f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID.toString());
        }
        this.lifetimeTicks = tag.m_128451_("Lifetime");
        this.expiresAtGameTime = tag.m_128441_("ExpiresAt")
                ? tag.m_128454_("ExpiresAt")
                : this.m_9236_().m_46467_() + Math.max(1, DURATION_TICKS - lifetimeTicks);
    }
    @Override protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
        tag.m_128405_("Lifetime", lifetimeTicks);
		tag.m_128356_("ExpiresAt", expiresAtGameTime);
    }
}
