// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.EvokerFangs: only what the mod calls.
package net.minecraft.world.entity.projectile;

public class EvokerFangs extends net.minecraft.world.entity.Entity {
    public EvokerFangs(net.minecraft.world.entity.EntityType<? extends EvokerFangs> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
