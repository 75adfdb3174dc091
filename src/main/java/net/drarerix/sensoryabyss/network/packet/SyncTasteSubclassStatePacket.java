/*
 * Carries a snapshot of Corpse Eater and Necromancer state (stances, cooldowns, soul counts,
 * minion counts and caps) to the client, where handle passes the whole packet to
 * ClientCache.updateTasteSubclassState. The constructor, encode and decode list the seventeen
 * fields in one identical order with matching widths: the two stances and the selected type are
 * single bytes, the rest are ints. Adding or reordering a field means changing all three together,
 * or every later value is read at the wrong offset.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncTasteSubclassStatePacket {
	
	// ── CORPSE EATER STATE ──────────────────────────────────────
	public final byte ceStance;
	public final int ceStanceSwitchCD;
	public final int ceApexFormDuration;
	public final int ceLungeCD;
	public final int ceKillingBlowCD;
	public final int ceSweepCD;
	public final int ceSlamCD;
	public final int ceDrainCD;
	public final int cePulseCD;
	
	// ── NECROMANCER STATE
	public final int neSouls;
	public final int neMaxSouls;
	public final byte neSelectedType;
	public final byte neStance;
	
	public final int neDismissCD;
	public final int neRaiseCD;
	public final int neMinionCount;
	public final int neMinionCap;
	
	public SyncTasteSubclassStatePacket(
            byte ceStance, int ceStanceSwitchCD, int ceApexFormDuration, int ceLungeCD, 
			int ceKillingBlowCD, int ceSweepCD, int ceSlamCD, int ceDrainCD, int cePulseCD,
            int neSouls, int neMaxSouls, byte neSelectedType, byte neStance,
            int neDismissCD, int neRaiseCD, int neMinionCount, int neMinionCap
	) {
        this.ceStance = ceStance; this.ceStanceSwitchCD = ceStanceSwitchCD; this.ceApexFormDuration = ceApexFormDuration;
        this.ceLungeCD = ceLungeCD; this.ceKillingBlowCD = ceKillingBlowCD; this.ceSweepCD = ceSweepCD;
        this.ceSlamCD = ceSlamCD; this.ceDrainCD = ceDrainCD; this.cePulseCD = cePulseCD;

        this.neSouls = neSouls; this.neMaxSouls = neMaxSouls; this.neSelectedType = neSelectedType;
        this.neStance = neStance; this.neDismissCD = neDismissCD; this.neRaiseCD = neRaiseCD;
        this.neMinionCount = neMinionCount; this.neMinionCap = neMinionCap;
    }
	
	/**
	 * Writes 3 bytes and 14 ints, 3 + 14 × 4 = 59 bytes in all, in the order decode reads them.
	 */
	public static void encode(SyncTasteSubclassStatePacket pkt, FriendlyByteBuf buf) {
        buf.writeByte(pkt.ceStance); buf.writeInt(pkt.ceStanceSwitchCD); buf.writeInt(pkt.ceApexFormDuration);
        buf.writeInt(pkt.ceLungeCD); buf.writeInt(pkt.ceKillingBlowCD); buf.writeInt(pkt.ceSweepCD);
        buf.writeInt(pkt.ceSlamCD); buf.writeInt(pkt.ceDrainCD); buf.writeInt(pkt.cePulseCD);

        buf.writeInt(pkt.neSouls); buf.writeInt(pkt.neMaxSouls); buf.writeByte(pkt.neSelectedType);
        buf.writeByte(pkt.neStance); buf.writeInt(pkt.neDismissCD); buf.writeInt(pkt.neRaiseCD);
        buf.writeInt(pkt.neMinionCount); buf.writeInt(pkt.neMinionCap);
    }

    /**
     * Java evaluates arguments left to right, so each read fills the constructor parameter in the
     * same position that encode wrote it from.
     */
    public static SyncTasteSubclassStatePacket decode(FriendlyByteBuf buf) {
        return new SyncTasteSubclassStatePacket(
			// Corpse Eater
			buf.readByte(), buf.readInt(), buf.readInt(), buf.readInt(), 
			buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(),
			// Necromancer
			buf.readInt(), buf.readInt(), buf.readByte(), 
			buf.readByte(), buf.readInt(), buf.readInt(), 
			buf.readInt(), buf.readInt()
		);
    }
	
	public static void handle(SyncTasteSubclassStatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
		ctx.get().enqueueWork(() -> {
            // Drops the update when Minecraft.m_91087_().f_91074_ is null, leaving ClientCache as
            // it was.
            if (Minecraft.m_91087_().f_91074_ == null) return;
			ClientCache.updateTasteSubclassState(pkt);
		});
		// Marked handled immediately after queuing, whether or not the cache update later runs.
		ctx.get().setPacketHandled(true);
	}
	
}
