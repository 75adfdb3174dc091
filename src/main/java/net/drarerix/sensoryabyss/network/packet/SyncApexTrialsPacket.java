/*
 * Sends the apex trial catalogue held by ApexTrialRegistry to the client. A sender-side instance
 * holds no list: encode has the registry write its current contents, and decode builds an instance
 * holding the list ApexTrialRegistry.read returns. handle then applies that list on the queued
 * client task.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.classes.apex.ApexTrialRegistry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client push of the apex trial catalogue held by {@link ApexTrialRegistry}.
 */
public class SyncApexTrialsPacket {

    private final List<ApexTrialRegistry.TrialDef> defs;

    /** Sender-side instance; encoding writes the current registry contents. */
    public SyncApexTrialsPacket() {
        // defs stays null on the sender, and encode ignores the instance. What is sent is the
        // registry contents at encode time, not at construction.
        this.defs = null;
    }

    private SyncApexTrialsPacket(List<ApexTrialRegistry.TrialDef> defs) {
        this.defs = defs;
    }

    public static void encode(SyncApexTrialsPacket pkt, FriendlyByteBuf buf) {
        // ApexTrialRegistry.encode and read must agree on the format, since this packet adds no
        // framing of its own.
        ApexTrialRegistry.encode(buf);
    }

    public static SyncApexTrialsPacket decode(FriendlyByteBuf buf) {
        return new SyncApexTrialsPacket(ApexTrialRegistry.read(buf));
    }

    public static void handle(SyncApexTrialsPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // An instance without a list, such as a sender-side one, applies nothing.
            if (pkt.defs != null) {
                ApexTrialRegistry.apply(pkt.defs);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
