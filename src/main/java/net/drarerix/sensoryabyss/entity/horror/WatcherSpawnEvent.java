package net.drarerix.sensoryabyss.entity.horror;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.horror.SpawnGate;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEvent;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventCategory;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventRegistry;
import net.drarerix.sensoryabyss.horror.pacing.ThreatPhase;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.LightLayer;

import org.jetbrains.annotations.Nullable;

/**
 * {@code watcher_spawn} — Phase 6 entity, cap = 1 per player.
 * SpawnGate with {@code targetSanityRange [0, 60]} + biome/depth check +
 * Watcher Ward override.
 *
 * <p>Cap is enforced via {@link #activeWatchers} — a {@code UUID → UUID}
 * map from player-UUID → active Watcher entity UUID. Entries are added
 * on spawn here and removed by the {@link WatcherEntity} on despawn.
 */
public final class WatcherSpawnEvent {

    /**
     * player-UUID → watcher-entity-UUID. Presence of any entry for a
     * player means the cap is hit; entries are removed when the Watcher
     * despawns or the player logs out.
     */
    private static final Map<UUID, UUID> activeWatchers = new HashMap<>();

    /**
     * Null until register runs. canFire dereferences it, while attemptSpawn, clearAllForLogout and
     * getGate tolerate null.
     */
    private static SpawnGate gate;

    private WatcherSpawnEvent() {}

    public static void register() {
        // The per-player cooldown spans 4,800 to 14,400 ticks, 4 to 12 minutes. The cap condition
        // reads activeWatchers, so no second Watcher passes while one is registered.
        gate = SpawnGate.builder("watcher")
                .weight(20)
                .priority(5)
                .requirePhase6Enabled()
                .targetSanityRange(0, 60)
                .lightLevelAtMost(7)
                .notNearRitualBrazier()
                .notNearSoulwaxLight()
                .perPlayerCooldownTicks(4_800, 14_400)
                .condition(player -> !hasActiveWatcher(player.m_20148_()))
                // Biome / depth check with Watcher Ward override.
                .condition(WatcherSpawnEvent::biomeOrDepthOk_orWardOverride)
                .placer((player, rng) -> SpawnGate.findSafeSpawnLocation(
                        player, 24, 40, true, 12))
                .build();

        // The config toggles are tested before gate.evaluate, so the gate is skipped when any is
        // off. They mirror the PHASE_DISABLED check in WatcherEntity.evaluateDespawn.
        HorrorEvent event = HorrorEvent.builder("watcher_spawn")
                .category(HorrorEventCategory.PRESENCE)
                .phases(ThreatPhase.UNEASE, ThreatPhase.DREAD, ThreatPhase.SURGE)
                .weight(20)
                .cooldownTicks(4_800)
                .floorHoldTicks(20)
                .canFire(p -> Config.COMMON.enableHorrorSystem.get()
                        && Config.COMMON.enablePhase6Entities.get()
                        && Config.COMMON.enableWatcher.get()
                        && gate.evaluate(p))
                .onTryFire(WatcherSpawnEvent::attemptSpawn)
                .build();

        HorrorEventRegistry.register(event);
    }

    /** Register a Watcher as active for the given player. Called from {@link #attemptSpawn(ServerPlayer)}. */
    public static void registerActiveWatcher(UUID targetPlayerId, UUID watcherEntityId) {
        activeWatchers.put(targetPlayerId, watcherEntityId);
    }

    /** Unregister on despawn. Called from {@link WatcherEntity#onCleanDespawn(DespawnReasons)}. */
    public static void unregisterActiveWatcher(UUID targetPlayerId, UUID watcherEntityId) {
        UUID current = activeWatchers.get(targetPlayerId);
        // Removing only on a matching Watcher ID keeps a late despawn of an older Watcher from
        // freeing the slot a newer one holds.
        if (current != null && current.equals(watcherEntityId)) {
            activeWatchers.remove(targetPlayerId);
        }
    }

