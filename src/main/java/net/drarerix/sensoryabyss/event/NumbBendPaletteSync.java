package net.drarerix.sensoryabyss.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncBendPalettePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Pushes THE_NUMB's live Bend palette (secondary material, both loadout
 * slots and the active material) to its client whenever it changes.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class NumbBendPaletteSync {
    private NumbBendPaletteSync() {}

    /** Last palette signature pushed per player; used to skip duplicate pushes. */
    private static final Map<UUID, String> SENT = new HashMap<>();

    /**
     * The palette is checked once every 20 ticks.
     */
    private static final int CHECK_INTERVAL = 20;

    /** Public push entry — sends the current palette right away. */
    public static void push(ServerPlayer player) {
        if (player == null) return;
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (data == null) return;
        SENT.put(player.m_20148_(), signature(data));
        ModNetworking.sendToPlayer(SyncBendPalettePacket.of(data), player);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.f_19797_ % CHECK_INTERVAL != 0) return;
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (data == null) return;
        // Only The Numb has a meaningful palette to broadcast — skip the rest cheaply.
        if (data.getAfflictionClass() != IPlayerClassData.AfflictionClass.THE_NUMB) return;

        String now = signature(data);
        String last = SENT.get(player.m_20148_());
        if (now.equals(last)) return;
        SENT.put(player.m_20148_(), now);
        ModNetworking.sendToPlayer(SyncBendPalettePacket.of(data), player);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Clearing the stored signature first means the palette always goes out here, even if it
        // matches what was last sent.
        SENT.remove(player.m_20148_());
        push(player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        SENT.remove(player.m_20148_());
        push(player);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        SENT.remove(event.getEntity().m_20148_());
    }

    /** Palette signature — secondary material, both loadout slots and the active material joined into one string. */
    private static String signature(IPlayerClassData data) {
        // The separators keep adjacent fields from running together, so "ab" followed by "c" and
        // "a" followed by "bc" give different signatures.
        return data.getSecondaryMaterial() + "\0"
                + data.getNumbLoadoutMaterial(0) + "\0"
                + data.getNumbLoadoutMaterial(1) + " "
                + data.getNumbActiveMaterial();
    }
}
