// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.AbstractSkeleton: only what the mod calls.
package net.minecraft.world.entity.monster;

public class AbstractSkeleton extends net.minecraft.world.entity.monster.Monster implements net.minecraft.world.entity.monster.RangedAttackMob {
    public AbstractSkeleton(net.minecraft.world.entity.EntityType<? extends AbstractSkeleton> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    /**
     * Empty, so no arrow is shot, unlike Minecraft's skeletons.
     */
    public void m_6504_(net.minecraft.world.entity.LivingEntity target, float velocity) {
    }
}
