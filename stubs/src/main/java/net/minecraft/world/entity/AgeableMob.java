// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.AgeableMob: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * Baby state is a plain flag here, while the game works it out from the mob's age.
 */
public class AgeableMob extends PathfinderMob {
    private boolean baby;

    public AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean m_6162_() {
        return baby;
    }

    public AgeableMob m_142606_(net.minecraft.server.level.ServerLevel level, AgeableMob other) {
        return null;
    }

    @Override
    public void m_6863_(boolean baby) {
        this.baby = baby;
    }
}
