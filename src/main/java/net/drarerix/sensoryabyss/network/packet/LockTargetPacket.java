/*
 * Handles a client's request to lock or release a Deafened player's target on the server. The
 * handler runs on the server thread, looks up the sender's class data, and drops the request
 * unless the sender has the Deafened affliction. A negative id clears the lock, and any other id
 * goes to DeafenedLock.set. Either way, the sender is shown a one-line result.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.deafened.DeafenedLock;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Client → server: a Deafened player locks {@code entityId} as the {@linkplain
 * net.drarerix.sensoryabyss.classes.deafened.DeafenedLock Lock} its pieces will follow. A negative
 * id lets go.
 */
public class LockTargetPacket {

    /**
     * Raw entity id from the client; only its sign is checked here, and DeafenedLock.set decides
     * whether it names anything lockable.
     */
    private final int entityId;

    public LockTargetPacket(int entityId) {
        this.entityId = entityId;
    }

    public static void encode(LockTargetPacket m, FriendlyByteBuf buf) {
        buf.m_130130_(m.entityId);
    }

    /**
     * Reads the id with the read that mirrors the write in encode; the two must stay paired or the
     * id comes back wrong.
     */
    public static LockTargetPacket decode(FriendlyByteBuf buf) {
        return new LockTargetPacket(buf.m_130242_());
    }

    public static void handle(LockTargetPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            PlayerClassData data = (PlayerClassData) player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
            if (data == null || !ForsakenHelper.hasDeafened(data.getAfflictionClass())) return;

            // Any negative id, such as -1, takes this branch and releases the lock without looking
            // at any entity.
            if (msg.entityId < 0) {
                DeafenedLock.clear(player);
                player.m_5661_(Component.m_237113_("§8lock released"), true);
                return;
            }
            // The server decides what can actually be locked; null means nothing was in earshot.
            LivingEntity got = DeafenedLock.set(player, msg.entityId);
            player.m_5661_(Component.m_237113_(got == null
                    ? "§8nothing in earshot to lock"
                    : "§d◎ locked §7" + got.m_7755_().getString() + " §8— your pieces follow it now"), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
