package net.drarerix.sensoryabyss.client.rig;

import net.drarerix.sensoryabyss.client.model.player.BodyPart;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Per-bone, per-axis rotation limits and per-bone spring parameters (responsiveness, natural
 * frequency, damping ratio) shared by the rig layers.
 */
@OnlyIn(Dist.CLIENT)
public final class JointProfile {

    /** Per axis lower and upper rotation bounds, indexed {@code bone * 3 + axis}. */
    private static final float[] MIN = new float[BodyPart.COUNT * 3];
    /**
     * Both arrays are indexed as bone × 3 + axis. For example, bone index 4 on axis 2 reads slot
     * 14.
     */
    private static final float[] MAX = new float[BodyPart.COUNT * 3];
    /** Per bone spring parameters. */
    private static final float[] MASS = new float[BodyPart.COUNT];
    private static final float[] FREQ = new float[BodyPart.COUNT];
    private static final float[] ZETA = new float[BodyPart.COUNT];

    static {
        // Default every bone to a full-turn range on each axis, unit responsiveness and
        // frequency, and 0.8 damping; then narrow the bones listed below.
        for (int i = 0; i < BodyPart.COUNT; i++) {
            // ±2π makes the clamp a no-op on bones not narrowed below. ROOT is one of them, so it
            // can take the pi flip and the pitched postures.
            MIN[i * 3 + 2] = MIN[i * 3 + 1] = MIN[i * 3] = -(float) (Math.PI * 2.0);
            MAX[i * 3 + 2] = MAX[i * 3 + 1] = MAX[i * 3] = (float) (Math.PI * 2.0);
            MASS[i] = 1.0f;
            FREQ[i] = 1.0f;
            ZETA[i] = 0.8f;
        }

        limits(RigBone.HEAD,         -0.9f, 0.7f, -1.3f, 1.3f, -0.6f, 0.6f);
        limits(RigBone.CHEST,        -0.5f, 0.7f, -0.6f, 0.6f, -0.4f, 0.4f);
        limits(RigBone.ABDOMEN,      -0.4f, 0.6f, -0.5f, 0.5f, -0.35f, 0.35f);

        // Shoulders: roll range mirrored between the two sides.
        limits(RigBone.RIGHT_ARM,    -3.0f, 1.6f, -1.5f, 1.5f, -0.35f, 2.6f);
        limits(RigBone.LEFT_ARM,     -3.0f, 1.6f, -1.5f, 1.5f, -2.6f, 0.35f);

        // Forearms: essentially a single-axis hinge bending one way.
        limits(RigBone.RIGHT_FOREARM, -2.6f, 0.05f, -0.1f, 0.1f, -0.1f, 0.1f);
        limits(RigBone.LEFT_FOREARM,  -2.6f, 0.05f, -0.1f, 0.1f, -0.1f, 0.1f);

        // Hips: roll range mirrored between the two sides.
        limits(RigBone.RIGHT_LEG, -1.9f, 0.9f, -0.6f, 0.6f, -0.8f, 0.5f);
        limits(RigBone.LEFT_LEG,  -1.9f, 0.9f, -0.6f, 0.6f, -0.5f, 0.8f);

        // Shins: knee bends one way only.
        limits(RigBone.RIGHT_SHIN, -0.05f, 2.5f, -0.1f, 0.1f, -0.1f, 0.1f);
        limits(RigBone.LEFT_SHIN,  -0.05f, 2.5f, -0.1f, 0.1f, -0.1f, 0.1f);

        // ---- responsiveness, frequency and damping per bone ----
        physics(RigBone.ROOT,          0.2f, 0.70f, 0.90f);
        physics(RigBone.HEAD,          0.7f, 1.30f, 0.80f);
        physics(RigBone.CHEST,         0.25f, 1.10f, 0.90f);
        physics(RigBone.ABDOMEN,       0.35f, 1.00f, 0.88f);
        physics(RigBone.RIGHT_ARM,     0.9f, 0.90f, 0.70f);
        physics(RigBone.LEFT_ARM,      0.9f, 0.90f, 0.70f);
        physics(RigBone.RIGHT_FOREARM, 1.3f, 1.10f, 0.65f);
        physics(RigBone.LEFT_FOREARM,  1.3f, 1.10f, 0.65f);
        physics(RigBone.RIGHT_LEG,     0.7f, 0.85f, 0.85f);
        physics(RigBone.LEFT_LEG,      0.7f, 0.85f, 0.85f);
        physics(RigBone.RIGHT_SHIN,    1.0f, 1.00f, 0.75f);
        physics(RigBone.LEFT_SHIN,     1.0f, 1.00f, 0.75f);
    }

    private JointProfile() {}

    private static void limits(BodyPart b, float minX, float maxX, float minY, float maxY,
                               float minZ, float maxZ) {
        // The index must be below BodyPart.COUNT or the array writes throw.
        int o = b.index() * 3;
        MIN[o] = minX; MAX[o] = maxX;
        MIN[o + 1] = minY; MAX[o + 1] = maxY;
        MIN[o + 2] = minZ; MAX[o + 2] = maxZ;
    }

    private static void physics(BodyPart b, float mass, float freq, float zeta) {
        MASS[b.index()] = mass;
        FREQ[b.index()] = freq;
        ZETA[b.index()] = zeta;
    }

    /** Clamp a rotation to the joint's range on {@code axis} (0=X, 1=Y, 2=Z). */
    public static float clamp(BodyPart bone, int axis, float radians) {
        // The axis must be 0 to 2. A larger value silently reads a neighbouring bone's slot; for
        // example, axis 3 on bone 1 reads bone 2's X.
        int o = bone.index() * 3 + axis;
        return Mth.m_14036_(radians, MIN[o], MAX[o]);
    }

    /** The lower rotation bound on {@code axis}. */
    public static float min(BodyPart bone, int axis) { return MIN[bone.index() * 3 + axis]; }

    /** The upper rotation bound on {@code axis} — see {@link #min}. */
    public static float max(BodyPart bone, int axis) { return MAX[bone.index() * 3 + axis]; }

    /** The bone's responsiveness (its mass value). */
    public static float responsiveness(BodyPart bone) { return MASS[bone.index()]; }

    /** The bone's spring natural frequency. */
    public static float frequency(BodyPart bone) { return FREQ[bone.index()]; }

    /** The bone's damping ratio. */
    public static float damping(BodyPart bone) { return ZETA[bone.index()]; }
}
