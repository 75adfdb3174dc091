/*
 * Registers the presence, sound, chat and echo events with HorrorEventRegistry. Each event has the
 * phases it may run in, a category, a weight, a cooldown and a floor-hold time, plus a callback
 * that returns whether the effect actually happened. Most callbacks pass the player's level and
 * phase to PresenceManipulationRegistry. The torch, door, chest and candle callbacks are written
 * here: they first collect candidate blocks near the player, then keep only those that
 * PresenceHauntingSystem.isBehindPlayer reports as out of sight. The scan radius shrinks as the
 * phase escalates, and in SURGE the behind-the-player test is dropped for torches and doors.
 */
package net.drarerix.sensoryabyss.horror.presence;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.event.EnvironmentalHazardHandler;
import net.drarerix.sensoryabyss.horror.pacing.HorrorDirector;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEvent;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventCategory;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventRegistry;
import net.drarerix.sensoryabyss.horror.pacing.ThreatPhase;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Registers all presence and sound HorrorEvents to the HorrorEventRegistry.
 *
 * <p>Search radius for light manipulation expands per phase:
 * UNEASE 48 blocks / DREAD 32 blocks / SURGE 16 blocks (immediate, no behind-check).
 */
public final class PresenceEvents {

    /**
     * Scan radii in blocks. fireTorchExtinguish and fireDoorToggle pick one per phase, while
     * fireChestShuffle and fireCandlePlace always use the DREAD value. Higher phases search a
     * smaller area, so effects land closer to the player.
     */
    private static final int UNEASE_SCAN_RADIUS = 48;
    private static final int DREAD_SCAN_RADIUS  = 32;
    private static final int SURGE_SCAN_RADIUS  = 16;

    /** Minimum distance² for UNEASE events (30 blocks). */
    private static final int UNEASE_MIN_DIST_SQ = 30 * 30;

    private PresenceEvents() {}

