// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.boss.wither.WitherBoss: only what the mod calls.
package net.minecraft.world.entity.boss.wither;

public class WitherBoss extends net.minecraft.world.entity.monster.Monster implements net.minecraft.world.entity.monster.RangedAttackMob {
    public WitherBoss(net.minecraft.world.entity.EntityType<? extends WitherBoss> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    /**
     * Empty, so nothing is fired, unlike Minecraft's wither, which launches skulls at the target.
     */
    public void m_6504_(net.minecraft.world.entity.LivingEntity target, float velocity) {
    }
}
