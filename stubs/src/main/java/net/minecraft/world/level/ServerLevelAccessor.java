// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.ServerLevelAccessor: only what the mod calls.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends net.minecraft.world.level.LevelAccessor {
    net.minecraft.server.level.ServerLevel m_6018_();

    /** The entity and its passengers join the level. */
    default void m_47205_(net.minecraft.world.entity.Entity entity) {
        m_6018_().m_7967_(entity);
        entity.m_20197_().forEach(this::m_47205_);
    }
}
