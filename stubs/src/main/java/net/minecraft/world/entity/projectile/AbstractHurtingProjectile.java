// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.AbstractHurtingProjectile: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class AbstractHurtingProjectile extends Projectile {
    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity shooter,
                                        double dx, double dy, double dz, Level level) {
        this(type, level);
        m_5602_(shooter);
        m_6034_(shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_());
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Minecraft adds this vector as acceleration each tick; here it is only the starting
        // motion, which drag shrinks.
        if (len != 0.0) m_20334_(dx / len * 0.1, dy / len * 0.1, dz / len * 0.1);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        flightStep(0.95F, 0.0F);
    }
}
