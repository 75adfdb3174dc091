package net.drarerix.sensoryabyss.client.light;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.render.GlProbe;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;

/**
 * The GPU-side mirror of the {@link LightVolume} store: an RGBA8 {@code GL_TEXTURE_3D} on texture unit {@link #UNIT}.
 *
 * <p>Runs on the render thread. {@link #prepare()} creates the texture once the store is ready, uploads the store's
 * dirty boxes (or the whole volume) and returns liveness. Any GL error calls {@link #standDown} — free the texture,
 * set {@link #failed}, and the relight keeps using the baked lightmap read.
 *
 * <p>{@link #verifyReadback} reads the texture back ({@code glGetTexImage}) and byte-compares it to the store.
 */
@OnlyIn(Dist.CLIENT)
public final class LightVolumeTexture {
    private LightVolumeTexture() {}

    /** The texture unit the volume (or the placeholder) is bound on. */
    public static final int UNIT = 12;

    /** The GL_TEXTURE_3D name, or -1 when none exists. */
    private static int texId = -1;
    /** A 1³ all-zero GL_TEXTURE_3D bound on {@link #UNIT} whenever the real volume is not live, so the unit always
     *  holds a valid 3D texture. Lazily created on first use. */
    private static int placeholderId = -1;
    /** A GL error disables textured-volume relighting rather than taking down the render loop. Cleared by
     *  {@link #resetFailure}. */
    private static boolean failed = false;
    private static String failReason = "";

    /** 1 MB staging buffer the dirty sub-volumes are repacked into (tight, z-y-x); a full re-upload goes through it in
     *  batches of whole Z planes. Allocated once. */
    private static final int STAGING_BYTES = 1048576;
    private static ByteBuffer staging = null;

    /** This frame's glTexSubImage3D count / bytes (reset per {@link #prepare}). */
    private static int uploadCalls = 0;
    private static int uploadBytes = 0;
    /** Cumulative since the texture was last created. */
    private static int totalCalls = 0;
    private static long totalBytes = 0L;

    /** True while a texture exists and no stand-down has happened. */
    public static boolean isLive() { return texId != -1 && !failed; }
    /** True after any GL error disabled textured-volume relighting (vs. never created). */
    public static boolean isFailed() { return failed; }
    public static String failReason() { return failReason; }
    public static int lastUploadCalls() { return uploadCalls; }
    public static int lastUploadBytes() { return uploadBytes; }
    public static int totalUploadCalls() { return totalCalls; }
    public static long totalUploadBytes() { return totalBytes; }

