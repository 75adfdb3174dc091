package net.drarerix.sensoryabyss.client.model.player;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.core.Direction;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The player model as a list of axis-aligned boxes in rest pose. With rig joints enabled, the arms,
 * legs and torso are split at the elbow, knee and waist with a plug sealing each bend, and the head
 * and torso are halved into right and left parts.
 */
@OnlyIn(Dist.CLIENT)
public final class PlayerBodyLayout {

    private PlayerBodyLayout() {
    }

    /**
     * One texel of the unfolded skin is one pixel of the model: the canvas is this many texels square.
     */
    public static final int SKIN_SIZE = 64;

    /// Rows of the upper half when a limb is split at its joint.
    private static final int LIMB_SPLIT = 6;
    /// Rows of the upper half when the torso is split at the waist.
    private static final int TORSO_SPLIT = LIMB_SPLIT;
    /// Height of the plug box sealing a split joint.
    private static final int JOINT_PLUG_DEPTH = 2;
    private static final float JOINT_PLUG_INSET = 0.5f; // the plug's grow is reduced by this much
    private static final float JOINT_PLUG_REACH = 1.0f; // the plug starts half of this above the split

    /// Face bits.
    public static final int F_DOWN = 1;
    public static final int F_UP = 2;
    public static final int F_NORTH = 4;
    public static final int F_SOUTH = 8;
    public static final int F_WEST = 16;
    public static final int F_EAST = 32;
    /**
     * F_ALL is all six bits. F_SIDES is NORTH | SOUTH | WEST | EAST = 4 + 8 + 16 + 32.
     */
    public static final int F_ALL = 63;
    public static final int F_SIDES = 60;

    /// One box of the model in rest pose: its bone and parent bone, the skin UV origin, the cube
    /// origin and size, the inflation, the bone's pose offset, whether it is an overlay layer, the
    /// faces it draws and whether it is a joint plug.
    public record BodyBox(String bone, String parent,
                          int texU, int texV, float ox, float oy, float oz, int w, int h, int d,
                          float grow, float poseX, float poseY, float poseZ,
                          boolean overlay,
                          /// Bit-flags: which faces to draw.
                          int faces,
                          /// A seal drawn over a split joint; it owns no texels.
                          boolean jointPlug) {

        public float minX() {
            return ox - grow;
        }

        public float minY() {
            return oy - grow;
        }

        public float minZ() {
            return oz - grow;
        }

        public float maxX() {
            return ox + w + grow;
        }

        public float maxY() {
            return oy + h + grow;
        }

        public float maxZ() {
            return oz + d + grow;
        }

        public boolean draws(int faceBit) {
            return (faces & faceBit) != 0;
        }

        /**
         * True for a box whose bone has no parent.
         */
        public boolean isRoot() {
            return parent.isEmpty();
        }

        /**
         * The faces this box actually draws.
         */
        public Set<Direction> visibleFaces() {
            EnumSet<Direction> set = EnumSet.noneOf(Direction.class);
            if (draws(F_DOWN)) {
                set.add(Direction.DOWN);
            }
            if (draws(F_UP)) {
                set.add(Direction.UP);
            }
            if (draws(F_NORTH)) {
                set.add(Direction.NORTH);
            }
            if (draws(F_SOUTH)) {
                set.add(Direction.SOUTH);
            }
            if (draws(F_WEST)) {
                set.add(Direction.WEST);
            }
            if (draws(F_EAST)) {
                set.add(Direction.EAST);
            }
            return set;
        }
    }

    /// Column at which the torso and head are cut into right and left halves.
    private static final int TORSO_HALF = 4;
    /**
     * Half of the 8-wide head and torso.
     */
    private static final int HEAD_HALF = 4;

