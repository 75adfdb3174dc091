// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.TamableAnimal: only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TamableAnimal extends Animal {
    /** The flags (4: tame) and the owner: synched, so the client's copy knows its owner. */
    private static final net.minecraft.network.syncher.EntityDataAccessor<Byte> DATA_FLAGS_ID =
            net.minecraft.network.syncher.SynchedEntityData.m_135353_(TamableAnimal.class, net.minecraft.network.syncher.EntityDataSerializers.f_135027_);
    private static final net.minecraft.network.syncher.EntityDataAccessor<java.util.Optional<UUID>> DATA_OWNERUUID_ID =
            net.minecraft.network.syncher.SynchedEntityData.m_135353_(TamableAnimal.class, net.minecraft.network.syncher.EntityDataSerializers.f_135041_);
    private LivingEntity owner;
    private boolean orderedToSit;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_FLAGS_ID, (byte) 0);
        f_19804_.m_135372_(DATA_OWNERUUID_ID, java.util.Optional.empty());
    }

    public boolean m_21824_() {
        return (f_19804_.m_135370_(DATA_FLAGS_ID) & 4) != 0;
    }

    /**
     * The game also reassesses the tame goals when this changes; this stub only flips bit 4.
     */
    public void m_7105_(boolean tame) {
        byte flags = f_19804_.m_135370_(DATA_FLAGS_ID);
        f_19804_.m_135381_(DATA_FLAGS_ID, (byte) (tame ? flags | 4 : flags & ~4));
    }

    public UUID m_21805_() {
        return f_19804_.m_135370_(DATA_OWNERUUID_ID).orElse(null);
    }

    public void m_21816_(UUID ownerUUID) {
        f_19804_.m_135381_(DATA_OWNERUUID_ID, java.util.Optional.ofNullable(ownerUUID));
        if (owner != null && !owner.m_20148_().equals(ownerUUID)) owner = null;
    }

    /**
     * The game looks the owner up by UUID on each call; this stub caches the first player it finds
     * and drops the cache only when the owner UUID changes.
     */
    public LivingEntity m_269323_() {
        if (owner == null && m_21805_() != null && m_9236_() != null) owner = m_9236_().m_46003_(m_21805_());
        return owner;
    }

    public void m_21828_(Player player) {
        m_7105_(true);
        this.owner = player;
        m_21816_(player.m_20148_());
    }

    public boolean m_21830_(LivingEntity entity) {
        return entity != null && entity.m_20148_().equals(m_21805_());
    }

    public boolean m_21827_() {
        return orderedToSit;
    }

    public void m_21839_(boolean orderedToSit) {
        this.orderedToSit = orderedToSit;
    }
}
