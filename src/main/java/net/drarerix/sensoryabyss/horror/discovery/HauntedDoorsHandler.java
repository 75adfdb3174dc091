/*
 * Occasionally opens a closed door behind a player whose lone-doorway flag is set. onServerTick
 * calls tickPlayer for every player on every server tick. tickPlayer counts down a cooldown stored
 * in the discovery capability; at zero it may call tryOpenSomeDoor and always stores a fresh
 * cooldown. tryOpenSomeDoor filters candidates from PresenceManipulationRegistry, uses
 * isInsideBuilding as one filter, and stops after the first successful toggle.
 */
package net.drarerix.sensoryabyss.horror.discovery;

import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerHorrorDiscoveryData;
import net.drarerix.sensoryabyss.horror.pacing.ThreatPhase;
import net.drarerix.sensoryabyss.horror.presence.PresenceHauntingSystem;
import net.drarerix.sensoryabyss.horror.presence.PresenceManipulationRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class HauntedDoorsHandler {

    private static final int COOLDOWN_MIN = 3600;
    private static final int COOLDOWN_MAX = 504000;
    private static final int SEARCH_RADIUS = 32;
    private static final int BUILDING_SOLID_THRESHOLD = 20;
    private static final float FIRE_CHANCE = 0.55f;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            tickPlayer(player);
        }
    }

    private static void tickPlayer(ServerPlayer player) {
        player.getCapability(ModCapabilities.PLAYER_HORROR_DISCOVERY_DATA).ifPresent(data -> {
            if (!data.isLoneDoorwayOpened()) return;
            int cd = data.getHauntedDoorCooldown();
            // The cooldown drops by one per server tick with no 20-tick gate, so its bounds are in
            // ticks: 3600 is three minutes and 504000 seven hours.
            if (cd > 0) {
                data.setHauntedDoorCooldown(cd - 1);
                return;
            }
            ServerLevel level = player.m_284548_();
            // A miss on the 55% roll still falls through to a new cooldown, so each expiry gives
            // exactly one chance.
            if (level.f_46441_.m_188501_() < FIRE_CHANCE) {
                tryOpenSomeDoor(level, player);
            }
            data.setHauntedDoorCooldown((int) net.drarerix.sensoryabyss.horror.discovery.HorrorTiming.biasedDelay(level.f_46441_, COOLDOWN_MIN, COOLDOWN_MAX));
        });
    }

    private static void tryOpenSomeDoor(ServerLevel level, ServerPlayer player) {
        List<BlockPos> doors = PresenceManipulationRegistry.findDoorTargets(level, player, SEARCH_RADIUS);
        if (doors.isEmpty()) return;

        for (BlockPos pos : doors) {
            BlockState state = level.m_8055_(pos);
            // Candidates are skipped when they lack this boolean property, when it is already
            // true, when they are not behind the player, or when they are not enclosed; a failed
            // toggle moves on to the next candidate.
            if (!state.m_61138_(BlockStateProperties.f_61446_)) continue;
            if (state.m_61143_(BlockStateProperties.f_61446_)) continue; // already open
            if (!PresenceHauntingSystem.isBehindPlayer(player, pos)) continue;
            if (!isInsideBuilding(level, pos)) continue;
            if (PresenceManipulationRegistry.tryToggleDoor(level, pos, ThreatPhase.UNEASE)) {
                return; // one per cycle
            }
        }
    }

    private static boolean isInsideBuilding(ServerLevel level, BlockPos pos) {
        // Counts positions passing the block-state test in a 5x5x5 box (dx and dz from -2 to 2, dy
        // from -1 to 3, so it reaches higher above the door than below); hitting 20 of the 125
        // returns true at once, otherwise false after the full scan.
        int solid = 0;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -1; dy <= 3; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos check = pos.m_7918_(dx, dy, dz);
                    if (level.m_8055_(check).m_60804_(level, check)) {
                        solid++;
                        if (solid >= BUILDING_SOLID_THRESHOLD) return true;
                    }
                }
            }
        }
        return false;
    }
}
