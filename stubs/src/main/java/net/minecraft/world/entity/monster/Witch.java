// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Witch: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Witch extends net.minecraft.world.entity.raid.Raider implements net.minecraft.world.entity.monster.RangedAttackMob {
    public Witch(net.minecraft.world.entity.EntityType<? extends Witch> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    public void m_6504_(net.minecraft.world.entity.LivingEntity target, float velocity) {
    }
}
