// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.ShulkerBullet: only what the mod calls.
package net.minecraft.world.entity.projectile;

public class ShulkerBullet extends net.minecraft.world.entity.projectile.Projectile {
    public ShulkerBullet(net.minecraft.world.entity.EntityType<? extends ShulkerBullet> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
