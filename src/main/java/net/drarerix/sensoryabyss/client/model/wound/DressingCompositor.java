package net.drarerix.sensoryabyss.client.model.wound;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.client.model.player.BodySurfaceMap;
import net.drarerix.sensoryabyss.client.model.player.PlayerBodyLayout;
import net.drarerix.sensoryabyss.wound.BodyRegion;
import net.drarerix.sensoryabyss.wound.Dressing;
import net.drarerix.sensoryabyss.wound.Wound;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Paints a {@link Dressing} onto the model's surface texture.
 *
 * <p>A bandage is anchored to the wound's <b>region</b> ({@link Wound#region()}): only mapped surface texels whose
 * model box belongs to that region are painted. Wrapped dressings are drawn as horizontal bands of alternating cloth
 * colours around the wound's height; patch dressings ({@link Dressing#SUTURE}, {@link Dressing#CAUTERY}) are drawn
 * around the wound itself with a stitch line. A {@link Dressing#SPLINT} additionally marks rods along the part.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class DressingCompositor {

    /** The height of one cloth band, so the weave reads as woven rather than a flat fill. */
    private static final float PASS_HEIGHT = 1.5f;

    /** The colour blended in where an unhealed external wound soaks through the dressing. */
    private static final int SOAK = 0x6E2019;
    /** How far beyond the wound's radius the soaking reaches. */
    private static final float SOAK_REACH = 2.5f;

    private DressingCompositor() {}

    /**
     * What one dressing looks like: the two alternating cloth colours, a mark colour (stitches or rods), a band-width
     * factor, whether it has rods, and whether it is drawn as a patch around the wound.
     */
    private record Look(int cloth, int pass, int mark, float band, boolean rods, boolean patch) {}

    private static Look lookFor(Dressing d) {
        return switch (d) {
            // The band factor scales the half-height worked out in resolve. Dressings without a
            // look map to null and are skipped.
            case WRAP    -> new Look(0xD8CFB9, 0xB3A88E, 0, 1.0f, false, false);
            case SALVE   -> new Look(0xB5A98B, 0x8F8368, 0, 0.8f, false, false);
            case SUTURE  -> new Look(0xC8BEA8, 0xA79C86, 0x2E2A22, 0.7f, false, true);
            case SPLINT  -> new Look(0xCEC5AC, 0xAAA089, 0xE6DFC8, 1.9f, true, false);
            case CAUTERY -> new Look(0x3A2A22, 0x241A15, 0x120C0A, 0.6f, false, true);
            default -> null;
        };
    }

    /** One dressing, resolved to the region it goes on and the vertical band it covers. */
    private record Patch(Wound wound, BodyRegion region, Look look, float centreY, float halfHeight) {}

    /**
     * Paint every dressed wound in {@code wounds} into {@code out}, which is cleared first. Returns the number of
     * texels covered.
     */
    public static int composite(BodySurfaceMap map, List<Wound> wounds, NativeImage out) {
        final int w = map.width();
        final int h = map.height();
        // Cleared to 0, which is fully transparent. Texels no patch covers stay that way, and
        // shade never returns 0 for a covered texel.
        out.m_84997_(0, 0, out.m_84982_(), out.m_85084_(), 0);

        List<Patch> patches = resolve(map, wounds);
        if (patches.isEmpty()) return 0;

        int covered = 0;
        for (int tv = 0; tv < h; tv++) {
            for (int tu = 0; tu < w; tu++) {
                if (!map.mapped(tu, tv)) continue;
                float px = map.x(tu, tv), py = map.y(tu, tv), pz = map.z(tu, tv);
                // A patch only ever paints texels that sit on its own part.
                BodyRegion here = regionOf(map, tu, tv);
                if (here == null) continue;
                for (Patch p : patches) {
                    if (p.region() != here) continue;
                    int argb = shade(p, px, py, pz);
                    if (argb == 0) continue;
                    out.m_84988_(tu, tv, toAbgr(argb));
                    covered++;
                    // Patches keep wound-list order, so the first dressed wound on a region wins
                    // any overlap.
                    break; // one bandage owns a texel
                }
            }
        }
        return covered;
    }

    /** Resolve each dressed wound to its region and the band that region is wrapped in. */
    private static List<Patch> resolve(BodySurfaceMap map, List<Wound> wounds) {
        List<Patch> out = new ArrayList<>(4);
        for (Wound wound : wounds) {
            if (!wound.isDressed()) continue;
            Look look = lookFor(wound.dressing());
            if (look == null) continue;

            BodyRegion region = wound.region();
            if (region == null) continue;

            // Centre the band on the wound's vertical extent, not the centre of the part.
            float loY = Math.min(wound.ay(), wound.by()), hiY = Math.max(wound.ay(), wound.by());
            // Example: ay=2, by=6, radius=1, WRAP band 1.0 gives centreY=4 and
            // half=(2+1+1.6)*1.0=4.6.
            float centreY = (loY + hiY) * 0.5f;
            // Reach the wound's whole extent plus its radius and some padding, scaled by the dressing's band width.
            float half = ((hiY - loY) * 0.5f + wound.radius() + 1.6f) * look.band();
            // The band is kept between 2.2 and 7.5. A SPLINT's 1.9 factor on the example above
            // (8.74) is capped to 7.5.
            half = Mth.m_14036_(half, 2.2f, 7.5f);
            out.add(new Patch(wound, region, look, centreY, half));
        }
        return out;
    }

    /**
     * Which body part a skin texel is on, from the name of the model box it belongs to, or {@code null}.
     */
    private static BodyRegion regionOf(BodySurfaceMap map, int tu, int tv) {
        PlayerBodyLayout.BodyBox box = map.boxAt(tu, tv);
        if (box == null) return null;
        String b = box.bone();

        // Checks run top to bottom. A name matching several patterns takes the first region, and
        // "abdomen" is tested before "body".
        if (b.contains("head") || b.contains("hat")) return BodyRegion.HEAD;
        if (b.contains("right_arm") || b.contains("right_sleeve") || b.contains("right_forearm")) return BodyRegion.RIGHT_ARM;
        if (b.contains("left_arm")  || b.contains("left_sleeve")  || b.contains("left_forearm"))  return BodyRegion.LEFT_ARM;
        if (b.contains("right_leg") || b.contains("right_pants")  || b.contains("right_shin"))    return BodyRegion.RIGHT_LEG;
        if (b.contains("left_leg")  || b.contains("left_pants")   || b.contains("left_shin"))     return BodyRegion.LEFT_LEG;
        if (b.contains("abdomen")) return BodyRegion.ABDOMEN;
        if (b.contains("body") || b.contains("jacket")) return BodyRegion.CHEST;
        return null;
    }

    /**
     * The ARGB colour of one texel of one patch, or 0 if the patch does not cover it.
     */
    private static int shade(Patch p, float px, float py, float pz) {
        final Wound wound = p.wound();
        final Look look = p.look();
        int base;
        if (look.patch()) {
            // A patch covers a disc around the wound.
            float d = (float) Math.sqrt(wound.distanceSq(px, py, pz));
            float reach = wound.radius() + 2.4f;
            if (d > reach) return 0;
            base = threadOrCloth(wound, look, px, py, pz, d);
        } else {
            if (Math.abs(py - p.centreY()) > p.halfHeight()) return 0;
            // Floor keeps alternation across centreY. An offset of -0.5 gives pass -1, and (-1 &
            // 1) is 1, so it takes the pass colour just like an offset of 2.0 (pass 1).
            int pass = Mth.m_14143_((py - p.centreY()) / PASS_HEIGHT);
            base = (pass & 1) == 0 ? look.cloth() : look.pass();
            if (look.rods() && onRod(p.region(), px, pz)) base = look.mark();
        }

        // Luminance-only grain so the cloth doesn't read as a flat fill.
        base = scale(base, 1.0f + grain(px, py, pz) * 0.055f);

        // An unhealed external wound soaks through near its centre.
        if (!wound.isInternal()) {
            float dd = (float) Math.sqrt(wound.distanceSq(px, py, pz));
            float t = 1.0f - Mth.m_14036_(dd / (wound.radius() + SOAK_REACH), 0, 1);
            // Example: at the wound centre t=1, so progress 0.5 gives soak 0.45. It fades to 0 at
            // radius+2.5 and vanishes once fully healed.
            float soak = t * t * (1f - wound.progress()) * 0.9f;
            if (soak > 0.01f) base = blend(base, SOAK, soak);
        }
        // Alpha is always forced opaque, so a covered texel is never 0.
        return 0xFF000000 | base;
    }

    /**
     * How a patch is stitched: a spine along the wound and evenly spaced ticks across it, with cloth bands elsewhere.
     */
    private static int threadOrCloth(Wound wound, Look look, float px, float py, float pz, float d) {
        float along = axisT(wound, px, py, pz);
        boolean spine = d < 0.85f;
        // Ticks sit on alternate 1.25-unit stretches along the wound axis, within 2 units of it.
        boolean tick = d < 2.0f && (Mth.m_14143_(along * 0.8f) & 1) == 0;
        if (!spine && !tick) return (Mth.m_14143_(along / PASS_HEIGHT) & 1) == 0 ? look.cloth() : look.pass();
        return look.mark();
    }

    /**
     * Whether a texel lies on one of a splint's rods: further from the part's centre front-to-back than sideways.
     */
    private static boolean onRod(BodyRegion region, float px, float pz) {
        float cx = (region.minX() + region.maxX()) * 0.5f;
        float cz = (region.minZ() + region.maxZ()) * 0.5f;
        // True on the front and back faces of the part, where the front-to-back offset exceeds the
        // sideways offset by more than 0.25.
        return Math.abs(pz - cz) > Math.abs(px - cx) + 0.25f;
    }

    /**
     * Where a point sits along the wound's a-to-b axis, measured from {@code a}; falls back to {@code py} when the
     * wound has no length.
     */
    private static float axisT(Wound wound, float px, float py, float pz) {
        float abx = wound.bx() - wound.ax(), aby = wound.by() - wound.ay(), abz = wound.bz() - wound.az();
        float len = (float) Math.sqrt(abx * abx + aby * aby + abz * abz);
        // A wound with a=b has no axis, so height stands in for the stitch coordinate.
        if (len < 1e-4f) return py;
        return ((px - wound.ax()) * abx + (py - wound.ay()) * aby + (pz - wound.az()) * abz) / len;
    }

    /** Position hash in [-1, 1], quantised to half-unit cells. */
    private static float grain(float x, float y, float z) {
        // The int products are meant to wrap on overflow. Each coordinate is doubled and floored,
        // so the value changes every half unit.
        int h = Mth.m_14143_(x * 2.0f) * 73856093 ^ Mth.m_14143_(y * 2.0f) * 19349663 ^ Mth.m_14143_(z * 2.0f) * 83492791;
        h ^= h >>> 13;
        h *= 1540483477;
        h ^= h >>> 15;
        // 16 bits in 0..65535, divided by 32767.5, gives 0..2. Subtracting 1 maps that to [-1, 1].
        return (h & 0xFFFF) / 32767.5f - 1.0f;
    }

    /** Scale a colour's channels by {@code k}, clamped. */
    private static int scale(int rgb, float k) {
        // The cast truncates before clamping, so a channel of 250 scaled by 1.055 becomes 263 and
        // then 255.
        int r = Mth.m_14045_((int) (((rgb >> 16) & 0xFF) * k), 0, 255);
        int g = Mth.m_14045_((int) (((rgb >> 8) & 0xFF) * k), 0, 255);
        int b = Mth.m_14045_((int) ((rgb & 0xFF) * k), 0, 255);
        return (r << 16) | (g << 8) | b;
    }

    private static int blend(int rgb, int onto, float t) {
        int r = (int) Mth.m_14179_(t, (rgb >> 16) & 0xFF, (onto >> 16) & 0xFF);
        int g = (int) Mth.m_14179_(t, (rgb >> 8) & 0xFF, (onto >> 8) & 0xFF);
        int b = (int) Mth.m_14179_(t, rgb & 0xFF, onto & 0xFF);
        return (r << 16) | (g << 8) | b;
    }

    /** ARGB to the ABGR layout {@link NativeImage#setPixelRGBA} expects. */
    private static int toAbgr(int argb) {
        // Swaps the red and blue bytes and keeps alpha and green: 0xFF112233 becomes 0xFF332211.
        return (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
    }
}
