/*
 * Carries a request with no payload to the server, which cycles the minion type through
 * SubclassEventBridge only when the sender has a subclass and it is NECROMANCER; any other sender
 * is ignored.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.event.SubclassEventBridge;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class CycleMinionTypePacket {

    public static void encode(CycleMinionTypePacket msg, FriendlyByteBuf buf) {}

    public static CycleMinionTypePacket decode(FriendlyByteBuf buf) {
        return new CycleMinionTypePacket();
    }

	public static void handle(CycleMinionTypePacket msg, Supplier<NetworkEvent.Context> ctx) {
		// The checks and the cycle run on the main game thread through enqueueWork; a null sender
		// or absent capability ends the work silently.
		ctx.get().enqueueWork(() -> {
			ServerPlayer player = ctx.get().getSender();
			if (player == null) return;
			
			player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
				if (!data.hasSubclass()) return;
				if (data.getSubclass() != IPlayerClassData.Subclass.NECROMANCER) return;
				
				SubclassEventBridge.cycleNecromancerMinionType(player, data);
                
			});
		});
		// Marked handled right after queuing, before the queued work has run.
		ctx.get().setPacketHandled(true);
	}

}
