// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Ghast: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Ghast extends net.minecraft.world.entity.FlyingMob implements net.minecraft.world.entity.monster.Enemy {
    public Ghast(net.minecraft.world.entity.EntityType<? extends Ghast> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
