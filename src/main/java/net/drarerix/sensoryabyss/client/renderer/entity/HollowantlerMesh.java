/*
 * Loads the Hollowantler's triangle mesh and named vertex-position clips from one binary resource
 * into static fields, once per run. ensureLoaded finds and reads the resource, then parse fills
 * vertCount, triCount, triVerts, triUV and CLIPS in file order. Callers must check that
 * ensureLoaded returns true before reading those fields. A failed load is not retried, and parse
 * may have filled some fields before it threw.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * Client-only holder for the Hollowantler's mesh (static triangle topology +
 * static UVs) and animation clips (per-frame vertex positions), parsed from the
 * models/entity/hollowantler.anim resource.
 *
 * Binary layout, all big-endian:
 *   header : magic[4]="HANT", version(int), vert_count(int), tri_count(int)
 *   mesh   : per triangle -> 3 int vert indices, 6 float vertex_uvs
 *   clips  : clip_count(int); per clip -> name_len(int), name(utf8),
 *            fps(float), frame_count(int), frame_count*vert_count*3 float pos
 */
public final class HollowantlerMesh {

    private static final ResourceLocation PACK =
            SensoryAbyss.id("models/entity/hollowantler.anim");

    /**
     * One animation clip: frames full sets of vertex positions, played at fps frames per second.
     */
    public static final class Clip {
        public final float fps;
        public final int frames;
        public final float[] pos;   // frames * vertCount * 3
        Clip(float fps, int frames, float[] pos) {
            this.fps = fps; this.frames = frames; this.pos = pos;
        }
    }

    /**
     * These mesh fields are written only by parse and are shared by every reader.
     */
    public static int vertCount;
    public static int triCount;
    public static int[] triVerts;       // triCount*3, into the vertCount verts
    public static float[] triUV;        // triCount*6, (u,v) per corner
    /**
     * Clips are keyed by their stored name, and a later clip with the same name replaces the
     * earlier one.
     */
    public static final Map<String, Clip> CLIPS = new HashMap<>();

    /**
     * attempted latches after the first call; ok records whether that attempt fully succeeded.
     */
    private static boolean attempted;
    private static boolean ok;

    private HollowantlerMesh() {}

    /** Load once. Returns true if the pack is ready to render. */
    public static boolean ensureLoaded() {
        // Later calls return the cached result, including false, without touching the resource
        // again.
        if (attempted) return ok;
        // This is set before loading, so an exception below still counts as the one attempt.
        attempted = true;
        try {
            // A missing resource logs an error and returns with ok still false.
            Optional<Resource> res = Minecraft.m_91087_()
                    .m_91098_().m_213713_(PACK);
            if (res.isEmpty()) {
                SensoryAbyss.LOGGER.error("[hollowantler] animation pack missing: {}", PACK);
                return false;
            }
            byte[] bytes;
            // try-with-resources closes the stream even if reading fails.
            try (InputStream in = res.get().m_215507_()) {
                bytes = in.readAllBytes();
            }
            ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
            parse(bb);
            // ok becomes true only after parse finishes; bad magic, a short buffer or a negative
            // count throws and ends in the catch below.
            ok = true;
            SensoryAbyss.LOGGER.info(
                    "[hollowantler] loaded {} verts, {} tris, {} clips {}",
                    vertCount, triCount, CLIPS.size(), CLIPS.keySet());
        } catch (Exception e) {
            SensoryAbyss.LOGGER.error("[hollowantler] failed to load animation pack", e);
            ok = false;
        }
        return ok;
    }

    private static void parse(ByteBuffer bb) {
        byte[] magic = new byte[4];
        bb.get(magic);
        // Files whose first four bytes do not spell the expected tag are rejected before any
        // counts are read.
        if (!new String(magic, StandardCharsets.US_ASCII).equals("HANT")) {
            throw new IllegalStateException("bad magic");
        }
        // version, unused
        bb.getInt();
        // The counts are not range-checked; a negative value makes the array allocation throw,
        // which ensureLoaded catches.
        vertCount = bb.getInt();
        triCount = bb.getInt();

        // Three indices and six UV floats per triangle, e.g. 100 triangles give 300 ints and 600
        // floats.
        triVerts = new int[triCount * 3];
        triUV = new float[triCount * 6];
        for (int t = 0; t < triCount; t++) {
            triVerts[t * 3] = bb.getInt();
            triVerts[t * 3 + 1] = bb.getInt();
            triVerts[t * 3 + 2] = bb.getInt();
            // The UVs are read as u, v pairs for corners a, b and c in turn.
            for (int k = 0; k < 6; k++) triUV[t * 6 + k] = bb.getFloat();
        }

        int nclips = bb.getInt();
        for (int c = 0; c < nclips; c++) {
            int nameLen = bb.getInt();
            byte[] nb = new byte[nameLen];
            bb.get(nb);
            String name = new String(nb, StandardCharsets.UTF_8);
            float fps = bb.getFloat();
            int frames = bb.getInt();
            // Positions are frame-major, then vertex, then x/y/z, e.g. 10 frames of 500 vertices
            // give 15000 floats.
            float[] pos = new float[frames * vertCount * 3];
            for (int i = 0; i < pos.length; i++) {
                pos[i] = bb.getFloat();
            }
            CLIPS.put(name, new Clip(fps, frames, pos));
        }
    }
}
