// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Phantom: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Phantom extends net.minecraft.world.entity.FlyingMob implements net.minecraft.world.entity.monster.Enemy {
    public Phantom(net.minecraft.world.entity.EntityType<? extends Phantom> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
