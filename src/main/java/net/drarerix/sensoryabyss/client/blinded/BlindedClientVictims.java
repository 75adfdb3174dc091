package net.drarerix.sensoryabyss.client.blinded;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/**
 * Client-side list of victim entities, each with an execute threshold, kept until its
 * linger time (in game ticks) runs out.
 */
public final class BlindedClientVictims {
    private BlindedClientVictims() {}

    /** Execute threshold, with the game tick at which the entry expires. */
    public record Victim(float executeThreshold, long expireAtGameTime) {}

    /**
     * Insertion order is kept, and adding an id that is already present replaces its entry without
     * moving it.
     */
    private static final Map<Integer, Victim> VICTIMS = new LinkedHashMap<>();

    /** Records this entity as a victim for {@code lingerTicks}. */
    public static void add(int entityId, float executeThreshold, int lingerTicks) {
        long now = gameTime();
        // A lingerTicks of 0 or less makes the entry count as expired at once, because expiry is
        // checked with <=.
        VICTIMS.put(entityId, new Victim(executeThreshold, now + lingerTicks));
    }

    /** Immediate removal. */
    public static void remove(int entityId) {
        VICTIMS.remove(entityId);
    }

    public static void clear() {
        VICTIMS.clear();
    }

    /** Live view without expired entries. Expired entries are evicted lazily here. */
    public static Map<Integer, Victim> victims() {
        long now = gameTime();
        VICTIMS.entrySet().removeIf(e -> e.getValue().expireAtGameTime() <= now);
        // This is the backing map itself, so callers see and change the stored entries.
        return VICTIMS;
    }

    /** The currently-counted threshold for one entity, or {@code null}. */
    public static Victim get(int entityId) {
        final Victim v = VICTIMS.get(entityId);
        if (v == null) {
            return null;
        }
        if (v.expireAtGameTime() <= gameTime()) {
            VICTIMS.remove(entityId);
            return null;
        }
        return v;
    }

    private static long gameTime() {
        final ClientLevel level = Minecraft.m_91087_().f_91073_;
        // With no level loaded the time reads 0, so entries added then expire lingerTicks after
        // time 0.
        return level == null ? 0L : level.m_46467_();
    }
}
