// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.DragonFireball: only what the mod calls.
package net.minecraft.world.entity.projectile;

public class DragonFireball extends AbstractHurtingProjectile {
    public DragonFireball(net.minecraft.world.entity.EntityType<? extends DragonFireball> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
