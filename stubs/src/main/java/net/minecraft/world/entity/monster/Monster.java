// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Monster: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Monster extends net.minecraft.world.entity.PathfinderMob implements net.minecraft.world.entity.monster.Enemy {
    public Monster(net.minecraft.world.entity.EntityType<? extends Monster> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