    /**
     * Each builder sets the phases in which the event is eligible, its weight and its cooldown in
     * server ticks; 2400 is two minutes at the standard 20 ticks per second. The floor-hold is 60
     * ticks for every event except the echo footstep, which uses 30. The onTryFire callbacks
     * return whether an effect was produced, while the echo footstep uses onFire behind its
     * canFire check.
     */
    public static void register() {
        // ── Torch extinction ──────────────────────────────────────────────────

        HorrorEventRegistry.register(HorrorEvent.builder("presence.torch_extinguish")
                .phases(ThreatPhase.UNEASE, ThreatPhase.DREAD, ThreatPhase.SURGE)
                .category(HorrorEventCategory.PRESENCE)
                .weight(10)
                .cooldownTicks(2400)
                .floorHoldTicks(60)
                .onTryFire(PresenceEvents::fireTorchExtinguish)
                .build());

        // Door toggling shares the torch event's phases, weight and cooldown; its callback is
        // fireDoorToggle below.
        HorrorEventRegistry.register(HorrorEvent.builder("presence.door_toggle")
                .phases(ThreatPhase.UNEASE, ThreatPhase.DREAD, ThreatPhase.SURGE)
                .category(HorrorEventCategory.PRESENCE)
                .weight(10)
                .cooldownTicks(2400)
                .floorHoldTicks(60)
                .onTryFire(PresenceEvents::fireDoorToggle)
                .build());

        // ── Ambient sound game ────────────────────────────────────────────────

        HorrorEventRegistry.register(HorrorEvent.builder("presence.mob_sound")
                .phases(ThreatPhase.UNEASE, ThreatPhase.DREAD, ThreatPhase.SURGE)
                .category(HorrorEventCategory.SOUND)
                .weight(10)
                .cooldownTicks(1800)
                .floorHoldTicks(60)
                .onTryFire(p -> PresenceManipulationRegistry.tryRandomMobSound(
                        p.m_284548_(), p, HorrorDirector.getPhase(p)))
                .build());

        // Unlike most sound events, the footstep event is limited to UNEASE and DREAD. The current
        // phase is still read from HorrorDirector when it fires and is passed through.
        HorrorEventRegistry.register(HorrorEvent.builder("presence.footstep")
                .phases(ThreatPhase.UNEASE, ThreatPhase.DREAD)
                .category(HorrorEventCategory.SOUND)
                .weight(10)
                .cooldownTicks(1800)
                .floorHoldTicks(60)
                .onTryFire(p -> PresenceManipulationRegistry.tryRandomFootstep(
                        p.m_284548_(), p, HorrorDirector.getPhase(p)))
                .build());

        HorrorEventRegistry.register(HorrorEvent.builder("presence.shove")
                .phases(ThreatPhase.UNEASE, ThreatPhase.DREAD, ThreatPhase.SURGE)
                .category(HorrorEventCategory.PRESENCE)
                .weight(9)
                .cooldownTicks(2400)
                .floorHoldTicks(60)
                .onTryFire(p -> PresenceManipulationRegistry.tryRandomShove(
                        p.m_284548_(), p, HorrorDirector.getPhase(p)))
                .build());

        HorrorEventRegistry.register(HorrorEvent.builder("presence.near_miss_arrow")
                .phases(ThreatPhase.UNEASE, ThreatPhase.DREAD, ThreatPhase.SURGE)
                .category(HorrorEventCategory.PRESENCE)
                .weight(9)
                .cooldownTicks(2400)
                .floorHoldTicks(60)
                .onTryFire(p -> PresenceManipulationRegistry.tryNearMissArrow(
                        p.m_284548_(), p, HorrorDirector.getPhase(p)))
                .build());

        // Events limited to one phase pass that phase as a constant instead of querying
        // HorrorDirector, because they can only be eligible in UNEASE.
        HorrorEventRegistry.register(HorrorEvent.builder("presence.familiar_sound")
                .phases(ThreatPhase.UNEASE)
                .category(HorrorEventCategory.SOUND)
                .weight(12)
                .cooldownTicks(2400)
                .floorHoldTicks(60)
                .onTryFire(p -> PresenceManipulationRegistry.tryFamiliarSoundOutOfPlace(
                        p.m_284548_(), p, ThreatPhase.UNEASE))
                .build());

        HorrorEventRegistry.register(HorrorEvent.builder("presence.pet_panic")
                .phases(ThreatPhase.UNEASE)
                .category(HorrorEventCategory.SOUND)
                .weight(12)
                .cooldownTicks(2400)
                .floorHoldTicks(60)
                .onTryFire(p -> PresenceManipulationRegistry.tryPetPanic(
                        p.m_284548_(), p, ThreatPhase.UNEASE))
                .build());

        // Sapling and path-block placement use the 4800-tick (four-minute) cooldown and receive no
        // phase argument.
        HorrorEventRegistry.register(HorrorEvent.builder("presence.sapling")
                .phases(ThreatPhase.UNEASE)
                .category(HorrorEventCategory.PRESENCE)
                .weight(10)
                .cooldownTicks(4800)
                .floorHoldTicks(60)
                .onTryFire(p -> PresenceManipulationRegistry.tryPlaceSapling(p.m_284548_(), p))
                .build());

        // The whisper is gated by hasOtherPlayers, so it is never eligible while this player is
        // the only one online. Its weight of 6 is below that of the other sound events.
        HorrorEventRegistry.register(HorrorEvent.builder("presence.whisper")
                .phases(ThreatPhase.UNEASE, ThreatPhase.DREAD)
                .category(HorrorEventCategory.SOUND)
                .weight(6)
                .cooldownTicks(4800)
                .floorHoldTicks(60)
                .canFire(PresenceEvents::hasOtherPlayers)
                .onTryFire(p -> PresenceManipulationRegistry.tryWhisperPlayerName(
                        p.m_284548_(), p, HorrorDirector.getPhase(p)))
                .build());

        // ── Environmental manipulation ────────────────────────────────────────

        HorrorEventRegistry.register(HorrorEvent.builder("presence.chest_shuffle")
                .phases(ThreatPhase.DREAD)
                .category(HorrorEventCategory.PRESENCE)
                .weight(8)
                .cooldownTicks(2400)
                .floorHoldTicks(60)
                .onTryFire(PresenceEvents::fireChestShuffle)
                .build());

        // DREAD-only event; fireCandlePlace makes one placement attempt per call.
        HorrorEventRegistry.register(HorrorEvent.builder("presence.candle_place")
                .phases(ThreatPhase.DREAD)
                .category(HorrorEventCategory.PRESENCE)
                .weight(8)
                .cooldownTicks(2400)
                .floorHoldTicks(60)
                .onTryFire(PresenceEvents::fireCandlePlace)
                .build());

        HorrorEventRegistry.register(HorrorEvent.builder("presence.path_block")
                .phases(ThreatPhase.DREAD)
                .category(HorrorEventCategory.PRESENCE)
                .weight(6)
                .cooldownTicks(4800)
                .floorHoldTicks(60)
                .onTryFire(p -> PresenceManipulationRegistry.tryPlacePathBlock(p.m_284548_(), p))
                .build());

        // ── Entity manipulation ───────────────────────────────────────────────

        HorrorEventRegistry.register(HorrorEvent.builder("presence.ghost_villager")
                .phases(ThreatPhase.DREAD)
                .category(HorrorEventCategory.PRESENCE)
                .weight(6)
                .cooldownTicks(6000)
                .floorHoldTicks(60)
                .onTryFire(p -> PresenceManipulationRegistry.tryGhostVillager(
                        p.m_284548_(), p, ThreatPhase.DREAD))
                .build());

        // ── HUD / chat manipulation ───────────────────────────────────────────

        HorrorEventRegistry.register(HorrorEvent.builder("presence.phantom_achievement")
                .phases(ThreatPhase.DREAD)
                .category(HorrorEventCategory.CHAT)
                .weight(5)
                .cooldownTicks(9600)
                .floorHoldTicks(60)
                .onTryFire(p -> PresenceManipulationRegistry.tryPhantomAchievement(
                        p.m_284548_(), p, ThreatPhase.DREAD))
                .build());

        // These are the rarest chat events. player_count_lie waits 14400 ticks (twelve minutes)
        // between firings with weight 3, and the fake save error below waits 36000 ticks with
        // weight 2.
        HorrorEventRegistry.register(HorrorEvent.builder("presence.player_count_lie")
                .phases(ThreatPhase.DREAD)
                .category(HorrorEventCategory.CHAT)
                .weight(3)
                .cooldownTicks(14400)
                .floorHoldTicks(60)
                .onTryFire(p -> PresenceManipulationRegistry.tryPlayerCountLie(
                        p.m_284548_(), p, ThreatPhase.DREAD))
                .build());

        // ── Environment auditory ──────────────────────────────────────────────

        HorrorEventRegistry.register(HorrorEvent.builder("presence.echo_footstep")
                .phases(ThreatPhase.UNEASE, ThreatPhase.DREAD, ThreatPhase.SURGE)
                .category(HorrorEventCategory.SOUND)
                .weight(8)
                .cooldownTicks(600)
                .floorHoldTicks(30)
                .canFire(EnvironmentalHazardHandler::isInEchoChamber)
                .onFire(EnvironmentalHazardHandler::playEchoFootstep)
                .build());

        // ── Terminal-corruption ───────────────────────────────────────────────

        HorrorEventRegistry.register(HorrorEvent.builder("presence.fake_save_error")
                .phases(ThreatPhase.DREAD)
                .category(HorrorEventCategory.CHAT)
                .weight(2)
                .cooldownTicks(36000)
                .floorHoldTicks(60)
                .onTryFire(p -> PresenceManipulationRegistry.tryFakeSaveError(
                        p.m_284548_(), p, ThreatPhase.DREAD))
                .build());
    }

