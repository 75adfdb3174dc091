// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.ThrownEnderpearl: only what the mod calls.
package net.minecraft.world.entity.projectile;

public class ThrownEnderpearl extends net.minecraft.world.entity.projectile.ThrowableItemProjectile {
    public ThrownEnderpearl(net.minecraft.world.entity.EntityType<? extends ThrownEnderpearl> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
