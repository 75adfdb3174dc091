// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.AgeableMob: only what the mod calls.
package net.minecraft.world.entity;

public class AgeableMob extends net.minecraft.world.entity.PathfinderMob {
    public AgeableMob(net.minecraft.world.entity.EntityType<? extends AgeableMob> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
