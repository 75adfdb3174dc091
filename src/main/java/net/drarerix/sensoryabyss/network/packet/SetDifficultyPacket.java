/*
 * Sends one difficulty category and the mode chosen for it; the server applies the pair to the
 * sender's m_284548_ level through DifficultyService.setMode. Both enums are written with
 * m_130068_ and read with m_130066_ given their class, so encode and decode must keep the same
 * order: category first, then mode. After the mode is set, DifficultyEventHandler.scheduleIfNeeded
 * is called for the same player.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.difficulty.DifficultyCategory;
import net.drarerix.sensoryabyss.difficulty.DifficultyEventHandler;
import net.drarerix.sensoryabyss.difficulty.DifficultyMode;
import net.drarerix.sensoryabyss.difficulty.DifficultyService;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: OP selects a difficulty mode for a category.
 */
public class SetDifficultyPacket {

    private final DifficultyCategory category;
    private final DifficultyMode mode;

    public SetDifficultyPacket(DifficultyCategory category, DifficultyMode mode) {
        this.category = category;
        this.mode = mode;
    }

    public static void encode(SetDifficultyPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.category);
        buf.m_130068_(packet.mode);
    }

    public static SetDifficultyPacket decode(FriendlyByteBuf buf) {
        DifficultyCategory cat = buf.m_130066_(DifficultyCategory.class);
        DifficultyMode mode = buf.m_130066_(DifficultyMode.class);
        return new SetDifficultyPacket(cat, mode);
    }

    public static void handle(SetDifficultyPacket packet,
                              Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Senders that fail m_20310_(2) change nothing; the packet is still marked handled.
            if (!player.m_20310_(2)) return;

            DifficultyService.setMode(player.m_284548_(), packet.category, packet.mode, player);
            // Runs in the same queued task and after setMode, so it always follows the stored
            // change.
            DifficultyEventHandler.scheduleIfNeeded(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
