package net.drarerix.sensoryabyss.client.model.wound;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.model.player.BodyDamageClientState;
import net.drarerix.sensoryabyss.wound.Wound;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Per-mob wound composites: a skin and a flesh texture, built per entity from that entity's
 * {@link Wound}s and rebuilt only when they change.
 */
@OnlyIn(Dist.CLIENT)
public final class MobWoundTextureCache {
    /** Largest mob sheet width or height this cache will wound. */
    private static final int MAX_TEXTURE = 256;

    /**
     * One entry per entity UUID. It owns its base image and its two registered dynamic textures.
     */
    private static final class Entry {
        ResourceLocation srcTex;
        /**
         * -1 means nothing is composited for the current sheet. fleshForCached and stats then
         * report nothing.
         */
        int builtVersion = -1;
        NativeImage base;
        DynamicTexture skinTex;
        ResourceLocation skinLoc;
        DynamicTexture fleshTex;
        ResourceLocation fleshLoc;
        long lastUsed;
        /** Texels of OPEN / PIERCED / CAVITY from the last composite. */
        int openTexels, piercedTexels, cavityTexels;
        /** Texels the blood stain touched in the last composite. */
        int bloodTexels;
    }

    /** Entries unused for this long are evicted. */
    private static final long EVICT_MS = 30_000L;

    private static final Map<UUID, Entry> ENTRIES = new HashMap<>();
    /**
     * Keyed by ModelPart identity, so each model instance gets its own map.
     */
    private static final Map<ModelPart, MeshSurfaceMap> MAPS = new IdentityHashMap<>();

    private MobWoundTextureCache() {
    }

    /**
     * The skin composite for this mob, or {@code null} to leave it untouched.
     *
     * @param root the model root the draw will use; surface maps are kept per root
     */
    public static ResourceLocation skinFor(LivingEntity entity, ResourceLocation base, ModelPart root) {
        Entry e = resolve(entity, base, root);
        return e == null ? null : e.skinLoc;
    }

    /** The flesh composite for this mob; see {@link #skinFor}. */
    public static ResourceLocation fleshFor(LivingEntity entity, ResourceLocation base, ModelPart root) {
        Entry e = resolve(entity, base, root);
        return e == null ? null : e.fleshLoc;
    }

    /** The flesh composite already built for this entity, without building or rebuilding it. */
    public static ResourceLocation fleshForCached(UUID id) {
        Entry e = ENTRIES.get(id);
        return e != null && e.builtVersion >= 0 ? e.fleshLoc : null;
    }

    /**
     * OPEN, PIERCED, CAVITY, BLOOD texel counts from this mob's last composite, or null when
     * nothing is composited.
     */
    public static int[] stats(UUID id) {
        Entry e = ENTRIES.get(id);
        // A fresh array on each call. Index 3 is blood.
        return e != null && e.builtVersion >= 0 ? new int[] {e.openTexels, e.piercedTexels, e.cavityTexels, e.bloodTexels} : null;
    }

