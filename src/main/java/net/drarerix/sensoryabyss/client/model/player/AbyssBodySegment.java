package net.drarerix.sensoryabyss.client.model.player;

import javax.annotation.Nullable;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Named body bones of {@link AbyssPlayerModel} plus their overlay/below relationships. Names have to match the bones baked in that model for the queries below to mean anything.
 */
@OnlyIn(Dist.CLIENT)
public enum AbyssBodySegment {
    /**
     * The second and third arguments are constant names, not bone names, and are looked up with
     * valueOf. Renaming a constant without updating these strings makes the first overlay() or
     * below() call on a referring segment throw IllegalArgumentException.
     */
    HEAD("head", "HAT", null),
    HAT("hat", null, null),

    BODY("body", "JACKET", "ABDOMEN"),
    JACKET("jacket", null, "ABDOMEN_JACKET"),

    RIGHT_ARM("right_arm", "RIGHT_SLEEVE", "RIGHT_FOREARM"),
    RIGHT_SLEEVE("right_sleeve", null, "RIGHT_FOREARM_SLEEVE"),
    LEFT_ARM("left_arm", "LEFT_SLEEVE", "LEFT_FOREARM"),
    LEFT_SLEEVE("left_sleeve", null, "LEFT_FOREARM_SLEEVE"),

    RIGHT_LEG("right_leg", "RIGHT_PANTS", "RIGHT_SHIN"),
    RIGHT_PANTS("right_pants", null, "RIGHT_SHIN_PANTS"),
    LEFT_LEG("left_leg", "LEFT_PANTS", "LEFT_SHIN"),
    LEFT_PANTS("left_pants", null, "LEFT_SHIN_PANTS"),

    ABDOMEN("abdomen", "ABDOMEN_JACKET", null),
    ABDOMEN_JACKET("abdomen_jacket", null, null),
    RIGHT_FOREARM("right_forearm", "RIGHT_FOREARM_SLEEVE", null),
    RIGHT_FOREARM_SLEEVE("right_forearm_sleeve", null, null),
    LEFT_FOREARM("left_forearm", "LEFT_FOREARM_SLEEVE", null),
    LEFT_FOREARM_SLEEVE("left_forearm_sleeve", null, null),
    RIGHT_SHIN("right_shin", "RIGHT_SHIN_PANTS", null),
    RIGHT_SHIN_PANTS("right_shin_pants", null, null),
    LEFT_SHIN("left_shin", "LEFT_SHIN_PANTS", null),
    LEFT_SHIN_PANTS("left_shin_pants", null, null),
    /**
     * Split side pieces have an overlay but never a segment below them.
     */
    BODY_RIGHT("body_right", "JACKET_RIGHT", null),
    BODY_LEFT("body_left", "JACKET_LEFT", null),
    JACKET_RIGHT("jacket_right", null, null),
    JACKET_LEFT("jacket_left", null, null),
    ABDOMEN_RIGHT("abdomen_right", "ABDOMEN_JACKET_RIGHT", null),
    ABDOMEN_LEFT("abdomen_left", "ABDOMEN_JACKET_LEFT", null),
    ABDOMEN_JACKET_RIGHT("abdomen_jacket_right", null, null),
    ABDOMEN_JACKET_LEFT("abdomen_jacket_left", null, null),
    HEAD_RIGHT("head_right", "HAT_RIGHT", null),
    HEAD_LEFT("head_left", "HAT_LEFT", null),
    HAT_RIGHT("hat_right", null, null),
    HAT_LEFT("hat_left", null, null);

    private final String bone;
    private final String overlayName;
    private final String belowName;
    private AbyssBodySegment overlay;
    private AbyssBodySegment below;
    /**
     * Stays false until the first overlay() or below() call fills in the two references.
     */
    private boolean resolved;

    AbyssBodySegment(String bone, @Nullable String overlayName, @Nullable String belowName) {
        this.bone = bone;
        this.overlayName = overlayName;
        this.belowName = belowName;
    }

    /** The bone name this segment is baked under in {@link AbyssPlayerModel}. */
    public String boneName() { return this.bone; }

    // Resolved lazily: constants declared later don't exist yet while the enum is being constructed
    private void resolve() {
        if (this.resolved) return;
        // valueOf matches the exact constant name, so the case must match too.
        this.overlay = this.overlayName == null ? null : AbyssBodySegment.valueOf(this.overlayName);
        this.below = this.belowName == null ? null : AbyssBodySegment.valueOf(this.belowName);
        // The flag is set last, so a throw above leaves it false and the next call retries.
        this.resolved = true;
    }

    /** The overlay layer drawn over this segment (jacket/sleeve/pants/hat), or null. */
    @Nullable public AbyssBodySegment overlay() {
        this.resolve();
        return this.overlay;
    }

    /** The segment hanging below this one (abdomen/forearm/shin), or null. */
    @Nullable public AbyssBodySegment below() {
        this.resolve();
        return this.below;
    }

    /** True for segments without an overlay of their own, i.e. the overlay layers. */
    public boolean isOverlay() { return this.overlayName == null; }
}