    /**
     * Bend limits in radians for a bone's seam, taken from the first flesh box of that bone, or zeros
     * for a bone with none.
     *
     * @return {@code {x, min(x, z), z}} in radians
     */
    public static float[] seamLimits(String bone) {
        // Measured on the wide model.
        for (BodyBox b : boxes(false)) {
            // With halves enabled, this matches the faceless whole box, which still carries the
            // bone's full width and depth.
            if (!b.jointPlug() && !b.overlay() && b.bone().equals(bone)) {
                // For a 4 x 4 arm, asin(1 / 2) = pi / 6, about 0.524, on both axes.
                float lx = closedTo(b.d() * 0.5f);   // from the box's depth
                float lz = closedTo(b.w() * 0.5f);   // from the box's width
                // The middle value is the tighter of the two. For the 8-wide, 4-deep torso that is
                // asin(1 / 4), about 0.253.
                return new float[]{lx, Math.min(lx, lz), lz};
            }
        }
        return new float[]{0f, 0f, 0f};
    }

    /**
     * {@code asin(1 / halfExtent)}, or a quarter turn where the half extent is 1 or less.
     *
     * @param halfExtent half the box's extent across the bend
     * @return the ceiling in radians
     */
    private static float closedTo(float halfExtent) {
        // asin is only defined up to 1.
        if (halfExtent <= 1f) {
            // A half extent of 1 or less, such as a 2-wide box, allows a full quarter turn.
            return (float) (Math.PI / 2.0);
        }
        return (float) Math.asin(1f / halfExtent);
    }

    /// All boxes of the model. {@code slim} only changes the arm width, height and right-arm origin.
    public static List<BodyBox> boxes(boolean slim) {
        int armW = slim ? 3 : 4;
        float armY = slim ? 2.5f : 2.0f;
        // Slim arms are one unit narrower. Moving the right-arm origin from -3 to -2 keeps its
        // inner edge at ox + w = 1, as for the left arm at -1.
        float rArmX = slim ? -2.0f : -3.0f;
        List<BodyBox> out = new ArrayList<>(32);

        /// Head and hat, each halved right/left.
        List<BodyBox> skull = new ArrayList<>(2);
        skull.add(new BodyBox("head", "", 0, 0, -4, -8, -4, 8, 8, 8, 0.0f,
                0.0f, 0.0f, 0.0f, false, F_ALL, false));
        halve(out, skull, HEAD_HALF);
        // halve has already copied these rows into out, so the list can be reused.
        skull.clear();
        // The hat has no parent, so it forms its own island, apart from the head.
        skull.add(new BodyBox("hat", "", 32, 0, -4, -8, -4, 8, 8, 8, 0.5f,
                0.0f, 0.0f, 0.0f, true, F_ALL, false));
        halve(out, skull, HEAD_HALF);

        /// Torso and jacket, split at the waist and halved right/left.
        List<BodyBox> torso = new ArrayList<>(8);
        split(torso, "body", "abdomen", "", 16, 16, -4, 0, -2, 8, 12, 4, 0.0f,
                0f, 0f, 0f, false, TORSO_SPLIT);
        halve(out, torso, TORSO_HALF);
        torso.clear();
        split(torso, "jacket", "abdomen_jacket", "", 16, 32, -4, 0, -2, 8, 12, 4, 0.25f,
                0f, 0f, 0f, true, TORSO_SPLIT);
        halve(out, torso, TORSO_HALF);
        /// Arms/legs + sleeves/pants, split at the elbow and knee.
        split(out, "right_arm", "right_forearm", "", 40, 16, rArmX, -2, -2, armW, 12, 4, 0.0f,
                -5f, armY, 0f, false, LIMB_SPLIT);
        // Overlay splits get no plug; only flesh rows are sealed.
        split(out, "right_sleeve", "right_forearm_sleeve", "", 40, 32, rArmX, -2, -2, armW, 12, 4, 0.25f,
                -5f, armY, 0f, true, LIMB_SPLIT);
        split(out, "left_arm", "left_forearm", "", 32, 48, -1, -2, -2, armW, 12, 4, 0.0f,
                5f, armY, 0f, false, LIMB_SPLIT);
        split(out, "left_sleeve", "left_forearm_sleeve", "", 48, 48, -1, -2, -2, armW, 12, 4, 0.25f,
                5f, armY, 0f, true, LIMB_SPLIT);
        split(out, "right_leg", "right_shin", "", 0, 16, -2, 0, -2, 4, 12, 4, 0.0f,
                -1.9f, 12f, 0f, false, LIMB_SPLIT);
        split(out, "right_pants", "right_shin_pants", "", 0, 32, -2, 0, -2, 4, 12, 4, 0.25f,
                -1.9f, 12f, 0f, true, LIMB_SPLIT);
        split(out, "left_leg", "left_shin", "", 16, 48, -2, 0, -2, 4, 12, 4, 0.0f,
                1.9f, 12f, 0f, false, LIMB_SPLIT);
        split(out, "left_pants", "left_shin_pants", "", 0, 48, -2, 0, -2, 4, 12, 4, 0.25f,
                1.9f, 12f, 0f, true, LIMB_SPLIT);
        return out;
    }