    // ── Torch extinction logic ────────────────────────────────────────────────

    private static boolean fireTorchExtinguish(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // The phase is read once and drives the radius, the ordering and the distance floor for
        // the whole scan.
        ThreatPhase phase = HorrorDirector.getPhase(player);

        // The switch below assigns all three; its default branch returns before any of them is
        // read.
        int radius;
        boolean nearestFirst;
        int minDistSq;

        switch (phase) {
            // UNEASE scans 48 blocks, but a light must also be at least 30 blocks away (squared
            // distance 900). For example, a light 20 blocks away gives 400 and is skipped.
            case UNEASE -> { radius = UNEASE_SCAN_RADIUS; nearestFirst = false; minDistSq = UNEASE_MIN_DIST_SQ; }
            case DREAD  -> { radius = DREAD_SCAN_RADIUS;  nearestFirst = false; minDistSq = 0; }
            // SURGE asks for nearest-first ordering, and a minDistSq of 0 turns the distance floor
            // off.
            case SURGE  -> { radius = SURGE_SCAN_RADIUS;  nearestFirst = true;  minDistSq = 0; }
            // Any other phase fires nothing.
            default     -> { return false; }
        }

        // nearestFirst is passed on to findLightTargets, so it decides the order in which this
        // loop tries targets.
        List<BlockPos> targets = PresenceManipulationRegistry
                .findLightTargets(level, player, radius, nearestFirst);

        for (BlockPos pos : targets) {
            // Outside SURGE a target must lie behind the player's view. A target that fails is
            // skipped rather than ending the attempt.
            if (phase != ThreatPhase.SURGE && !PresenceHauntingSystem.isBehindPlayer(player, pos))
                continue;
            // The squared distance is compared with the squared floor, so no square root is
            // needed; the check is skipped entirely when minDistSq is 0.
            if (minDistSq > 0 && pos.m_123331_(player.m_20183_()) < minDistSq) continue;

            // The first target that is actually extinguished ends the scan with true; a failed
            // attempt moves on to the next target.
            if (tryExtinguishAny(level, player, pos, phase)) return true;
        }
        // Failure is reported when the list is empty or when no target both passes the filters and
        // goes out.
        return false;
    }

