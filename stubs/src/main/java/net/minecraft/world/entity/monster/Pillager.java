// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Pillager: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Pillager extends net.minecraft.world.entity.monster.AbstractIllager implements net.minecraft.world.entity.monster.CrossbowAttackMob {
    public Pillager(net.minecraft.world.entity.EntityType<? extends Pillager> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
