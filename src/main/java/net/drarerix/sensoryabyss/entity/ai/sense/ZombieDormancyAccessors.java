package net.drarerix.sensoryabyss.entity.ai.sense;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.monster.Zombie;

/**
 * Synced entity data for zombie dormancy state and rest pose type.
 */
public final class ZombieDormancyAccessors {

    /** True when this zombie is dormant. */
    public static final EntityDataAccessor<Boolean> DORMANT =
            SynchedEntityData.m_135353_(Zombie.class, EntityDataSerializers.f_135035_);

    /** Rest pose index. */
    public static final EntityDataAccessor<Integer> REST_POSE =
            SynchedEntityData.m_135353_(Zombie.class, EntityDataSerializers.f_135028_);

    /** Ensures the accessors are registered. */
    public static void init() {
        // Forces class initialisation (and therefore registration) before any entity is created.
        if (DORMANT == null) throw new IllegalStateException("unreachable");
    }

    /**
     * Holder for static accessors only; it is never instantiated.
     */
    private ZombieDormancyAccessors() {}
}