    public static boolean hasActiveWatcher(UUID targetPlayerId) {
        return activeWatchers.containsKey(targetPlayerId);
    }

    public static void clearAllForLogout(UUID targetPlayerId) {
        // Unlike unregisterActiveWatcher, this removes without an ID match and also drops the
        // player's gate state.
        activeWatchers.remove(targetPlayerId);
        if (gate != null) gate.removePlayer(targetPlayerId);
    }

    /**
     * Watcher biome/depth gate: allow if target is below Y 50 OR
     * the biome path contains one of three identifiers (dark forest,
     * deep dark, soul sand valley), matched via string-contains.
     */
    private static boolean biomeOrDepthOk(ServerPlayer player) {
        // The test is strictly below 50, so a player at exactly 50.0 goes on to the biome check.
        if (player.m_20186_() < 50.0) return true;
        net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> biomeHolder =
                player.m_9236_().m_204166_(player.m_20183_());
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.biome.Biome> key =
                biomeHolder.m_203543_().orElse(null);
        // A biome without a key fails the check.
        if (key == null) return false;
        String name = key.m_135782_().m_135815_();
        // Only the path is matched, by substring, so any namespace counts and longer paths
        // containing these words also pass.
        return name.contains("dark_forest")
                || name.contains("deep_dark")
                || name.contains("soul_sand_valley");
    }

    /**
     * Watcher Ward override: if the target has a non-zero
     * {@code watcherSpawnNights}, bypass the biome/depth check entirely.
     * Once the night count ticks down to 0 the normal gate resumes.
     */
    private static boolean biomeOrDepthOk_orWardOverride(ServerPlayer player) {
        int nights = player
                .getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .map(IPlayerSanityData::getWatcherSpawnNights)
                .orElse(0);
        // Any positive ward count skips the biome/depth check at every height.
        if (nights > 0) return true;
        return biomeOrDepthOk(player);
    }

    /**
     * Direct spawn body. Spawns a {@link WatcherEntity} server-side at
     * the SpawnGate'd location, registers it against the target, marks
     * the gate cooldown. On a successful spawn a positive
     * {@code watcherSpawnNights} is decremented by one.
     */
    private static boolean attemptSpawn(ServerPlayer player) {
        if (gate == null) return false;
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        RandomSource rng = level.f_46441_;
        BlockPos pos = gate.pickSpawnPos(player, rng);
        if (pos == null) return false;
        // Block light is rechecked at the picked position itself. Above 7 the spawn is abandoned
        // and the gate is not marked.
        if (level.m_45517_(LightLayer.BLOCK, pos) > 7) return false;

        WatcherEntity watcher = ModEntities.WATCHER.get().m_20615_(level);
        if (watcher == null) return false;
        // Yaw is the player's plus 180 degrees, so a player at 30 gives the Watcher 210.
        watcher.m_7678_(
                pos.m_123341_() + 0.5,
                pos.m_123342_(),
                pos.m_123343_() + 0.5,
                player.m_146908_() + 180.0f,
                0.0f
        );
        watcher.setTargetPlayer(player.m_20148_());
        watcher.m_6518_(level, level.m_6436_(pos), MobSpawnType.MOB_SUMMONED, null, null);
        if (!level.m_7967_(watcher)) return false;
        // The slot and cooldown are recorded only after the add call returned true, so a refused
        // spawn leaves neither behind.
        registerActiveWatcher(player.m_20148_(), watcher.m_20148_());
        gate.markFired(player, rng);
        // Ward consumption: any spawn that went through with
        // watcherSpawnNights > 0 decrements the ward count.
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> {
            // The count drops on every successful spawn while positive, even when the biome/depth
            // check alone would have allowed it, and stops at 0.
            int nights = data.getWatcherSpawnNights();
            if (nights > 0) data.setWatcherSpawnNights(nights - 1);
        });
        return true;
    }

    public static @org.jetbrains.annotations.Nullable SpawnGate getGate() { return gate; }
}
