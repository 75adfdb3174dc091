package net.drarerix.sensoryabyss.food;

import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncOnlineTimePacket;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Game time that excludes the ticks the server ran with no players online.
 *
 * <h3>How it works</h3>
 * <ul>
 *   <li>Stored in a {@link SavedData} attached to the overworld's data storage.</li>
 *   <li>The server tick counter ({@code offlineTicks}) only increments while no player is
 *       connected.  Subtracting it from the game time pauses spoilage and other time-dependent
 *       mechanics while the server is empty.</li>
 *   <li>{@link #effectiveTime(Level)} is the single accessor used throughout the mod — you never
 *       need to subtract offsets by hand.</li>
 *   <li>A {@link SyncOnlineTimePacket} is sent to each player on login so the client knows the
 *       current offset.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class OnlineGameTime extends SavedData {

    private static final String NAME = "sensoryabyss_online_time";

    /**
     * Ticks accumulated only while no player is online.
     */
    private long offlineTicks = 0L;

    /** Client-side copy of the offline tick count. */
    private static long clientOffset = 0L;

    // ── Server-side access ────────────────────────────────────────────────────

    /**
     * Returns the {@code OnlineGameTime} instance for this server, loading from disk on first
     * access or creating a new one (offset = 0) for fresh worlds.
     */
    public static OnlineGameTime get(MinecraftServer server) {
        // Each call looks up the same named entry, and effectiveTime on the server goes through
        // this lookup every time.
        return server.m_129783_().m_8895_().m_164861_(OnlineGameTime::load, OnlineGameTime::new, NAME);
    }

    // ── Unified accessor ─────────────────────────────────────────────────────

    /**
     * Returns effective online game-time for the given {@code level}.
     * Works on both server and client sides.
     *
     * <ul>
     *   <li><b>Server:</b> game time minus {@code offlineTicks}</li>
     *   <li><b>Client:</b> game time minus {@code clientOffset}</li>
     * </ul>
     */
    public static long effectiveTime(Level level) {
        if (level instanceof ServerLevel sl) {
            // A game time of 10000 with 2500 offline ticks gives 7500.
            return level.m_46467_() - get(sl.m_7654_()).offlineTicks;
        }
        // clientOffset stays 0 until the login packet sets it, so until then the client returns
        // raw game time.
        return level.m_46467_() - clientOffset;
    }

    /** Accumulated offline ticks on this server. */
    public long getOfflineTicks() {
        return offlineTicks;
    }

    /**
     * Patches the client-side cache.
     */
    public static void setClientOffset(long offset) {
        // offlineTicks grows only while nobody is online, so the value sent at login stays current
        // for as long as this client is connected.
        clientOffset = offset;
    }

    // ── SavedData plumbing ───────────────────────────────────────────────────

    public static OnlineGameTime load(CompoundTag tag) {
        OnlineGameTime data = new OnlineGameTime();
        data.offlineTicks = tag.m_128454_("offlineTicks");
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_("offlineTicks", offlineTicks);
        return tag;
    }

    // ── Server tick ──────────────────────────────────────────────────────────

    /**
     * Increments {@code offlineTicks} only while no player is online.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Counting only the END phase gives exactly one increment per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;

        // Only count ticks while nobody is playing.
        if (!server.m_6846_().m_11314_().isEmpty()) return;

        OnlineGameTime data = get(server);
        data.offlineTicks += 1L;
        data.m_77762_();
    }

    // ── Player login ─────────────────────────────────────────────────────────

    /**
     * Sends the current offset to a connecting player.
     */
    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are sent the offset.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        OnlineGameTime data = get(sp.f_8924_);
        ModNetworking.sendToPlayer(new SyncOnlineTimePacket(data.offlineTicks), sp);
    }
}
