package net.drarerix.sensoryabyss.fear;

/**
 * Enumerates every canonical source of fear.
 *
 * <p>Each entry carries:
 * <ul>
 *   <li>{@link Category} — which layer of the system handles it</li>
 *   <li>{@code defaultSanityDrain} — sanity points removed on firing</li>
 *   <li>{@code triggersAdrenaline} — whether this source is flagged for an adrenaline burst</li>
 * </ul>
 *
 * <p>Used by {@link FearEventDispatcher}.
 */
public enum FearSource {

    // =========================================================================
    // Proximity-based (mob nearby)
    // =========================================================================

    /** Hostile mob directly behind the player (off-FOV). */
    MOB_BEHIND(Category.PROXIMITY, 3, true),

    /** An enderman stares at the player. */
    ENDERMAN_STARE(Category.PROXIMITY, 2, false),

    /** A presence is sighted. */
    PRESENCE_SIGHTING(Category.PROXIMITY, 5, true),

    /** Wendigo transitions from hidden to emerging state. */
    WENDIGO_EMERGE(Category.PROXIMITY, 6, true),

    /** Something physically touches the player (hand-touch event). */
    HAND_TOUCH(Category.PROXIMITY, 2, false),

    // =========================================================================
    // Auditory-based
    // =========================================================================

    /** Zombie wake scream heard. */
    ZOMBIE_WAKE_SCREAM(Category.AUDITORY, 4, true),

    /** Warden roar. */
    WARDEN_ROAR(Category.AUDITORY, 8, true),

    /** Enderman scream. */
    ENDERMAN_SCREAM(Category.AUDITORY, 3, true),

    /** Wendigo mimics a voice. */
    WENDIGO_MIMICRY(Category.AUDITORY, 4, false),

    /** Phantom sound heard. */
    PHANTOM_SOUND(Category.AUDITORY, 2, false),

    /** Sentinel group scream heard. */
    SENTINEL_GROUP_SCREAM(Category.AUDITORY, 5, true),

    // =========================================================================
    // Visual / perceptual
    // =========================================================================

    /** Hallucination triggered. */
    HALLUCINATION(Category.VISUAL, 1, false),

    /** Player spots an eye. */
    EYE_SPOTTED(Category.VISUAL, 2, false),

    /** Player sees something impossible. */
    IMPOSSIBLE_SIGHTING(Category.VISUAL, 4, true),

    // =========================================================================
    // Sanity-bracket-triggered
    // =========================================================================

    /** Sanity dropped into a lower bracket. */
    SANITY_BRACKET_DROP(Category.SANITY, 0, true),

    /** Sanity broke. */
    SANITY_BROKEN(Category.SANITY, 0, true),

    // =========================================================================
    // Combat / harm-related
    // =========================================================================

    /** Burning charge during combat. */
    BURNING_CHARGE(Category.COMBAT, 3, true),

    /** Mobs break through a door. */
    DOOR_BREACH(Category.COMBAT, 4, true),

    /** Enderman actively grabbing the player. */
    ENDERMAN_GRAB(Category.COMBAT, 5, true),

    /** Heavy damage taken in a single hit. */
    HEAVY_DAMAGE(Category.COMBAT, 3, true),

    /** Wraith attempts to flank the player. */
    WRAITH_FLANK(Category.COMBAT, 4, true),

    // =========================================================================
    // Environmental / world state
    // =========================================================================

    /** Player is in the Deep Dark biome. */
    DEEP_DARK_AMBIENT(Category.ENVIRONMENTAL, 1, false),

    /** The player's light is snuffed out. */
    LIGHT_SNUFFED(Category.ENVIRONMENTAL, 3, false),

    /** Sculk sensor activates near the player. */
    SCULK_TRIGGER(Category.ENVIRONMENTAL, 2, false),

    /** Player is in complete darkness. */
    TOTAL_DARKNESS(Category.ENVIRONMENTAL, 2, false);

    // =========================================================================
    // Category enum
    // =========================================================================

    public enum Category {
        /** A creature is close enough to be a threat. */
        PROXIMITY,
        /** Something was heard. */
        AUDITORY,
        /** Something was seen or sensed. */
        VISUAL,
        /** Triggered by sanity threshold crossing. */
        SANITY,
        /** Triggered during combat exchanges. */
        COMBAT,
        /** Triggered by environment state. */
        ENVIRONMENTAL
    }

    // =========================================================================
    // Fields
    // =========================================================================

    public final Category category;
    /** Sanity points lost when this source fires. */
    public final int defaultSanityDrain;
    /** Whether this source is flagged to trigger an adrenaline burst. */
    public final boolean triggersAdrenaline;

    /**
     * These three values are fixed per constant and read directly by FearEventDispatcher.
     */
    FearSource(Category category, int defaultSanityDrain, boolean triggersAdrenaline) {
        // The category picks the cooldown length and the halving bucket. MOB_BEHIND and HAND_TOUCH
        // have separate 40-tick cooldowns but share one PROXIMITY count.
        this.category            = category;
        // This is the base drain before halving and the mask's 5%. It also feeds intensity:
        // WARDEN_ROAR at 8 adds 0.10 + 0.16 = 0.26 per accepted event. A 0 removes no sanity
        // unless its category has passed five events in the window.
        this.defaultSanityDrain  = defaultSanityDrain;
        // Read only by the two shorter dispatch overloads.
        this.triggersAdrenaline  = triggersAdrenaline;
    }

    // =========================================================================
    // Convenience
    // =========================================================================

    /** True for auditory-category sources. */
    public boolean isAuditory() { return category == Category.AUDITORY; }

    /** True for proximity-category sources. */
    public boolean isProximity() { return category == Category.PROXIMITY; }

    /** True for sources that directly correspond to a specific mob encounter. */
    public boolean isMobRelated() {
        // The check goes by category alone. WRAITH_FLANK and DOOR_BREACH count, while WARDEN_ROAR
        // and ENDERMAN_SCREAM, being AUDITORY, do not.
        return category == Category.PROXIMITY || category == Category.COMBAT;
    }
}
