/*
 * Marker entity that carries its owner's UUID in synced entity data as text: setOwner writes it,
 * getOwnerUUID parses it back, and the overrides keep it inert and unsaved.
 */
package net.drarerix.sensoryabyss.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Owner-tagged mote entity without gravity. It takes no damage, cannot be picked
 * or pushed, and removes itself when loaded from saved data.
 */
public class MoteEyeEntity extends Entity {

    /**
     * String-typed key; the empty default registered in m_8097_ stands for no owner.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(MoteEyeEntity.class, EntityDataSerializers.f_135030_);

    public MoteEyeEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = false;
        this.m_20242_(true);
    }

    /**
     * A null owner throws NullPointerException at toString.
     */
    public void setOwner(UUID owner) {
        this.f_19804_.m_135381_(DATA_OWNER_UUID, owner.toString());
    }

    public UUID getOwnerUUID() {
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        // Both the empty default and any text UUID.fromString rejects yield null, so callers must
        // check for it.
        if (s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    @Override protected void m_8097_() { this.f_19804_.m_135372_(DATA_OWNER_UUID, ""); }

    @Override
    public void m_8119_() { super.m_8119_(); }

    @Override public boolean m_6469_(DamageSource src, float amt) { return false; }
    @Override public boolean m_142391_() { return false; }
    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6094_() { return false; }
    // Motes do not survive a reload.
    @Override protected void m_7378_(CompoundTag tag) { this.m_146870_(); }
    /**
     * Leaves the tag empty, so even the owner string is not saved.
     */
    @Override protected void m_7380_(CompoundTag tag) {}
}
