package net.drarerix.sensoryabyss.entity.horror;

/**
 * String tags an entity advertises through
 * {@link HorrorEntityBase#getPsychologicalTags()} to describe its
 * psychological horror traits.
 */
public final class PsychologicalEntityTags {

    /**
     * Tags are compared as plain strings, so changing a value changes what every tag set
     * containing it matches.
     */
    public static final String PHANTOM_VISIBLE = "phantom_visible";

    /** Affected by the player's gaze. */
    public static final String GAZE_FREEZABLE = "gaze_freezable";

    /** Repelled by ritual light. */
    public static final String RITUAL_LIGHT_REPELLED = "ritual_light_repelled";

    /** Frozen by soulwax. */
    public static final String SOULWAX_FROZEN = "soulwax_frozen";

    /** Outlined by void tar. */
    public static final String VOID_TAR_OUTLINED = "void_tar_outlined";

    /** Cannot take damage from any source. */
    public static final String INVINCIBLE = "invincible";

    /** Concerns only its target player. */
    public static final String PRIVATE_TARGET_ONLY = "private_target_only";

    /** Drains sanity from the target player. */
    public static final String DRAINS_SANITY = "drains_sanity";

    /** Will not be targeted by hostile mobs. */
    public static final String UNTARGETABLE_BY_MOBS = "untargetable_by_mobs";

    /** Unaffected by peaceful difficulty. */
    public static final String PEACEFUL_IMMUNE = "peaceful_immune";

    /**
     * Holds constants only and is never instantiated.
     */
    private PsychologicalEntityTags() {}
}
