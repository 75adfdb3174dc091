package net.drarerix.sensoryabyss.client.model.player;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.client.model.wound.WoundSurface;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The player skin texture mapped back onto the model: for each texel, the {@link PlayerBodyLayout.BodyBox}
 * it belongs to, the model-space point on the face it shows and the point on the opposite face of the
 * same box.
 *
 * <p>Built by walking {@link PlayerBodyLayout#boxes}. The map is {@code 64 * }scale texels square and is
 * cached per arm model and scale.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class BodySurfaceMap implements WoundSurface {

    /**
     * Native player skin size. The map rasterises at {@code SKIN * scale} px.
     */
    private static final int SKIN = 64;

    /**
     * Cache, keyed on {@code slim} and scale.
     */
    private static final Map<Integer, BodySurfaceMap> CACHE = new HashMap<>();

    /**
     * At least 1, since the constructor clamps it. A requested scale of 0 therefore builds a
     * scale-1 map.
     */
    private final int scale;
    private final int size;

    /// Hull point each texel shows, in model space with the box's rest pose applied.
    private final float[] px;
    private final float[] py;
    private final float[] pz;

    /// The *opposite* hull face's point along the same column. {@code qx/qy/qz - px/py/pz} is the
    /// direction *into* the body along the column's own axis.
    private final float[] qx;
    private final float[] qy;
    private final float[] qz;

    /// The layout row each texel came from, or -1 where no face covers it.
    private final byte[] box;

    /// The layout boxes in the order {@code box} indexes them.
    private final List<PlayerBodyLayout.BodyBox> boxes;

    /// Which island each layout row belongs to - the row's bone followed up its parent chain to
    /// the root, as a row index.
    private final int[] islandOfRow;

    /**
     * True for a texel that some cube face covers.
     */
    @Override
    public boolean mapped(int tu, int tv) {
        // Texel arrays are row-major (tv * size + tu), so tu and tv must lie in [0, size) or the
        // array index throws.
        return box[tv * size + tu] >= 0;
    }

    /**
     * The raw layout row for a texel, or {@code -1} where nothing is.
     *
     * @param tu texel column
     * @param tv texel row
     * @return row index in layout order, or -1 if unmapped
     */
    public int boxIndex(int tu, int tv) {
        return box[tv * size + tu];
    }

    /**
     * The box behind a texel, or {@code null} where nothing is.
     *
     * @param tu texel column
     * @param tv texel row
     * @return the island's layout box, or null
     */
    public PlayerBodyLayout.BodyBox boxAt(int tu, int tv) {
        int i = box[tv * size + tu];
        return i < 0 ? null : boxes.get(i);
    }

    private BodySurfaceMap(boolean slim, int scale) {
        this.scale = Math.max(1, scale);
        this.size = SKIN * this.scale;
        int n = size * size;
        this.px = new float[n];
        this.py = new float[n];
        this.pz = new float[n];
        this.qx = new float[n];
        this.qy = new float[n];
        this.qz = new float[n];
        this.box = new byte[n];
        this.boxes = PlayerBodyLayout.boxes(slim);
        // -1 marks an unmapped texel. Every texel starts unmapped, and only plot claims one.
        Arrays.fill(box, (byte) -1);

        // Rows are plotted in layout order, so where two footprints share a texel the later row
        // wins.
        for (int i = 0; i < boxes.size(); i++) {
            // A joint plug is a seal drawn over two real boxes; it claims no texels of its own.
            if (!boxes.get(i).jointPlug()) {
                plot(boxes.get(i), i);
            }
        }

        // An overlay or half row belongs to the island its parent chain leads to.
        this.islandOfRow = new int[boxes.size()];
        for (int i = 0; i < boxes.size(); i++) {
            // Plug rows get an island too, although no texel ever points at them.
            islandOfRow[i] = rootRowOf(boxes, i);
        }
    }

    /**
     * Follows a box up its parent chain to the first box of the root bone, as a row index. Falls back
     * to the starting row when the root bone is not in the list.
     *
     * @param boxes layout list
     * @param i     row to start from
     * @return row index of the island's root
     */
    private static int rootRowOf(List<PlayerBodyLayout.BodyBox> boxes, int i) {
        String self = boxes.get(i).bone();
        String name = self;
        // The walk stops after size + 1 hops, so a parent chain that loops still ends.
        for (int hop = 0; hop < boxes.size() + 1; hop++) {
            String parent = null;
            for (PlayerBodyLayout.BodyBox b : boxes) {
                // A bone's parent is read from its first row only. Later rows of the same bone are
                // not consulted.
                if (b.bone().equals(name)) {
                    parent = b.parent();
                    break;
                }
            }
            // An empty parent ends the chain. A parent that no row names also ends it, because
            // parent stays null.
            if (parent == null || parent.isEmpty()) {
                break;
            }
            name = parent;
        }
        for (int j = 0; j < boxes.size(); j++) {
            if (boxes.get(j).bone().equals(name)) {
                return j;
            }
        }
        // Reached when the chain ends on a name that has no row of its own.
        return i;
    }

    @Override
    public int width() {
        return size;
    }

    @Override
    public int height() {
        return size;
    }

    @Override
    public float x(int tu, int tv) {
        return px[tv * size + tu];
    }

    @Override
    public float y(int tu, int tv) {
        return py[tv * size + tu];
    }

    @Override
    public float z(int tu, int tv) {
        return pz[tv * size + tu];
    }

    @Override
    public float oppositeX(int tu, int tv) {
        return qx[tv * size + tu];
    }

    @Override
    public float oppositeY(int tu, int tv) {
        return qy[tv * size + tu];
    }

    @Override
    public float oppositeZ(int tu, int tv) {
        return qz[tv * size + tu];
    }

    @Override
    public int islandIndex(int tu, int tv) {
        int r = boxIndex(tu, tv);
        return r < 0 ? -1 : islandOfRow[r];
    }

    /**
     * Squared distance from a model-space point to the hull point a texel shows.
     *
     * @param tu texel column
     * @param tv texel row
     * @param wx model space x
     * @param wy model space y
     * @param wz model space z
     * @return squared distance
     */
    public float distanceSq(int tu, int tv, float wx, float wy, float wz) {
        int idx = tv * size + tu;
        float dx = px[idx] - wx;
        float dy = py[idx] - wy;
        float dz = pz[idx] - wz;
        return dx * dx + dy * dy + dz * dz;
    }

    private void plot(PlayerBodyLayout.BodyBox b, int index) {
        // Face footprints follow the Mojang box unwrap, so each island uses its own stored UV
        // position and size instead of a shared constant for all limbs.
        float minX = b.minX();
        float maxX = b.maxX();
        float minY = b.minY();
        float maxY = b.maxY();
        float minZ = b.minZ();
        float maxZ = b.maxZ();

        // Model units per texel column. This is above 1 for inflated overlays: a hat 8 wide with
        // grow 0.5 gives 9 / 8 = 1.125.
        float sx = (maxX - minX) / b.w();
        float sy = (maxY - minY) / b.h();
        float sz = (maxZ - minZ) / b.d();

        int u = b.texU();
        int v = b.texV();
        int w = b.w();
        int h = b.h();
        int d = b.d();

        // Model y grows downward (the head sits at y -8..0), so the DOWN face is the minY cap and
        // takes the strip at (u + d, v).
        if (b.draws(PlayerBodyLayout.F_DOWN)) {
            for (int tu = (u + d) * scale; tu < (u + d + w) * scale; tu++) {
                for (int tv = v * scale; tv < (v + d) * scale; tv++) {
                    // Samples at texel centres. With u = 0, d = 8, scale 2 and sx = 1, tu = 16
                    // gives 16.5 / 2 - 8 = 0.25 units in from minX.
                    float fx = minX + ((tu + 0.5f) / scale - (u + d)) * sx;
                    float fz = maxZ - ((tv + 0.5f) / scale - v) * sz;
                    // The opposite point is the same column on the other cap, so q - p points
                    // straight through the box along y.
                    put(tu, tv, index, b, fx, minY, fz, fx, maxY, fz);
                }
            }
        }

        if (b.draws(PlayerBodyLayout.F_UP)) {
            for (int tu = (u + d + w) * scale; tu < (u + d + w + w) * scale; tu++) {
                for (int tv = v * scale; tv < (v + d) * scale; tv++) {
                    float fx = minX + ((tu + 0.5f) / scale - (u + d + w)) * sx;
                    // Runs against the DOWN strip: this face's bottom texel row lies at minZ.
                    float fz = minZ + (v + d - (tv + 0.5f) / scale) * sz;
                    put(tu, tv, index, b, fx, maxY, fz, fx, minY, fz);
                }
            }
        }

        if (b.draws(PlayerBodyLayout.F_WEST)) {
            for (int tu = u * scale; tu < (u + d) * scale; tu++) {
                for (int tv = (v + d) * scale; tv < (v + d + h) * scale; tv++) {
                    float fz = maxZ - ((tu + 0.5f) / scale - u) * sz;
                    float fy = minY + ((tv + 0.5f) / scale - (v + d)) * sy;
                    put(tu, tv, index, b, minX, fy, fz, maxX, fy, fz);
                }
            }
        }

        if (b.draws(PlayerBodyLayout.F_NORTH)) {
            for (int tu = (u + d) * scale; tu < (u + d + w) * scale; tu++) {
                for (int tv = (v + d) * scale; tv < (v + d + h) * scale; tv++) {
                    float fx = minX + ((tu + 0.5f) / scale - (u + d)) * sx;
                    float fy = minY + ((tv + 0.5f) / scale - (v + d)) * sy;
                    put(tu, tv, index, b, fx, fy, minZ, fx, fy, maxZ);
                }
            }
        }

        if (b.draws(PlayerBodyLayout.F_EAST)) {
            for (int tu = (u + d + w) * scale; tu < (u + d + w + d) * scale; tu++) {
                for (int tv = (v + d) * scale; tv < (v + d + h) * scale; tv++) {
                    float fz = minZ + ((tu + 0.5f) / scale - (u + d + w)) * sz;
                    float fy = minY + ((tv + 0.5f) / scale - (v + d)) * sy;
                    put(tu, tv, index, b, maxX, fy, fz, minX, fy, fz);
                }
            }
        }

        if (b.draws(PlayerBodyLayout.F_SOUTH)) {
            for (int tu = (u + d + w + d) * scale; tu < (u + d + w + d + w) * scale; tu++) {
                for (int tv = (v + d) * scale; tv < (v + d + h) * scale; tv++) {
                    // SOUTH runs from maxX to minX, mirrored against NORTH.
                    float fx = maxX - ((tu + 0.5f) / scale - (u + d + w + d)) * sx;
                    float fy = minY + ((tv + 0.5f) / scale - (v + d)) * sy;
                    put(tu, tv, index, b, fx, fy, maxZ, fx, fy, minZ);
                }
            }
        }
    }

    private void put(int tu, int tv, int index, PlayerBodyLayout.BodyBox b, float lx, float ly, float lz, float ox,
                     float oy, float oz) {
        // Texels outside the canvas are dropped rather than thrown on; standard skin UVs all land
        // inside 64 x 64.
        if (tu < 0 || tv < 0 || tu >= size || tv >= size) {
            return;
        }

        int i = tv * size + tu;
        // Both points take the bone's rest offset, so points from different boxes share one model
        // space.
        px[i] = lx + b.poseX();
        py[i] = ly + b.poseY();
        pz[i] = lz + b.poseZ();
        qx[i] = ox + b.poseX();
        qy[i] = oy + b.poseY();
        qz[i] = oz + b.poseZ();
        // A row index of 128 or more wraps negative here and then reads as unmapped, so the layout
        // must stay under 128 rows.
        box[i] = (byte) index;
    }

    /// Builds and caches a map per (model, scale) at scale 2.
    public static BodySurfaceMap of(boolean slim) {
        return of(slim, 2);
    }

    /// Keyed by (model, scale).
    public static synchronized BodySurfaceMap of(boolean slim, int scale) {
        // Bit 0 holds the arm model and the higher bits the scale. Scale 2 gives key 4 for wide
        // and 5 for slim.
        int key = (scale << 1) | (slim ? 1 : 0);
        // Built once per key. A map keeps the layout boxes returned when it was built, including
        // the rig-joint setting in force at that moment.
        return CACHE.computeIfAbsent(key, k -> new BodySurfaceMap(slim, scale));
    }
}
