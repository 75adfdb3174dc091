package net.drarerix.sensoryabyss.horror.discovery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerHorrorDiscoveryData;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEvent;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventCategory;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventRegistry;
import net.drarerix.sensoryabyss.horror.pacing.ThreatPhase;
import net.drarerix.sensoryabyss.horror.presence.PresenceHauntingSystem;
import net.drarerix.sensoryabyss.horror.presence.PresenceManipulationRegistry;
import net.drarerix.sensoryabyss.horror.presence.SilenceZoneHandler;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.HorrorInversionPacket;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.LegacyRandomSource;

/**
 * Registers and implements the discovery horror events. Each event is gated by a per-player
 * per-key cooldown stored in {@link IPlayerHorrorDiscoveryData#getLastEventTick}.
 *
 * <ul>
 *   <li>{@code discovery.haunted_door}   — opens a closed door behind the player inside a
 *       building. Hard-gated on {@code lone_doorway_opened}.</li>
 *   <li>{@code discovery.ghost_chat}     — sends a fake chat line under a ghost name.</li>
 *   <li>{@code discovery.prank_fart}     — PrivateSound of one of the two pooled recordings.
 *       Repeats on cooldown.</li>
 *   <li>{@code discovery.horror_inversion} — per-class cue sent to the client through
 *       {@link HorrorInversionPacket}.</li>
 * </ul>
 */
public final class DiscoveryEvents {

    private DiscoveryEvents() {
    }

    // Haunted door tuning.
    private static final int HAUNTED_DOOR_COOLDOWN_MIN = 3600;          // 3 minutes
    /**
     * Values are in ticks at 20 per second, so 504000 is 7 hours. The registry gets the MIN, and
     * the capability gate rolls a delay between MIN and MAX on top of it.
     */
    private static final int HAUNTED_DOOR_COOLDOWN_MAX = 504000;        // 7 hours
    private static final int HAUNTED_DOOR_SEARCH_RADIUS = 32;
    /**
     * This is out of the 125 positions isInsideBuilding scans, roughly 16 percent.
     */
    private static final int HAUNTED_DOOR_BUILDING_SOLID_THRESHOLD = 20;

    // Ghost chat tuning.
    private static final long GHOST_CHAT_COOLDOWN_MIN = 144000L;        // 2 hours
    private static final long GHOST_CHAT_COOLDOWN_MAX = 432000L;        // 6 hours
    /**
     * Also used as the getLastEventTick key, while haunted_door uses a string literal.
     */
    private static final String GHOST_CHAT_KEY = "campsite_ghost_chat";

    // Session-only fallback ghost name when discoveryData.campsiteGhostName has not been rolled yet.
    private static final Map<UUID, String> sessionFallbackGhost = new HashMap<>();

    // Fart tuning.
    private static final long FART_COOLDOWN_MIN = 36000L;               // 30 minutes
    private static final long FART_COOLDOWN_MAX = 504000L;              // 7 hours
    private static final String FART_KEY = "prank_fart";

    // Inversion tuning.
    private static final long INVERSION_COOLDOWN_MIN = 3600L;           // 3 minutes
    private static final long INVERSION_COOLDOWN_MAX = 504000L;         // 7 hours
    /**
     * The class name is appended, so each affliction class keeps its own cooldown. A class the
     * player has never fired with starts a new key, which gets stamped rather than fired on its
     * first check.
     */
    private static final String INVERSION_KEY_PREFIX = "horror_inversion_";

    // -------------------------------------------------------------------------------------------
    // Inversion line pools — server-rolled short text payloads sent through HorrorInversionPacket.
    // The Anosmiac variant only carries a direction; no text pool.

    private static final String[] DEAFENED_LINES = {
            "are you there",
            "wait",
            "can you hear me",
            "please",
            "i thought you left",
            "it's dark in here",
            "you were supposed to come back"
    };

    private static final String[] NUMB_LINES = {
            "something warm",
            "something brushed your hand",
            "a breath on your neck",
            "your fingers are cold"
    };

    private static final String[] UNFED_LINES = {
            "you taste iron",
            "you taste ash",
            "you taste something that isn't there",
            "salt. copper. nothing you ate.",
            "your tongue remembers blood"
    };

    // =============================================================================================
    // Registration
    // =============================================================================================

