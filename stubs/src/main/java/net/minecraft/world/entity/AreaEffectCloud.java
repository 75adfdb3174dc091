// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.AreaEffectCloud: only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

/**
 * Setters only store their values and nothing ticks, so this cloud never grows, shrinks, expires
 * or applies its effects as the game's cloud does.
 */
public class AreaEffectCloud extends Entity {
    private static final net.minecraft.world.entity.EntityType<AreaEffectCloud> TYPE =
            new net.minecraft.world.entity.EntityType<>(null, net.minecraft.world.entity.MobCategory.MISC, 6.0F, 0.5F, false);

    private final List<MobEffectInstance> effects = new ArrayList<>();
    private LivingEntity owner;
    private float radius = 3.0F;
    private float radiusPerTick;
    private int duration = 600;
    private int waitTime = 20;
    private int color;
    private ParticleOptions particle;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(TYPE, level);
        m_6034_(x, y, z);
    }

    public void m_19718_(LivingEntity owner) {
        this.owner = owner;
    }

    public void m_19712_(float radius) {
        this.radius = radius;
    }

    public void m_19738_(float radiusPerTick) {
        this.radiusPerTick = radiusPerTick;
    }

    public void m_19734_(int duration) {
        this.duration = duration;
    }

    public void m_19740_(int waitTime) {
        this.waitTime = waitTime;
    }

    public void m_19714_(int color) {
        this.color = color;
    }

    public void m_19724_(ParticleOptions particle) {
        this.particle = particle;
    }

    public void m_19716_(MobEffectInstance effect) {
        effects.add(effect);
    }
}
