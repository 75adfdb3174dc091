// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.Fireball: only what the mod calls.
package net.minecraft.world.entity.projectile;

public class Fireball extends net.minecraft.world.entity.projectile.AbstractHurtingProjectile {
    public Fireball(net.minecraft.world.entity.EntityType<? extends Fireball> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
