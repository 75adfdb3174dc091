// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.AbstractHurtingProjectile: only what the mod calls.
package net.minecraft.world.entity.projectile;

public class AbstractHurtingProjectile extends net.minecraft.world.entity.projectile.Projectile {
    public AbstractHurtingProjectile(net.minecraft.world.entity.EntityType<? extends AbstractHurtingProjectile> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
