// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.MobCategory: only what the mod calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER(false), CREATURE(true), MISC(true);

    private final boolean isFriendly;

    MobCategory(boolean isFriendly) {
        this.isFriendly = isFriendly;
    }

    public boolean m_21609_() {
        return isFriendly;
    }
}
