// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.LargeFireball: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class LargeFireball extends Fireball {
    private static final net.minecraft.world.entity.EntityType<LargeFireball> TYPE =
            new net.minecraft.world.entity.EntityType<>(null, net.minecraft.world.entity.MobCategory.MISC, 1.0F, 1.0F, false);

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
    }

    /**
     * Only stored; Minecraft's large fireball explodes with this power on impact.
     */
    private int explosionPower = 1;

    public LargeFireball(Level level, LivingEntity shooter, double dx, double dy, double dz, int explosionPower) {
        super(TYPE, shooter, dx, dy, dz, level);
        this.explosionPower = explosionPower;
    }
}
