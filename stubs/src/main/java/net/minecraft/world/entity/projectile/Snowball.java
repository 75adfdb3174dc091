// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.Snowball: only what the mod calls.
package net.minecraft.world.entity.projectile;

public class Snowball extends net.minecraft.world.entity.projectile.ThrowableItemProjectile {
    public Snowball(net.minecraft.world.entity.EntityType<? extends Snowball> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
