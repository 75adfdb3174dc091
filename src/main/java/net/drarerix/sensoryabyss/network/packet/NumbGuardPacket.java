/*
 * Lets a client raise or lower a Numb player's guard. On the server thread, the handler drops the
 * request when the sender, the class data or the Numb affliction is missing. For The Shattered it
 * also drops the request unless the server-side sense mode is touch. Otherwise it hands the flag
 * and the class data to BlockShield.setGuard.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.ShatteredSenseMode;
import net.drarerix.sensoryabyss.classes.numb.BlockShield;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/** Client → server: tell whether the Numb is guarding (holding block) or let it down. */
public class NumbGuardPacket {

    /**
     * True when the guard is being raised, false when it is let down; sent as one boolean.
     */
    private final boolean up;

    public NumbGuardPacket(boolean up) {
        this.up = up;
    }

    public static void encode(NumbGuardPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.up);
    }

    public static NumbGuardPacket decode(FriendlyByteBuf buf) {
        return new NumbGuardPacket(buf.readBoolean());
    }

    public static void handle(NumbGuardPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
            if (data == null) return;
            // ForsakenHelper.hasNumb decides eligibility from the class, so any class it accepts
            // passes; the Shattered check below narrows only that one class.
            if (!ForsakenHelper.hasNumb(data.getAfflictionClass())) return;
            // The Shattered may only guard while its server-side sense mode is touch.
            if (data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED
                    && ShatteredSenseMode.getServerMode(player) != ShatteredSenseMode.TOUCH) return;

            BlockShield.setGuard(player, data, pkt.up);
        });
        ctx.get().setPacketHandled(true);
    }
}