    /**
     * The upper bone a split lower bone bends from, or null for any other bone.
     */
    public static String jointParentOf(String bone) {
        // These names and the split rows in jointSplitOf must stay in step with the upper and
        // lower names passed to split in boxes.
        switch (bone) {
            case "abdomen":
                return "body";
            case "right_forearm":
                return "right_arm";
            case "left_forearm":
                return "left_arm";
            case "right_shin":
                return "right_leg";
            case "left_shin":
                return "left_leg";
            default:
                return null;
        }
    }

    /**
     * How far below its upper bone's pivot a split lower bone pivots (at the cut), or {@code 0}
     * for any other bone.
     */
    public static int jointSplitOf(String bone) {
        switch (bone) {
            case "abdomen":
                return TORSO_SPLIT;
            case "right_forearm":
            case "left_forearm":
                // The arm boxes start 2 above the arm's pivot.
                return LIMB_SPLIT - 2;
            case "right_shin":
            case "left_shin":
                return LIMB_SPLIT;
            default:
                return 0;
        }
    }

    /// Cuts a box at column {@code at} into a right part {@code at} wide and a left part with the
    /// rest, each keeping only the faces and UV strips that fall on its side.
    private static void cutX(List<BodyBox> out, BodyBox r, int at, String nameR, String nameL) {
        int rest = r.w() - at;
        // Offsets keep each face on its original skin columns. For head u = 0, d = 8, at = 4: the
        // right part gets WEST 0..8, DOWN 8..12, UP 16..20 and SOUTH 28..32.
        addCut(out, r, nameR, r.texU(), r.ox(), at, F_DOWN | F_NORTH | F_WEST);
        addCut(out, r, nameR, r.texU() + rest, r.ox(), at, F_UP);
        addCut(out, r, nameR, r.texU() + 2 * rest, r.ox(), at, F_SOUTH);
        // The left part keeps EAST. Its SOUTH columns come first in the strip (24..28 for the
        // head), since SOUTH runs from maxX to minX.
        addCut(out, r, nameL, r.texU() + at, r.ox() + at, rest, F_DOWN | F_NORTH | F_SOUTH | F_EAST);
        addCut(out, r, nameL, r.texU() + 2 * at, r.ox() + at, rest, F_UP);
    }

    private static void addCut(List<BodyBox> out, BodyBox r, String bone, int texU, float ox, int w, int keep) {
        // A part that keeps none of the row's faces is dropped, so an already filtered row may
        // yield only one half.
        int faces = r.faces() & keep;
        if (faces == 0) {
            return;
        }
        // Each part names the uncut bone as its parent, so BodySurfaceMap folds both halves into
        // that bone's island.
        out.add(new BodyBox(bone, r.bone(), texU, r.texV(), ox, r.oy(), r.oz(), w, r.h(), r.d(), r.grow(), r.poseX(),
                r.poseY(), r.poseZ(), r.overlay(), faces, r.jointPlug()));
    }

    /// Adds the rows as they are, or, with halves enabled, a faceless whole box per bone followed by
    /// the right and left halves of every row.
    private static void halve(List<BodyBox> out, List<BodyBox> rows, int at) {
        if (!torsoHalvesEnabled()) {
            out.addAll(rows);
            return;
        }
        Set<String> seen = new HashSet<>();
        for (BodyBox r : rows) {
            // The faceless whole box comes first for each bone, so rootRowOf and restOffset find
            // it for that name. It draws nothing and is not a plug.
            if (seen.add(r.bone())) {
                out.add(new BodyBox(r.bone(), r.parent(), r.texU(), r.texV(), r.ox(), r.oy(), r.oz(), r.w(), r.h(),
                        r.d(), r.grow(), r.poseX(), r.poseY(), r.poseZ(), r.overlay(), 0, false));
            }
            cutX(out, r, at, r.bone() + "_right", r.bone() + "_left");
        }
    }

