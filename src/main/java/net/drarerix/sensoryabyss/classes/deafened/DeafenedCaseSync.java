/*
 * Resends the player's class data to their client through InstrumentSync when a server player logs
 * in, respawns, changes dimension or is cloned for a reason other than death. Every handler hands
 * the event's player to push, which defers the sync as a queued task.
 */
package net.drarerix.sensoryabyss.classes.deafened;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Pushes the player's instrument data to the client at the moments the cached client data would
 * otherwise go stale: login, respawn, dimension change and a non-death clone.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class DeafenedCaseSync {

    private DeafenedCaseSync() {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        push(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        push(event.getEntity());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        push(event.getEntity());
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // A death clone is skipped here; the respawn handler pushes for that case.
        if (!event.isWasDeath()) push(event.getEntity());
    }

    private static void push(Player player) {
        // Non-server players fail the pattern match and are ignored, as is a player whose m_20194_
        // result is null.
        if (player instanceof ServerPlayer sp && sp.m_20194_() != null) {
            // If the capability is absent, resolve yields empty and nothing is sent.
            sp.m_20194_().execute(() -> sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve()
                    .ifPresent(data -> InstrumentSync.sync(sp, data)));
        }
    }
}
