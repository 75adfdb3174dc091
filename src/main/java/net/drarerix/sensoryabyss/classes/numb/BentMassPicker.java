package net.drarerix.sensoryabyss.classes.numb;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Picks the nearest bent mass along the look ray, unless a nearer occluding block stands in front of it.
 */
public final class BentMassPicker {

    /** How far each mass box is inflated so a near miss still catches it. */
    private static final double GRAB_SLOP = 0.12;

    private BentMassPicker() {}

    public interface Massed {
        int massId();
        AABB massBox();
        /** Whether this mass holds the block at {@code pos}. */
        boolean massHolds(BlockPos pos);
    }

    /*
     * A mass is rejected when the occluder is more than one block nearer than it, unless the occluder is part
     * of that mass. A mass containing the eye is picked at once.
     */
    public static <T extends Massed> T pick(List<T> pieces, Vec3 eye, Vec3 look, double range,
                                            double occluderDist, BlockPos occluderPos) {
        if (pieces == null || pieces.isEmpty()) return null;
        Vec3 to = eye.m_82549_(look.m_82490_(range));
        T best = null;
        double bestD = Double.MAX_VALUE;
        for (T p : pieces) {
            AABB box = p.massBox();
            if (box == null) continue;
            // A mass around the eye wins at once, ahead of nearer masses and the occluder test.
            if (box.m_82390_(eye)) return p;
            // The slop-inflated box is clipped against the segment from the eye to eye + look ×
            // range. Distance is measured to the entry point.
            Optional<Vec3> hit = box.m_82400_(GRAB_SLOP).m_82371_(eye, to);
            if (hit.isEmpty()) continue;
            double d = eye.m_82554_(hit.get());
            if (d < bestD) { bestD = d; best = p; }
        }
        if (best == null) return null;
        // With the occluder at 3.0, a mass hit at 4.5 is dropped (4.0 < 4.5) but one at 3.8 is
        // kept. An occluder belonging to the mass never blocks it.
        return occluderDist + 1.0 < bestD && (occluderPos == null || !best.massHolds(occluderPos)) ? null : best;
    }
}