    // ── Door toggle logic ─────────────────────────────────────────────────────

    private static boolean fireDoorToggle(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        ThreatPhase phase = HorrorDirector.getPhase(player);

        // Unlike fireTorchExtinguish, a phase other than DREAD or SURGE falls back to the 48-block
        // UNEASE radius instead of aborting.
        int radius = switch (phase) {
            case DREAD -> DREAD_SCAN_RADIUS;
            case SURGE -> SURGE_SCAN_RADIUS;
            default    -> UNEASE_SCAN_RADIUS;
        };

        for (BlockPos pos : PresenceManipulationRegistry.findDoorTargets(level, player, radius)) {
            // SURGE skips the behind check, but in return it only acts on doors whose state
            // property below is true.
            if (phase == ThreatPhase.SURGE || PresenceHauntingSystem.isBehindPlayer(player, pos)) {
                if (phase == ThreatPhase.SURGE) {
                    // Immediate: only toggle doors that are currently open.
                    BlockState s = level.m_8055_(pos);
                    // Blocks that lack the property, or have it set to false, are skipped.
                    if (!s.m_61138_(BlockStateProperties.f_61446_)
                            || !(boolean) s.m_61143_(BlockStateProperties.f_61446_)) {
                        continue;
                    }
                }
                // Returns on the first successful toggle; otherwise the scan continues.
                if (PresenceManipulationRegistry.tryToggleDoor(level, pos, phase)) return true;
            }
        }
        // No qualifying door was toggled.
        return false;
    }

    // ── Chest shuffle ─────────────────────────────────────────────────────────

