// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.ThrowableItemProjectile: only what the mod calls.
package net.minecraft.world.entity.projectile;

public class ThrowableItemProjectile extends ThrowableProjectile {
    public ThrowableItemProjectile(net.minecraft.world.entity.EntityType<? extends ThrowableItemProjectile> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
