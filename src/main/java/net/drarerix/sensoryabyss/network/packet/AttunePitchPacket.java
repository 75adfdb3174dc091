package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.deafened.pitch.PitchAttuneService;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/**
 * Client to server. A Deafened player submitting a played pitch for
 * attunement.
 *
 * <p>The client reports the pitch that was <i>played</i>, in the 0-35 range.
 * The server validates it and hands it to {@link PitchAttuneService}.
 */
public class AttunePitchPacket {

    /** The played pitch, 0-35. */
    private final int playedPitch;

    public AttunePitchPacket(int playedPitch) {
        this.playedPitch = playedPitch;
    }

    public static void encode(AttunePitchPacket msg, FriendlyByteBuf buf) {
        // One byte is enough for 0-35.
        buf.writeByte(msg.playedPitch);
    }

    public static AttunePitchPacket decode(FriendlyByteBuf buf) {
        // readByte is signed, so any byte arrives as -128 to 127, and the handler's range check
        // rejects everything outside 0-35.
        return new AttunePitchPacket(buf.readByte());
    }

    public static void handle(AttunePitchPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // All checks run inside the queued task. setPacketHandled is called right after queuing,
        // not after the task.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Ignore pitches outside the 0-35 range.
            if (msg.playedPitch < 0 || msg.playedPitch >= 36) return;
            // Only a Deafened player can attune.
            boolean deafened = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve()
                    .map(d -> ForsakenHelper.hasDeafened(d.getAfflictionClass()))
                    .orElse(false);
            if (!deafened) return;

            PitchAttuneService.attempt(player, msg.playedPitch, true);
        });
        ctx.get().setPacketHandled(true);
    }
}
