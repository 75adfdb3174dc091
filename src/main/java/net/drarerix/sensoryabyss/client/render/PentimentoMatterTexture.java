package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.util.Arrays;

import net.drarerix.sensoryabyss.client.blinded.paint.MatterFamily;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;

/**
 * Companion CPU builder for the MATTER atlas: the {@link MatterFamily} of every non-air block
 * in a SIZE³ buffer centred on the camera, stored as an R8 atlas of SIZE x SIZE slices
 * (one per Y layer, COLS slices per atlas row). Rebuilt every REBUILD_INTERVAL_TICKS or
 * when the camera drifts DRIFT_REBUILD blocks from the buffer centre.
 */
@OnlyIn(Dist.CLIENT)
public final class PentimentoMatterTexture {
    public static final int SIZE = 48;
    public static final int HALF = 24;
    /**
     * 7 x 7 = 49 slices cover 48 layers, and the atlas is 7 * 48 = 336 texels wide.
     */
    public static final int COLS = 7; // -> 336 atlas tex
    private static final int TEX = COLS * SIZE;

    private static int texId = -1;
    private static final int REBUILD_INTERVAL_TICKS = 10;
    /** Force a rebuild when the camera drifts this many blocks from the buffer centre. */
    private static final double DRIFT_REBUILD = 4.0;
    /** Reusable CPU scratch + the byte view it uploads from. */
    private static final byte[] SCRATCH = new byte[TEX * TEX];
    private static final ByteBuffer UPLOAD = BufferUtils.createByteBuffer(TEX * TEX);
    private static long lastUploadGameTime = Long.MIN_VALUE;
    /** Current buffer-min origin in world space. */
    private static int originX, originY, originZ;
    private static boolean ready = false;

    private PentimentoMatterTexture() {}

    public static int originX() { return originX; }
    public static int originY() { return originY; }
    public static int originZ() { return originZ; }
    public static int textureId() { return texId; }
    public static boolean ready() { return ready && texId != -1; }

    /** Rescan the loaded chunks around the camera and re-upload, unless the last build is
     *  recent and the camera is still near the buffer centre. */
    public static void update(ClientLevel level, long gameTime, double camX, double camY, double camZ) {
        RenderSystem.assertOnRenderThread();
        ensureTexture();
        long delta = gameTime - lastUploadGameTime;
        // Largest per-axis distance from the buffer centre. This rebuild check is separate from
        // the one in PentimentoFieldTexture.
        double drift = Math.max(Math.abs(camX - (originX + HALF)),
                Math.max(Math.abs(camY - (originY + HALF)), Math.abs(camZ - (originZ + HALF))));
        // Example: built at tick 100, a 4-block move rebuilds at once. Otherwise the next rebuild
        // is at tick 110. A negative delta also rebuilds.
        if (lastUploadGameTime != Long.MIN_VALUE && delta >= 0 && delta < REBUILD_INTERVAL_TICKS && drift < DRIFT_REBUILD) {
            return;
        }
        lastUploadGameTime = gameTime;
        originX = (int) Math.floor(camX) - HALF;
        originY = (int) Math.floor(camY) - HALF;
        originZ = (int) Math.floor(camZ) - HALF;

        Arrays.fill(SCRATCH, (byte) 0); // BG
        scan(level);

        UPLOAD.clear();
        UPLOAD.put(SCRATCH);
        UPLOAD.flip();
        GlStateManager._pixelStore(GL11.GL_UNPACK_ROW_LENGTH, 0);
        GlStateManager._pixelStore(GL11.GL_UNPACK_SKIP_ROWS, 0);
        GlStateManager._pixelStore(GL11.GL_UNPACK_SKIP_PIXELS, 0);
        // Byte texels, so alignment 1 keeps the upload correct for any row width.
        GlStateManager._pixelStore(GL11.GL_UNPACK_ALIGNMENT, 1);
        // Restore whatever texture was bound before.
        int restore = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texId);
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, TEX, TEX,
            GL11.GL_RED, GL11.GL_UNSIGNED_BYTE, UPLOAD);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, restore);
        // Set only after a complete upload, so ready() never reports a texture that holds no scan.
        ready = true;
    }

    /** Write the matter family of each non-air block in the buffer into its slice
     *  (cell (x,y,z) -> slice (y%COLS, y/COLS), col=x, row=z). */
    private static void scan(ClientLevel level) {
        int ox = originX, oy = originY, oz = originZ;
        // Shifting floors negative coordinates: -1 >> 4 is chunk -1, whereas -1 / 16 would give 0.
        int cx0 = ox >> 4, cz0 = oz >> 4;
        // The last block inside the buffer is at origin + SIZE - 1.
        int cx1 = (ox + SIZE - 1) >> 4, cz1 = (oz + SIZE - 1) >> 4;
        int sy0 = oy >> 4, sy1 = (oy + SIZE - 1) >> 4;
        int minSection = level.m_151560_();

        for (int cx = cx0; cx <= cx1; cx++) {
            for (int cz = cz0; cz <= cz1; cz++) {
                LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
                // Chunks that are not loaded stay zero (background) in the atlas.
                if (chunk == null) continue;
                LevelChunkSection[] sections = chunk.m_7103_();
                int bx = cx << 4, bz = cz << 4;
                for (int sy = sy0; sy <= sy1; sy++) {
                    // Sections outside the chunk's array are skipped, so a buffer extending past
                    // the array's range is safe.
                    int si = sy - minSection;
                    if (si < 0 || si >= sections.length) continue;
                    LevelChunkSection sec = sections[si];
                    if (sec == null || sec.m_188008_()) continue;
                    int by = sy << 4;
                    for (int ly = 0; ly < 16; ly++) {
                        // Cells outside the buffer are skipped on each axis, because a chunk
                        // section can overhang the buffer edge.
                        int wy = by + ly - oy;
                        if (wy < 0 || wy >= SIZE) continue;
                        int tileU = (wy % COLS) * SIZE; // slice col*SIZE
                        int tileV = (wy / COLS) * SIZE; // slice row*SIZE
                        for (int lz = 0; lz < 16; lz++) {
                            int wz = bz + lz - oz;
                            if (wz < 0 || wz >= SIZE) continue;
                            // Start of row wz in the slice, so adding wx gives the texel.
                            int rowBase = (tileV + wz) * TEX + tileU; // slice row top + z
                            for (int lx = 0; lx < 16; lx++) {
                                int wx = bx + lx - ox;
                                if (wx < 0 || wx >= SIZE) continue;
                                BlockState st = sec.m_62982_(lx, ly, lz);
                                if (st.m_60795_()) continue; // BG
                                SCRATCH[rowBase + wx] = MatterFamily.of(st); // col=wx
                            }
                        }
                    }
                }
            }
        }
    }

    /** Lazily generate the R8 atlas, NEAREST, CLAMP. */
    private static void ensureTexture() {
        if (texId != -1) return;
        texId = TextureUtil.generateTextureId();
        // Bind directly and restore the previous binding by querying it.
        int restore = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texId);
        // NEAREST keeps family codes exact. Filtering would blend neighbouring codes into values
        // that name no family.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_R8, TEX, TEX, 0,
            GL11.GL_RED, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, restore);
    }

    /** Force a rebuild on the next update, reset the ready latch and clear {@link MatterFamily}. */
    public static void invalidate() {
        lastUploadGameTime = Long.MIN_VALUE;
        ready = false;
        MatterFamily.clear();
    }
}
