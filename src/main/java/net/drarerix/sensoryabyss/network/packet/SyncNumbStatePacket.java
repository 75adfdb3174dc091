/*
 * Carries the Numb HUD state as one string, five ints, a boolean and a float: active material,
 * buff ticks, tier, adaptation stage, absorbed count, unlocked tier, and channelling flag and
 * progress. On the client thread it passes these values unchanged to ClientCache.updateNumbState.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client packet carrying full Numb state for the HUD.
 * Covers active material, buff ticks, adaptation tier/stage/count, unlocked tier and channel state.
 */
public class SyncNumbStatePacket {

    public final String absorbedMaterial;
    public final int    materialBuffTicks;
    public final int    materialTier;
    public final int    adaptationStage;
    public final int    totalAbsorbed;
    public final int    unlockedTier;
    public final boolean isChanneling;
    public final float   channelProgress;

    public SyncNumbStatePacket(String absorbedMaterial, int materialBuffTicks, int materialTier,
                                int adaptationStage, int totalAbsorbed, int unlockedTier,
                                boolean isChanneling, float channelProgress) {
        this.absorbedMaterial = absorbedMaterial;
        this.materialBuffTicks = materialBuffTicks;
        this.materialTier = materialTier;
        this.adaptationStage = adaptationStage;
        this.totalAbsorbed = totalAbsorbed;
        this.unlockedTier = unlockedTier;
        this.isChanneling = isChanneling;
        this.channelProgress = channelProgress;
    }

    public static void encode(SyncNumbStatePacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.absorbedMaterial);
        buf.writeInt(pkt.materialBuffTicks);
        buf.writeInt(pkt.materialTier);
        buf.writeInt(pkt.adaptationStage);
        buf.writeInt(pkt.totalAbsorbed);
        buf.writeInt(pkt.unlockedTier);
        buf.writeBoolean(pkt.isChanneling);
        buf.writeFloat(pkt.channelProgress);
    }

    public static SyncNumbStatePacket decode(FriendlyByteBuf buf) {
        // Arguments evaluate left to right, so the five ints land in constructor order: buff
        // ticks, tier, stage, absorbed, unlocked tier. Because all five are ints, swapping two
        // writes in encode would silently swap these values.
        return new SyncNumbStatePacket(
            buf.m_130277_(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(),
            buf.readInt(), buf.readBoolean(), buf.readFloat()
        );
    }

    public static void handle(SyncNumbStatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // With no local player yet, the update is dropped and ClientCache keeps its previous
            // Numb state.
            if (Minecraft.m_91087_().f_91074_ == null) return;
            // The argument order must match updateNumbState's parameters, and since most are ints,
            // a mismatch would still compile.
            ClientCache.updateNumbState(
                pkt.absorbedMaterial, pkt.materialBuffTicks, pkt.materialTier,
                pkt.adaptationStage, pkt.totalAbsorbed, pkt.unlockedTier,
                pkt.isChanneling, pkt.channelProgress
            );
        });
        ctx.get().setPacketHandled(true);
    }
}
