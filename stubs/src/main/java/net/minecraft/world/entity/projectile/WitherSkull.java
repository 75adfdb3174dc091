// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.WitherSkull: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Hits do nothing here; Minecraft's wither skull hurts, withers and explodes.
 */
public class WitherSkull extends AbstractHurtingProjectile {
    private static final net.minecraft.world.entity.EntityType<WitherSkull> TYPE =
            new net.minecraft.world.entity.EntityType<>(null, net.minecraft.world.entity.MobCategory.MISC, 0.3125F, 0.3125F, false);

    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) {
        super(type, level);
    }

    public WitherSkull(Level level, LivingEntity shooter, double dx, double dy, double dz) {
        super(TYPE, shooter, dx, dy, dz, level);
    }
}
