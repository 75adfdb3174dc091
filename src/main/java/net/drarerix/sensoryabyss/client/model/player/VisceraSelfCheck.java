package net.drarerix.sensoryabyss.client.model.player;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * One-time verification of the interior layout against the body layout. It logs
 * a warning for:
 *   (a) an organ box that pokes out of the bone it hangs off;
 *   (b) an organ whose bone the body layout does not build;
 *   (c) an organ with no geometry at all;
 * for both arm widths, and logs which body halves are built.
 *
 * Runs once; later calls do nothing.
 */
@OnlyIn(Dist.CLIENT)
public final class VisceraSelfCheck {

    /** How far inside each face of its bone an organ box must stay. */
    private static final float MARGIN = 0.05F;

    private VisceraSelfCheck() {}

    private static boolean done;

    public static void runOnce() {
        if (done) return;
        // Set before the work, so a check that throws still counts as run and is never retried.
        done = true;
        // Any exception is logged, not rethrown, so the check never breaks its caller.
        try {
            List<String> problems = new ArrayList<>();
            check(false, problems);
            check(true, problems);

            // report which half-body bones the layout builds
            StringBuilder halves = new StringBuilder();
            // Only the classic arm width is queried for the halves.
            for (String b : new String[]{"head_right", "head_left", "body_right", "body_left",
                    "abdomen_right", "abdomen_left"})
                if (!PlayerBodyLayout.cubesOf(false, b).isEmpty()) halves.append(b).append(' ');
            SensoryAbyss.LOGGER.info("[viscera] body halves built: {}",
                    halves.length() == 0 ? "NONE - the body cannot be torn in half" : (Object) halves);

            if (problems.isEmpty())
                SensoryAbyss.LOGGER.info("[viscera] anatomy self-check OK - {} organs, both arm widths, every piece inside its own limb", BodyOrgan.values().length);
            else {
                SensoryAbyss.LOGGER.warn("[viscera] anatomy self-check found {} problem(s); these show on UNWOUNDED bodies:", problems.size());
                for (String p : problems) SensoryAbyss.LOGGER.warn("[viscera]   {}", p);
            }
        } catch (Exception e) {
            SensoryAbyss.LOGGER.warn("[viscera] anatomy self-check failed to run", e);
        }
    }

    private static void check(boolean slim, List<String> problems) {
        String variant = slim ? "slim" : "classic";
        EnumSet<BodyOrgan> withGeometry = EnumSet.noneOf(BodyOrgan.class);
        for (PlayerVisceraLayout.VisceraBox box : PlayerVisceraLayout.boxes(slim)) {
            withGeometry.add(box.organ());
            String bone = box.organ().boneName();

            // (b) the organ must attach to a bone that exists; a joint bone is
            // measured against its parent, shifted by the joint's split
            float[] skin = bone(slim, bone);
            // Only the joint fallback below gets a nonzero shift.
            float shift = 0;
            // The joint's parent is used only when the bone itself has no non-overlay box.
            if (skin == null) {
                String parentBone = PlayerBodyLayout.jointParentOf(bone);
                if (parentBone != null) {
                    skin = bone(slim, parentBone);
                    shift = PlayerBodyLayout.jointSplitOf(bone);
                }
            }
            if (skin == null) {
                problems.add(variant + ": " + box.organ() + " hangs off bone '" + bone
                    + "', which the body layout does not build");
                // With no bounds to measure against, the inside check (a) is skipped for this box.
                continue;
            }

            // (a) the box must sit inside its bone's bounds
            String over = outside(box, skin, shift);
            // Checked per box, so an organ made of several boxes can log several problems.
            if (over != null) {
                problems.add(variant + ": " + box.organ() + " pokes out of '" + bone
                    + "' on " + over);
            }
        }

        // (c) every organ must have geometry somewhere
        for (BodyOrgan organ : BodyOrgan.values())
            if (!withGeometry.contains(organ)) {
                // Checked per width, so an organ missing in both widths is listed twice.
                problems.add(variant + ": " + organ + " has no geometry - it can be exposed and removed but will never draw");
            }
    }

    /** The poking faces, or null when every face is seated. */
    private static String outside(PlayerVisceraLayout.VisceraBox b, float[] s, float shift) {
        // The joint shift moves only Y; X and Z are compared as given. A face touching the bone or
        // within MARGIN of it counts as poking: with bone minX -4 the box needs ox of at least
        // -3.95.
        float y0 = b.oy() + shift;
        StringBuilder sb = new StringBuilder();
        if (b.ox() < s[0] + MARGIN) sb.append("-X ");
        if (b.ox() + b.w() > s[3] - MARGIN) sb.append("+X ");
        if (y0 < s[1] + MARGIN) sb.append("-Y ");
        if (y0 + b.h() > s[4] - MARGIN) sb.append("+Y ");
        if (b.oz() < s[2] + MARGIN) sb.append("-Z ");
        if (b.oz() + b.d() > s[5] - MARGIN) sb.append("+Z ");
        return sb.length() == 0 ? null : sb.toString().trim();
    }

    /** minX, minY, minZ, maxX, maxY, maxZ over the bone's non-overlay boxes, or
     *  null when it has none. */
    private static float[] bone(boolean slim, String bone) {
        // The bounds are one box around all of the bone's boxes, so an organ box sitting in a gap
        // between them still passes.
        float[] r = null;
        for (PlayerBodyLayout.BodyBox row : PlayerBodyLayout.cubesOf(slim, bone)) {
            if (row.overlay()) continue; // texture-only planes carry no geometry
            if (r == null) { r = new float[]{row.minX(), row.minY(), row.minZ(), row.maxX(), row.maxY(), row.maxZ()}; continue; }
            r[0] = Math.min(r[0], row.minX());
            r[1] = Math.min(r[1], row.minY());
            r[2] = Math.min(r[2], row.minZ());
            r[3] = Math.max(r[3], row.maxX());
            r[4] = Math.max(r[4], row.maxY());
            r[5] = Math.max(r[5], row.maxZ());
        }
        return r;
    }
}
