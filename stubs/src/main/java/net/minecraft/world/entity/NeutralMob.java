// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.NeutralMob: only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

public interface NeutralMob {
    int m_6784_();

    void m_7870_(int time);

    UUID m_6120_();

    void m_6925_(UUID target);

    default boolean m_21660_() {
        return m_6784_() > 0;
    }
}
