/*
 * Builds a surface map from the player's own mesh and checks it texel by texel against the
 * hand-written player map, then logs the result. A static flag makes the check run once per
 * session, on the first call to runOnce. Any exception inside the check is logged as a warning and
 * never reaches the caller. The log message is info when the two maps agree everywhere, and a
 * warning otherwise.
 */
package net.drarerix.sensoryabyss.client.model.wound;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.model.player.BodySurfaceMap;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Derives the player's surface-to-3-D map from its own mesh and reports how it compares to the
 * table {@link BodySurfaceMap} hand-writes.
 */
@OnlyIn(Dist.CLIENT)
public final class MeshSurfaceMapSelfCheck {
    private static final float TOLERANCE = 0.01f;
    private static boolean done;

    private MeshSurfaceMapSelfCheck() {
    }

    /** Runs only on the first call. */
    public static void runOnce(ModelPart playerRoot, boolean slim) {
        if (done) return;
        // The flag is set before the report runs, so a report that throws is not retried on later
        // calls.
        done = true;
        try {
            report(playerRoot, slim);
        } catch (Exception e) {
            SensoryAbyss.LOGGER.warn("[wounds] surface map self-check failed to run", e);
        }
    }

    /**
     * Walk the whole texel grid and count disagreements. Positions are compared only where both
     * maps are mapped; a texel only one of them maps is counted separately.
     */
    private static void report(ModelPart playerRoot, boolean slim) {
        // Uses the composite grid size for a 64-texel sheet, the same sizing the mob cache gives
        // to loaded sheets, so both maps describe the grid that wounds paint.
        int size = WoundDetail.composite(64);
        MeshSurfaceMap derived = MeshSurfaceMap.of(playerRoot, size, size);
        BodySurfaceMap authored = BodySurfaceMap.of(slim);
        int both = 0;
        int onlyAuthored = 0;
        int onlyDerived = 0;
        int moved = 0;
        int oppositeMoved = 0;
        float worst = 0f;
        int worstU = -1;
        int worstV = -1;
        for (int tv = 0; tv < size; tv++) {
            for (int tu = 0; tu < size; tu++) {
                boolean a = authored.mapped(tu, tv);
                boolean d = derived.mapped(tu, tv);
                if (a && !d) {
                    onlyAuthored++;
                    continue;
                }
                if (d && !a) {
                    onlyDerived++;
                    continue;
                }
                // Texels that neither map covers are skipped without being counted.
                if (!a) continue;
                both++;
                float dx = Math.abs(authored.x(tu, tv) - derived.x(tu, tv));
                float dy = Math.abs(authored.y(tu, tv) - derived.y(tu, tv));
                float dz = Math.abs(authored.z(tu, tv) - derived.z(tu, tv));
                // The offset is the largest gap on a single axis. For example, gaps of 0.002, 0.03
                // and 0 give an offset of 0.03, which is over TOLERANCE and counts as moved.
                float off = Math.max(dx, Math.max(dy, dz));
                // The comparison is strict, so on a tie the first texel in row-major order is
                // kept. If every offset is zero, worstU and worstV stay at -1.
                if (off > worst) {
                    worst = off;
                    worstU = tu;
                    worstV = tv;
                }
                if (off > TOLERANCE) moved++;
                float ox = Math.abs(authored.oppositeX(tu, tv) - derived.oppositeX(tu, tv));
                float oy = Math.abs(authored.oppositeY(tu, tv) - derived.oppositeY(tu, tv));
                float oz = Math.abs(authored.oppositeZ(tu, tv) - derived.oppositeZ(tu, tv));
                // Opposite points are counted on their own, so one texel can add to both moved and
                // oppositeMoved.
                if (Math.max(ox, Math.max(oy, oz)) > TOLERANCE) oppositeMoved++;
            }
        }
        boolean clean = onlyAuthored == 0 && onlyDerived == 0 && moved == 0 && oppositeMoved == 0;
        String summary = String.format(
                "[wounds] mesh surface map vs authored (%s): %d texels agree, %d authored-only, "
                        + "%d derived-only, %d moved, %d opposites moved, worst offset %.4f at (%d,%d)",
                slim ? "slim" : "classic", both, onlyAuthored, onlyDerived, moved, oppositeMoved,
                worst, worstU, worstV);
        if (clean) {
            SensoryAbyss.LOGGER.info(summary);
        } else {
            SensoryAbyss.LOGGER.warn(summary);
            SensoryAbyss.LOGGER.warn("[wounds] derived surface map DISAGREES with the authored "
                    + "player map - do not trust it on mobs until this is zero");
        }
    }
}
