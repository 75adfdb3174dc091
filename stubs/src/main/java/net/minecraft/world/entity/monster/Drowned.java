// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Drowned: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Drowned extends net.minecraft.world.entity.monster.Zombie implements net.minecraft.world.entity.monster.RangedAttackMob {
    public Drowned(net.minecraft.world.entity.EntityType<? extends Drowned> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    public void m_6504_(net.minecraft.world.entity.LivingEntity target, float velocity) {
    }
}
