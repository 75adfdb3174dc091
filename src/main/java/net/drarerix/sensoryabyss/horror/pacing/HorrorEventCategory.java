package net.drarerix.sensoryabyss.horror.pacing;

/**
 * The experiential category of a {@link HorrorEvent}.
 */
public enum HorrorEventCategory {

    /**
     * Audio-driven horror.
     */
    SOUND,

    /**
     * Presence-driven horror: a visible threat.
     */
    PRESENCE,

    /**
     * Visual/environmental horror.
     */
    VISUAL,

    /**
     * Directly addressed to the player, e.g. chat messages.
     */
    CHAT,

    /**
     * Anything that doesn't fit cleanly in the above.
     */
    MISC
}
