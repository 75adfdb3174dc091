package net.drarerix.sensoryabyss.classes.pet;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

/**
 * Player-side persistent storage of the pet party: the set of pet entity
 * UUIDs currently in the player's party.
 *
 * <p>Stored in the player's persistent data as a long array (two longs per
 * UUID) under {@link #NBT_KEY}.
 */
public final class PetPartyTracking {

    /**
     * Changing this key leaves any previously stored parties under the old key, where get() no
     * longer reads them.
     */
    private static final String NBT_KEY = "SA_PetPartyTracked";

    private PetPartyTracking() {}

    /** Returns the set of pet UUIDs currently in the party. */
    public static Set<UUID> get(Player player) {
        // Every call decodes afresh and returns a new set, so changes to it persist only through
        // set().
        long[] arr = player.getPersistentData().m_128467_(NBT_KEY);
        // LinkedHashSet keeps the stored order and drops duplicate UUIDs.
        Set<UUID> out = new LinkedHashSet<>(arr.length / 2);
        // Reads longs in pairs, and an odd trailing element is ignored. For example, 5 longs give
        // 2 UUIDs.
        for (int i = 0; i + 1 < arr.length; i += 2) {
            out.add(new UUID(arr[i], arr[i + 1]));
        }
        return out;
    }

    /** Overwrites the set of tracked pets. */
    public static void set(Player player, Set<UUID> uuids) {
        // Uses two longs per UUID, so 3 pets give a 6-long array.
        long[] arr = new long[uuids.size() * 2];
        int i = 0;
        for (UUID u : uuids) {
            arr[i++] = u.getMostSignificantBits();
            arr[i++] = u.getLeastSignificantBits();
        }
        player.getPersistentData().m_128388_(NBT_KEY, arr);
    }

    /** Adds a pet UUID to the tracking set. Returns true if newly added. */
    public static boolean add(Player player, UUID pet) {
        Set<UUID> set = get(player);
        // Storage is rewritten only when the set actually changed.
        if (!set.add(pet)) return false;
        set(player, set);
        return true;
    }

    /** Removes a pet UUID from the tracking set. Returns true if was present. */
    public static boolean remove(Player player, UUID pet) {
        Set<UUID> set = get(player);
        if (!set.remove(pet)) return false;
        set(player, set);
        return true;
    }

    /** True if the given pet UUID is currently a tracked party pet. */
    public static boolean contains(Player player, UUID pet) {
        return get(player).contains(pet);
    }

    /** Returns a new empty UUID set. */
    public static Set<UUID> empty() {
        // This set is unordered, unlike the LinkedHashSet returned by get().
        return new HashSet<>();
    }
}
