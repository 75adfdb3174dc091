package net.drarerix.sensoryabyss.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The faceless figure that stands across the water or in the mirror. It only ever exists on one
 * client: the reflection figure manager spawns it there, fades it in and out through its intensity
 * and discards it. It has no gravity, takes no damage, cannot be picked or pushed, and is never
 * saved.
 */
public class ReflectionFigureEntity extends Entity {

    /**
     * Tint of this figure, read by the renderer as the red channel (0 to 255). Rolled once when
     * the figure is made, so each manifestation is its own shade.
     */
    private final int variant;

    /** 0 = invisible … 1 = fully there. Driven by the manager each tick. */
    private float intensity = 0.0f;

    public ReflectionFigureEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.variant = level.m_213780_().m_188503_(256);
    }

    public int getVariant() {
        return variant;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        // Kept within 0..1 so the renderer's alpha stays within 0..255.
        this.intensity = Math.max(0.0f, Math.min(1.0f, intensity));
    }

    @Override protected void m_8097_() {}

    @Override
    public void m_8119_() { super.m_8119_(); }

    @Override public boolean m_6469_(DamageSource src, float amt) { return false; }
    @Override public boolean m_142391_() { return false; }
    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6094_() { return false; }
    // A figure never outlives the session that conjured it.
    @Override protected void m_7378_(CompoundTag tag) { this.m_146870_(); }
    /**
     * Writes nothing. Loading removes the figure anyway, so no field needs saving.
     */
    @Override protected void m_7380_(CompoundTag tag) {}
}
