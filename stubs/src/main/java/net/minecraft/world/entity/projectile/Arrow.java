// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.Arrow: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, LivingEntity shooter) {
        super(EntityType.f_20548_, shooter, level);
    }

    private final java.util.Set<net.minecraft.world.effect.MobEffectInstance> effects = new java.util.HashSet<>();

    /**
     * Effects are only stored here; Minecraft's arrow gives them to what it hits.
     */
    public void m_36870_(net.minecraft.world.effect.MobEffectInstance effect) {
        effects.add(effect);
    }
}
