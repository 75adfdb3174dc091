// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Skeleton: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Skeleton extends net.minecraft.world.entity.monster.AbstractSkeleton {
    public Skeleton(net.minecraft.world.entity.EntityType<? extends Skeleton> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
