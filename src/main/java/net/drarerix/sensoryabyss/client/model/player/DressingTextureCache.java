package net.drarerix.sensoryabyss.client.model.player;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.client.model.wound.DressingCompositor;
import net.drarerix.sensoryabyss.client.model.wound.WoundDetail;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * One composited dressing texture per player with dressed wounds. Allocated on first use, rebuilt only
 * when the player's wound version or arm model changes, and released on {@link #forget},
 * {@link #clearAll} or {@link #evictStale}.
 */
@OnlyIn(Dist.CLIENT)
public final class DressingTextureCache {

    private DressingTextureCache() {
    }

    private static final int SIZE = 64;
    /**
     * How long an entry may go unused before {@link #evictStale} releases it.
     */
    private static final long EVICT_MS = 30_000L;

    private static final class Entry {
        DynamicTexture tex;
        ResourceLocation loc;
        int builtVersion = -1;
        boolean builtSlim;
        long lastUsed;
        /**
         * Cloth texels reported by {@link DressingCompositor#composite} on the last composite.
         */
        int clothTexels;
    }

    /**
     * Plain HashMap. forPlayer only reaches it on the render thread; the other entry points do no
     * thread check of their own.
     */
    private static final Map<UUID, Entry> ENTRIES = new HashMap<>();

    /**
     * The composited dressing for {@code player}, or {@code null} when there is nothing to draw.
     */
    @Nullable
    public static ResourceLocation forPlayer(AbstractClientPlayer player) {
        if (player == null || !RenderSystem.isOnRenderThread()) {
            return null;
        }
        UUID id = player.m_20148_();
        if (!BodyDamageClientState.hasDressedWounds(id)) {
            return null;
        }
        // The entry exists before any composite succeeds. A player with dressed wounds therefore
        // holds a registered texture until forget, clearAll or evictStale, even while composite
        // finds no cloth.
        Entry e = ENTRIES.computeIfAbsent(id, k -> new Entry());
        // Stamped on every request, including those that return null below, so evictStale only
        // drops players who are no longer asked for.
        e.lastUsed = System.currentTimeMillis();
        boolean slim = "slim".equals(player.m_108564_());
        int version = BodyDamageClientState.version(id);
        // Switching between wide and slim changes the surface map, so it forces a rebuild just as
        // a new wound version does.
        if (e.builtVersion != version || e.builtSlim != slim) {
            // On failure builtVersion is left unchanged, so the next call composites again.
            if (!composite(e, id, slim)) {
                return null;
            }
            e.builtVersion = version;
            e.builtSlim = slim;
        }
        return e.loc;
    }

    private static boolean composite(Entry e, UUID id, boolean slim) {
        Minecraft mc = Minecraft.m_91087_();
        TextureManager tm = mc.m_91097_();
        // The texture and its location are made once per entry and reused by every rebuild.
        if (e.tex == null) {
            int c = WoundDetail.composite(SIZE);
            e.tex = new DynamicTexture(new NativeImage(c, c, false));
            // The UUID in the path gives each player a distinct texture location.
            e.loc = new ResourceLocation("sensoryabyss", "dressing/" + id);
            tm.m_118495_(e.loc, e.tex);
        }
        NativeImage img = e.tex.m_117991_();
        if (img == null) {
            return false;
        }
        // The wounds are copied into a new list before compositing.
        e.clothTexels = DressingCompositor.composite(BodySurfaceMap.of(slim), new ArrayList<>(BodyDamageClientState.wounds(id)), img);
        // Uploaded even when no cloth was painted, so the GPU copy always matches the pixels.
        e.tex.m_117985_();
        return e.clothTexels > 0;
    }

    /**
     * Cloth texels the dressing painted on the last composite, or 0 without an entry — see
     * {@link DressingCompositor#composite}.
     */
    public static int clothTexels(UUID id) {
        Entry e = ENTRIES.get(id);
        return e == null ? 0 : e.clothTexels;
    }

    /**
     * Drop one player's texture.
     */
    public static void forget(UUID id) {
        Entry e = ENTRIES.remove(id);
        if (e != null) {
            release(e);
        }
    }

    /**
     * Drop every texture.
     */
    public static void clearAll() {
        for (Entry e : ENTRIES.values()) {
            release(e);
        }
        ENTRIES.clear();
    }

    /**
     * Drop textures for players not drawn recently.
     */
    public static void evictStale() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<UUID, Entry>> it = ENTRIES.entrySet().iterator();
        while (it.hasNext()) {
            Entry row = it.next().getValue();
            // Entries used within the last 30 s stay. One last used 29 999 ms ago survives this
            // pass.
            if (now - row.lastUsed < EVICT_MS) {
                continue;
            }
            release(row);
            // Removing through the iterator keeps the traversal valid.
            it.remove();
        }
    }

    private static void release(Entry e) {
        if (e.loc != null) {
            Minecraft.m_91087_().m_91097_().m_118513_(e.loc);
        }
        if (e.tex != null) {
            e.tex.close();
        }
        // Cleared so that a second release of the same entry does nothing.
        e.tex = null;
        e.loc = null;
    }
}
