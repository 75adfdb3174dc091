/*
 * Keeps a client-side, insertion-ordered set of tracked pet UUIDs and a map from those UUIDs to
 * the Wolf or Cat entities currently found in the world. setTracked replaces the set and drops map
 * entries for UUIDs no longer tracked. refresh rebuilds the map by scanning
 * mc.f_91073_.m_104735_(), and skips repeat calls made with the same tick value.
 * getLoadedPetsInOrder reads the map back in tracked order. All state is static and shared by
 * every caller.
 */
package net.drarerix.sensoryabyss.client.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ClientPetPartyCache {

    /**
     * Iteration order here is the order getLoadedPetsInOrder returns; duplicate UUIDs passed to
     * setTracked collapse to one entry.
     */
    private static final Set<UUID> TRACKED = new LinkedHashSet<>();
    private static final Map<UUID, TamableAnimal> LOADED = new LinkedHashMap<>();
    private static int lastRefreshTick = Integer.MIN_VALUE;

    private ClientPetPartyCache() {}

    public static void setTracked(Set<UUID> uuids) {
        TRACKED.clear();
        TRACKED.addAll(uuids);
        // Prunes untracked keys at once, so the map stays a subset of TRACKED even before the next
        // refresh.
        LOADED.keySet().retainAll(TRACKED);
    }

    public static Set<UUID> getTracked() {
        return Collections.unmodifiableSet(TRACKED);
    }

    public static boolean isTracked(UUID petUuid) {
        return TRACKED.contains(petUuid);
    }

    public static boolean isEmpty() {
        return TRACKED.isEmpty();
    }

    // Rebuilds the loaded-pet map at most once per player tick.
    public static void refresh(Minecraft mc) {
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        int now = mc.f_91074_.f_19797_;
        // A matching value from mc.f_91074_.f_19797_ means the map was already rebuilt for this
        // tick.
        if (now == lastRefreshTick) return;
        lastRefreshTick = now;

        // Clearing before the empty check means untracking everything also empties the map.
        LOADED.clear();
        if (TRACKED.isEmpty()) return;

        for (Entity e : mc.f_91073_.m_104735_()) {
            if (!(e instanceof TamableAnimal pet)) continue;
            // A tracked UUID on any other TamableAnimal is ignored.
            if (!(pet instanceof Wolf) && !(pet instanceof Cat)) continue;
            UUID id = pet.m_20148_();
            if (TRACKED.contains(id)) {
                LOADED.put(id, pet);
            }
        }
    }

    public static List<TamableAnimal> getLoadedPetsInOrder() {
        if (LOADED.isEmpty()) return Collections.emptyList();
        List<TamableAnimal> out = new ArrayList<>(LOADED.size());
        // Walks TRACKED rather than LOADED so output follows tracking order; UUIDs with no entity
        // found this refresh are skipped.
        for (UUID id : TRACKED) {
            TamableAnimal pet = LOADED.get(id);
            if (pet != null) out.add(pet);
        }
        return out;
    }
}
