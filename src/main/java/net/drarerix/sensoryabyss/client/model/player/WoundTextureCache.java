package net.drarerix.sensoryabyss.client.model.player;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.model.wound.WoundCompositor;
import net.drarerix.sensoryabyss.client.model.wound.WoundDetail;
import net.drarerix.sensoryabyss.wound.Wound;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Composites wound detail into the two per-player texture canvases the player
 * model samples - the <em>skin</em> and the <em>flesh</em> - caching them per
 * player and repainting only when the player's {@link BodyDamageClientState}
 * version changes.
 *
 * <p>The base skin is read back from the registered skin texture on the GPU, and
 * only re-read when the player's skin location changes. When
 * {@link WoundDetail#composite} asks for a larger canvas than the stock
 * 64&times;64, the read-back skin is upscaled to that size.</p>
 *
 * <p>Entries that have not been sampled for {@link #EVICT_MS} milliseconds are
 * dropped by {@link #evictStale()} and their registered textures released.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class WoundTextureCache {

    /**
     * The stock player-skin canvas edge. readBack always downloads at this size and upscales only
     * when WoundDetail.composite asks for more.
     */
    private static final int SIZE = 64;
    /**
     * An entry not sampled for 30 seconds or more is dropped by evictStale.
     */
    private static final long EVICT_MS = 30_000L;

    private WoundTextureCache() {}

    /** One player's composited state. */
    private static final class Entry {
        ResourceLocation srcSkin;            // read-back source
        /**
         * A value of -1 means nothing has been composited against the current base. stats and dump
         * report nothing while it is below 0.
         */
        int builtVersion = -1;
        NativeImage base;                    // read-back skin
        DynamicTexture skinTex;         // wound colour marks
        ResourceLocation skinLoc;
        DynamicTexture fleshTex;        // flesh layer
        ResourceLocation fleshLoc;
        long lastUsed;
        // Debug metrics from the last composite (see stats()).
        int openTexels, piercedTexels, cavityTexels, bloodTexels;
    }

    /**
     * This is a plain HashMap. resolve only touches it on the render thread.
     */
    private static final Map<UUID, Entry> ENTRIES = new HashMap<>();

    /** The composited <em>wound-colour skin</em> for {@code player}, or {@code null}. */
    public static ResourceLocation skinFor(AbstractClientPlayer player) {
        Entry e = resolve(player);
        return e == null ? null : e.skinLoc;
    }

    /** The <em>flesh</em> texture for {@code player}, or {@code null}. */
    public static ResourceLocation fleshFor(AbstractClientPlayer player) {
        Entry e = resolve(player);
        return e == null ? null : e.fleshLoc;
    }

    /** The wound-colour skin for the player {@code id}, built from the given skin and model type. */
    public static ResourceLocation skinFor(UUID id, ResourceLocation skin, boolean slim) {
        Entry e = resolve(id, skin, slim);
        return e == null ? null : e.skinLoc;
    }

    /** The flesh texture for the player {@code id}, built from the given skin and model type. */
    public static ResourceLocation fleshFor(UUID id, ResourceLocation skin, boolean slim) {
        Entry e = resolve(id, skin, slim);
        return e == null ? null : e.fleshLoc;
    }

    private static Entry resolve(AbstractClientPlayer player) {
        // Read-back binds a GL texture and compositing uploads pixels, so both must happen on the
        // render thread.
        if (player == null || !RenderSystem.isOnRenderThread()) return null;
        UUID id = player.m_20148_();
        if (!BodyDamageClientState.isWounded(id)) return null;
        ResourceLocation src = player.m_108560_();
        if (src == null) return null;
        return resolve(id, src, "slim".equals(player.m_108564_()));
    }

    private static Entry resolve(UUID id, ResourceLocation src, boolean slim) {
        if (id == null || src == null || !RenderSystem.isOnRenderThread()) return null;
        if (!BodyDamageClientState.isWounded(id)) return null;

        // The entry is created and stamped before read-back can fail. An entry whose skin never
        // becomes readable is still dropped by evictStale.
        Entry e = ENTRIES.computeIfAbsent(id, k -> new Entry());
        e.lastUsed = System.currentTimeMillis();

        // srcSkin starts null, so the first call for a player always reads the skin back.
        boolean skinChanged = !src.equals(e.srcSkin);
        if (skinChanged) {
            NativeImage read = readBack(src);
            // The old base and srcSkin are left untouched, so the next call sees the skin as
            // changed and retries.
            if (read == null) return null; // not ready this frame - retry next
            // Close the previous image so its native memory is freed before the reference is
            // replaced.
            if (e.base != null) e.base.close();
            e.base = read;
            e.srcSkin = src;
            // Force a recomposite against the new base even when the wound version has not moved.
            e.builtVersion = -1;
        }
        int version = BodyDamageClientState.version(id);
        if (e.builtVersion != version) {
            // On failure builtVersion keeps its old value, so the next call tries again. An empty
            // wound list also returns null here, even for a wounded player.
            if (!composite(e, id, slim)) return null;
            e.builtVersion = version;
        }
        return e;
    }

    /** Pull the registered skin texture back to a CPU {@link NativeImage}, via the {@code AbstractTexture}. */
    private static NativeImage readBack(ResourceLocation src) {
        Minecraft mc = Minecraft.m_91087_();
        try {
            AbstractTexture tex = mc.m_91097_().m_118506_(src);
            // A non-positive id means the texture has no GL object yet.
            if (tex == null || tex.m_117963_() <= 0) return null; // not uploaded yet
            // Read into a stock-size image, then scale up if the composite canvas is larger.
            NativeImage raw = new NativeImage(NativeImage.Format.RGBA, SIZE, SIZE, false);
            tex.m_117966_();
            // Reads mip level 0 of the texture bound just above, so the bind must come first.
            raw.m_85045_(0, false);
            int c = WoundDetail.composite(SIZE);
            // At stock size, raw itself becomes the base. Otherwise raw is closed once it has been
            // copied into the larger image.
            if (c == SIZE) return raw; // composite in place at stock size
            NativeImage up = new NativeImage(NativeImage.Format.RGBA, c, c, false);
            WoundDetail.upscale(raw, up);
            raw.close();
            return up;
        } catch (Exception ex) {
            SensoryAbyss.LOGGER.warn("[wounds] could not read back skin {}: {}", src, ex.toString());
            return null;
        }
    }

    private static boolean composite(final Entry e, UUID id, boolean slim) {
        // Copy so the composite works on a stable snapshot of the wound list.
        List<Wound> wounds = new ArrayList<>(BodyDamageClientState.wounds(id));
        if (wounds.isEmpty()) return false;
        Minecraft mc = Minecraft.m_91087_();
        TextureManager tm = mc.m_91097_();
        BodySurfaceMap map = BodySurfaceMap.of(slim);

        // Lazily create the two wound canvases, register them once, and just update their pixels after that.
        if (e.skinTex == null) {
            // This is the same sizing call readBack uses, so the canvases match the base as long
            // as it returns the same size for SIZE.
            int c = WoundDetail.composite(SIZE);
            e.skinTex = new DynamicTexture(new NativeImage(c, c, false));
            // Keyed by the player UUID, so each player gets distinct locations. They are
            // registered once and then only repainted.
            e.skinLoc = new ResourceLocation("sensoryabyss", "wound_skin/" + id);
            tm.m_118495_(e.skinLoc, e.skinTex);
        }
        if (e.fleshTex == null) {
            int c = WoundDetail.composite(SIZE);
            e.fleshTex = new DynamicTexture(new NativeImage(c, c, false));
            e.fleshLoc = new ResourceLocation("sensoryabyss", "wound_flesh/" + id);
            tm.m_118495_(e.fleshLoc, e.fleshTex);
        }

        NativeImage skin = e.skinTex.m_117991_();
        NativeImage flesh = e.fleshTex.m_117991_();
        // With no pixel buffer there is nothing to paint into, so the version stays unbuilt and
        // the next call retries.
        if (skin == null || flesh == null) return false;
        int[] stats = WoundCompositor.composite(map, e.base, wounds, skin, flesh);
        e.openTexels = stats[0];
        e.piercedTexels = stats[1];
        e.cavityTexels = stats[2];
        // The compositor may return only three counts. The blood count then reads as 0.
        e.bloodTexels = stats.length > 3 ? stats[3] : 0;
        // Push the repainted pixels to the GPU.
        e.skinTex.m_117985_();
        e.fleshTex.m_117985_();
        return true;
    }

    /** Whether {@code id}'s model is slim, read from any loaded player. */
    private static boolean isSlim(UUID id) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) {
            for (AbstractClientPlayer p : mc.f_91073_.m_6907_()) {
                if (p.m_20148_().equals(id)) return "slim".equals(p.m_108564_());
            }
        }
        return false;
    }

    /** Last-composite metrics for {@code id}, or {@code null} if none: open, pierced, cavity and blood texel counts.
     *  The blood slot is 0 when the compositor did not report it. */
    public static int[] stats(UUID id) {
        Entry e = ENTRIES.get(id);
        // Null also covers the time between a skin change and the next successful composite.
        return e == null || e.builtVersion < 0 ? null
                : new int[]{e.openTexels, e.piercedTexels, e.cavityTexels, e.bloodTexels};
    }

    /**
     * Debug dump: write the last-composited wound skin / flesh canvases and the read-back base to
     * {@code dir} as PNGs. Returns the file count written.
     */
    public static int dump(UUID id, File dir) {
        Entry e = ENTRIES.get(id);
        if (e == null || e.builtVersion < 0) return 0;
        int written = 0;
        try {
            // If the directory can't be created, nothing is written and 0 is returned.
            if (!dir.exists() && !dir.mkdirs()) return 0;
            if (e.skinTex != null && e.skinTex.m_117991_() != null) { e.skinTex.m_117991_().m_85056_(new File(dir, "wound_skin.png")); written++; }
            if (e.fleshTex != null && e.fleshTex.m_117991_() != null) { e.fleshTex.m_117991_().m_85056_(new File(dir, "wound_flesh.png")); written++; }
            if (e.base != null) { e.base.m_85056_(new File(dir, "wound_base.png")); written++; }
        } catch (Exception ex) {
            SensoryAbyss.LOGGER.warn("[wounds] could not dump textures", ex);
        }
        return written;
    }

    /** Drop the cache entry for {@code id} and release its registered textures. */
    public static void forget(UUID id) {
        Entry e = ENTRIES.remove(id);
        if (e != null) release(e);
    }

    /** Drop every cached entry. */
    public static void clearAll() {
        // Release every texture before clearing, because the entries become unreachable
        // afterwards.
        for (Entry e : ENTRIES.values()) release(e);
        ENTRIES.clear();
    }

    /** Drop entries that haven't been sampled recently. */
    public static void evictStale() {
        if (ENTRIES.isEmpty()) return;
        long now = System.currentTimeMillis();
        // Release and removal happen in one pass, so a dropped entry never keeps registered
        // textures.
        ENTRIES.entrySet().removeIf(en -> {
            if (now - en.getValue().lastUsed < EVICT_MS) return false;
            release(en.getValue());
            return true;
        });
    }

    private static void release(Entry e) {
        TextureManager tm = Minecraft.m_91087_().m_91097_();
        if (e.skinLoc != null) tm.m_118513_(e.skinLoc);
        if (e.fleshLoc != null) tm.m_118513_(e.fleshLoc);
        if (e.base != null) e.base.close();
        // Nulling the fields keeps the entry from holding a closed image or a released texture.
        e.base = null; e.skinTex = null; e.fleshTex = null;
    }
}
