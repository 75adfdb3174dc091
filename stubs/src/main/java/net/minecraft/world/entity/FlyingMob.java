// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.FlyingMob: only what the mod calls.
package net.minecraft.world.entity;

public class FlyingMob extends net.minecraft.world.entity.Mob {
    public FlyingMob(net.minecraft.world.entity.EntityType<? extends FlyingMob> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
