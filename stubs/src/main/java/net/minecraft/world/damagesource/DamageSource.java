// Stand-in for Minecraft 1.20.1's net.minecraft.world.damagesource.DamageSource: only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final ResourceKey<DamageType> key;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.key = type == null ? null : type.m_203543_().orElse(null);
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    DamageSource(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity) {
        Holder.Reference<DamageType> holder = new Holder.Reference<>(null);
        holder.bindKey(key);
        this.type = holder;
        this.key = key;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Entity m_7639_() {
        return causingEntity;
    }

    public Entity m_7640_() {
        return directEntity;
    }

    /**
     * Direct entity only; the game first returns a position passed at construction, which no
     * constructor here accepts.
     */
    public Vec3 m_7270_() {
        return directEntity != null ? directEntity.m_20182_() : null;
    }

    public Holder<DamageType> m_269150_() {
        return type;
    }

    /**
     * Null type gives false; the game has no guard.
     */
    public boolean m_269533_(net.minecraft.tags.TagKey<DamageType> tag) {
        return type != null && type.m_203656_(tag);
    }

    public boolean m_276093_(ResourceKey<DamageType> key) {
        return key != null && key.equals(this.key);
    }
}