    /**
     * Registers the four discovery horror events.
     */
    public static void register() {
        // discovery.haunted_door — only fires once the lone doorway has been opened.
        HorrorEventRegistry.register(HorrorEvent.builder("discovery.haunted_door")
                .phases(
                        ThreatPhase.REPRIEVE,
                        ThreatPhase.UNEASE,
                        ThreatPhase.DREAD,
                        ThreatPhase.SURGE,
                        ThreatPhase.AFTERMATH)
                .category(HorrorEventCategory.PRESENCE)
                .weight(6)
                .cooldownTicks(HAUNTED_DOOR_COOLDOWN_MIN)
                .floorHoldTicks(40)
                .canFire(player -> player.getCapability(ModCapabilities.PLAYER_HORROR_DISCOVERY_DATA)
                        .map(IPlayerHorrorDiscoveryData::isLoneDoorwayOpened).orElse(false)
                        && capabilityCooldownElapsed(player, "haunted_door",
                        HAUNTED_DOOR_COOLDOWN_MIN, HAUNTED_DOOR_COOLDOWN_MAX))
                .onTryFire(DiscoveryEvents::tryFireHauntedDoor)
                .build());

        // discovery.ghost_chat — fires on cooldown.
        HorrorEventRegistry.register(HorrorEvent.builder("discovery.ghost_chat")
                .phases(
                        ThreatPhase.REPRIEVE,
                        ThreatPhase.UNEASE,
                        ThreatPhase.DREAD,
                        ThreatPhase.SURGE,
                        ThreatPhase.AFTERMATH)
                .category(HorrorEventCategory.CHAT)
                .weight(4)
                .cooldownTicks((int) GHOST_CHAT_COOLDOWN_MIN)
                .floorHoldTicks(40)
                .canFire(player -> capabilityCooldownElapsed(player, GHOST_CHAT_KEY,
                        GHOST_CHAT_COOLDOWN_MIN, GHOST_CHAT_COOLDOWN_MAX))
                .onTryFire(DiscoveryEvents::tryFireGhostChat)
                .build());

        // discovery.prank_fart — never fires during SURGE.
        HorrorEventRegistry.register(HorrorEvent.builder("discovery.prank_fart")
                .phases(
                        ThreatPhase.REPRIEVE,
                        ThreatPhase.UNEASE,
                        ThreatPhase.DREAD,
                        ThreatPhase.AFTERMATH)
                .category(HorrorEventCategory.MISC)
                .weight(2)
                .cooldownTicks((int) FART_COOLDOWN_MIN)
                .floorHoldTicks(20)
                .canFire(player -> capabilityCooldownElapsed(player, FART_KEY,
                        FART_COOLDOWN_MIN, FART_COOLDOWN_MAX))
                .onTryFire(DiscoveryEvents::tryFirePrankFart)
                .build());

        // discovery.horror_inversion — fires only when the player has a non-NONE affliction class.
        HorrorEventRegistry.register(HorrorEvent.builder("discovery.horror_inversion")
                .phases(
                        ThreatPhase.REPRIEVE,
                        ThreatPhase.UNEASE,
                        ThreatPhase.DREAD,
                        ThreatPhase.SURGE,
                        ThreatPhase.AFTERMATH)
                .category(HorrorEventCategory.MISC)
                .weight(3)
                .cooldownTicks((int) INVERSION_COOLDOWN_MIN)
                .floorHoldTicks(60)
                .canFire(DiscoveryEvents::inversionGate)
                .onTryFire(DiscoveryEvents::tryFireInversion)
                .build());
    }

    /**
     * Returns true if the biased per-key cooldown has elapsed since the last fire. If the key has
     * never fired, stamps the current tick and returns false, so a fresh player must wait the full
     * biased cooldown before the event ever fires.
     */
    private static boolean capabilityCooldownElapsed(ServerPlayer player, String key, long minTicks, long maxTicks) {
        // When a caller puts a precondition before this call with &&, as haunted_door and
        // inversionGate do, the first stamp waits until that precondition holds. The full wait
        // therefore counts from then. A missing capability returns false and stamps nothing.
        return player.getCapability(ModCapabilities.PLAYER_HORROR_DISCOVERY_DATA).map(data -> {
            long now = player.m_9236_().m_46467_();
            long last = data.getLastEventTick(key);
            // A stored 0 is read as "never stamped".
            if (last == 0L) {
                data.setLastEventTick(key, now);
                return false;
            }
            // The delay is rolled from a seed built from the stamp and the key, so every check
            // against the same stamp sees the same delay.
            long delay = HorrorTiming.biasedDelay(new LegacyRandomSource(last * 31L + key.hashCode()),
                    minTicks, maxTicks);
            return (now - last) >= delay;
        }).orElse(false);
    }

    /**
     * Records the current game time as the last fire. Used after successful and failed attempts
     * alike.
     */
    private static void stampNow(ServerPlayer player, String key) {
        player.getCapability(ModCapabilities.PLAYER_HORROR_DISCOVERY_DATA)
                .ifPresent(d -> d.setLastEventTick(key, player.m_9236_().m_46467_()));
    }

    // =============================================================================================
    // discovery.haunted_door
    // =============================================================================================

