package net.drarerix.sensoryabyss.wound;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Player lifecycle hooks for the healing trade:
 *
 * <ul>
 *   <li>On login and on respawn a player without a
 *       {@link ModItems#CLOTH_WRAP cloth wrap} is given one, never a second.</li>
 *   <li>{@link InspectStance} entries are cleared when the player logs off or
 *       the server stops, so no stance outlives the session.</li>
 * </ul>
 *
 * <p>Wraps are only handed out when {@link Config#inspectionHealingEnabled()}
 * and the starting-wraps option are both on.</p>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class HealingLifecycle {

    /**
     * Not instantiable; the event bus calls the static handlers only.
     */
    private HealingLifecycle() {
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only the server-side player gets wraps, so the item is never added on the client.
        if (event.getEntity() instanceof ServerPlayer player) ensureWraps(player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) ensureWraps(player);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clears both sides by UUID, since on logout it is not known which side holds an entry.
        InspectStance.clear(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Stances are stored by UUID, so a reused process would otherwise carry
        // the stopping session's last inspections into the next one.
        InspectStance.clearAll();
    }

    /** One wrap to hand, never a second, never with the trade off. */
    private static void ensureWraps(ServerPlayer player) {
        // Both switches are checked before the inventory is touched, so with either off nothing is
        // given.
        if (!Config.inspectionHealingEnabled()) return;
        if (!Config.COMMON.grantStartingWraps.get()) return;
        // A player already holding a wrap is left alone, so repeated logins and respawns never
        // pile up extras.
        if (player.m_150109_().m_36063_(new ItemStack(ModItems.CLOTH_WRAP.get()))) return;

        ItemStack wraps = new ItemStack(ModItems.CLOTH_WRAP.get());
        // add reports false when the stack did not fit.
        if (!player.m_150109_().m_36054_(wraps)) {
            // Inventory full: drop the wrap at the player's feet instead.
            player.m_36176_(wraps, false);
        }
    }
}
