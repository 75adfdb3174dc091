/*
 * Carries whether an altar ritual is running, its progress and the altar's position to the client,
 * where handle writes them into RitualDarknessShader's static fields through the work queue.
 * encode and the buffer constructor use the same order: boolean, float, then position.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.shader.RitualDarknessShader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Syncs an altar's ritual state to the client-side darkness shader.
 */
public class SyncRitualStatePacket {

    private final boolean active;
    private final float   progress;
    private final BlockPos altarPos;

    public SyncRitualStatePacket(boolean active, float progress) {
        // The two-argument form fills the position with BlockPos.f_121853_, so a position is
        // always present on the wire.
        this(active, progress, BlockPos.f_121853_);
    }

    public SyncRitualStatePacket(boolean active, float progress, BlockPos altarPos) {
        this.active   = active;
        this.progress = progress;
        this.altarPos = altarPos;
    }

    public static void encode(SyncRitualStatePacket p, FriendlyByteBuf buf) {
        buf.writeBoolean(p.active);
        buf.writeFloat(p.progress);
        buf.m_130064_(p.altarPos);
    }

    public SyncRitualStatePacket(FriendlyByteBuf buf) {
        this.active   = buf.readBoolean();
        this.progress = buf.readFloat();
        this.altarPos = buf.m_130135_();
    }

    public static void handle(SyncRitualStatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Drops the update when Minecraft.m_91087_().f_91074_ is null, leaving the shader
            // fields as they were.
            if (Minecraft.m_91087_().f_91074_ == null) return;
            var shader = RitualDarknessShader.class;
            if (pkt.active) {
                RitualDarknessShader.ritualActive  = true;
                RitualDarknessShader.ritualProgress = pkt.progress;
                RitualDarknessShader.altarPos       = pkt.altarPos;
            } else {
                RitualDarknessShader.ritualActive  = false;
                RitualDarknessShader.ritualProgress = 0f;
                RitualDarknessShader.altarPos       = null;
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
