package net.drarerix.sensoryabyss.client.model.player;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.client.model.player.PlayerBodyLayout.BodyBox;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.core.Direction;
import net.minecraft.client.model.geom.builders.CubeDefinition;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/**
 * Builds a {@link PlayerBodyLayout} into live {@link PartDefinition}s.
 */
@OnlyIn(Dist.CLIENT)
public final class BodyMeshBuilder {
    private BodyMeshBuilder() { }

    /**
     * CubeDefinition's constructor that takes the visible faces is not public in this version, so
     * it is looked up once (constructors keep their names, so no mapping is needed).
     */
    private static final Constructor<CubeDefinition> CUBE = ObfuscationReflectionHelper.findConstructor(
            CubeDefinition.class, String.class, float.class, float.class, float.class, float.class, float.class,
            float.class, float.class, float.class, CubeDeformation.class, boolean.class, float.class, float.class,
            Set.class);

    private static CubeDefinition cube(String comment, float texU, float texV, float ox, float oy, float oz,
                                       float w, float h, float d, CubeDeformation grow, boolean mirror,
                                       float texScaleU, float texScaleV, Set<Direction> faces) {
        try {
            return CUBE.newInstance(comment, texU, texV, ox, oy, oz, w, h, d, grow, mirror, texScaleU, texScaleV, faces);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build a body cube", e);
        }
    }

    /** A builder handing over a prepared cube list; the stock builder keeps its own list private. */
    private static CubeListBuilder listOf(List<CubeDefinition> cubes) {
        return new CubeListBuilder() {
            @Override
            public List<CubeDefinition> m_171557_() {
                return cubes;
            }
        };
    }

    /**
     * Which rows of each bone's stack to include when building the cuboid list.
     * {@link #ALL} keeps every row; {@link #BASE_ONLY} drops the overlay rows.
     */
    @FunctionalInterface
    public interface RowFilter {
        boolean accept(PlayerBodyLayout.BodyBox row);

        RowFilter ALL = b -> true;
        RowFilter BASE_ONLY = b -> !b.overlay();
    }

    /**
     * Insert every bone accepted by {@code filter} under {@code root}, parented and re-based.
     *
     * @param root    root part to hang root bones under
     * @param slim    slim vs wide limb set
     * @param inflate outward grow added to every cube on top of the layout's own grow
     * @param filter  which rows to include
     * @return bone name -> {@link PartDefinition}
     */
    public static Map<String, PartDefinition> build(PartDefinition root, boolean slim, float inflate, RowFilter filter) {
        // Bones are taken in bones(slim) order. A child listed before its parent finds no parent
        // and is skipped.
        Map<String, PartDefinition> built = new HashMap<>();
        // Absolute pivots of every accepted bone, used to turn a child's pose into an offset from
        // its parent.
        Map<String, float[]> rest = new HashMap<>();
        for (String bone : PlayerBodyLayout.bones(slim)) {
            List<BodyBox> rows = PlayerBodyLayout.cubesOf(slim, bone);
            if (rows.isEmpty()) continue;
            // The whole stack shares the bone's pose, taken from the first row.
            BodyBox head = rows.get(0);
            // Rejecting the first row drops the whole bone, and with it every bone parented to it.
            if (!filter.accept(head)) continue;
            float[] abs = {head.poseX(), head.poseY(), head.poseZ()};
            rest.put(bone, abs);
            PartDefinition parent = head.isRoot() ? root : built.get(head.parent());
            if (parent == null) continue; // parent bone wasn't built, so this one has nowhere to hang

            // Root bones are offset from the origin.
            float[] parentAbs = head.isRoot() ? ZERO : rest.getOrDefault(head.parent(), ZERO);
            // Rows are filtered again one by one, so a kept bone can still lose some of its cubes.
            List<CubeDefinition> cubes = new ArrayList<>();
            for (BodyBox row : rows) {
                if (!filter.accept(row)) continue;
                if (row.faces() == 0) continue; // row with no faces contributes no cube
                // Total grow is the row's own plus inflate, so 0.25 + 0.5 gives 0.75. The cube has
                // no mirroring, unit texture scale, and only the row's visible faces.
                cubes.add(cube(
                        null,
                        row.texU(), row.texV(),
                        row.ox(), row.oy(), row.oz(),
                        row.w(), row.h(), row.d(),
                        new CubeDeformation(row.grow() + inflate),
                        false, 1f, 1f,
                        row.visibleFaces()));
            }
            // The child's offset is its pivot minus its parent's. A parent at (0, 12, 0) and a
            // child at (0, 18, 0) give (0, 6, 0).
            built.put(bone, parent.m_171599_(bone, listOf(cubes),
                    PartPose.m_171419_(abs[0] - parentAbs[0],
                            abs[1] - parentAbs[1],
                            abs[2] - parentAbs[2])));
        }
        return built;
    }

    /**
     * Like {@link #build} but creates each non-overlay bone as an empty part that keeps its
     * rig pose.
     */
    public static Map<String, PartDefinition> buildBones(PartDefinition root, boolean slim) {
        Map<String, PartDefinition> built = new HashMap<>();
        Map<String, float[]> rest = new HashMap<>();
        for (String bone : PlayerBodyLayout.bones(slim)) {
            List<BodyBox> rows = PlayerBodyLayout.cubesOf(slim, bone);
            if (rows.isEmpty()) continue;
            BodyBox head = rows.get(0);
            // Overlay bones get no part, so bones parented to one are skipped as well.
            if (head.overlay()) continue;
            float[] abs = {head.poseX(), head.poseY(), head.poseZ()};
            rest.put(bone, abs);
            PartDefinition parent = head.isRoot() ? root : built.get(head.parent());
            if (parent == null) continue; // parent bone wasn't built
            float[] parentAbs = head.isRoot() ? ZERO : rest.getOrDefault(head.parent(), ZERO);
            // The cube list is empty, so the part carries only a pose.
            built.put(bone, parent.m_171599_(bone, CubeListBuilder.m_171558_(),
                    PartPose.m_171419_(abs[0] - parentAbs[0], abs[1] - parentAbs[1], abs[2] - parentAbs[2])));
        }
        return built;
    }

    /**
     * The rest pose of one {@code bone} for the given model variant, {@code [x,y,z]}, read from
     * the first row in {@link PlayerBodyLayout}; zeros if the bone has no rows.
     */
    public static float[] restPoseOf(boolean slim, String bone) {
        List<BodyBox> rows = PlayerBodyLayout.cubesOf(slim, bone);
        // A new array is made on every call, so a caller may change it.
        if (rows.isEmpty()) return new float[]{0, 0, 0};
        BodyBox head = rows.get(0);
        return new float[]{head.poseX(), head.poseY(), head.poseZ()};
    }

    /** Zero parent offset used for root bones and missing parents. */
    private static final float[] ZERO = {0, 0, 0};
}
