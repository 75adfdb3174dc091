/*
 * Asks the server to stop the sender's current spell work, and it ends an in-progress cast before
 * any active effect. The allowEffectCancel flag, true by default, decides whether an effect may be
 * ended when no cast is pending.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.magic.casting.SpellCastingManager;
import net.drarerix.sensoryabyss.magic.spell.PlayerActiveEffectsTickHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server packet: cancel an active cast or, if allowed, an active spell effect.
 */
public class CancelCastPacket {

    private final boolean allowEffectCancel;

    /**
     * The default allows effect cancellation, so a packet built this way can end an effect.
     */
    public CancelCastPacket() {
        this(true);
    }

    public CancelCastPacket(boolean allowEffectCancel) {
        this.allowEffectCancel = allowEffectCancel;
    }

    public static void encode(CancelCastPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.allowEffectCancel);
    }

    public static CancelCastPacket decode(FriendlyByteBuf buf) {
        return new CancelCastPacket(buf.readBoolean());
    }

    public static void handle(CancelCastPacket packet, java.util.function.Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                // A pending cast is cancelled first; an active effect is only
                // ended when the packet allows it.
                if (SpellCastingManager.isCasting(player)) {
                    // Returning here means one packet never stops both a cast and an effect;
                    // ending the effect takes a second packet.
                    SpellCastingManager.cancelCast(player, null);
                    return;
                }

                if (!packet.allowEffectCancel) {
                    return;
                }

                boolean cancelled = PlayerActiveEffectsTickHandler.cancelActiveEffect(player);
                // The message is sent only when an effect was actually ended; otherwise the player
                // gets no feedback.
                if (cancelled) {
                    player.m_5661_(Component.m_237113_("\u00a77Spell effect cancelled."), true);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
