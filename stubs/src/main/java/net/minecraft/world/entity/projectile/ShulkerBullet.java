// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.ShulkerBullet: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ShulkerBullet extends Projectile {
    private static final net.minecraft.world.entity.EntityType<ShulkerBullet> TYPE =
            new net.minecraft.world.entity.EntityType<>(null, net.minecraft.world.entity.MobCategory.MISC, 0.3125F, 0.3125F, false);

    public ShulkerBullet(EntityType<? extends ShulkerBullet> type, Level level) {
        super(type, level);
    }

    /**
     * Target and axis are only stored; Minecraft's bullet steers toward the target with them.
     */
    private net.minecraft.world.entity.Entity finalTarget;
    private net.minecraft.core.Direction.Axis axis;

    public ShulkerBullet(Level level, LivingEntity shooter, net.minecraft.world.entity.Entity target, net.minecraft.core.Direction.Axis axis) {
        this(TYPE, level);
        m_5602_(shooter);
        m_6034_(shooter.m_20185_(), shooter.m_20188_(), shooter.m_20189_());
        this.finalTarget = target;
        this.axis = axis;
    }
}
