/*
 * Asks the server whether the sender may open the difficulty picker for one category. The handler
 * checks, in order, the sender's level-2 permission, whether DifficultyTuning forces a mode for
 * that category, and whether the command is enabled. The first failing check sends a refusal with
 * its reason. Only a request that passes all three gets an OpenDifficultySelectionPacket back.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.difficulty.DifficultyCategory;
import net.drarerix.sensoryabyss.difficulty.DifficultyMode;
import net.drarerix.sensoryabyss.difficulty.DifficultyTuning;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Client -> server: ask permission to open the operator-facing difficulty picker. */
public class RequestDifficultyScreenPacket {

    private final DifficultyCategory category;

    public RequestDifficultyScreenPacket(DifficultyCategory category) {
        this.category = category;
    }

    public static void encode(RequestDifficultyScreenPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.category);
    }

    public static RequestDifficultyScreenPacket decode(FriendlyByteBuf buffer) {
        return new RequestDifficultyScreenPacket(buffer.m_130066_(DifficultyCategory.class));
    }

    public static void handle(RequestDifficultyScreenPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) {
                return;
            }

            if (!player.m_20310_(2)) {
                deny(player, "Only operators can change the world's difficulty.");
                return;
            }

            // The forced mode is checked before the config switch, so a locked category reports
            // the mode it is locked to even when the command is also disabled.
            DifficultyMode forcedMode = DifficultyTuning.forced(packet.category);
            if (forcedMode != null) {
                deny(player, label(packet.category) + " is locked by this modpack to " + forcedMode.displayName() + ".");
                return;
            }

            if (!DifficultyTuning.commandEnabled()) {
                deny(player, "Changing difficulty is disabled by this modpack's config.");
                return;
            }

            ModNetworking.sendToPlayer(new OpenDifficultySelectionPacket(packet.category), player);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Prefixes the reason with the mod's tag in dark purple and shows the reason itself in gray,
     * as one message to the player.
     */
    private static void deny(ServerPlayer player, String reason) {
        player.m_213846_(Component.m_237113_("[Sensory Abyss] ")
                .m_130940_(ChatFormatting.DARK_PURPLE)
                .m_7220_(Component.m_237113_(reason).m_130940_(ChatFormatting.GRAY)));
    }

    /**
     * The switch expression has no default, so adding a DifficultyCategory constant without a case
     * here stops the build.
     */
    private static String label(DifficultyCategory category) {
        return switch (category) {
            case CLASS_PROGRESSION -> "Class progression difficulty";
            case MOB_DIFFICULTY -> "Mob difficulty";
        };
    }
}
