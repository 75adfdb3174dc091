package net.drarerix.sensoryabyss.client.render.terrain;

import com.google.common.collect.ImmutableMap;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import java.nio.ByteBuffer;

import org.lwjgl.system.MemoryUtil;

/**
 * Compact terrain vertex format and the {@link VertexConsumer} that packs into it.
 */
public final class NativeTerrainVertex {
    /** 24 B per vertex. */
    public static final int STRIDE = 24;
    // Layout:
    //   0       Position 3 x short        block-relative position * 256
    //   6       pad short
    //   8       Color 4 x ubyte           RGBA
    //   12      UV0 2 x ushort            atlas UV, clamped to [0,1] * 65535
    //   16      Normal 3 x byte           normal * 127
    //   19      Material ubyte            see constants below
    //   20      LightHue 4 x ubyte        block light, sky light, hue R|G, hue B

    private NativeTerrainVertex() {}

    /**
     * Element order in FORMAT must match the write order in m_5752_: 6+2+4+4+3+1+4 = 24 bytes =
     * STRIDE.
     */
    private static final VertexFormatElement EL_POSITION = new VertexFormatElement(0, VertexFormatElement.Type.SHORT, VertexFormatElement.Usage.POSITION, 3);
    /** 2 bytes of padding after the position so the color starts at byte 8. */
    private static final VertexFormatElement EL_PAD2 = new VertexFormatElement(0, VertexFormatElement.Type.SHORT, VertexFormatElement.Usage.PADDING, 1);
    private static final VertexFormatElement EL_COLOR = new VertexFormatElement(0, VertexFormatElement.Type.UBYTE, VertexFormatElement.Usage.COLOR, 4);
    private static final VertexFormatElement EL_UV0 = new VertexFormatElement(0, VertexFormatElement.Type.USHORT, VertexFormatElement.Usage.UV, 2);
    private static final VertexFormatElement EL_NORMAL = new VertexFormatElement(0, VertexFormatElement.Type.BYTE, VertexFormatElement.Usage.NORMAL, 3);
    /**
     * Material and LightHue use UV indices 1 and 2, distinct from UV0, so each stays its own
     * attribute.
     */
    private static final VertexFormatElement EL_MATERIAL = new VertexFormatElement(1, VertexFormatElement.Type.UBYTE, VertexFormatElement.Usage.UV, 1);
    private static final VertexFormatElement EL_LIGHTHUE = new VertexFormatElement(2, VertexFormatElement.Type.UBYTE, VertexFormatElement.Usage.UV, 4);

    public static final VertexFormat FORMAT = new VertexFormat(
            ImmutableMap.<String, VertexFormatElement>builder()
                    .put("Position", EL_POSITION)
                    .put("PadA", EL_PAD2)
                    .put("Color", EL_COLOR)
                    .put("UV0", EL_UV0)
                    .put("Normal", EL_NORMAL)
                    .put("Material", EL_MATERIAL)
                    .put("LightHue", EL_LIGHTHUE)
                    .build());

    // Material ids written into the Material byte.
    public static final int MAT_STATIC = 0;
    public static final int MAT_SWAY_FULL = 1;
    public static final int MAT_SWAY_ROOTED = 2;

    /**
     * {@link VertexConsumer} over a growable off-heap buffer emitting FORMAT-conformant interleaved
     * vertices. One per layer buffer per section. finish() flips and hands over the raw buffer;
     * the receiver becomes responsible for freeing it.
     */
    public static final class Packer implements VertexConsumer {

        private ByteBuffer buf;
        private int vertexCount = 0;

        // Attribute scratch, valid between setters and the m_5752_ that finalizes a vertex.
        private float px, py, pz;
        /**
         * Color defaults to opaque white until a setter or default color changes it.
         */
        private int cr = 255, cg = 255, cb = 255, ca = 255;
        private float u, v;
        private int packedLight;            // uv2 state; feeds LightHue at m_5752_
        /**
         * Normal defaults to (0, 0, 1) until m_5601_ sets it.
         */
        private float nx, ny, nz = 1f;
        private boolean defaultColorSet = false;
        private int dr, dg, db, da;

        private int material = NativeTerrainVertex.MAT_STATIC;

        public Packer(int initialVertices) {
            buf = MemoryUtil.memAlloc(initialVertices * NativeTerrainVertex.STRIDE);
        }

