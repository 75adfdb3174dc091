package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ShortBuffer;
import java.util.Arrays;

import net.drarerix.sensoryabyss.client.blinded.paint.MemoryPaintField;
import net.drarerix.sensoryabyss.client.blinded.paint.MemoryWitness;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;

/**
 * Client-side CPU builder for the pentimento FIELD TEXTURE: a SIZE³ voxel buffer of paint
 * centred on the camera, stored as an R16 atlas of SIZE x SIZE slices (one per Y layer,
 * COLS slices per atlas row) and uploaded with one glTexSubImage2D.
 */
@OnlyIn(Dist.CLIENT)
public final class PentimentoFieldTexture {
    /** Buffer edge in blocks. */
    public static final int SIZE = 96;
    /** Camera offset from the buffer origin: camera anchored at buffer centre. */
    public static final int HALF = 48;
    /** Slice grid per side: ceil(sqrt(SIZE)) = 10 -> a COLS x COLS grid of SIZE-sq slices. */
    public static final int COLS = 10;
    /** Atlas edge (pixels). */
    private static final int TEX = COLS * SIZE;

    /** GL texture name (-1 until the render thread first uses it), R16. */
    private static int texId = -1;

    /** Minimum game ticks between rebuilds. */
    private static final int REBUILD_INTERVAL_TICKS = 3;

    /** Reusable CPU scratch + the nio view it uploads from (allocated once). */
    private static final short[] SCRATCH = new short[TEX * TEX];
    /**
     * 960 x 960 shorts, about 1.8 MB of direct memory, allocated once and reused on every rebuild.
     */
    private static final ShortBuffer UPLOAD = BufferUtils.createShortBuffer(TEX * TEX);

    /** Game time of the last rebuild; Long.MIN_VALUE forces one on the next update. */
    private static long lastUploadGameTime = Long.MIN_VALUE;
    /** Current buffer-min origin in world space. */
    private static int originX, originY, originZ;

    private PentimentoFieldTexture() {}

    public static int originX() { return originX; }
    public static int originY() { return originY; }
    public static int originZ() { return originZ; }
    /** Lazily-created R16 atlas texture name, -1 until created. */
    public static int textureId() { return texId; }

