package net.drarerix.sensoryabyss.api;

import net.minecraft.world.entity.player.Player;

/**
 * Per-class mechanic interface for class-specific abilities
 */
public interface IClassMechanic {
    
    /**
     * Get mechanic identifier
     */
    String getMechanicId();
    
    /**
     * Tick the mechanic
     */
    void tick(Player player);
    
    /**
     * Activate mechanic ability (for manual activation)
     */
    void onActivate(Player player);
    
    /**
     * Deactivate mechanic ability
     */
    void onDeactivate(Player player);
    
    /**
     * Check if mechanic can be activated
     */
    boolean canActivate(Player player);
    
    /**
     * Get mechanic cooldown remaining (ticks)
     */
    int getCooldownRemaining(Player player);
    
    /**
     * Get mechanic level
     */
    int getMechanicLevel(Player player);
    
    /**
     * Get mechanic progress to next level
     */
    float getProgressToNextLevel(Player player);
    
    /**
     * Check if mechanic is currently active
     */
    boolean isActive(Player player);
}
