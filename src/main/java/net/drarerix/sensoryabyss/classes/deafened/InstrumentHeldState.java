/*
 * Stores the instrument role a player holds as an int in the player's persistent data and mirrors
 * it to other clients. set writes and broadcasts to trackers only when the value changes, and
 * onStartTracking sends the current role to a player who begins tracking, so late watchers catch
 * up.
 */
package net.drarerix.sensoryabyss.classes.deafened;

import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncHeldInstrumentPacket;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class InstrumentHeldState {
    private static final String NBT_HELD = "SA_HeldInstrument"; // int role index, -1 = none

    private InstrumentHeldState() {}

    public static int get(ServerPlayer player) {
        CompoundTag pd = player.getPersistentData();
        // A missing key reads as -1, the "none" value.
        return pd.m_128441_(NBT_HELD) ? pd.m_128451_(NBT_HELD) : -1;
    }

    public static void set(ServerPlayer player, int role) {
        // An unchanged role writes and sends nothing.
        if (role == get(player)) return;
        player.getPersistentData().m_128405_(NBT_HELD, role);
        ModNetworking.sendToTracking(new SyncHeldInstrumentPacket(player.m_19879_(), role), player);
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof ServerPlayer target)) return;
        if (!(event.getEntity() instanceof ServerPlayer watcher)) return;
        int role = get(target);
        // Nothing is sent while no role is held.
        if (role >= 0) ModNetworking.sendToPlayer(new SyncHeldInstrumentPacket(target.m_19879_(), role), watcher);
    }
}
