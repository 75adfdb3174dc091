package net.drarerix.sensoryabyss.classes.numb;

import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncShardHeldPacket;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Snapshot of the Shardborn's in-stance <strong>primary</strong> shape (-1 none, else the shape's ordinal).
 * Server-authoritative, stored in persistent NBT and synced to tracking players; absent = -1.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class ShardbornHeldState {

    /**
     * Stored under this key in persistent data. Renaming it drops saved values.
     */
    private static final String NBT_HELD = "SA_ShardHeld";

    private ShardbornHeldState() {}

    /** In-stance shape ordinal, or -1 (stowed/none). Absent NBT = -1. */
    public static int get(ServerPlayer player) {
        CompoundTag pd = player.getPersistentData();
        // getInt yields 0 when the key is absent, and 0 is a valid ordinal, hence the contains
        // check.
        return pd.m_128441_(NBT_HELD) ? pd.m_128451_(NBT_HELD) : -1;
    }

    /** Reconcile the recorded HELD shape with the primary weapon (call after stance + inventory settle). */
    public static void refresh(ServerPlayer player) {
        set(player, ShardbornLoadout.inStance(player) ? ShardbornLoadout.primary(player).ordinal() : -1);
    }

    private static void set(ServerPlayer player, int shape) {
        // Skips the write and packet when nothing changed, so repeated refresh calls are cheap.
        if (shape == get(player)) return;                                   // unchanged
        player.getPersistentData().m_128405_(NBT_HELD, shape);
        ModNetworking.sendToTracking(new SyncShardHeldPacket(player.m_19879_(), shape), player);
    }

    // ────────────────────────────────────────────────────────────────────────
    //  Sync to joining watchers + cleanup
    // ────────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof ServerPlayer target)) return;
        if (!(event.getEntity() instanceof ServerPlayer watcher)) return;
        int shape = get(target);
        // Nothing is sent for -1, so a new watcher only hears about an actual held shape.
        if (shape >= 0) ModNetworking.sendToPlayer(new SyncShardHeldPacket(target.m_19879_(), shape), watcher);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Persistent data outlives logout. The stance is left first so the -1 written next
            // matches the loadout.
            ShardbornLoadout.leaveStance(player);     // fail-safe: nothing survives a login
            set(player, -1);
        }
    }
}
