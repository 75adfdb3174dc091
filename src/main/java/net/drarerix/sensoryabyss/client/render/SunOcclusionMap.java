package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.TextureUtil;

import java.nio.FloatBuffer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.system.MemoryUtil;

import static org.lwjgl.opengl.GL11.GL_FLOAT;
import static org.lwjgl.opengl.GL11.GL_NEAREST;
import static org.lwjgl.opengl.GL11.GL_TEXTURE_2D;
import static org.lwjgl.opengl.GL11.GL_TEXTURE_MAG_FILTER;
import static org.lwjgl.opengl.GL11.GL_TEXTURE_MIN_FILTER;
import static org.lwjgl.opengl.GL11.GL_TEXTURE_WRAP_S;
import static org.lwjgl.opengl.GL11.GL_TEXTURE_WRAP_T;
import static org.lwjgl.opengl.GL11.GL_UNPACK_ALIGNMENT;
import static org.lwjgl.opengl.GL11.GL_UNPACK_ROW_LENGTH;
import static org.lwjgl.opengl.GL11.GL_UNPACK_SKIP_PIXELS;
import static org.lwjgl.opengl.GL11.GL_UNPACK_SKIP_ROWS;
import static org.lwjgl.opengl.GL11.glTexImage2D;
import static org.lwjgl.opengl.GL11.glTexParameteri;
import static org.lwjgl.opengl.GL11.glTexSubImage2D;
import static org.lwjgl.opengl.GL12.GL_CLAMP_TO_EDGE;
import static org.lwjgl.opengl.GL30.GL_RG;
import static org.lwjgl.opengl.GL30.GL_RG32F;

/**
 * A client-side top-down "sun occlusion" height-map texture (RG32F, one texel per block).
 *
 * Data source: the MOTION_BLOCKING heightmap, walked down per column:
 *   - R = top of the first solid-render block.
 *   - G = top of the first block containing fluid.
 * Either channel holds NO_BLOCKER when nothing was found.
 *
 * Window: 256x256 columns around the camera. Moving more than 48 blocks from the center re-samples the whole
 * window; otherwise a fixed column budget is refreshed per frame and the texture is uploaded every few frames.
 */
@OnlyIn(Dist.CLIENT)
public final class SunOcclusionMap {
    private SunOcclusionMap() {}

    public static final int SIZE = 256;                       // texels PER AXIS = blocks of window per axis
    private static final int RECENTER_DIST = 48;                // blocks from center before re-sampling
    private static final int COLS_PER_FRAME = 6144;

    private static final int UPLOAD_INTERVAL = 4;           // frames between texture uploads
    private static final float NO_BLOCKER = -10000f;        // no-blocker sentinel

    private static int texId = 0;
    private static final float[] heights = new float[SIZE * SIZE * 2]; // (R,G) pairs per column
    private static FloatBuffer uploadBuf;                   // owned off-heap snapshot for texture uploads
    private static int originX = Integer.MIN_VALUE;
    private static int originZ = Integer.MIN_VALUE;
    private static int cursor = 0;
    private static int framesSinceUpload = 0;
    private static boolean built = false;
    private static Level boundLevel;

    public static int textureId() { return texId; }
    public static int getOriginX() { return originX; }
    public static int getOriginZ() { return originZ; }
    public static boolean ready() { return built && texId != 0; }

    /** Call once per frame with the camera's XZ. Re-samples the whole window on recenter; refreshes a
     * bounded column budget otherwise. */
    public static void update(Level level, double camX, double camZ) {
        // Setting originX to MIN_VALUE forces the recenter branch below on this same call.
        if (level != boundLevel) { // a new level invalidates the window
            boundLevel = level;
            built = false;
            originX = Integer.MIN_VALUE;
        }

        int cx = (int) Math.floor(camX);
        int cz = (int) Math.floor(camZ);
        // Recenters on the first call after a reset, or when the camera is more than 48 blocks
        // from the window centre on either axis.
        boolean needRecenter = originX == Integer.MIN_VALUE
                || Math.abs(cx - (originX + SIZE / 2)) > RECENTER_DIST
                || Math.abs(cz - (originZ + SIZE / 2)) > RECENTER_DIST;
        if (needRecenter) {
            // Masking with ~0xF floors to a multiple of 16, negatives included. For example, cx
            // 1000 gives 872, which becomes 864, centring the window at 992. cx -5 gives -133,
            // which becomes -144.
            originX = (cx - SIZE / 2) & ~0xF; // chunk-aligned
            originZ = (cz - SIZE / 2) & ~0xF;
            // i & 0xFF and i >> 8 split the index into x and z only because SIZE is 256. Changing
            // SIZE needs new index math here and in the refresh loop.
            for (int i = 0; i < SIZE * SIZE; i++) sampleColumn(level, originX + (i & 0xFF), originZ + (i >> 8), i);
            built = true;
            cursor = 0;
            // The method returns after the full sample, so no incremental refresh runs on a
            // recenter frame.
            uploadAll(); // upload the fresh window immediately
            framesSinceUpload = 0;
            return;
        }
        // refresh a fixed budget of columns, cycling through the window
        for (int i = 0; i < COLS_PER_FRAME; i++) {
            sampleColumn(level, originX + (cursor & 0xFF), originZ + (cursor >> 8), cursor);
            if (++cursor >= SIZE * SIZE) cursor = 0;
        }
        if (++framesSinceUpload >= UPLOAD_INTERVAL) { uploadAll(); framesSinceUpload = 0; }
    }

