// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.SmallFireball: only what the mod calls.
package net.minecraft.world.entity.projectile;

public class SmallFireball extends Fireball {
    public SmallFireball(net.minecraft.world.entity.EntityType<? extends SmallFireball> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
