package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.Caps;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.deafened.DeafenedLock;
import net.drarerix.sensoryabyss.network.compat.NetworkEvent;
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

    private final int entityId;

    public LockTargetPacket(int entityId) {
        this.entityId = entityId;
    }

    public static void encode(LockTargetPacket m, FriendlyByteBuf buf) {
        buf.writeVarInt(m.entityId);
    }

    public static LockTargetPacket decode(FriendlyByteBuf buf) {
        return new LockTargetPacket(buf.readVarInt());
    }

    public static void handle(LockTargetPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            PlayerClassData data = Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
            if (data == null || !ForsakenHelper.hasDeafened(data.getAfflictionClass())) return;

            if (msg.entityId < 0) {
                DeafenedLock.clear(player);
                player.displayClientMessage(Component.literal("§8lock released"), true);
                return;
            }
            // The server decides what can actually be locked; null means nothing was in earshot.
            LivingEntity got = DeafenedLock.set(player, msg.entityId);
            player.displayClientMessage(Component.literal(got == null
                    ? "§8nothing in earshot to lock"
                    : "§d◎ locked §7" + got.getName().getString() + " §8— your pieces follow it now"), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