    /**
     * A single shared mutable position, so sampleColumn must not run on more than one thread at
     * once.
     */
    private static final BlockPos.MutableBlockPos SAMPLE_POS = new BlockPos.MutableBlockPos();

    /**
     * Writes the column's (solidTop, waterTop) into heights[idx*2 .. idx*2+1]. Walks down at most 48 blocks from the
     * MOTION_BLOCKING height: waterTop is the top of the first block with fluid, solidTop the top of the first
     * solid-render block, where the walk stops. Unloaded chunks leave both at NO_BLOCKER.
     */
    private static void sampleColumn(Level level, int bx, int bz, int idx) {
        float nearSolidTop = NO_BLOCKER;
        float waterTop = NO_BLOCKER;
        LevelChunk chunk = level.m_7726_().m_7131_(bx >> 4, bz >> 4);
        if (chunk != null) {
            int y = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING, bx & 15, bz & 15);
            int minY = level.m_141937_();
            BlockPos.MutableBlockPos pos = SAMPLE_POS;
            int steps = 0;
            // The walk is capped at 48 blocks below the heightmap top, so a solid floor deeper
            // than that leaves R at NO_BLOCKER.
            while (y >= minY && steps < 48) {
                pos.m_122178_(bx, y, bz);
                BlockState s = chunk.m_8055_(pos);
                // Checked before the solid test so that a solid block that also holds fluid sets
                // both channels to its top.
                if (waterTop == NO_BLOCKER && !s.m_60819_().m_76178_())
                    waterTop = y + 1f; // first fluid block top
                if (s.m_60804_(level, pos)) {
                    nearSolidTop = y + 1f;
                    break;
                }
                y--;
                steps++;
            }
        }
        heights[idx * 2] = nearSolidTop;
        heights[idx * 2 + 1] = waterTop;
    }

    private static void uploadAll() {
        // Allocated off-heap on first use and reused for every later upload.
        if (uploadBuf == null) uploadBuf = MemoryUtil.memAllocFloat(SIZE * SIZE * 2);
        uploadBuf.clear();
        uploadBuf.put(heights).flip();
        // Resets unpack state that other GL users may have changed, so rows are read tightly from
        // the start of the buffer. Each row is 256 × 2 floats, or 2048 bytes, which is a multiple
        // of 4.
        GlStateManager._pixelStore(GL_UNPACK_ROW_LENGTH, 0);
        GlStateManager._pixelStore(GL_UNPACK_SKIP_ROWS, 0);
        GlStateManager._pixelStore(GL_UNPACK_SKIP_PIXELS, 0);
        GlStateManager._pixelStore(GL_UNPACK_ALIGNMENT, 4); // 2-channel float rows
        // The first upload allocates the RG32F storage. Later uploads overwrite it in place at the
        // same size.
        if (texId == 0) {
            texId = TextureUtil.generateTextureId();
            GlStateManager._bindTexture(texId);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            glTexImage2D(GL_TEXTURE_2D, 0, GL_RG32F, SIZE, SIZE, 0, GL_RG, GL_FLOAT, uploadBuf);
        } else {
            GlStateManager._bindTexture(texId);
            glTexSubImage2D(GL_TEXTURE_2D, 0, 0, 0, SIZE, SIZE, GL_RG, GL_FLOAT, uploadBuf);
        }
    }
}
