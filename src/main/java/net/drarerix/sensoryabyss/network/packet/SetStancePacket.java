/*
 * Sends a one-byte stance choice to the server, which applies it only for a player whose subclass
 * is CORPSE_EATER, first clamping it with CorpseEaterSubclass.clampStance and then passing it to
 * SubclassEventBridge.setStance.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.subclasses.taste.CorpseEaterSubclass;
import net.drarerix.sensoryabyss.event.SubclassEventBridge;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SetStancePacket {

	/**
	 * Raw stance ID as sent; any byte value can arrive, so handle clamps it before use.
	 */
	private final byte stance;

	public SetStancePacket(byte stance) {
		this.stance = stance;
	}

	/**
	 * Writes exactly one byte, which decode reads back as the only field.
	 */
	public static void encode(SetStancePacket msg, FriendlyByteBuf buf) {
		buf.writeByte(msg.stance);
	}

	public static SetStancePacket decode(FriendlyByteBuf buf) {
		return new SetStancePacket(buf.readByte());
	}

	public static void handle(SetStancePacket msg, Supplier<NetworkEvent.Context> ctx) {
		// Runs on the main game thread; a null sender or absent capability makes the work do
		// nothing.
		ctx.get().enqueueWork(() -> {
			ServerPlayer player = ctx.get().getSender();
			if (player == null) return;
			
			player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
				// 1. Security Check: Are they actually a Corpse Eater?
				if (!data.hasSubclass()) return;
				if (data.getSubclass() != IPlayerClassData.Subclass.CORPSE_EATER) return;
				
				// 2. Clamp the stance ID sent by the client to a valid stance
				byte validStance = CorpseEaterSubclass.clampStance(msg.stance);
				
				// 3. Route the instruction through the bridge
				SubclassEventBridge.setStance(player, validStance, data);
			});
		});
		ctx.get().setPacketHandled(true);
	}

}