    /**
     * Opens the first closed door target behind the player that sits inside a building. Stamps the
     * cooldown whether or not a door was toggled.
     */
    private static boolean tryFireHauntedDoor(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        List<BlockPos> doors = PresenceManipulationRegistry.findDoorTargets(
                level, player, HAUNTED_DOOR_SEARCH_RADIUS);
        // Stamp even with no candidates, so a player with no doors nearby waits out the cooldown
        // instead of rescanning on every gate check.
        if (doors.isEmpty()) {
            stampNow(player, "haunted_door");
            return false;
        }
        for (BlockPos pos : doors) {
            BlockState state = level.m_8055_(pos);
            // Positions whose state lacks BlockStateProperties.f_61446_ are skipped before the
            // property is read.
            if (!state.m_61138_(BlockStateProperties.f_61446_)) continue;
            boolean isOpen = state.m_61143_(BlockStateProperties.f_61446_);
            if (isOpen) continue; // only closed doors get opened
            // The facing check runs before isInsideBuilding, which can read up to 125 block states
            // per door.
            if (!PresenceHauntingSystem.isBehindPlayer(player, pos)) continue;
            if (!isInsideBuilding(level, pos)) continue;
            // The phase passed here is always UNEASE, whatever the current phase is.
            boolean toggled = PresenceManipulationRegistry.tryToggleDoor(
                    level, pos, ThreatPhase.UNEASE);
            if (toggled) {
                stampNow(player, "haunted_door");
                return true;
            }
        }
        // Reached when no door passed every filter or none toggled. The cooldown is still stamped.
        stampNow(player, "haunted_door");
        return false;
    }

