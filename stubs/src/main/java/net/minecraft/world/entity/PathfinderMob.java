// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.PathfinderMob: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class PathfinderMob extends Mob {
    public PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
