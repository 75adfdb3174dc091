package net.drarerix.sensoryabyss.client.renderer.entity;

/**
 * Baked pose data for the Gallowseed: the dormant offsets that {@link GallowseedAnimator} blends
 * into each bone while the entity is asleep.
 */
public final class GallowseedPoses {

    /**
     * BONES and DORMANT_DELTA must stay in step: entry i of BONES reads floats 3i to 3i+2. Adding
     * a bone therefore means adding one name and three floats at the same position in both arrays.
     */
    private GallowseedPoses() {}

    /** Every bone with a dormant offset, in the order of {@link #DORMANT_DELTA}. */
    public static final String[] BONES = {
            "leg_r", "leg_l",
            "trunk0", "trunk1", "trunk2", "trunk3", "trunk4", "trunk5", "trunk6",
            "bough0", "bough1", "bough2", "bough3", "bough4", "bough5",
            "gallows_beam", "swipe_branch", "swipe_fore", "swipe_tip", "noose"
    };

    /**
     * Dormant rotation offsets in radians, {@code [xRot, yRot, zRot]} per entry of {@link #BONES}.
     */
    public static final float[] DORMANT_DELTA = {
        /* leg_r          */  0.30000f,  0.00000f,  0.12000f,
        /* leg_l          */  0.30000f,  0.00000f, -0.12000f,
        /* trunk0         */ -0.01200f,  0.00000f,  0.00000f,
        /* trunk1         */ -0.01800f,  0.00000f,  0.00000f,
        /* trunk2         */ -0.02400f,  0.00000f,  0.00000f,
        /* trunk3         */ -0.03000f,  0.00000f,  0.00000f,
        /* trunk4         */ -0.03600f,  0.00000f,  0.00000f,
        /* trunk5         */ -0.04200f,  0.00000f,  0.00000f,
        /* trunk6         */ -0.04800f,  0.00000f,  0.00000f,
        /* bough0         */ -0.13368f,  0.00000f,  0.50252f,
        /* bough1         */ -0.50204f,  0.00000f,  0.13549f,
        /* bough2         */ -0.36836f,  0.00000f, -0.36703f,
        /* bough3         */  0.13368f,  0.00000f, -0.50252f,
        /* bough4         */  0.50204f,  0.00000f, -0.13549f,
        /* bough5         */  0.36836f,  0.00000f,  0.36703f,
        /* gallows_beam   */ -0.10000f,  0.14000f,  0.00000f,
        /* swipe_branch   */  0.22000f, -0.30000f,  0.00000f,
        /* swipe_fore     */ -0.34000f, -0.16000f,  0.00000f,
        /* swipe_tip      */ -0.42000f, -0.20000f,  0.00000f,
        /* noose          */ -0.06000f,  0.00000f, -0.05000f
    };
}
