// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.PathfinderMob: only what the mod calls.
package net.minecraft.world.entity;

public class PathfinderMob extends net.minecraft.world.entity.Mob {
    public PathfinderMob(net.minecraft.world.entity.EntityType<? extends PathfinderMob> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
