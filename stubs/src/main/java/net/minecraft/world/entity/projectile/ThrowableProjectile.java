// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.ThrowableProjectile: only what the mod calls.
package net.minecraft.world.entity.projectile;

public class ThrowableProjectile extends net.minecraft.world.entity.projectile.Projectile {
    public ThrowableProjectile(net.minecraft.world.entity.EntityType<? extends ThrowableProjectile> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