    private static boolean torsoHalvesEnabled() {
        // Head and torso halves only exist when rig joints are on.
        return jointsEnabled();
    }

    private static boolean jointsEnabled() {
        // Read on every call, so layouts built after a config change follow the new setting.
        return Config.COMMON.rigJoints.get();
    }

    /// Adds one whole box, or, with joints enabled, a plug sealing the bend (flesh only), the upper
    /// part of {@code splitAt} rows, and the lower part as a child of the upper bone.
    private static void split(List<BodyBox> out, String upper, String lower, String parent, int texU, int texV,
                              float ox, float oy, float oz, int w, int h, int d, float grow, float absX, float absY,
                              float absZ, boolean overlay, int splitAt) {
        if (!jointsEnabled()) {
            out.add(new BodyBox(upper, parent, texU, texV, ox, oy, oz, w, h, d, grow, absX, absY, absZ, overlay, F_ALL,
                    false));
            return;
        }
        // A 12-tall arm split at 6 has upper rows 0..6 at texV and lower rows 6..12 at texV + 6.
        int lowerH = h - splitAt;
        if (!overlay) {
            // The plug's sides take the two skin rows just above the split (4 and 5 for a split at
            // 6). It spans y from split - 0.5 to split + 1.5, and its grow is 0.5 below the flesh
            // so it stays inside.
            out.add(new BodyBox(upper, parent, texU, texV + splitAt - JOINT_PLUG_DEPTH, ox,
                    oy + splitAt - JOINT_PLUG_REACH / 2, oz, w, JOINT_PLUG_DEPTH, d, grow - JOINT_PLUG_INSET, absX,
                    absY, absZ, false, F_SIDES, true));
        }
        // The upper part keeps its minY cap and has no face at the cut.
        out.add(new BodyBox(upper, parent, texU, texV, ox, oy, oz, w, splitAt, d, grow, absX, absY, absZ, overlay,
                F_SIDES | F_DOWN, false));
        // The lower part starts at its bone's origin and moves its pose down to the cut at
        // oy + splitAt, so its bone pivots at the split. Its sides read the skin from row texV + splitAt.
        out.add(new BodyBox(lower, upper, texU, texV + splitAt, ox, 0f, oz, w, lowerH, d, grow, absX,
                absY + oy + splitAt, absZ, overlay, F_SIDES, false));
        // The lower cap is a separate row because the skin keeps both caps in the top d rows of
        // the block, at texV rather than texV + splitAt.
        out.add(new BodyBox(lower, upper, texU, texV, ox, 0f, oz, w, lowerH, d, grow, absX, absY + oy + splitAt,
                absZ, overlay, F_UP, false));
    }

    /// All boxes that are not overlay layers.
    public static List<BodyBox> fleshBoxes(boolean slim) {
        List<BodyBox> out = new ArrayList<>(16);
        for (BodyBox b : boxes(slim)) {
            if (!b.overlay()) {
                out.add(b);
            }
        }
        return out;
    }

    /// Distinct bone names in layout order.
    public static List<String> bones(boolean slim) {
        List<String> out = new ArrayList<>(24);
        for (BodyBox b : boxes(slim)) {
            if (!out.contains(b.bone())) {
                out.add(b.bone());
            }
        }
        return out;
    }

    /// All boxes of one bone.
    public static List<BodyBox> cubesOf(boolean slim, String bone) {
        List<BodyBox> out = new ArrayList<>(2);
        for (BodyBox b : boxes(slim)) {
            if (b.bone().equals(bone)) {
                out.add(b);
            }
        }
        return out;
    }

    /// The pose offset of a bone's first box, or zeros for an unknown bone.
    public static float[] restOffset(boolean slim, String bone) {
        for (BodyBox b : boxes(slim)) {
            if (b.bone().equals(bone)) {
                return new float[]{b.poseX(), b.poseY(), b.poseZ()};
            }
        }
        return new float[]{0.0f, 0.0f, 0.0f};
    }
}
