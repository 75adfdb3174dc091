package net.drarerix.sensoryabyss.world.light;

/**
 * Centralized constants for torch burn mechanics, fuel capacities and light levels.
 */
public class TorchBurnConstants {

    // ═════════════════════════════════════════════════════════════════════════════
    // TORCH BURN DURATION & FUEL CAPACITY CONSTANTS
    // ═════════════════════════════════════════════════════════════════════════════

    /** Unlit Torch - 8 minutes max burn (9600 ticks) */
    public static final int TORCH_MAX_FUEL = 9600;
    /**
     * Light levels here are block light values from 0 to 15. At 20 ticks per second, 9600 ticks is
     * 480 s, the 8 minutes above.
     */
    public static final int TORCH_LIGHT_LEVEL = 14;

    /** Unlit Soul Torch - 5 minutes max burn (6000 ticks) */
    public static final int SOUL_TORCH_MAX_FUEL = 6000;
    public static final int SOUL_TORCH_LIGHT_LEVEL = 10;

    /** Unlit Lantern - 20 minutes max burn (24000 ticks) */
    public static final int LANTERN_MAX_FUEL = 24000;
    /**
     * 15 is the highest block light level, and no other source in this class reaches it.
     */
    public static final int LANTERN_LIGHT_LEVEL = 15;

    /** Unlit Soul Lantern - 15 minutes max burn (18000 ticks) */
    public static final int SOUL_LANTERN_MAX_FUEL = 18000;
    public static final int SOUL_LANTERN_LIGHT_LEVEL = 10;

    // ═════════════════════════════════════════════════════════════════════════════
    // SPECIAL FUEL TYPE CONSTANTS
    // ═════════════════════════════════════════════════════════════════════════════

    /** Echo Flare - 3 minutes (3600 ticks) */
    public static final int ECHO_FLARE_MAX_FUEL = 3600;
    public static final int ECHO_FLARE_LIGHT_LEVEL = 14;

    /** Echo Crystal - 12 minutes (14400 ticks) */
    public static final int ECHO_CRYSTAL_MAX_FUEL = 14400;
    public static final int ECHO_CRYSTAL_LIGHT_LEVEL = 11;

    /** Grimoire - 25 minutes (30000 ticks) */
    public static final int GRIMOIRE_MAX_FUEL = 30000;
    public static final int GRIMOIRE_LIGHT_LEVEL = 7;

    /** Campfire - Effectively infinite (Integer.MAX_VALUE) */
    public static final int CAMPFIRE_MAX_FUEL = Integer.MAX_VALUE;
    /**
     * Integer.MAX_VALUE leaves no headroom: adding any positive amount to campfire fuel overflows
     * int and goes negative.
     */
    public static final int CAMPFIRE_LIGHT_LEVEL = 12;

    /** Blaze Rod - 6 minutes (7200 ticks) */
    public static final int BLAZE_ROD_MAX_FUEL = 7200;
    public static final int BLAZE_ROD_LIGHT_LEVEL = 13;

    // ═════════════════════════════════════════════════════════════════════════════
    // LANTERN REFILL CONSTANTS
    // ═════════════════════════════════════════════════════════════════════════════

    /** Coal refills 10 minutes of lantern burn time */
    public static final int LANTERN_COAL_REFILL = 12000;

    /** Charcoal refills 8 minutes of lantern burn time */
    public static final int LANTERN_CHARCOAL_REFILL = 9600;

    /** Maximum lantern fuel storage (3 × 24000 ticks) */
    public static final int LANTERN_MAX_STORAGE = 72000;

    // ═════════════════════════════════════════════════════════════════════════════
    // FLICKER WARNING SYSTEM CONSTANTS
    // ═════════════════════════════════════════════════════════════════════════════

    /** Phase 1: Last 30 seconds - Light drops to 12 */
    public static final int FLICKER_THRESHOLD_1_TICKS = 600;
    /**
     * Thresholds compare against remaining fuel, and both ticks and light fall from phase to
     * phase. 600, 400, 200, 100 and 0 ticks are 30, 20, 10, 5 and 0 seconds.
     */
    public static final int FLICKER_THRESHOLD_1_LIGHT = 12;

    /** Phase 2: Last 20 seconds - Light drops to 10 */
    public static final int FLICKER_THRESHOLD_2_TICKS = 400;
    public static final int FLICKER_THRESHOLD_2_LIGHT = 10;

    /** Phase 3: Last 10 seconds - Light drops to 7 */
    public static final int FLICKER_THRESHOLD_3_TICKS = 200;
    public static final int FLICKER_THRESHOLD_3_LIGHT = 7;

    /** Phase 4: Last 5 seconds - Light drops to 3 */
    public static final int FLICKER_THRESHOLD_4_TICKS = 100;
    /**
     * This 100-tick phase is also the Blinded screen-shake window in TorchClassInteractionHandler.
     */
    public static final int FLICKER_THRESHOLD_4_LIGHT = 3;

    /** Phase 5: 0 fuel - Light goes out */
    public static final int FLICKER_THRESHOLD_5_TICKS = 0;
    /**
     * At zero fuel the light is 0, and Blinded shaking has already stopped, since it needs more
     * than 0 ticks left.
     */
    public static final int FLICKER_THRESHOLD_5_LIGHT = 0;

    // ═════════════════════════════════════════════════════════════════════════════
    // CLASS INTERACTION MODIFIER CONSTANTS
    // ═════════════════════════════════════════════════════════════════════════════

    /** Unfed - 80% of normal burn time */
    public static final float UNFED_BURN_TIME_MULTIPLIER = 0.80f;

    /** Numb - Warnings start at 15 seconds instead of 30 seconds */
    public static final int NUMB_WARNING_THRESHOLD_TICKS = 300;

    // ═════════════════════════════════════════════════════════════════════════════
    // PRIVATE CONSTRUCTOR - Utility class, no instantiation
    // ═════════════════════════════════════════════════════════════════════════════

    private TorchBurnConstants() {
        // Utility class
        throw new UnsupportedOperationException("TorchBurnConstants is a static constants class.");
    }
}
