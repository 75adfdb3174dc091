package net.drarerix.sensoryabyss.classes.deafened.spell;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where each hit of a cast actually lands.
 *
 * <p>The shape ({@link SpellForm.Shape}) is turned into block offsets from the cast
 * point. Nothing here knows about damage or sound; it only answers "for shape X, with
 * this girth, for the i-th of n notes: where?"
 */
public final class SpellGeometry {

    private SpellGeometry() {}

    /** A place a hit can land, relative to the cast point. */
    public record Offset(int right, int up, int forward) {

        public static final Offset ORIGIN = new Offset(0, 0, 0);

        /** Squared distance from the cast point. */
        public int distSq() {
            return right * right + up * up + forward * forward;
        }

        /** Furthest single axis — which ring around the cast point this sits on. */
        public int ring() {
            return Math.max(Math.abs(right), Math.max(Math.abs(up), Math.abs(forward)));
        }

        /** Ring distance to another place. */
        public int gapTo(Offset other) {
            return Math.max(Math.abs(right - other.right),
                    Math.max(Math.abs(up - other.up), Math.abs(forward - other.forward)));
        }
    }

    /** Hard cap on girth. */
    private static final int MAX_GIRTH = 6;

    /**
     * Where the i-th of n landings sits. Deterministic on (shape, i, n, girth), so the
     * whole pattern can be re-derived on any tick without storing it.
     */
    public static Offset at(SpellForm.Shape shape, int i, int n, int girth) {
        // Girth is held to 1..MAX_GIRTH: 0 or less acts as 1, and 10 acts as 6.
        int g = Math.max(1, Math.min(MAX_GIRTH, girth));
        // A negative index acts as 0, so walk never indexes below zero.
        int k = Math.max(0, i);
        return switch (shape) {
            case POINT -> Offset.ORIGIN;

            // Landing i climbs (sinks) i blocks.
            case COLUMN_UP -> new Offset(0, k, 0);
            case SHAFT_DOWN -> new Offset(0, -k, 0);

            // The line runs out along the aim.
            case LINE -> new Offset(0, 0, k);

            // CUBE and SPHERE fill in from the centre outward. The girth is the cube's
            // half-width; the sphere's radius is one more.
            case CUBE -> walk(room(g), k);
            // With girth 2 the cube has half-width 2 and the sphere has radius 3.
            case SPHERE -> walk(ball(g + 1), k);

            // Points kept apart from each other.
            case SCATTER -> walk(spray(2 * g + 1), k);

            // Rises and falls along the line, highest in the middle.
            case ARC -> {
                // t runs from 0 to 1 over the line; n <= 1 avoids a division by zero. With n=5 and
                // girth 2, i=2 rises 3 blocks and i=0 and i=4 stay at 0. An index past n-1 makes t
                // exceed 1, and the height goes negative.
                double t = n <= 1 ? 0 : (double) k / (n - 1);
                yield new Offset(0, (int) Math.round(Math.sin(t * Math.PI) * (1 + g)), k);
            }
        };
    }

    /** Minimum ring distance between scattered points. */
    private static final int SCATTER_GAP = 2;

    /** Wrap a line onto its shape's places without dropping hits. */
    private static Offset walk(Offset[] places, int i) {
        // Past the end of a table the landings start again from the centre. No table is ever
        // empty, because the origin always passes every filter.
        return places[i % places.length];
    }

    // ---- the shape tables ----------------------------------------------------------
    // Offsets sorted nearest-first, so any prefix is the filled centre of the shape.
    // Built once per size and cached.

    private static final Comparator<Offset> NEAREST_FIRST = Comparator
            .comparingInt(Offset::distSq)
            .thenComparingInt(Offset::up)
            .thenComparingInt(Offset::forward)
            .thenComparingInt(Offset::right);

    /** Ring by ring, then nearest first. */
    private static final Comparator<Offset> SHELL_FIRST = Comparator
            .comparingInt(Offset::ring)
            .thenComparing(NEAREST_FIRST);

