// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.WitherSkeleton: only what the mod calls.
package net.minecraft.world.entity.monster;

public class WitherSkeleton extends net.minecraft.world.entity.monster.AbstractSkeleton {
    public WitherSkeleton(net.minecraft.world.entity.EntityType<? extends WitherSkeleton> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
