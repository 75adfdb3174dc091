// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Stray: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Stray extends net.minecraft.world.entity.monster.AbstractSkeleton {
    public Stray(net.minecraft.world.entity.EntityType<? extends Stray> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
