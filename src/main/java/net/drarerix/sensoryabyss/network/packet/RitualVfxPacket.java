/*
 * Carries the start or stop of a ritual visual effect from server to client, and hands it to
 * ActiveRituals on the client's main thread. The long constructor builds the packet for sending.
 * encode writes it, the buffer constructor reads it back in the same field order, and handle
 * passes every field on unchanged. The pedestal list is capped at MAX_PEDESTALS on both write and
 * read.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.ritual.ActiveRituals;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client start/stop of a ritual VFX. Also carries the
 * animation (visualId), tier, and altar/pedestal positions for the
 * client's particles.
 */
public class RitualVfxPacket {

    /** Cap the pedestal list so a hostile/corrupt packet can't blow memory. */
    private static final int MAX_PEDESTALS = 32;

    private final boolean active;
    private final BlockPos altarPos;
    private final int theme;
    private final int duration;
    private final int visualId;
    private final int tier;
    private final List<BlockPos> pedestals;

    /** Constructor for callers that don't supply VFX params. */
    public RitualVfxPacket(boolean active, BlockPos altarPos, int theme, int duration) {
        // Sets visualId and tier to 0 and sends no pedestals.
        this(active, altarPos, theme, duration, 0, 0, List.of());
    }

    public RitualVfxPacket(boolean active, BlockPos altarPos, int theme, int duration,
                           int visualId, int tier, List<BlockPos> pedestals) {
        this.active = active;
        this.altarPos = altarPos;
        this.theme = theme;
        this.duration = duration;
        this.visualId = visualId;
        this.tier = tier;
        this.pedestals = pedestals;
    }

    public static void encode(RitualVfxPacket p, FriendlyByteBuf buf) {
        buf.writeBoolean(p.active);
        buf.m_130064_(p.altarPos);
        buf.m_130130_(p.theme);
        buf.m_130130_(p.duration);
        buf.m_130130_(p.visualId);
        buf.m_130130_(p.tier);
        // Only the first 32 pedestals are written, and the count written matches them, so a list
        // of 40 pedestals sends a count of 32.
        int n = Math.min(p.pedestals.size(), MAX_PEDESTALS);
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) buf.m_130064_(p.pedestals.get(i));
    }

    public RitualVfxPacket(FriendlyByteBuf buf) {
        this.active     = buf.readBoolean();
        this.altarPos   = buf.m_130135_();
        this.theme      = buf.m_130242_();
        this.duration   = buf.m_130242_();
        this.visualId   = buf.m_130242_();
        this.tier       = buf.m_130242_();
        // Clamped again on read, so the list never holds more than 32 entries, whatever count
        // arrives. Fields must be read in the exact order encode wrote them.
        int n = Math.min(buf.m_130242_(), MAX_PEDESTALS);
        this.pedestals  = new ArrayList<>(n);
        for (int i = 0; i < n; i++) pedestals.add(buf.m_130135_());
    }

    public static void handle(RitualVfxPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The work runs on the main thread and only on the client side, and the packet is marked
        // handled before that work runs.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ActiveRituals.handle(pkt.active, pkt.altarPos, pkt.theme, pkt.duration,
                        pkt.visualId, pkt.tier, pkt.pedestals)));
        ctx.get().setPacketHandled(true);
    }
}
