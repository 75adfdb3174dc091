// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.horse.SkeletonHorse: only what the mod calls.
package net.minecraft.world.entity.animal.horse;

public class SkeletonHorse extends net.minecraft.world.entity.animal.horse.AbstractHorse {
    public SkeletonHorse(net.minecraft.world.entity.EntityType<? extends SkeletonHorse> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
