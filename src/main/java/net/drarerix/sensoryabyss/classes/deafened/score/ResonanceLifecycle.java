/*
 * Clears the static per-player state kept by PerformanceSession, DeafenedLock and SustainedNotes.
 * Server stop resets all three; a logout calls forget on each with the leaving player's UUID.
 */
package net.drarerix.sensoryabyss.classes.deafened.score;

import net.drarerix.sensoryabyss.classes.deafened.DeafenedLock;
import net.drarerix.sensoryabyss.classes.deafened.spell.SustainedNotes;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

/**
 * Wipes the in-memory deafened state: everything on server stop, a player's own entries
 * on logout.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class ResonanceLifecycle {
	private ResonanceLifecycle() {
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		PerformanceSession.reset();
		DeafenedLock.reset();
		SustainedNotes.reset();
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		// PerformanceSession stores both its sessions and its trace toggles by this UUID, so
		// forget drops both.
		PerformanceSession.forget(event.getEntity().m_20148_());
		DeafenedLock.forget(event.getEntity().m_20148_());
		SustainedNotes.forget(event.getEntity().m_20148_());
	}
}
