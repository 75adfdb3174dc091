package net.drarerix.sensoryabyss.api;

import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.world.entity.player.Player;

/**
 * Interface for sense-based horror entities
 * 
 * Defines the sensory detection behavior of horror entities.
 */
public interface ISensoryEntity {
    
    /**
     * Get the sense type this entity targets
     */
    SenseType getTargetSense();
    
    /**
     * Get detection range for target sense
     * 
     * @return Range in blocks
     */
    int getDetectionRange();
    
    /**
     * Get corruption rate when detecting player
     * 
     * @return Corruption rate
     */
    float getCorruptionRate();
    
    /**
     * Check if entity can detect player based on sense
     * 
     * @param player The player to check
     * @return true if detected
     */
    boolean canDetectPlayer(Player player);
    
    /**
     * Called when entity detects player
     * 
     * @param player The detected player
     */
    void onPlayerDetected(Player player);
    
    /**
     * Check if the entity is deterred by the player
     * 
     * @param player The player
     * @return true if deterred
     */
    boolean isDeterred(Player player);
    
    /**
     * Apply sense-based corruption to player
     * 
     * @param player The player
     * @param amount Corruption amount
     */
    void applyCorruption(Player player, float amount);
}
