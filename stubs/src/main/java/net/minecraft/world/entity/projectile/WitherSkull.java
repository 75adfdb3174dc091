// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.WitherSkull: only what the mod calls.
package net.minecraft.world.entity.projectile;

public class WitherSkull extends AbstractHurtingProjectile {
    public WitherSkull(net.minecraft.world.entity.EntityType<? extends WitherSkull> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