        public int vertexCount() { return vertexCount; }
        public boolean isEmpty() { return vertexCount == 0; }
        /** Material byte stamped on every vertex emitted until changed — set per (block, layer). */
        public void material(int id) { material = id; }
        /**
         * After finish the buffer belongs to the receiver. Do not call free on this packer
         * afterwards, as it still holds the same buffer.
         */
        public ByteBuffer finish() { buf.flip(); return buf; }
        public void free() { if (buf != null) { MemoryUtil.memFree(buf); buf = null; } }

        // ---- VertexConsumer: attribute setters fill scratch, no buffer writes -----------------

        @Override public VertexConsumer m_5483_(double x, double y, double z) { px = (float) x; py = (float) y; pz = (float) z; return this; }
        @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { cr = r; cg = g; cb = b; ca = a; return this; }
        @Override public VertexConsumer m_7421_(float pu, float pv) { u = pu; v = pv; return this; }
        @Override public VertexConsumer m_7122_(int overlayU, int overlayV) { return this; }   // overlay: no slot
        /**
         * Packs lu into the low 16 bits and lv into the high 16 bits. m_5752_ splits them again.
         */
        @Override public VertexConsumer m_7120_(int lu, int lv) { packedLight = (lu & 0xFFFF) | ((lv & 0xFFFF) << 16); return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) { nx = x; ny = y; nz = z; return this; }

        @Override
        public void m_5752_() {
            // Capacities stay multiples of STRIDE, so fewer than 24 bytes left means the buffer is
            // exactly full.
            if (buf.remaining() < NativeTerrainVertex.STRIDE) grow();
            // Scale 256 gives 1/256-block steps; a short holds about ±128 blocks. For example,
            // 15.5 becomes 3968.
            buf.putShort((short) Math.round(px * 256.0F));
            buf.putShort((short) Math.round(py * 256.0F));
            buf.putShort((short) Math.round(pz * 256.0F));
            buf.putShort((short) 0);                  // alignment pad (byte 6)
            buf.put((byte) cr).put((byte) cg).put((byte) cb).put((byte) ca);
            // Clamped, then scaled. For example, u = 0.25 gives 16384.25, which becomes 16384; 1.0
            // gives 65535, stored as the short -1 and read as unsigned.
            buf.putShort((short) ((Math.min(Math.max(u, 0f), 1f)) * 65535f + 0.5f));
            buf.putShort((short) ((Math.min(Math.max(v, 0f), 1f)) * 65535f + 0.5f));
            // Truncates toward zero: 1.0 gives 127, -1.0 gives -127.
            buf.put((byte) (int) (nx * 127.0F)).put((byte) (int) (ny * 127.0F)).put((byte) (int) (nz * 127.0F));
            buf.put((byte) material);
            // LightHue: low bytes of the block and sky light coordinates, then hue nibbles taken
            // from their high bytes (R and G from the block coordinate, B from the sky coordinate).
            int lu = packedLight & 0xFFFF, lv = (packedLight >>> 16) & 0xFFFF;
            // Example: lu = 0x3AF0 and lv = 0x05F0 give a block byte of 0xF0, a sky byte of 0xF0,
            // hue.RG 0xA3 and hue.B 0x50.
            int hueR = (lu >> 8) & 0xF, hueG = (lu >> 12) & 0xF, hueB = (lv >> 8) & 0xF;
            buf.put((byte) (lu & 0xFF)).put((byte) (lv & 0xFF));                               // block, sky
            buf.put((byte) ((hueR << 4) | hueG)).put((byte) (hueB << 4));                       // hue.RG, hue.B
            vertexCount++;
            // With a default color set, a per-vertex color applies only to the vertex just
            // written.
            if (defaultColorSet) { cr = dr; cg = dg; cb = db; ca = da; }
        }

        // ---- default color ---------------------------------------------------------------------
        public void m_7404_(int r, int g, int b, int a) {
            // Also sets the current color, so the next vertex uses it even without a color call.
            defaultColorSet = true; dr = r; dg = g; db = b; da = a; cr = r; cg = g; cb = b; ca = a;
        }
        public void m_141991_() { defaultColorSet = false; }

        private void grow() {
            // Doubles the capacity: 24576 B becomes 49152 B. flip then put copies exactly the
            // written bytes and leaves the position at the old end.
            ByteBuffer bigger = MemoryUtil.memAlloc(buf.capacity() * 2);
            buf.flip();
            bigger.put(buf);
            MemoryUtil.memFree(buf);
            buf = bigger;
        }
    }
}
