package net.drarerix.sensoryabyss.client.model.wound;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.model.player.BodySurfaceMap;
import net.drarerix.sensoryabyss.wound.BodyRegion;
import net.drarerix.sensoryabyss.wound.Dressing;
import net.drarerix.sensoryabyss.wound.Wound;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Checks, once per session, that a wrap dressing painted by {@link DressingCompositor} stays on its part and wraps
 * it all the way round, for every {@link BodyRegion}. Problems are logged, not thrown.
 */
@OnlyIn(Dist.CLIENT)
public final class DressingSelfCheck {

    /** The share of a part's width and depth the cloth must span to count as a ring. */
    private static final float WRAP_SHARE = 0.75f;

    /**
     * Set before the check runs, so a run that throws is never repeated.
     */
    private static boolean done;

    private DressingSelfCheck() {}

    /** Run the wrap check for every part, once. */
    public static void runOnce() {
        if (done) return; // once per session regardless of outcome: a failure is logged, not retried
        done = true;
        try {
            // Only the non-slim layout is checked.
            BodySurfaceMap map = BodySurfaceMap.of(false);
            int size = map.width();
            // The image is square at the map's width, and DressingCompositor clears and fills it
            // anew for every part.
            NativeImage img = new NativeImage(NativeImage.Format.RGBA, size, size, false);
            List<String> problems = new ArrayList<>();
            try {
                for (BodyRegion part : BodyRegion.values()) check(map, img, part, problems);
            } finally { img.close(); }

            if (problems.isEmpty()) {
                SensoryAbyss.LOGGER.info("[dressing] wrap self-check passed: all {} parts wrap fully", BodyRegion.values().length);
            } else {
                SensoryAbyss.LOGGER.warn("[dressing] wrap self-check found {} problem(s); bandages will read as patches stuck to one side", problems.size());
                for (String p : problems) SensoryAbyss.LOGGER.warn("[dressing]   {}", p);
            }
        } catch (Exception e) {
            // Failing to run is not failing a check: log it and let the game go on.
            SensoryAbyss.LOGGER.warn("[dressing] wrap self-check failed to run", e);
        }
    }

    private static void check(BodySurfaceMap map, NativeImage img, BodyRegion part, List<String> problems) {
        // A wrapped bruise on this part.
        Wound wound = Wound.internal(part, Wound.Kind.BRUISE, 4f);
        int covered = DressingCompositor.composite(map, List.of(wound.dressedWith(Dressing.WRAP)), img);
        if (covered == 0) { problems.add(part.name() + ": no cloth at all"); return; }

        // Where the cloth actually lies, in model space.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minZ = Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
        int strays = 0;
        for (int tv = 0; tv < map.height(); tv++) {
            for (int tu = 0; tu < map.width(); tu++) {
                // Alpha 0 marks uncovered texels, because the compositor clears to 0 and always
                // writes opaque pixels.
                if ((img.m_84985_(tu, tv) >>> 24) == 0) continue;
                float x = map.x(tu, tv), y = map.y(tu, tv), z = map.z(tu, tv);
                if (!within(part, x, y, z)) { strays++; continue; } // cloth on another part's surface
                minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                minZ = Math.min(minZ, z); maxZ = Math.max(maxZ, z);
            }
        }
        if (strays > 0) problems.add(part.name() + ": " + strays + " cloth texels landed off the part");

        // The bandage has to span the part both ways to be a ring rather than a patch on one side.
        float wantX = (part.maxX() - part.minX()) * WRAP_SHARE, wantZ = (part.maxZ() - part.minZ()) * WRAP_SHARE;
        // If every covered texel was a stray, the bounds stay at their initial extremes. The span
        // is then negative and both ring checks fail.
        if (maxX - minX < wantX) problems.add(String.format("%s: cloth spans only %.1f of %.1f across - not a ring", part.name(), maxX - minX, part.maxX() - part.minX()));
        if (maxZ - minZ < wantZ) problems.add(String.format("%s: cloth spans only %.1f of %.1f front-to-back - not a ring", part.name(), maxZ - minZ, part.maxZ() - part.minZ()));
    }

    private static boolean within(BodyRegion part, float x, float y, float z) {
        // Cloth may sit up to 1 unit outside the part's bounds before it counts as off the part.
        float slack = 1.0f;
        return part.distanceSq(x, y, z) <= slack * slack;
    }
}