    /**
     * Returns true if {@code pos} is enclosed by ≥20 solid blocks in a 5x5x5 box. Used to
     * confirm the door is inside a building rather than a stray gate.
     */
    private static boolean isInsideBuilding(ServerLevel level, BlockPos pos) {
        // The box spans -2..2 in x and z and -1..3 in y (5x5x5 = 125 blocks). It is shifted upward
        // to cover the space above the door more than below.
        int solid = 0;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -1; dy <= 3; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos check = pos.m_7918_(dx, dy, dz);
                    BlockState s = level.m_8055_(check);
                    if (s.m_60804_(level, check)) {
                        solid++;
                        // Early exit. A door with 20 solid blocks among the first positions
                        // scanned returns without reading the rest.
                        if (solid >= HAUNTED_DOOR_BUILDING_SOLID_THRESHOLD) return true;
                    }
                }
            }
        }
        return false;
    }

    // =============================================================================================
    // discovery.ghost_chat
    // =============================================================================================

    /**
     * Sends a fake chat line prefixed with the ghost name to this player only, via
     * {@link ServerPlayer#m_213846_}. If no ghost name is stored in discovery data, a session-only
     * name is rolled from {@code CampsiteGhostNames} using the level RNG.
     */
    private static boolean tryFireGhostChat(ServerPlayer player) {
        // Without the discovery capability this returns false and stamps nothing.
        return player.getCapability(ModCapabilities.PLAYER_HORROR_DISCOVERY_DATA).map(d -> {
            String ghost = d.getCampsiteGhostName();
            // An empty stored name means none has been rolled for this player.
            if (ghost.isEmpty()) {
                // No stored name yet — reuse one rolled name for the rest of the session.
                ghost = sessionFallbackGhost.computeIfAbsent(
                        player.m_20148_(),
                        uuid -> CampsiteGhostNames.pick(player.m_9236_().f_46441_));
            }
            String line = CampsiteGhostNames.pickChatLine(player.m_9236_().f_46441_);
            // Sent to this player alone as literal text shaped like chat. For example, the ghost
            // name and "hello?" become "<name> hello?".
            player.m_213846_(Component.m_237113_("<" + ghost + "> " + line));
            stampNow(player, GHOST_CHAT_KEY);
            return true;
        }).orElse(false);
    }

    // =============================================================================================
    // discovery.prank_fart
    // =============================================================================================

    /**
     * Plays one of the two pooled prank recordings as a PrivateSound to the player only, positioned
     * 2-5 blocks away in a random horizontal direction with slight vertical jitter.
     * See {@link PrivateSoundPacket} for the wire payload.
     */
    private static boolean tryFirePrankFart(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        RandomSource rand = level.f_46441_;
        SoundEvent sound = rand.m_188499_()
                ? ModSoundEvents.HORROR_RECORDING_1.get()
                : ModSoundEvents.HORROR_RECORDING_2.get();

        // 2-5 block offset in a random horizontal direction.
        double angle = rand.m_188500_() * Math.PI * 2.0;
        // Worked example: an angle draw of 0.25 gives π/2, and a distance draw of 0.5 gives 3.5.
        // The sound lands 3.5 blocks along +z, since cos(π/2) is 0.
        double dist = 2.0 + rand.m_188500_() * 3.0;
        double x = player.m_20185_() + Math.cos(angle) * dist;
        // Centred 0.5 above the player's y, with the draw shifted by -0.5 and halved. A draw of 0
        // gives +0.25 and a draw near 1 gives close to +0.75.
        double y = player.m_20186_() + 0.5 + (rand.m_188500_() - 0.5) * 0.5;
        double z = player.m_20189_() + Math.sin(angle) * dist;

        // Pitch jitter in 0.95-1.05.
        float pitch = 0.95f + rand.m_188501_() * 0.1f;

        PrivateSoundPacket pkt = new PrivateSoundPacket(
                sound,
                SoundSource.AMBIENT,
                0.7f,
                pitch,
                x, y, z
        );
        // Only this player receives the packet.
        ModNetworking.sendToPlayer(pkt, player);

        // Always stamps and returns true once the packet is sent. There is no failure path.
        stampNow(player, FART_KEY);
        return true;
    }

    // =============================================================================================
    // discovery.horror_inversion
    // =============================================================================================

    /**
     * Gate prerequisite: the player must have a non-NONE affliction class AND the per-key cooldown
     * must have elapsed. The class check comes first so that a player with class=NONE does not
     * stamp a cooldown key even though no inversion ever fires.
     */
    private static boolean inversionGate(ServerPlayer player) {
        // A missing class capability counts as no class, so nothing is stamped.
        IPlayerClassData cls = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (cls == null) return false;
        IPlayerClassData.AfflictionClass c = cls.getAfflictionClass();
        if (c == IPlayerClassData.AfflictionClass.NONE) return false;
        // Only a player with a real class reaches the cooldown, so class NONE never creates or
        // stamps a key.
        return capabilityCooldownElapsed(player, INVERSION_KEY_PREFIX + c.getName(),
                INVERSION_COOLDOWN_MIN, INVERSION_COOLDOWN_MAX);
    }

    private static boolean tryFireInversion(ServerPlayer player) {
        // The class is read again here, and the key stamped below is built from this read.
        IPlayerClassData cls = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (cls == null) return false;
        IPlayerClassData.AfflictionClass c = cls.getAfflictionClass();
        if (c == IPlayerClassData.AfflictionClass.NONE) return false;

        // All rolls below advance the level's shared RNG.
        RandomSource rand = player.m_9236_().f_46441_;
        switch (c) {
            case THE_DEAFENED -> {
                // Single text-only voice line.
                String line = DEAFENED_LINES[rand.m_188503_(DEAFENED_LINES.length)];
                ModNetworking.sendToPlayer(HorrorInversionPacket.voice(line), player);
            }
            case THE_BLINDED -> {
                // Blip at a random point 6-14 blocks away.
                double angle = rand.m_188500_() * Math.PI * 2.0;
                // Worked example: a distance draw of 0.5 gives 6 + 4 = 10 blocks.
                double dist = 6.0 + rand.m_188500_() * 8.0;
                double x = player.m_20185_() + Math.cos(angle) * dist;
                double y = player.m_20186_() + 0.5;
                double z = player.m_20189_() + Math.sin(angle) * dist;
                ModNetworking.sendToPlayer(HorrorInversionPacket.blip(x, y, z), player);
            }
            case THE_ANOSMIAC -> {
                // Trail direction is a random unit vector in XZ.
                double angle = rand.m_188500_() * Math.PI * 2.0;
                double dx = Math.cos(angle);
                double dz = Math.sin(angle);
                // The y component is always 0, so the trail direction is horizontal.
                ModNetworking.sendToPlayer(HorrorInversionPacket.trail(dx, 0.0, dz), player);
            }
            case THE_NUMB -> {
                // Single text-only warmth line.
                String line = NUMB_LINES[rand.m_188503_(NUMB_LINES.length)];
                ModNetworking.sendToPlayer(HorrorInversionPacket.warmth(line), player);
            }
            case THE_UNFED -> {
                // Taste-text only.
                String line = UNFED_LINES[rand.m_188503_(UNFED_LINES.length)];
                ModNetworking.sendToPlayer(HorrorInversionPacket.taste(line), player);
            }
            case THE_SHATTERED -> {
                SilenceZoneHandler.triggerShatteredFlash(player, 60);
            }
            // Cannot be reached after the NONE check above. It returns before any stamp.
            case NONE -> {
                return false;
            }
            default -> {
            }
        }

        // The stamp uses the same class-suffixed key that inversionGate checked.
        stampNow(player, INVERSION_KEY_PREFIX + c.getName());
        return true;
    }

    /**
     * Removes the session-only ghost-name cache entry for a player.
     */
    public static void removePlayer(UUID uuid) {
        // Without this call the map keeps one entry for every player UUID seen since startup.
        sessionFallbackGhost.remove(uuid);
    }
}
