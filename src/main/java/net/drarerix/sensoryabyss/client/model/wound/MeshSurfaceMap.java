package net.drarerix.sensoryabyss.client.model.wound;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A {@link WoundSurface} derived from the model part's own vertex data rather than from a
 * hand-written per-texel table like {@link net.drarerix.sensoryabyss.client.model.player.BodySurfaceMap}
 * is for the player.
 *
 * <p>{@link #of} walks the part tree with {@link ModelPart#visit}, runs {@link ModelPart.Cube#compile}
 * itself and reconstructs each face from the four vertex corners {@code compile()} emits.
 */
@OnlyIn(Dist.CLIENT)
public final class MeshSurfaceMap implements WoundSurface {
    /** Block units -> model pixel units. */
    private static final float UNITS = 16f;
    private final int width;
    private final int height;
    /**
     * Row-major per-texel grids, indexed tv * width + tu. p holds the surface point and q its
     * opposite skin point, both in model pixels.
     */
    private final float[] px, py, pz;
    private final float[] qx, qy, qz;
    private final int[] cube;

    /** There is no named group on a vanilla mob, so distinct cubes stand in for islands here. */
    @Override
    public int islandIndex(int tu, int tv) {
        return cubeIndex(tu, tv);
    }

    private MeshSurfaceMap(int width, int height) {
        this.width = width;
        this.height = height;
        int n = width * height;
        this.px = new float[n];
        this.py = new float[n];
        this.pz = new float[n];
        this.qx = new float[n];
        this.qy = new float[n];
        this.qz = new float[n];
        this.cube = new int[n];
        // -1 marks a texel no face covers. mapped() and islandIndex() rely on it.
        Arrays.fill(cube, -1);
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public int height() {
        return height;
    }

    @Override
    public boolean mapped(int tu, int tv) {
        // tu must be in [0, width) and tv in [0, height). Nothing here clamps them.
        return cube[tv * width + tu] >= 0;
    }

    /**
     * Index, in visit order, of the cube that last painted this texel, or -1.
     */
    public int cubeIndex(int tu, int tv) {
        return cube[tv * width + tu];
    }

    @Override
    public float x(int tu, int tv) {
        return px[tv * width + tu];
    }

    @Override
    public float y(int tu, int tv) {
        return py[tv * width + tu];
    }

    @Override
    public float z(int tu, int tv) {
        return pz[tv * width + tu];
    }

    @Override
    public float oppositeX(int tu, int tv) {
        return qx[tv * width + tu];
    }

    @Override
    public float oppositeY(int tu, int tv) {
        return qy[tv * width + tu];
    }

    @Override
    public float oppositeZ(int tu, int tv) {
        return qz[tv * width + tu];
    }

    /**
     * Capture {@code root}'s geometry against a texture of {@code texWidth x texHeight} texels
     * and plot it.
     */
    public static MeshSurfaceMap of(ModelPart root, int texWidth, int texHeight) {
        // Capture the tree at its rest pose, then restore whatever pose each part had.
        List<ModelPart> parts = root.m_171331_().toList();
        // Each pose is saved before the reset so the finally block can put back the live animation
        // state, even when capture throws.
        List<PartPose> saved = new ArrayList<>(parts.size());
        for (ModelPart p : parts) {
            saved.add(p.m_233558_());
            p.m_233569_();
        }
        MeshSurfaceMap map = new MeshSurfaceMap(texWidth, texHeight);
        try {
            Recorder rec = new Recorder();
            PoseStack ps = new PoseStack();
            // visit calls this once per cube with the accumulated part transform. beginCube must
            // run before compile so the corners land in a fresh CapturedCube.
            root.m_171309_(ps, (pose, path, index, c) -> {
                rec.beginCube();
                // The light, overlay and colour values only reach setters the Recorder ignores.
                c.m_171332_(pose, rec, 0, 0, 1.0f, 1.0f, 1.0f, 1.0f);
            });
            map.plot(rec.cubes, texWidth, texHeight);
        } finally {
            for (int i = 0; i < parts.size(); i++) {
                parts.get(i).m_171322_(saved.get(i));
            }
        }
        return map;
    }

    /**
     * Write every captured face into the per-texel grids. Later cubes overwrite earlier ones
     * where they share texels.
     */
    private void plot(List<CapturedCube> cubes, int texWidth, int texHeight) {
        // ci counts every visited cube, empty ones included, so cube indices match visit order.
        for (int ci = 0; ci < cubes.size(); ci++) {
            CapturedCube c = cubes.get(ci);
            if (c.quads.isEmpty()) continue;
            // Centre of the cube's bounding box in model pixels. The opposite point is mirrored
            // through it.
            float cx = (c.minX + c.maxX) * 0.5f;
            float cy = (c.minY + c.maxY) * 0.5f;
            float cz = (c.minZ + c.maxZ) * 0.5f;
            for (Quad q : c.quads) plotQuad(q, ci, cx, cy, cz, texWidth, texHeight);
        }
    }

    private void plotQuad(Quad q, int cubeIdx, float cx, float cy, float cz, int texWidth,
            int texHeight) {
        // Bounding box in texels.
        float u0 = Float.MAX_VALUE, u1 = -Float.MAX_VALUE, v0 = Float.MAX_VALUE, v1 = -Float.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            u0 = Math.min(u0, q.u[i]);
            u1 = Math.max(u1, q.u[i]);
            v0 = Math.min(v0, q.v[i]);
            v1 = Math.max(v1, q.v[i]);
        }
        // The UVs from compile are fractions of the sheet. For example, u = 0.125 on a 64-wide
        // sheet is texel 8.
        u0 *= texWidth;
        u1 *= texWidth;
        v0 *= texHeight;
        v1 *= texHeight;
        float du = u1 - u0;
        float dv = v1 - v0;
        // Faces with no texture area have nothing to paint.
        if (du < 1e-4f || dv < 1e-4f) return;
        // Find each corner by whether it is the low or high edge in u and in v, rather than by its index.
        int i00 = -1, i10 = -1, i01 = -1, i11 = -1;
        for (int i = 0; i < 4; i++) {
            // Corners are split at the UV midpoint, so a mirrored or rotated face still maps each
            // corner to the right place. A UV-aligned rectangle puts one corner in each quadrant.
            boolean right = q.u[i] * texWidth > (u0 + u1) * 0.5f;
            boolean bottom = q.v[i] * texHeight > (v0 + v1) * 0.5f;
            if (!right && !bottom) i00 = i;
            else if (right && !bottom) i10 = i;
            else if (!right && bottom) i01 = i;
            else i11 = i;
        }
        // Two corners fell in the same quadrant, so the UV shape is not a rectangle and cannot be
        // bilerped.
        if (i00 < 0 || i10 < 0 || i01 < 0 || i11 < 0) return;
        int tuMin = Math.max(0, (int) Math.floor(u0));
        // The range is half-open. A face spanning u 8.0 to 16.0 covers texels 8 to 15. It is
        // clamped to the grid.
        int tuMax = Math.min(width - 1, (int) Math.ceil(u1) - 1);
        int tvMin = Math.max(0, (int) Math.floor(v0));
        int tvMax = Math.min(height - 1, (int) Math.ceil(v1) - 1);
        for (int tv = tvMin; tv <= tvMax; tv++) {
            // Sampling is at the texel centre. With v0 = 8 and dv = 8, texel 8 gives fv = 0.0625.
            float fv = (tv + 0.5f - v0) / dv;
            if (fv < 0 || fv > 1) continue;
            for (int tu = tuMin; tu <= tuMax; tu++) {
                float fu = (tu + 0.5f - u0) / du;
                if (fu < 0 || fu > 1) continue;
                float x = bilerp(q.x[i00], q.x[i10], q.x[i01], q.x[i11], fu, fv);
                float y = bilerp(q.y[i00], q.y[i10], q.y[i01], q.y[i11], fu, fv);
                float z = bilerp(q.z[i00], q.z[i10], q.z[i01], q.z[i11], fu, fv);
                int i = tv * width + tu;
                px[i] = x;
                py[i] = y;
                pz[i] = z;
                // The opposite skin point: the same point reflected along the face normal through
                // the plane containing the cube's centre.
                float d = (x - cx) * q.nx + (y - cy) * q.ny + (z - cz) * q.nz;
                px[i] = x;
                py[i] = y;
                pz[i] = z;
                qx[i] = x - 2f * d * q.nx;
                qy[i] = y - 2f * d * q.ny;
                qz[i] = z - 2f * d * q.nz;
                // A later cube overwrites any texel an earlier one painted.
                cube[i] = cubeIdx;
            }
        }
    }

    /**
     * fu moves from the 00 corner to the 10 corner, and fv from the top edge to the bottom edge.
     */
    private static float bilerp(float a00, float a10, float a01, float a11, float fu, float fv) {
        float top = a00 + (a10 - a00) * fu;
        float bot = a01 + (a11 - a01) * fu;
        return top + (bot - top) * fv;
    }

    private static final class Quad {
        final float[] x = new float[4];
        final float[] y = new float[4];
        final float[] z = new float[4];
        final float[] u = new float[4];
        final float[] v = new float[4];
        /**
         * One normal per quad. The last corner written sets it.
         */
        float nx;
        float ny;
        float nz;
    }

    private static final class CapturedCube {
        final List<Quad> quads = new ArrayList<>(6);
        /**
         * The min and max fields start at the opposite extremes so the first vertex sets them.
         */
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float minZ = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        float maxZ = -Float.MAX_VALUE;
    }

    /**
     * A {@link VertexConsumer} that records the corners {@code compile()} emits instead of
     * rendering them, grouped into quads per cube.
     */
    private static final class Recorder implements VertexConsumer {
        final List<CapturedCube> cubes = new ArrayList<>();
        private CapturedCube current;
        private Quad quad;
        private int corner;
        private float vx, vy, vz, vu, vv, vnx, vny, vnz;

        void beginCube() {
            current = new CapturedCube();
            cubes.add(current);
            quad = null;
            corner = 0;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            // compile emits positions in block units. Multiplying by 16 returns them to model
            // pixels.
            this.vx = (float) x * UNITS;
            this.vy = (float) y * UNITS;
            this.vz = (float) z * UNITS;
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            this.vu = u;
            this.vv = v;
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            this.vnx = x;
            this.vny = y;
            this.vnz = z;
            complete();
            return this;
        }

        /** Takes the normal as the end of a vertex, since that is always its last call here. */
        private void complete() {
            // Vertices emitted before the first beginCube are dropped.
            if (current == null) return;
            // Every fourth vertex starts a new quad. This assumes compile emits exactly four
            // vertices per face.
            if (quad == null || corner == 4) {
                quad = new Quad();
                current.quads.add(quad);
                corner = 0;
            }
            quad.x[corner] = vx;
            quad.y[corner] = vy;
            quad.z[corner] = vz;
            quad.u[corner] = vu;
            quad.v[corner] = vv;
            quad.nx = vnx;
            quad.ny = vny;
            quad.nz = vnz;
            corner++;
            current.minX = Math.min(current.minX, vx);
            current.minY = Math.min(current.minY, vy);
            current.minZ = Math.min(current.minZ, vz);
            current.maxX = Math.max(current.maxX, vx);
            current.maxY = Math.max(current.maxY, vy);
            current.maxZ = Math.max(current.maxZ, vz);
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            return this;
        }

        @Override
        public void m_5752_() {
        }

        @Override
        public void m_7404_(int r, int g, int b, int a) {
        }

        @Override
        public void m_141991_() {
        }
    }
}
