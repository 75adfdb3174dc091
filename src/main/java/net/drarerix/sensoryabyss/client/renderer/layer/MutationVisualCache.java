/*
 * Keeps a per-UUID snapshot of corruption path, tier and mutation variant for client-side lookup,
 * storing only entries that have a real path and a positive tier.
 */
package net.drarerix.sensoryabyss.client.renderer.layer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.progression.CorruptionPath;
import net.drarerix.sensoryabyss.progression.MutationVariant;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class MutationVisualCache {

    public record State(CorruptionPath path, int tier, MutationVariant variant) {}

    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    private MutationVisualCache() {}

    public static void put(UUID id, CorruptionPath path, int tier, MutationVariant variant) {
        if (id == null) return;
        // An inactive state deletes the entry instead of storing it, so get returns null both for
        // ids never seen and for inactive ones.
        if (path == null || path == CorruptionPath.NONE || tier <= 0) {
            STATES.remove(id);
            return;
        }
        STATES.put(id, new State(path, tier, variant));
    }

    public static State get(UUID id) {
        // The null check comes first because ConcurrentHashMap throws on a null key.
        return id == null ? null : STATES.get(id);
    }

    public static void clear() {
        STATES.clear();
    }
}
