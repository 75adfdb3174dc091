package net.drarerix.sensoryabyss.entity;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The skin a Corpse Eater sheds with Husk. It stands where its owner stood, in the owner's shape,
 * and every hostile mob within its draw range turns on it until it is torn apart or its time runs
 * out.
 *
 * Synced data carries the owner, so the client can dress the husk in the owner's skin.
 */
public class HuskDecoyEntity extends Mob {

    /**
     * Owner is kept as a string so an unowned husk can carry an empty value; getOwnerUUID turns
     * empty or malformed text into null.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(HuskDecoyEntity.class, EntityDataSerializers.f_135030_);

    /** Hostiles are pulled onto the husk twice a second. */
    private static final int DRAW_INTERVAL = 10;

    /** Game time at which the husk crumbles. */
    private long expiresAtGameTime = Long.MAX_VALUE;

    /** Radius within which hostile mobs are drawn onto the husk. */
    private double drawRange = 0.0;

    public HuskDecoyEntity(EntityType<? extends HuskDecoyEntity> type, Level level) {
        super(type, level);
        this.m_21530_(); // never despawns
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Full knockback resistance keeps the husk where it was shed while mobs maul it.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    /**
     * Sheds a husk at the owner's feet, facing the way the owner faces, lasting ttlTicks and
     * drawing hostiles within drawRange.
     */
    public static HuskDecoyEntity shed(ServerLevel level, ServerPlayer owner,
                                       EntityType<HuskDecoyEntity> type, int ttlTicks, double drawRange) {
        HuskDecoyEntity husk = new HuskDecoyEntity(type, level);
        husk.f_19804_.m_135381_(DATA_OWNER_UUID, owner.m_20148_().toString());
        // Lifetime is at least 20 ticks, so a zero or negative ttl still gives the husk one
        // second.
        husk.expiresAtGameTime = level.m_46467_() + Math.max(20, ttlTicks);
        husk.drawRange = Math.max(0.0, drawRange);
        husk.m_7678_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), owner.m_146908_(), 0);
        level.m_7967_(husk);
        level.m_8767_(ParticleTypes.f_123790_, owner.m_20185_(), owner.m_20186_() + 1.0, owner.m_20189_(),
                16, 0.3, 0.6, 0.3, 0.02);
        level.m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                SoundEvents.f_11937_, SoundSource.PLAYERS, 0.8F, 0.6F);
        // The husk takes the blows at once: mobs already on the owner switch to it.
        husk.drawHostiles();
        return husk;
    }

    @Override
    protected void m_8099_() {
        // No AI goals; the husk only stands and draws.
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().m_5776_()) return;

        // Expiry is checked first, so an expired husk draws nothing on its last tick.
        if (this.m_9236_().m_46467_() >= this.expiresAtGameTime) {
            crumble();
            return;
        }
        if (this.f_19797_ % DRAW_INTERVAL == 0) drawHostiles();
    }

    /** Turns every living hostile mob within the draw range onto the husk. */
    private void drawHostiles() {
        if (drawRange <= 0.0) return;
        for (Mob mob : this.m_9236_().m_6443_(Mob.class, this.m_20191_().m_82400_(drawRange),
                m -> m != this && m instanceof Enemy && m.m_6084_())) {
            mob.m_6710_(this);
        }
    }

    /** Ends the husk with a puff of dust, once its time is up. */
    private void crumble() {
        if (this.m_9236_() instanceof ServerLevel s) {
            s.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    12, 0.3, 0.6, 0.3, 0.03);
        }
        this.m_146870_();
    }

    // ---- accessors ----

    public UUID getOwnerUUID() {
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s.isEmpty()) return null;
        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- body odds & ends ----

    @Override
    protected void m_6138_() {
        // Does not push other entities.
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6785_(double distance) {
        return false; // never despawns by distance
    }

    @Override
    public boolean m_6573_(Player player) {
        return false; // cannot be leashed
    }

    @Override
    public LivingEntity m_5448_() {
        return null; // never has a target
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        UUID owner = getOwnerUUID();
        if (owner != null) tag.m_128362_("OwnerUUID", owner);
        tag.m_128356_("ExpiresAt", expiresAtGameTime);
        tag.m_128347_("DrawRange", drawRange);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("OwnerUUID")) {
            this.f_19804_.m_135381_(DATA_OWNER_UUID, tag.m_128342_("OwnerUUID").toString());
        }
        // A tag without a deadline gives the husk two more seconds rather than forever.
        this.expiresAtGameTime = tag.m_128441_("ExpiresAt")
                ? tag.m_128454_("ExpiresAt")
                : this.m_9236_().m_46467_() + 40L;
        this.drawRange = tag.m_128459_("DrawRange");
    }
}
