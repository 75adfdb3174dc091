/*
 * Copies a player's mana, maximum, regeneration rate and regeneration timer from server data into
 * a packet and writes them as three floats and an int. On the client it writes them back into the
 * local player's mana capability and ClientCache.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerManaData;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncManaDataPacket {

    private final float mana;
    private final float maxMana;
    private final float regenRate;
    private final int   regenTimer;

    public SyncManaDataPacket(IPlayerManaData data) {
        this.mana       = data.getMana();
        this.maxMana    = data.getMaxMana();
        this.regenRate  = data.getManaRegenRate();
        this.regenTimer = data.getRegenTimer();
    }

    private SyncManaDataPacket(float mana, float maxMana, float regenRate, int regenTimer) {
        this.mana = mana; this.maxMana = maxMana; this.regenRate = regenRate; this.regenTimer = regenTimer;
    }

    public static void encode(SyncManaDataPacket packet, FriendlyByteBuf buf) {
        buf.writeFloat(packet.mana);
        buf.writeFloat(packet.maxMana);
        buf.writeFloat(packet.regenRate);
        buf.writeInt(packet.regenTimer);
    }

    public static SyncManaDataPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the reads match encode's order of mana, max,
        // rate and timer, and reordering either side alone would swap values.
        return new SyncManaDataPacket(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readInt());
    }

    public static void handle(SyncManaDataPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // With no local player yet, the packet is dropped and nothing is cached.
            if (Minecraft.m_91087_().f_91074_ == null) return;
            Minecraft.m_91087_().f_91074_.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(data -> {
                data.setMaxMana(packet.maxMana);
                data.setMana(packet.mana);
                data.setManaRegenRate(packet.regenRate);
                data.setRegenTimer(packet.regenTimer);
                // ClientCache gets the same mana and max as the capability, and manaUnlocked below
                // is only ever set to true here, so a zero or negative rate leaves it as it was.
                ClientCache.updateMana(packet.mana, packet.maxMana);
                // A positive regen rate means mana is active, so show the bar.
                if (packet.regenRate > 0f) ClientCache.manaUnlocked = true;
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