    /**
     * The mesh-derived surface map for this entity's model, built and cached on first request.
     * Null when the renderer has no hierarchical model or its texture cannot be read.
     */
    public static MeshSurfaceMap surfaceFor(LivingEntity entity) {
        if (entity == null) return null;
        try {
            // Any exception during lookup or capture yields null.
            EntityRenderer<? super LivingEntity> r = Minecraft.m_91087_().m_91290_().m_114382_(entity);
            if (!(r instanceof LivingEntityRenderer<?, ?> ler)) return null;
            ModelPart root = ler.m_7200_() instanceof HierarchicalModel<?> h ? h.m_142109_() : null;
            if (root == null) return null;
            @SuppressWarnings("unchecked")
            ResourceLocation base = ((LivingEntityRenderer<LivingEntity, ?>) ler).m_5478_(entity);
            if (base == null) return null;
            // Returned whatever its size. composite rebuilds the map if the grid differs.
            MeshSurfaceMap cached = MAPS.get(root);
            if (cached != null) return cached;
            // Sized from the same loaded sheet the composite uses, so the map describes the
            // same texel grid wounds paint.
            NativeImage img = load(base);
            if (img == null) return null;
            try {
                MeshSurfaceMap map = MeshSurfaceMap.of(root, img.m_84982_(), img.m_85084_());
                MAPS.put(root, map);
                return map;
            } finally {
                // The image is only needed for its dimensions.
                img.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static Entry resolve(LivingEntity entity, ResourceLocation base, ModelPart root) {
        if (entity == null || base == null || root == null) return null;
        // Builds mutate DynamicTextures, so only the render thread may build.
        if (!RenderSystem.isOnRenderThread()) return null;
        if (!WoundableMobs.isWoundable(entity)) return null;
        UUID id = entity.m_20148_();
        // The cheap test first: an unwounded mob is never looked up in the resource manager.
        if (!BodyDamageClientState.isWounded(id)) return null;
        // lastUsed is refreshed on every call that gets this far, even if the build below fails.
        Entry e = ENTRIES.computeIfAbsent(id, k -> new Entry());
        e.lastUsed = System.currentTimeMillis();

        // Reload the sheet only when the texture location changes.
        if (!base.equals(e.srcTex)) {
            NativeImage read = load(base);
            if (read == null) return null;
            // The old sheet is closed only after the new read succeeds. A failed read keeps the
            // previous base and srcTex.
            if (e.base != null) e.base.close();
            e.base = read;
            e.srcTex = base;
            // A new sheet forces a recomposite even if the wound version is unchanged.
            e.builtVersion = -1;
        }

        int version = BodyDamageClientState.version(id);
        if (e.builtVersion != version) {
            // On failure builtVersion stays stale, so the next call tries again.
            if (!composite(e, id, root)) return null;
            e.builtVersion = version;
        }
        return e;
    }

    /** The mob's sheet, read from the resource manager rather than out of the live texture. */
    private static NativeImage load(ResourceLocation loc) {
        Minecraft mc = Minecraft.m_91087_();
        try {
            Optional<Resource> opt = mc.m_91098_().m_213713_(loc);
            if (opt.isEmpty()) return null;
            Resource res = opt.get();
            try (InputStream in = res.m_215507_()) {
                NativeImage img = NativeImage.m_85058_(in);
                // Sheets past MAX_TEXTURE are not wounded at all.
                if (img.m_84982_() > MAX_TEXTURE || img.m_85084_() > MAX_TEXTURE) {
                    SensoryAbyss.LOGGER.warn(
                            "[wounds] {} is {}x{}, larger than the {}px cap - not wounding it",
                            loc, img.m_84982_(), img.m_85084_(), MAX_TEXTURE);
                    img.close();
                    return null;
                }
                // Upscale to the composite grid size; no-op when already there.
                int cw = WoundDetail.composite(img.m_84982_());
                int ch = WoundDetail.composite(img.m_85084_());
                if (cw == img.m_84982_()) return img;
                // The composite is built at the upscaled size, and the surface map is sized from
                // it.
                NativeImage up = new NativeImage(NativeImage.Format.RGBA, cw, ch, false);
                WoundDetail.upscale(img, up);
                img.close();
                return up;
            }
        } catch (Exception ex) {
            SensoryAbyss.LOGGER.warn("[wounds] could not read mob texture {}: {}", loc, ex.toString());
            return null;
        }
    }

    private static boolean composite(Entry e, UUID id, ModelPart root) {
        // A copy, so the compositor works on a snapshot of the wound list.
        List<Wound> wounds = new ArrayList<>(BodyDamageClientState.wounds(id));
        // With no wounds nothing is composited, and the caller leaves the mob's texture untouched.
        if (wounds.isEmpty()) return false;
        int w = e.base.m_84982_();
        int h = e.base.m_85084_();

        MeshSurfaceMap map = MAPS.get(root);
        // A map built for another texel grid does not describe this one.
        if (map == null || map.width() != w || map.height() != h) {
            map = MeshSurfaceMap.of(root, w, h);
            MAPS.put(root, map);
        }

        Minecraft mc = Minecraft.m_91087_();
        TextureManager tm = mc.m_91097_();
        NativeImage old = e.skinTex == null ? null : e.skinTex.m_117991_();
        if (old != null && (old.m_84982_() != w || old.m_85084_() != h)) {
            tm.m_118513_(e.skinLoc);
            if (e.fleshLoc != null) tm.m_118513_(e.fleshLoc);
            e.skinTex = null;
            e.fleshTex = null;
        }
        if (e.skinTex == null) {
            // The textures are created per entry and reused. They are recreated when the sheet's
            // size changes.
            e.skinTex = new DynamicTexture(new NativeImage(w, h, false));
            // The path includes the UUID so each entity registers its own textures.
            e.skinLoc = new ResourceLocation("sensoryabyss", "mob_wound_skin/" + id);
            tm.m_118495_(e.skinLoc, e.skinTex);
        }
        if (e.fleshTex == null) {
            e.fleshTex = new DynamicTexture(new NativeImage(w, h, false));
            e.fleshLoc = new ResourceLocation("sensoryabyss", "mob_wound_flesh/" + id);
            tm.m_118495_(e.fleshLoc, e.fleshTex);
        }
        NativeImage skin = e.skinTex.m_117991_();
        NativeImage flesh = e.fleshTex.m_117991_();
        if (skin == null || flesh == null) return false;

        int[] stats = WoundCompositor.composite(map, e.base, wounds, skin, flesh);
        e.openTexels = stats[0];
        e.piercedTexels = stats[1];
        e.cavityTexels = stats[2];
        // A result of three counts is read as no blood.
        e.bloodTexels = stats.length > 3 ? stats[3] : 0;

        // Upload only after both images are fully written.
        e.skinTex.m_117985_();
        e.fleshTex.m_117985_();
        return true;
    }

    public static void forget(UUID id) {
        Entry e = ENTRIES.remove(id);
        if (e != null) release(e);
    }

    /** Frees every composite and drops every cached surface map. */
    public static void clearAll() {
        for (Entry e : ENTRIES.values()) release(e);
        ENTRIES.clear();
        MAPS.clear();
    }

    public static void evictStale() {
        if (ENTRIES.isEmpty()) return;
        long now = System.currentTimeMillis();
        ENTRIES.entrySet().removeIf(en -> {
            // For example, an entry last resolved 31 s ago is released and removed here.
            if (now - en.getValue().lastUsed < EVICT_MS) return false;
            release(en.getValue());
            return true;
        });
    }

    /**
     * Releasing through the texture manager frees both registered textures. The base image is
     * closed separately.
     */
    private static void release(Entry e) {
        TextureManager tm = Minecraft.m_91087_().m_91097_();
        if (e.skinLoc != null) tm.m_118513_(e.skinLoc);
        if (e.fleshLoc != null) tm.m_118513_(e.fleshLoc);
        if (e.base != null) e.base.close();
        e.base = null;
        e.skinTex = null;
        e.fleshTex = null;
    }
}
