// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.DragonFireball: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Its hits do nothing here, unlike Minecraft's, which leave a harming cloud.
 */
public class DragonFireball extends AbstractHurtingProjectile {
    private static final net.minecraft.world.entity.EntityType<DragonFireball> TYPE =
            new net.minecraft.world.entity.EntityType<>(null, net.minecraft.world.entity.MobCategory.MISC, 1.0F, 1.0F, false);

    public DragonFireball(EntityType<? extends DragonFireball> type, Level level) {
        super(type, level);
    }

    public DragonFireball(Level level, LivingEntity shooter, double dx, double dy, double dz) {
        super(TYPE, shooter, dx, dy, dz, level);
    }
}
