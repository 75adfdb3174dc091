package net.drarerix.sensoryabyss.wound;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;

/**
 * Which body region each player is inspecting, kept separately for the
 * logical server and the logical client.
 */
public final class InspectStance {

    private InspectStance() {
    }

    /**
     * Separate maps because a single-player game runs the logical client and server in one process
     * with the same player UUID.
     */
    private static final Map<UUID, BodyRegion> SERVER = new ConcurrentHashMap<>();
    /**
     * Concurrent maps because the client and server threads may reach these at the same time.
     */
    private static final Map<UUID, BodyRegion> CLIENT = new ConcurrentHashMap<>();

    private static Map<UUID, BodyRegion> sideOf(Player player) {
        return player.m_9236_().f_46443_ ? CLIENT : SERVER;
    }

    /** The region being inspected, or {@code null} when nothing is inspected. */
    @Nullable
    public static BodyRegion regionOf(Player player) {
        // A null player reads as not inspecting rather than throwing.
        return player == null ? null : sideOf(player).get(player.m_20148_());
    }

    public static boolean isInspecting(Player player) {
        return regionOf(player) != null;
    }

    /** Set, or clear with {@code null}, the stance on this player's side. */
    public static void set(Player player, @Nullable BodyRegion region) {
        if (player == null) return;
        Map<UUID, BodyRegion> map = sideOf(player);
        // A ConcurrentHashMap cannot hold null, so a null region means removal.
        if (region == null) map.remove(player.m_20148_());
        else map.put(player.m_20148_(), region);
    }

    /** Drop anything held for this player on either side. */
    public static void clear(UUID id) {
        if (id == null) return;
        SERVER.remove(id);
        CLIENT.remove(id);
    }

    /** Forget every stance on both sides (server stopping). */
    public static void clearAll() {
        SERVER.clear();
        CLIENT.clear();
    }
}
