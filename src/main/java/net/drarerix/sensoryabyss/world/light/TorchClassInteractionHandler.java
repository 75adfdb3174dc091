package net.drarerix.sensoryabyss.world.light;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.minecraft.world.entity.player.Player;

/**
 * Handles class-specific interactions with lit torches, particularly for Forsaken class.
 * Manages screen effects, HUD modifications, and gameplay modifiers based on player class.
 */
public class TorchClassInteractionHandler {

    /**
     * Check if a screen shake should be applied for Blinded status effect.
     *
     * @param player The player
     * @param ticksRemaining Number of burn ticks remaining in the torch
     * @return true if screen shaking should be applied for Blinded
     */
    public static boolean shouldScreenShake(Player player, int ticksRemaining) {
        if (player == null) return false;

        // getCapability yields an optional value. A player without class data falls through to
        // orElse and gets the default.
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(classData -> {
            // Blinded: screen shake in the last 5 seconds
            if (ForsakenHelper.hasBlinded(classData.getAfflictionClass())) {
                // Shakes for 1 to 100 remaining ticks, the last 5 seconds at 20 ticks per second.
                // At 0 the light is already out.
                return ticksRemaining <= TorchBurnConstants.FLICKER_THRESHOLD_4_TICKS && ticksRemaining > 0;
            }
            return false;
        }).orElse(false);
    }

    /**
     * Get the pulse intensity multiplier for HUD warnings.
     *
     * @param player The player
     * @return Multiplier for pulse visual intensity (1.0 = normal, 1.5 = amplified 50%)
     */
    public static float getHudPulseMultiplier(Player player) {
        if (player == null) return 1.0f;

        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(classData -> {
            // Deafened: amplified visual feedback
            if (ForsakenHelper.hasDeafened(classData.getAfflictionClass())) {
                return 1.5f;  // 50% stronger pulse
            }
            return 1.0f;
        }).orElse(1.0f);
    }

    /**
     * Get the amount of time before warnings start to appear (in ticks).
     * Numb players get warnings later.
     *
     * @param player The player
     * @return Ticks remaining before warnings start (default 600 = 30 seconds)
     */
    public static int getWarningThreshold(Player player) {
        if (player == null) return TorchBurnConstants.FLICKER_THRESHOLD_1_TICKS;

        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(classData -> {
            // Numb: warnings start later
            if (ForsakenHelper.hasNumb(classData.getAfflictionClass())) {
                return TorchBurnConstants.NUMB_WARNING_THRESHOLD_TICKS;  // 15 seconds instead of 30 seconds
            }
            return TorchBurnConstants.FLICKER_THRESHOLD_1_TICKS;  // Default 30 seconds
        }).orElse(TorchBurnConstants.FLICKER_THRESHOLD_1_TICKS);
    }

    /**
     * Get the burn time multiplier for Unfed players.
     *
     * @param player The player
     * @return Multiplier for burn time (1.0 = normal, 0.8 = reduced by 20%)
     */
    public static float getBurnTimeMultiplier(Player player) {
        if (player == null) return 1.0f;

        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(classData -> {
            // Unfed: shorter burn time
            if (ForsakenHelper.hasUnfed(classData.getAfflictionClass())) {
                return TorchBurnConstants.UNFED_BURN_TIME_MULTIPLIER;  // 80% of normal burn time
            }
            return 1.0f;
        }).orElse(1.0f);
    }

    /**
     * Check if smoke particles should be suppressed for Anosmiac players.
     *
     * @param player The player
     * @return true if smoke particles should NOT be spawned for Anosmiac
     */
    public static boolean shouldSuppressSmokeParticles(Player player) {
        if (player == null) return false;

        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(classData -> {
            // Anosmiac: suppress smoke particles
            if (ForsakenHelper.hasAnosmiac(classData.getAfflictionClass())) {
                return true;
            }
            return false;
        }).orElse(false);
    }

    /**
     * Calculate the effective max burn time for a lit torch based on player class.
     * Applies Unfed modifier.
     *
     * @param player The player
     * @param baseMaxFuel The base max fuel for this torch type
     * @return Adjusted max fuel accounting for class modifiers
     */
    public static int getEffectiveMaxFuel(Player player, int baseMaxFuel) {
        if (baseMaxFuel <= 0) return baseMaxFuel;

        float multiplier = getBurnTimeMultiplier(player);
        // Casting truncates toward zero: with Unfed, 9600 gives 7680, 6000 gives 4800 and 3 gives
        // 2. The product is a float, so campfire's Integer.MAX_VALUE comes back near 1.72 billion
        // rather than exactly 80%.
        return (int)(baseMaxFuel * multiplier);
    }

    /**
     * Calculate the effective current fuel based on class.
     * Applies the burn time multiplier (Unfed modifier).
     *
     * @param player The player
     * @param currentFuel Current fuel
     * @param maxFuel Max fuel capacity
     * @return Adjusted fuel value
     */
    public static int getEffectiveCurrentFuel(Player player, int currentFuel, int maxFuel) {
        // Only maxFuel is checked here; a zero or negative capacity returns currentFuel unscaled.
        if (maxFuel <= 0) return currentFuel;

        float multiplier = getBurnTimeMultiplier(player);
        // Scales current fuel by the same factor as getEffectiveMaxFuel, so 4800 of 9600 becomes
        // 3840 of 7680 and the fraction left stays about the same.
        return (int)(currentFuel * multiplier);
    }

    // Private constructor - utility class only
    private TorchClassInteractionHandler() {
        throw new UnsupportedOperationException("TorchClassInteractionHandler is a static utility class.");
    }
}
