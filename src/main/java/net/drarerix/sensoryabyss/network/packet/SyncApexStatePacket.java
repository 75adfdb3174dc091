/*
 * Carries the apex state fields from server to client in one packet and hands the decoded packet
 * whole to ClientCache.updateApexState. encode writes the fields in declaration order; each string
 * list is prefixed by its size, and every string is written with a limit of 64. decode reads in
 * the same order but reads at most 6 mutation strings and at most 64 unlocked entries.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C sync of the player's apex state: glut, adaptation, charges, mutations, twin,
 * unlocked abilities, trial progress, instinct, rival and parts mask.
 */
public class SyncApexStatePacket {

    public final float        glut;
    public final float        adaptation;
    public final int          maxCharges;
    public final List<String> liveMutations;
    public final String       twinLive;
    public final List<String> unlocked;
    public final String       trialId;
    public final int          trialProgress;
    public final int          trialTicksLeft;
    public final boolean      instinct;
    public final int          rivalEntityId;
    public final int          partsMask;

    public SyncApexStatePacket(float glut, float adaptation, int maxCharges,
                               List<String> liveMutations, String twinLive,
                               List<String> unlocked,
                               String trialId, int trialProgress, int trialTicksLeft,
                               boolean instinct, int rivalEntityId, int partsMask) {
        this.glut           = glut;
        this.adaptation     = adaptation;
        this.maxCharges     = maxCharges;
        this.liveMutations  = liveMutations;
        this.twinLive       = twinLive;
        this.unlocked       = unlocked;
        this.trialId        = trialId;
        this.trialProgress  = trialProgress;
        this.trialTicksLeft = trialTicksLeft;
        this.instinct       = instinct;
        this.rivalEntityId  = rivalEntityId;
        this.partsMask      = partsMask;
    }

    public static void encode(SyncApexStatePacket pkt, FriendlyByteBuf buf) {
        buf.writeFloat(pkt.glut);
        buf.writeFloat(pkt.adaptation);
        buf.m_130130_(pkt.maxCharges);
        // The list size goes first so decode knows how many strings follow.
        buf.m_130130_(pkt.liveMutations.size());
        for (String m : pkt.liveMutations) buf.m_130072_(m, 64);
        buf.m_130072_(pkt.twinLive, 64);
        buf.m_130130_(pkt.unlocked.size());
        for (String a : pkt.unlocked) buf.m_130072_(a, 64);
        buf.m_130072_(pkt.trialId, 64);
        buf.m_130130_(pkt.trialProgress);
        buf.m_130130_(pkt.trialTicksLeft);
        buf.writeBoolean(pkt.instinct);
        buf.m_130130_(pkt.rivalEntityId);
        buf.m_130130_(pkt.partsMask);
    }

    public static SyncApexStatePacket decode(FriendlyByteBuf buf) {
        float glut       = buf.readFloat();
        float adaptation = buf.readFloat();
        int   maxCharges = buf.m_130242_();
        // Decode reads at most 6 mutations, and every later field depends on the reads lining up,
        // so senders must keep liveMutations at 6 or fewer.
        int   n          = Math.min(buf.m_130242_(), 6);
        List<String> mut = new ArrayList<>(n);
        for (int i = 0; i < n; i++) mut.add(buf.m_130136_(64));
        String twin = buf.m_130136_(64);
        // For the same reason, the unlocked list must stay at 64 entries or fewer on the sending
        // side.
        int un = Math.min(buf.m_130242_(), 64);
        List<String> unlocked = new ArrayList<>(un);
        for (int i = 0; i < un; i++) unlocked.add(buf.m_130136_(64));
        // The remaining fields are read inside the argument list, and Java evaluates arguments
        // left to right. That yields trialId, trialProgress, trialTicksLeft, instinct,
        // rivalEntityId and partsMask in exactly encode's order, so reordering these parameters
        // would misread the stream.
        return new SyncApexStatePacket(glut, adaptation, maxCharges, mut, twin, unlocked,
                buf.m_130136_(64), buf.m_130242_(),
                buf.m_130242_(), buf.readBoolean(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SyncApexStatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The whole packet is passed to the cache rather than being unpacked here.
        ctx.get().enqueueWork(() -> ClientCache.updateApexState(pkt));
        ctx.get().setPacketHandled(true);
    }
}
