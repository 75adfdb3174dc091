package net.drarerix.sensoryabyss.zone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Zones are kept per dimension in a static in-memory map; nothing here saves them.
 */
public class ZoneManager {

    private static final Map<ResourceKey<Level>, List<SensoryDistortionZone>> activeZones = new HashMap<>();
    private static int tickCounter = 0;
    private static final int SPAWN_CHECK_INTERVAL = 12000; // Check every 10 minutes

    // Tick all zones and handle expiration/spawning
    public static void tickZones(ServerLevel level) {
        ResourceKey<Level> dimension = level.m_46472_();
        // A dimension with no entry gets a throwaway empty list; nothing is stored for it.
        List<SensoryDistortionZone> zones = activeZones.getOrDefault(dimension, new ArrayList<>());

        // Tick all existing zones
        for (SensoryDistortionZone zone : zones) {
            zone.tick();
        }

        // Remove expired zones
        zones.removeIf(SensoryDistortionZone::hasExpired);

        // Try to spawn new Tier 1 zones in Overworld
        if (dimension.equals(Level.f_46428_)) {
            // The counter advances only on overworld calls: 12000 ticks is 10 minutes at 20 ticks
            // per second.
            tickCounter++;
            if (tickCounter >= SPAWN_CHECK_INTERVAL) {
                tickCounter = 0;
                trySpawnOverworldZone(level);
            }
        }
    }

    // Try to spawn a random Tier 1 zone in Overworld
    private static void trySpawnOverworldZone(ServerLevel level) {
        // 30% chance to spawn a zone every 10 minutes
        if (Math.random() > 0.3) return;

        // Get a random player in Overworld
        List<ServerPlayer> players = level.m_8795_(p -> true);
        if (players.isEmpty()) return;

        // Math.random() < 1 keeps the index in 0..size-1.
        ServerPlayer randomPlayer = players.get((int)(Math.random() * players.size()));

        // Generate random offset from player (up to 500 blocks on each axis)
        int offsetX = (int)((Math.random() - 0.5) * 1000);
        // Offsets fall in (-500, 500); the int cast truncates toward zero.
        int offsetZ = (int)((Math.random() - 0.5) * 1000);

        BlockPos spawnPos = randomPlayer.m_20183_().m_7918_(offsetX, 0, offsetZ);
        // The Y offset of 0 is irrelevant, because the height lookup replaces Y with the surface
        // height.
        spawnPos = level.m_5452_(Heightmap.Types.WORLD_SURFACE, spawnPos);

        // Check if too close to other zones
        if (isTooCloseToOtherZones(level, spawnPos, 200)) return;

        // Spawn random Tier 1 zone type
        ZoneType randomType = ZoneType.values()[(int)(Math.random() * ZoneType.values().length)];
        // Reached only if no zone in this dimension lies within 200 blocks. The zone is always
        // Tier 1, and every type is equally likely.
        SensoryDistortionZone newZone = new SensoryDistortionZone(randomType, ZoneTier.TIER_1, spawnPos);

        addZone(level, newZone);
    }

    // Check if position is too close to existing zones
    private static boolean isTooCloseToOtherZones(ServerLevel level, BlockPos pos, int minDistance) {
        List<SensoryDistortionZone> zones = activeZones.getOrDefault(level.m_46472_(), new ArrayList<>());

        for (SensoryDistortionZone zone : zones) {
            // Full 3D distance, so height differences count.
            double distance = Math.sqrt(zone.getCenter().m_123331_(pos));
            if (distance < minDistance) {
                return true;
            }
        }

        return false;
    }

    // Add a zone to tracking
    public static void addZone(ServerLevel level, SensoryDistortionZone zone) {
        ResourceKey<Level> dimension = level.m_46472_();
        // Unlike the getOrDefault reads, this stores the list, so the zone is kept.
        List<SensoryDistortionZone> zones = activeZones.computeIfAbsent(dimension, k -> new ArrayList<>());
        zones.add(zone);
    }

    // Get all zones affecting a specific player
    public static List<SensoryDistortionZone> getZonesAffectingPlayer(Player player) {
        List<SensoryDistortionZone> result = new ArrayList<>();
        ResourceKey<Level> dimension = player.m_9236_().m_46472_();
        List<SensoryDistortionZone> zones = activeZones.getOrDefault(dimension, new ArrayList<>());

        for (SensoryDistortionZone zone : zones) {
            if (zone.isPlayerInZone(player)) {
                result.add(zone);
            }
        }

        return result;
    }

    // Check if player is in a specific zone type
    public static boolean isInZoneType(Player player, ZoneType type) {
        List<SensoryDistortionZone> zones = getZonesAffectingPlayer(player);

        for (SensoryDistortionZone zone : zones) {
            if (zone.getType() == type) {
                return true;
            }
        }

        return false;
    }

    // Get all zones in a dimension
    public static List<SensoryDistortionZone> getZonesInDimension(ResourceKey<Level> dimension) {
        // Returns the live stored list when present, so changes to it affect the manager;
        // otherwise returns a new empty list.
        return activeZones.getOrDefault(dimension, new ArrayList<>());
    }

    // Clear all zones
    public static void clearAllZones() {
        activeZones.clear();
    }

    // Manually spawn a zone at a position
    public static void spawnZoneAt(ServerLevel level, BlockPos pos, ZoneType type) {
        // The tier follows the level's dimension; unmatched dimensions get TIER_1, including its
        // expiry.
        ZoneTier tier = ZoneTier.fromLevel(level);
        SensoryDistortionZone zone = new SensoryDistortionZone(type, tier, pos);
        addZone(level, zone);
    }
}
