package net.drarerix.sensoryabyss.client.rig;

import net.drarerix.sensoryabyss.client.model.player.AbyssBodySegment;
import net.drarerix.sensoryabyss.client.model.player.BodyPart;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Named skeleton bone constants: the stable vocabulary for everything that poses a body (animations,
 * script, procedural layers). No string allocation in hot paths. Built on the {@link BodyPart}
 * primitive.
 */
@OnlyIn(Dist.CLIENT)
public final class RigBone {

    /**
     * Holds only constants and is never instantiated.
     */
    private RigBone() {}

    // Centre: the articulation root + held-object mounts.
    public static final BodyPart ROOT = BodyPart.ROOT;
    /**
     * These centre mounts are BodyPart constants rather than segments, so they are absent from
     * SKELETON and SEAMS.
     */
    public static final BodyPart RIGHT_ITEM = BodyPart.RIGHT_ITEM;
    public static final BodyPart LEFT_ITEM = BodyPart.LEFT_ITEM;
    public static final BodyPart CAPE = BodyPart.CAPE;

    // Editable segments.
    public static final BodyPart HEAD = BodyPart.of(AbyssBodySegment.HEAD);
    /**
     * CHEST is bound to the BODY segment, so the bone name differs from the segment name.
     */
    public static final BodyPart CHEST = BodyPart.of(AbyssBodySegment.BODY);
    public static final BodyPart ABDOMEN = BodyPart.of(AbyssBodySegment.ABDOMEN);
    /**
     * Each limb is split into an upper and a lower segment; the lower ones, together with ABDOMEN,
     * make up SEAMS.
     */
    public static final BodyPart RIGHT_ARM = BodyPart.of(AbyssBodySegment.RIGHT_ARM);
    public static final BodyPart RIGHT_FOREARM = BodyPart.of(AbyssBodySegment.RIGHT_FOREARM);
    public static final BodyPart LEFT_ARM = BodyPart.of(AbyssBodySegment.LEFT_ARM);
    public static final BodyPart LEFT_FOREARM = BodyPart.of(AbyssBodySegment.LEFT_FOREARM);
    public static final BodyPart RIGHT_LEG = BodyPart.of(AbyssBodySegment.RIGHT_LEG);
    public static final BodyPart RIGHT_SHIN = BodyPart.of(AbyssBodySegment.RIGHT_SHIN);
    public static final BodyPart LEFT_LEG = BodyPart.of(AbyssBodySegment.LEFT_LEG);
    public static final BodyPart LEFT_SHIN = BodyPart.of(AbyssBodySegment.LEFT_SHIN);

    /** Every bone, includes the centre. */
    public static final BodyPart[] ALL = BodyPart.ALL;
    /** Bone count, includes the centre. */
    public static final int COUNT = BodyPart.COUNT;

    // Bone sets layers iterate.
    /** The 11 editable segments (excludes the centre mounts). */
    public static final BodyPart[] SKELETON = {
            HEAD, CHEST, ABDOMEN, RIGHT_ARM, RIGHT_FOREARM, LEFT_ARM, LEFT_FOREARM,
            RIGHT_LEG, RIGHT_SHIN, LEFT_LEG, LEFT_SHIN
    };
    /** Bends with a visible seam. */
    public static final BodyPart[] SEAMS = {
            ABDOMEN, RIGHT_FOREARM, LEFT_FOREARM, RIGHT_SHIN, LEFT_SHIN
    };
}