    private static boolean fireChestShuffle(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Chest shuffle is registered for DREAD only, so it scans with the DREAD radius directly
        // instead of reading the phase.
        for (BlockPos pos : PresenceManipulationRegistry.findChestTargets(level, player, DREAD_SCAN_RADIUS)) {
            // Chests in front of the player are ignored; only chests behind the player are tried.
            if (!PresenceHauntingSystem.isBehindPlayer(player, pos)) continue;
            // The first successful shuffle ends the search.
            if (PresenceManipulationRegistry.tryShuffleChest(level, pos)) return true;
        }
        return false;
    }

    // ── Candle placement ──────────────────────────────────────────────────────

    private static boolean fireCandlePlace(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Find a random empty spot in the player's vicinity, behind them.
        BlockPos result = findEmptyRoomPos(level, player, DREAD_SCAN_RADIUS);
        if (result == null) return false;
        // findEmptyRoomPos samples in every direction, so the behind test comes after sampling. If
        // the chosen spot is in front of the player, the whole attempt fails without resampling.
        if (!PresenceHauntingSystem.isBehindPlayer(player, result)) return false;
        // The outcome of the placement decides whether the event counts as fired.
        return PresenceManipulationRegistry.tryPlaceCandle(level, result);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static boolean tryExtinguishAny(ServerLevel level, ServerPlayer player,
                                              BlockPos pos, ThreatPhase phase) {
        // Candles and other light blocks take different paths. A CandleBlock goes to
        // tryExtinguishTorch along with the player and phase, and anything else goes to
        // tryExtinguishVanillaTorch with only the position.
        BlockState st = level.m_8055_(pos);
        if (st.m_60734_() instanceof CandleBlock) {
            return PresenceManipulationRegistry.tryExtinguishTorch(level, player, pos, phase);
        }
        return PresenceManipulationRegistry.tryExtinguishVanillaTorch(level, pos);
    }

    /**
     * Returns a random empty air position in the player's vicinity, at least 10 blocks away,
     * that holds a solid block beneath it, so that a placed candle has something to stand on.
     */
    private static BlockPos findEmptyRoomPos(ServerLevel level, ServerPlayer player, int radius) {
        BlockPos center = player.m_20183_();
        // Makes 20 random probes around the player's block position. Probes that are unloaded, too
        // close or fail the block checks are dropped, so the list can end up empty.
        List<BlockPos> candidates = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            // Subtracting radius from a random draw below radius * 2 gives offsets from -radius to
            // radius - 1. For radius 32 that is -32 to 31. The sample area is a square, so its
            // corners reach about 45 blocks horizontally.
            int x = center.m_123341_() + level.f_46441_.m_188503_(radius * 2) - radius;
            // The vertical offset is only -3 to +2 around the player's feet, which keeps
            // candidates near the player's own level.
            int y = center.m_123342_() + level.f_46441_.m_188503_(6) - 3;
            int z = center.m_123343_() + level.f_46441_.m_188503_(radius * 2) - radius;
            BlockPos pos = new BlockPos(x, y, z);
            // Skips unloaded positions and anything closer than 10 blocks (squared distance under
            // 100). For example, a probe 6 blocks east and 7 north on the same y gives 36 + 49 =
            // 85 and is rejected.
            if (!level.m_46749_(pos) || pos.m_123331_(center) < 100.0) continue;
            BlockState below = level.m_8055_(pos.m_7495_());
            BlockState here  = level.m_8055_(pos);
            // The block beneath must pass its state check at that position, and the spot itself
            // must be air.
            if (below.m_60804_(level, pos.m_7495_()) && here.m_60795_())
                candidates.add(pos);
        }
        // Returns null when no probe qualified. Otherwise it picks uniformly among qualifying
        // probes, so a position sampled twice is twice as likely.
        return candidates.isEmpty() ? null : candidates.get(level.f_46441_.m_188503_(candidates.size()));
    }

    private static boolean hasOtherPlayers(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        // Eligible only when the online player list holds more than this player. A null server
        // also yields false.
        return server != null && server.m_6846_().m_11314_().size() > 1;
    }
}
