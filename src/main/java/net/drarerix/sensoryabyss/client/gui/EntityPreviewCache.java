package net.drarerix.sensoryabyss.client.gui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side cache of {@link LivingEntity} instances built from
 * registry IDs, used to render mob 3D previews in GUIs.
 *
 * <p>Why a cache: creating an entity per render frame would burn memory
 * and GC. The cache builds the dummy entity once per ID and reuses it
 * across frames, and remembers IDs that failed so they aren't retried
 * every frame.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class EntityPreviewCache {

    /** Successfully built entity instances by registry ID string. */
    private static final Map<String, LivingEntity> CACHE = new HashMap<>();

    /** IDs we already know to be unrenderable, so {@code get()} can
     *  return early without a redundant build attempt. */
    private static final Set<String> NON_LIVING = new HashSet<>();

    /**
     * Display name → registry ID map for {@link #resolveIdByName}.
     * Built lazily on the first lookup and rebuilt on a later miss.
     */
    private static final Map<String, String> NAME_TO_ID = new HashMap<>();
    /**
     * With this flag, the first lookup builds the map even when the map would stay empty.
     */
    private static boolean nameMapBuilt = false;

    private EntityPreviewCache() {}

    /**
     * Returns the registry ID whose entity-type display name matches
     * {@code displayName}, or an empty string when nothing matches.
     * The lookup is first-match-wins when multiple registry entries
     * share a display name.
     */
    public static String resolveIdByName(String displayName) {
        // Empty or null names return "" without touching the registry.
        if (displayName == null || displayName.isEmpty()) return "";
        if (!nameMapBuilt) buildNameMap();
        String hit = NAME_TO_ID.get(displayName);
        if (hit != null) return hit;
        // Late-binding fallback: a miss triggers one rebuild in case
        // entity types changed since the map was built.
        buildNameMap();
        hit = NAME_TO_ID.get(displayName);
        return hit != null ? hit : "";
    }

    private static void buildNameMap() {
        // Clearing first drops names of types no longer present. Which entry wins a shared name
        // follows registry iteration order.
        NAME_TO_ID.clear();
        for (Map.Entry<ResourceKey<EntityType<?>>, EntityType<?>> entry
                : BuiltInRegistries.f_256780_.m_6579_()) {
            try {
                // The first registration wins; later collisions are ignored.
                String name = entry.getValue().m_20676_().getString();
                // A type whose name lookup throws simply has no entry.
                NAME_TO_ID.putIfAbsent(name, entry.getKey().m_135782_().toString());
            } catch (Throwable ignored) {
                // One bad EntityType shouldn't sink the whole map build.
            }
        }
        nameMapBuilt = true;
    }

    /**
     * Returns a {@link LivingEntity} for the given registry ID, or
     * {@code null} if the ID isn't registered or doesn't construct a
     * living entity. The same instance is returned for repeat lookups
     * with the same ID.
     *
     * <p>Returns {@code null} without caching anything while no client
     * level is loaded.</p>
     */
    public static LivingEntity get(String mobId) {
        if (mobId == null || mobId.isEmpty()) return null;
        // Skip the non-living blocklist first — covers known-bad IDs.
        if (NON_LIVING.contains(mobId)) return null;

        // CACHE and NON_LIVING never hold the same ID, because renderFitted evicts from CACHE when
        // it marks an ID.
        LivingEntity cached = CACHE.get(mobId);
        if (cached != null) return cached;

        Minecraft mc = Minecraft.m_91087_();
        // Nothing is recorded here, so the ID is retried once a level exists.
        if (mc.f_91073_ == null) return null; // can't construct without a level

        ResourceLocation rl = ResourceLocation.m_135820_(mobId);
        if (rl == null) {
            // Failure marks persist until clear(). A later registration of the same ID is not seen
            // before then.
            NON_LIVING.add(mobId);
            return null;
        }
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(rl);
        if (type == null || !BuiltInRegistries.f_256780_.m_7804_(rl)) {
            NON_LIVING.add(mobId);
            return null;
        }
        Entity created;
        try {
            // Cached instances are built against the level that is current at that time. Only
            // clear() drops them.
            created = type.m_20615_(mc.f_91073_);
        } catch (Throwable t) {
            NON_LIVING.add(mobId);
            return null;
        }
        if (created instanceof LivingEntity le) {
            CACHE.put(mobId, le);
            return le;
        }
        // Registered as a non-living entity (boats, armor stands, etc.) —
        // we can't draw a mob preview for those, mark and skip.
        NON_LIVING.add(mobId);
        return null;
    }

    /**
     * Draws a 3D mob preview that follows the supplied mouse position.
     * Returns true when a preview was rendered; false when the mob
     * couldn't be built (unknown / non-living ID).
     *
     * @param g      GuiGraphics for the render pass.
     * @param mobId  registry ID of the target mob (e.g.
     *               {@code "minecraft:creeper"}).
     * @param x      entity origin X in screen pixels.
     * @param y      entity origin Y in screen pixels.
     * @param scale  render scale.
     * @param mouseX current cursor X — drives the follow-rotation.
     * @param mouseY current cursor Y.
     */
    public static boolean renderFollowsMouse(GuiGraphics g, String mobId,
                                             int x, int y, int scale,
                                             float mouseX, float mouseY) {
        LivingEntity le = get(mobId);
        if (le == null) return false;
        InventoryScreen.m_274545_(g, x, y, scale, mouseX, mouseY, le);
        return true;
    }

    /**
     * Convenience overload: render with no mouse-follow, for callers
     * that don't have a meaningful mouse position.
     */
    public static boolean renderStatic(GuiGraphics g, String mobId,
                                       int x, int y, int scale) {
        // Cursor coordinates 0,0 are passed, the same values renderFitted uses.
        return renderFollowsMouse(g, mobId, x, y, scale, 0, 0);
    }

    /**
     * Slot-fitted preview: scales the entity so its bounding box fits
     * inside a {@code slotSize}×{@code slotSize} pixel slot regardless
     * of the mob's literal size.
     *
     * @param slotSize pixel size of the destination square.
     */
    public static boolean renderFitted(GuiGraphics g, String mobId,
                                       int slotX, int slotY, int slotSize) {
        LivingEntity le = get(mobId);
        if (le == null) return false;
        // Example with slotSize 32 and a largest box side of 2.0: natural 16, fit 27.2 / 2 = 13.6,
        // so the scale is 13.
        float naturalScale = slotSize / 2f;
        float bboxLarger = Math.max(le.m_20206_(), le.m_20205_());
        // A zero-sized box would otherwise make fitScale infinite.
        if (bboxLarger <= 0) bboxLarger = 1f;
        // Cap so the largest axis fills at most 85% of the slot.
        float fitScale = (slotSize * 0.85f) / bboxLarger;
        // The smaller of the default and the fit cap, never below 2.
        int scale = Math.max(2, (int) Math.min(naturalScale, fitScale));
        int x = slotX + slotSize / 2;
        // The origin is the bottom center of the slot, one pixel above its lower edge.
        int y = slotY + slotSize - 1; // bottom-ish
        // A failing render marks the mob as unrenderable instead of
        // crashing the calling screen.
        try {
            InventoryScreen.m_274545_(g, x, y, scale, 0f, 0f, le);
            return true;
        } catch (Throwable t) {
            // One failed draw blocks the ID until clear(), so it is not attempted every frame.
            NON_LIVING.add(mobId);
            CACHE.remove(mobId);
            return false;
        }
    }

    /** Releases all cached entity instances and failure marks. */
    public static void clear() {
        // The name map is kept; only the entity instances and failure marks are reset.
        CACHE.clear();
        NON_LIVING.clear();
    }
}