    private static final Map<Integer, Offset[]> BALLS = new ConcurrentHashMap<>();
    private static final Map<Integer, Offset[]> ROOMS = new ConcurrentHashMap<>();
    private static final Map<Integer, Offset[]> SPRAYS = new ConcurrentHashMap<>();

    /** Every filled block out to radius r, nearest first. */
    static Offset[] ball(int r) {
        // Cached arrays are shared by every caller and must not be modified. spray's nested call
        // touches BALLS, never SPRAYS, which matters because ConcurrentHashMap rejects recursive
        // updates to the same map.
        return BALLS.computeIfAbsent(r, rad -> {
            // Radius 2 keeps 33 cells: the origin, 6 at distance 1, 12 at √2, 8 at √3 and 6 at 2.
            int rr = rad * rad;
            List<Offset> out = collect(rad, o -> o.distSq() <= rr);
            out.sort(NEAREST_FIRST);
            return out.toArray(new Offset[0]);
        });
    }

    /**
     * Every block in the cube of half-width h, ring by ring:
     *   h=1 →  27 cells
     *   h=4 → 729 cells
     */
    static Offset[] room(int h) {
        // (2h+1)^3 cells: h=1 gives 27, h=6 gives 2197.
        return ROOMS.computeIfAbsent(h, half -> {
            List<Offset> out = collect(half, o -> true);
            out.sort(SHELL_FIRST);
            return out.toArray(new Offset[0]);
        });
    }

    /**
     * Points struck apart: a ball, thinned so no two points sit closer than
     * SCATTER_GAP rings to each other.
     */
    static Offset[] spray(int r) {
        return SPRAYS.computeIfAbsent(r, rad -> {
            List<Offset> chosen = new java.util.ArrayList<>();
            // The greedy pass runs in nearest-first order, so the origin is always kept and the
            // result depends only on r.
            for (Offset o : ball(rad)) {
                boolean clear = true;
                for (Offset c : chosen) {
                    // A gap of 1 is rejected, so no two chosen points touch, even diagonally.
                    if (o.gapTo(c) < SCATTER_GAP) { clear = false; break; }
                }
                if (clear) chosen.add(o);
            }
            return chosen.toArray(new Offset[0]);
        });
    }

    private static List<Offset> collect(int reach, java.util.function.Predicate<Offset> keep) {
        List<Offset> out = new java.util.ArrayList<>();
        // Insertion order does not matter, because every caller sorts the result.
        for (int up = -reach; up <= reach; up++) {
            for (int fwd = -reach; fwd <= reach; fwd++) {
                for (int right = -reach; right <= reach; right++) {
                    Offset o = new Offset(right, up, fwd);
                    if (keep.test(o)) out.add(o);
                }
            }
        }
        return out;
    }

    /** How many distinct places a shape can put notes at for the given girth. */
    public static int placeCount(SpellForm.Shape shape, int n, int girth) {
        int g = Math.max(1, Math.min(MAX_GIRTH, girth));
        return switch (shape) {
            case POINT -> 1;
            // Line shapes have one place per note, and still report 1 when n is 0.
            case COLUMN_UP, SHAFT_DOWN, LINE, ARC -> Math.max(1, n);
            case CUBE -> room(g).length;
            case SPHERE -> ball(g + 1).length;
            case SCATTER -> spray(2 * g + 1).length;
        };
    }

    /** The girth a volume range gives. */
    public static int girthFor(VolumeStep volume) {
        // Volume only yields girth 1 to 3, well inside MAX_GIRTH.
        return switch (volume.range()) {
            case SOFT -> 1;
            case MEDIUM -> 2;
            case LOUD -> 3;
        };
    }

    /** How far out, in rings, the first n landings of a shape reach. */
    public static int extentOf(SpellForm.Shape shape, int n, int girth) {
        // n of 0 or less gives 0. The same n is passed as the line length, so ARC heights match
        // the real cast.
        int far = 0;
        for (int i = 0; i < n; i++) {
            far = Math.max(far, at(shape, i, n, girth).ring());
        }
        return far;
    }
}