    /**
     * Per-frame: create the texture once the store is ready, upload the store's dirty boxes (see {@link #uploadBox})
     * or the whole volume, and leave {@link #UNIT} bound to the volume or the placeholder. Returns liveness.
     */
    public static boolean prepare() {
        // After a stand-down the store is treated as absent, so the texture stays freed until
        // resetFailure.
        byte[] src = failed ? null : LightVolume.rawData();
        if (src == null || !LightVolume.isReady()) {
            // A store still in its cold scan keeps the texture; only a released store frees it.
            if (src == null) destroy(); // no store: drop any texture
            bindPlaceholder(); return false; // keep the unit bound to a valid, dark texture
        }
        if (texId == -1 && !create()) {
            bindPlaceholder(); return false; // create() may have stood down
        }
        // Bound on UNIT so the uploads in the drain write to the volume.
        GlStateManager._activeTexture(GL13.GL_TEXTURE0 + UNIT);
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, texId);
        // Clear stale errors so the upload checks only report our own; the probe handles this when armed.
        if (GlProbe.isArmed()) {
            GlProbe.check("before:lightVolume.upload");
        } else {
            // glGetError returns one flag per call. The guard bounds the loop so a stream of
            // errors cannot spin it.
            for (int guard = 0; guard < 64 && GL11.glGetError() != GL11.GL_NO_ERROR; guard++) { }
        }
        uploadCalls = 0; uploadBytes = 0;
        // Drain the dirty boxes; on overflow (or after create) upload everything.
        if (LightVolume.drainDirty(LightVolumeTexture::uploadBox)) uploadAll(src);
        // Restore unit 0 as the active unit.
        GlStateManager._activeTexture(GL13.GL_TEXTURE0);
        if (failed) { bindPlaceholder(); return false; } // a stand-down this frame must not leave the store bound
        return true;
    }

    /** Bind the 1³ all-dark placeholder on {@link #UNIT} (creating it once). */
    private static void bindPlaceholder() {
        if (placeholderId == -1) {
            placeholderId = TextureUtil.generateTextureId();
            GlStateManager._activeTexture(GL13.GL_TEXTURE0 + UNIT);
            GL11.glBindTexture(GL12.GL_TEXTURE_3D, placeholderId);
            // NEAREST filtering and MAX_LEVEL 0 make the single-level texture complete. The
            // default min filter expects mipmaps and would leave it incomplete.
            GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL12.GL_TEXTURE_MAX_LEVEL, 0);
            java.nio.ByteBuffer one = BufferUtils.createByteBuffer(4);
            one.put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0).flip();
            GL12.glTexImage3D(GL12.GL_TEXTURE_3D, 0, GL11.GL_RGBA8, 1, 1, 1, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, one);
            GlStateManager._activeTexture(GL13.GL_TEXTURE0);
        } else {
            GlStateManager._activeTexture(GL13.GL_TEXTURE0 + UNIT);
            GL11.glBindTexture(GL12.GL_TEXTURE_3D, placeholderId);
            GlStateManager._activeTexture(GL13.GL_TEXTURE0);
        }
    }

    /** Drop the texture and reset the upload counters. Safe to call when absent. Render thread only (GL context). */
    public static void destroy() {
        if (texId != -1) { TextureUtil.releaseTextureId(texId); texId = -1; }
        uploadCalls = 0; uploadBytes = 0;
    }

    /** Clear a prior stand-down so the mirror gets a clean retry. */
    public static void resetFailure() { failed = false; failReason = ""; destroy(); }

    /** Allocate and configure the empty RGBA8 {@code GL_TEXTURE_3D}; stands down and returns false on failure. */
    private static boolean create() {
        RenderSystem.assertOnRenderThread();
        // Checked before allocating, so an unsupported driver stands down with nothing to free.
        int units = GL11.glGetInteger(GL20.GL_MAX_TEXTURE_IMAGE_UNITS);
        if (units <= UNIT) { standDown("driver exposes only " + units + " texture units, need > " + UNIT); return false; }
        GL11.glGetError(); // clear any prior error so our checks below are unambiguous
        texId = TextureUtil.generateTextureId();
        GlStateManager._activeTexture(GL13.GL_TEXTURE0 + UNIT);
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, texId); // creates the target; also binds for the TexImage call
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        // REPEAT matches the ring layout: linear filtering across texel 127 → 0 blends voxels that
        // are world neighbours.
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL12.GL_TEXTURE_WRAP_R, GL11.GL_REPEAT);
        // Single-level texture.
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL12.GL_TEXTURE_BASE_LEVEL, 0);
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL12.GL_TEXTURE_MAX_LEVEL, 0);
        // A non-zero error, or the texture not actually bound to UNIT, means the mirror is unusable — stand down
        // rather than leave a half-built texture.
        GL12.glTexImage3D(GL12.GL_TEXTURE_3D, 0, GL11.GL_RGBA8, LightVolume.SX, LightVolume.SY, LightVolume.SZ, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (java.nio.ByteBuffer) null);
        int err = GL11.glGetError();
        // Queried while UNIT is still active, since the binding query reads the active unit.
        int bound = GL11.glGetInteger(GL12.GL_TEXTURE_BINDING_3D);
        GlStateManager._activeTexture(GL13.GL_TEXTURE0);
        if (err != GL11.GL_NO_ERROR) { standDown("glTexImage3D failed, GL error 0x" + Integer.toHexString(err)); return false; }
        if (bound != texId) { standDown("texture " + texId + " did not bind to unit " + UNIT + " (got " + bound + ")"); return false; }
        // Allocated at most once and kept across stand-downs and recreations.
        if (staging == null) staging = BufferUtils.createByteBuffer(STAGING_BYTES);
        SensoryAbyss.LOGGER.info("[LightVolume] GPU mirror up: {}x{}x{} RGBA8 ({} KB) on unit {}",
            LightVolume.SX, LightVolume.SY, LightVolume.SZ, (LightVolume.SX * LightVolume.SY * LightVolume.SZ * 4) / 1024, UNIT);
        // Force one full upload into the fresh texture, then reset the cumulative counters.
        LightVolume.markAllDirty();
        totalCalls = 0; totalBytes = 0;
        return true;
    }

    private static void standDown(String why) {
        // Setting failed first makes uploadBox skip any boxes still draining this frame.
        failed = true; failReason = why; destroy();
        SensoryAbyss.LOGGER.warn("[LightVolume] GPU mirror standing down — {}. The relight keeps using the baked lightmap read.", why);
    }

    /** A FULL re-upload of the store, in batches of whole Z planes that fit the staging buffer. Used after create and
     *  when the dirty drain overflowed. */
    private static void uploadAll(byte[] src) {
        staging.clear();
        // The store orders x fastest, then y, then z, the same as GL texel order, so each Z plane
        // is one contiguous run. A plane is 128×96×4 = 49152 bytes, so 1 MiB / 49152 = 21 planes
        // per batch and 128 planes take 7 calls (6×21 + 2).
        int slabBytes = LightVolume.SX * LightVolume.SY * 4; // one Z plane
        int slabsPerBatch = Math.max(1, STAGING_BYTES / slabBytes);
        for (int z = 0; z < LightVolume.SZ; z += slabsPerBatch) {
            int d = Math.min(slabsPerBatch, LightVolume.SZ - z);
            staging.clear();
            staging.put(src, z * slabBytes, d * slabBytes);
            staging.flip();
            GL12.glTexSubImage3D(GL12.GL_TEXTURE_3D, 0, 0, 0, z, LightVolume.SX, LightVolume.SY, d, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, staging);
            uploadCalls++; uploadBytes += d * slabBytes;
            totalCalls++; totalBytes += d * slabBytes;
        }
        // One error check covers every batch; a failure in any of them stands down after the loop.
        checkUploadError("full");
    }

    /** Upload one dirty sub-box (world min-corner inclusive, max exclusive), split at the ring seams into ≤8 calls. */
    private static void uploadBox(int x0, int y0, int z0, int x1, int y1, int z1) {
        if (failed) return; // standing down this frame ⇒ never touch the (destroyed) texture
        // Same floorMod mapping as the store, so texel coordinates equal ring slots.
        int tx = Math.floorMod(x0, LightVolume.SX), ty = Math.floorMod(y0, LightVolume.SY), tz = Math.floorMod(z0, LightVolume.SZ);
        // Clamped to one full ring per axis.
        int w = Math.min(x1 - x0, LightVolume.SX), h = Math.min(y1 - y0, LightVolume.SY), d = Math.min(z1 - z0, LightVolume.SZ);
        // Split each axis at its ring seam (≤2 pieces per axis ⇒ ≤8 corner boxes, almost always 1).
        for (int zi = 0; zi < 2; zi++) { int dz = zi == 0 ? Math.min(d, LightVolume.SZ - tz) : d - (LightVolume.SZ - tz); if (dz <= 0) continue;
        for (int yi = 0; yi < 2; yi++) { int dy = yi == 0 ? Math.min(h, LightVolume.SY - ty) : h - (LightVolume.SY - ty); if (dy <= 0) continue;
        for (int xi = 0; xi < 2; xi++) { int dx = xi == 0 ? Math.min(w, LightVolume.SX - tx) : w - (LightVolume.SX - tx); if (dx <= 0) continue;
            uploadSub(zi == 0 ? tz : 0, yi == 0 ? ty : 0, xi == 0 ? tx : 0, dz, dy, dx);
        }}}
    }

    /** One {@code glTexSubImage3D} for a {@code dx×dy×dz} region at texel {@code (tx,ty,tz)}, repacked tight z-y-x. An
     *  oversized sub-box recurses on Z rather than overflow staging. */
    private static void uploadSub(int tz, int ty, int tx, int dz, int dy, int dx) {
        if (failed) return; // an earlier piece stood down ⇒ the texture is gone
        int bytes = dx * dy * dz * 4;
        // An edge refill is at most 15 planes thick (at most 983040 bytes) and fits unsplit.
        // Otherwise dz is halved until a piece fits.
        if (bytes > STAGING_BYTES) { int half = dz / 2; if (half == 0) { standDown("sub-box " + bytes + " B exceeds staging"); return; } uploadSub(tz, ty, tx, half, dy, dx); uploadSub(tz + half, ty, tx, dz - half, dy, dx); return; }
        // Re-fetched per call; a released store skips the upload.
        byte[] src = LightVolume.rawData(); if (src == null) return;
        staging.clear();
        int rowBytes = dx * 4;
        // Each row is contiguous in the store because the seam split keeps tx + dx ≤ SX.
        for (int z = 0; z < dz; z++) { int planeBase = (tz + z) * LightVolume.SX * LightVolume.SY;
            for (int y = 0; y < dy; y++) { int idx = (planeBase + (ty + y) * LightVolume.SX + tx) * 4; staging.put(src, idx, rowBytes); }
        }
        staging.flip();
        GL12.glTexSubImage3D(GL12.GL_TEXTURE_3D, 0, tx, ty, tz, dx, dy, dz, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, staging);
        uploadCalls++; uploadBytes += bytes;
        totalCalls++; totalBytes += bytes;
        checkUploadError("sub-box");
    }

    private static void checkUploadError(String what) {
        int err = GL11.glGetError();
        if (err != GL11.GL_NO_ERROR) standDown("glTexSubImage3D (" + what + ") failed, GL error 0x" + Integer.toHexString(err));
    }

    /**
     * Read the live GPU texture back and byte-compare it with the store. Returns a human-readable status string.
     * Not for per-frame use (it allocates a full-volume buffer and does a full {@code glGetTexImage}).
     */
    public static String verifyReadback() {
        if (!isLive()) return "§8texture not live" + (failed ? " (§c" + failReason + "§8)" : "");
        byte[] src = LightVolume.rawData();
        if (src == null) return "§8store not allocated";
        RenderSystem.assertOnRenderThread();
        // Direct buffer the size of the whole store (6 MiB), allocated on every call.
        ByteBuffer back = BufferUtils.createByteBuffer(src.length);
        GL11.glGetError(); // clear any prior error
        GlStateManager._activeTexture(GL13.GL_TEXTURE0 + UNIT);
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, texId);
        GL11.glGetTexImage(GL12.GL_TEXTURE_3D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, back);
        int err = GL11.glGetError();
        GlStateManager._activeTexture(GL13.GL_TEXTURE0);
        if (err != GL11.GL_NO_ERROR) return "§creadback failed, GL error 0x" + Integer.toHexString(err);
        int mismatched = 0, firstAt = -1;
        for (int i = 0; i < src.length; i++) {
            // Counts differing bytes, while firstAt records the voxel of the first one.
            if (back.get(i) != src[i]) { if (firstAt < 0) firstAt = i / 4; mismatched++; }
        }
        int voxels = src.length / 4;
        if (mismatched == 0) return String.format("§a%d/%d voxels MATCH GPU", voxels, voxels);
        // Voxel index to ring texel: i = 12345 gives (57, 0, 1). These are texel coordinates, not
        // world positions.
        int vx = firstAt % LightVolume.SX, vy = (firstAt / LightVolume.SX) % LightVolume.SY, vz = firstAt / (LightVolume.SX * LightVolume.SY);
        return String.format("§c%d of %d bytes differ §7(first at texel %d,%d,%d)", mismatched, src.length, vx, vy, vz);
    }
}