    /**
     * Rebuild the atlas CPU-side around the camera and upload it, at most once every
     * REBUILD_INTERVAL_TICKS game ticks. Render thread only.
     */
    public static void update(long gameTime, double camX, double camY, double camZ, int now32) {
        RenderSystem.assertOnRenderThread();
        ensureTexture();

        // Skip until the interval has passed; a forced rebuild or time going backwards rebuilds at once.
        long delta = gameTime - lastUploadGameTime;
        // Example: built at tick 100, ticks 101 and 102 skip and tick 103 rebuilds. A negative
        // delta, as after a world change, rebuilds at once.
        if (lastUploadGameTime != Long.MIN_VALUE && delta >= 0 && delta < REBUILD_INTERVAL_TICKS) {
            return;
        }
        lastUploadGameTime = gameTime;

        // Centre the buffer on the camera block (floor keeps negative coordinates correct).
        originX = (int) Math.floor(camX) - HALF;
        // Example: camera at -0.5 floors to block -1, giving origin -49. A plain int cast would
        // give 0 and origin -48.
        originY = (int) Math.floor(camY) - HALF;
        originZ = (int) Math.floor(camZ) - HALF;

        // Clear the whole (reused) scratch, then fill the paint in.
        Arrays.fill(SCRATCH, (short) 0);
        // fillAtlas must use the same slice layout (column y % COLS, row y / COLS) that
        // debugTexelAt indexes.
        MemoryPaintField.fillAtlas(SCRATCH, SIZE, COLS, originX, originY, originZ, now32,
            MemoryWitness.lifetimeTicks());

        // Upload the whole CPU atlas in one subimage.
        UPLOAD.clear();
        UPLOAD.put(SCRATCH);
        // flip sets limit to the full atlas and position to 0, so glTexSubImage2D reads from the
        // start.
        UPLOAD.flip();
        // Tightly packed rows of 16-bit texels.
        GlStateManager._pixelStore(GL11.GL_UNPACK_ROW_LENGTH, 0);
        GlStateManager._pixelStore(GL11.GL_UNPACK_SKIP_ROWS, 0);
        GlStateManager._pixelStore(GL11.GL_UNPACK_SKIP_PIXELS, 0);
        // Alignment 2 matches the 2-byte texels. The row length of 0 means rows are exactly TEX
        // texels wide.
        GlStateManager._pixelStore(GL11.GL_UNPACK_ALIGNMENT, 2);

        // Restore whatever texture was bound before.
        int restore = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texId);
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, TEX, TEX,
            GL11.GL_RED, GL11.GL_UNSIGNED_SHORT, UPLOAD);
        // Restoring the previous binding keeps this upload from disturbing other renderers'
        // texture state.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, restore);
    }

    /** First-time GL alloc: an R16 atlas, LINEAR, CLAMP. Allocate once and subimage thereafter. */
    private static void ensureTexture() {
        if (texId != -1) return;
        // texId is no longer -1 from here, so the storage below is allocated only once.
        texId = TextureUtil.generateTextureId();

        int restore = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texId);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        // Storage only (null data) as R16; filled by update.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_R16, TEX, TEX, 0,
            GL11.GL_RED, GL11.GL_UNSIGNED_SHORT, (ShortBuffer) null);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, restore);
    }

    /** Force a rebuild on the next {@link #update}. */
    public static void invalidate() {
        lastUploadGameTime = Long.MIN_VALUE;
    }

    // --- Debug read-back ---

    /** Reusable GL read-back target, lazily allocated. */
    private static ShortBuffer readbackBuf;

    /** Read the whole atlas back (GL_RED, US = paint × 65535) — the texture's actual data,
     *  not a predicted stat. Render thread, debug use only. */
    private static ShortBuffer readback() {
        // Returns null before the first update has created the texture.
        if (texId == -1) return null;
        if (readbackBuf == null) readbackBuf = BufferUtils.createShortBuffer(TEX * TEX);
        GlStateManager._pixelStore(GL11.GL_PACK_ROW_LENGTH, 0);
        GlStateManager._pixelStore(GL11.GL_PACK_SKIP_ROWS, 0);
        GlStateManager._pixelStore(GL11.GL_PACK_SKIP_PIXELS, 0);
        GlStateManager._pixelStore(GL11.GL_PACK_ALIGNMENT, 2);
        int restore = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texId);
        readbackBuf.clear();
        // clear resets the position, so the read-back starts at index 0.
        GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RED, GL11.GL_UNSIGNED_SHORT, readbackBuf);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, restore);
        return readbackBuf;
    }

    /** Paint magnitude (0..1) at world (bx,by,bz), -1 if the texture doesn't exist yet, -2 if
     *  outside the buffer. */
    public static float debugTexelAt(int bx, int by, int bz) {
        int wx = bx - originX, wy = by - originY, wz = bz - originZ;
        // Checked before any read-back, so points outside the buffer cost no GL call.
        if (wx < 0 || wy < 0 || wz < 0 || wx >= SIZE || wy >= SIZE || wz >= SIZE) return -2f;
        ShortBuffer rb = readback();
        if (rb == null) return -1f;
        // Slice wy sits at column wy % COLS, row wy / COLS; Z down, X across.
        int idx = (wy / COLS * SIZE + wz) * TEX + (wy % COLS) * SIZE + wx;
        // The mask reads the short as unsigned, so 65535 maps to 1.0 and not -1.
        return (rb.get(idx) & 0xffff) / 65535.0f;
    }

    /** Fraction (0..1) of atlas texels with ANY paint. */
    public static float debugPaintedFraction() {
        ShortBuffer rb = readback();
        if (rb == null) return -1f;
        int painted = 0;
        // The denominator includes the 4 unused slices (100 slots for 96 layers), so a fully
        // painted buffer reads 0.96.
        for (int i = 0, n = TEX * TEX; i < n; i++) if (rb.get(i) != 0) painted++;
        return painted / (float) (TEX * TEX);
    }
}
