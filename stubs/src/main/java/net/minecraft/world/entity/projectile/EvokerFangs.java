// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.EvokerFangs: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * These fangs never bite; Minecraft's hurt whoever they touch after the warmup delay.
 */
public class EvokerFangs extends Entity {
    private static final net.minecraft.world.entity.EntityType<EvokerFangs> TYPE =
            new net.minecraft.world.entity.EntityType<>(null, net.minecraft.world.entity.MobCategory.MISC, 0.5F, 0.8F, false);

    private int warmupDelayTicks;
    private LivingEntity owner;

    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) {
        super(type, level);
    }

    public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity owner) {
        this(TYPE, level);
        this.warmupDelayTicks = warmupDelay;
        this.owner = owner;
        m_146922_(yRot * (180.0F / (float) Math.PI));
        m_6034_(x, y, z);
    }
}
