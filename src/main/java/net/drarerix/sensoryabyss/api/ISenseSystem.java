package net.drarerix.sensoryabyss.api;

import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Central sense communication API
 * 
 * Manages sense event generation, propagation, detection, and masking.
 */
public interface ISenseSystem {
    
    /**
     * Generate a sense event at a location
     * 
     * @param level The world
     * @param pos The position where the event occurs
     * @param sense The sense type being triggered
     * @param strength Event strength
     * @param source The entity that caused the event
     */
    void generateEvent(Level level, BlockPos pos, SenseType sense, float strength, LivingEntity source);
    
    /**
     * Calculate detection strength for an entity to detect a sense event
     * 
     * @param detector The entity attempting detection
     * @param eventPos Position of the sense event
     * @param sense Sense type
     * @return Detection strength
     */
    float getDetectionStrength(LivingEntity detector, BlockPos eventPos, SenseType sense);
    
    /**
     * Get an entity's signature for a specific sense
     * 
     * @param entity The entity
     * @param sense Sense type
     * @return Signature strength
     */
    float getEntitySignature(LivingEntity entity, SenseType sense);
    
    /**
     * Apply sense masking effect
     * 
     * Reduces signature for a specified duration.
     * 
     * @param entity The entity to mask
     * @param sense Sense type to mask
     * @param strength Masking strength
     * @param durationTicks Duration in ticks
     */
    void applyMasking(LivingEntity entity, SenseType sense, float strength, int durationTicks);
    
    /**
     * Get block sense dampening
     * 
     * @param level The world
     * @param pos Block position
     * @param sense Sense type
     * @return Dampening factor
     */
    float getBlockDampening(Level level, BlockPos pos, SenseType sense);
}
