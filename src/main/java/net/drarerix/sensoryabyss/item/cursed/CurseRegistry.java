/*
 * Keeps two static maps keyed by curse id, one to the Item and one to its CursedItem view, both
 * filled by register as each AbstractCursedItem is constructed. Lookups return null or false for a
 * null or unknown id.
 */
package net.drarerix.sensoryabyss.item.cursed;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

/**
 * Reverse lookup from curse id → cursed-item instance.
 */
public final class CurseRegistry {

    private static final Map<ResourceLocation, Item> ITEMS = new HashMap<>();
    private static final Map<ResourceLocation, CursedItem> SPECS = new HashMap<>();

    private CurseRegistry() {}

    /** Called from the {@link AbstractCursedItem} constructor. */
    public static void register(Item item) {
        // Both maps are written under the same id, so itemOf and specOf stay in step; a second
        // item with the same id replaces the first in both maps.
        if (item instanceof CursedItem c) {
            ITEMS.put(c.getCurseId(), item);
            SPECS.put(c.getCurseId(), c);
        } else {
            // AbstractCursedItem instances always pass this check because the base class
            // implements CursedItem.
            throw new IllegalArgumentException("Item must implement CursedItem: " + item);
        }
    }

    @Nullable public static Item itemOf(ResourceLocation curseId) {
        return curseId == null ? null : ITEMS.get(curseId);
    }

    @Nullable public static CursedItem specOf(ResourceLocation curseId) {
        return curseId == null ? null : SPECS.get(curseId);
    }

    public static boolean isRegistered(ResourceLocation curseId) {
        return curseId != null && SPECS.containsKey(curseId);
    }
}
