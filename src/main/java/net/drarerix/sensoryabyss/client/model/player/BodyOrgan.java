package net.drarerix.sensoryabyss.client.model.player;

import net.drarerix.sensoryabyss.wound.Wound;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The carveable anatomy: each organ's or bone-segment's position relative to its bone's pivot,
 * with a radius and whether it is hard.
 */
@OnlyIn(Dist.CLIENT)
public enum BodyOrgan {
    //                                bone        cx    cy    cz    radius   hard
    BRAIN(          "head",         0f,   -4f,  0f,   2.5f,  false),
    /**
     * SKULL has the same centre as BRAIN with a larger radius, so any wound that reaches BRAIN in
     * exposedBy also reaches SKULL.
     */
    SKULL(          "head",         0f,   -4f,  0f,   3.5f,  true),
    LEFT_EYE(       "head",         2f,   -4f, -3.5f, 1f,   false),
    RIGHT_EYE(      "head",        -2f,   -4f, -3.5f, 1f,   false),
    JAW(            "head",         0f, -1.5f, -2f,  2f,    true),
    SPINE(          "body",         0f,    6f,  1.2f, 1.2f, true),
    RIBCAGE(        "body",         0f,  3.5f,  0f,  3.5f, true),
    PELVIS(         "abdomen",      0f,    5f,  0f,  3f,    true),
    HEART(          "body",       -0.8f,3.5f, -0.4f,1.4f,  false),
    LEFT_LUNG(      "body",         2f,  3.5f,  0f,  1.8f,  false),
    RIGHT_LUNG(     "body",        -2f,  3.5f,  0f,  1.8f,  false),
    LIVER(          "abdomen",    -1.5f, 1f,  -0.5f,1.6f,  false),
    STOMACH(        "abdomen",     1.5f, 1f,  -0.5f,1.5f,  false),
    INTESTINES(     "abdomen",      0f,  3.5f,  0f,  2.5f,  false),
    // Bone segments of the limbs.
    RIGHT_HUMERUS(  "right_arm",      0f,   1f,  0f,  1f,   true),
    LEFT_HUMERUS(   "left_arm",       0f,   1f,  0f,  1f,   true),
    RIGHT_ULNA(     "right_forearm",  0f,   1f,  0f,  1f,   true),
    LEFT_ULNA(      "left_forearm",   0f,   1f,  0f,  1f,   true),
    RIGHT_FEMUR(    "right_leg",      0f,   3f,  0f,  1.2f, true),
    LEFT_FEMUR(     "left_leg",       0f,   3f,  0f,  1.2f, true),
    RIGHT_TIBIA(    "right_shin",     0f,   3f,  0f,  1f,   true),
    /**
     * BodyPart numbers organs by ordinal, so a constant inserted before this point shifts the
     * index of every organ that follows it.
     */
    LEFT_TIBIA(     "left_shin",      0f,   3f,  0f,  1f,   true);

    /** Name of the bone this organ sits in. */
    private final String bone;
    /** Centre relative to {@link #bone}'s pivot. */
    private final float cx, cy, cz;
    /** Radius (pixels). */
    private final float radius;
    /** Whether this is hard (bone) rather than soft tissue. */
    private final boolean hard;

    BodyOrgan(String bone, float cx, float cy, float cz, float radius, boolean hard) {
        this.bone = bone;
        this.cx = cx; this.cy = cy; this.cz = cz;
        this.radius = radius;
        this.hard = hard;
    }

    /** Name of the bone holding this organ. */
    public String boneName() { return bone; }

    /** Radius (pixels), used by {@link #exposedBy}. */
    public float radius() { return radius; }

    /** Whether this is hard (bone) rather than soft tissue. */
    public boolean isHard() { return hard; }

    /** X local to {@link #bone}'s pivot. */
    public float localX() { return cx; }
    /** Y local to {@link #bone}'s pivot. */
    public float localY() { return cy; }
    /** Z local to {@link #bone}'s pivot. */
    public float localZ() { return cz; }

    /**
     * Is this organ's sphere touched by {@code wound}? {@code boneX/Y/Z} is the bone's position,
     * added to the organ's local centre to put it in the wound's space.
     */
    public boolean exposedBy(Wound wound, float boneX, float boneY, float boneZ) {
        // Reach = wound radius + organ radius, compared squared against the squared distance.
        float reach = wound.radius() + radius;
        // Comparing squares avoids a square root. A wound radius of 2 with HEART (1.4) gives reach
        // 3.4, so a squared distance up to 11.56 exposes it.
        return wound.distanceSq(cx + boneX, cy + boneY, cz + boneZ) <= reach * reach;
    }
}
