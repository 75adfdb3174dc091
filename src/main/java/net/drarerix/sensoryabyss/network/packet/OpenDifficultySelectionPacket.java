/*
 * Carries one difficulty category from server to client and opens the matching selection screen
 * there. The server builds the packet, encode writes the category, decode rebuilds it on the
 * client, and handle passes it to openOnClient, which picks the screen on the client's main
 * thread.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.gui.DifficultySelectionScreen;
import net.drarerix.sensoryabyss.client.gui.MobDifficultySelectionScreen;
import net.drarerix.sensoryabyss.difficulty.DifficultyCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server opens the difficulty selection screen for one specific category.
 */
public class OpenDifficultySelectionPacket {
    private final DifficultyCategory category;

    public OpenDifficultySelectionPacket(DifficultyCategory category) {
        this.category = category;
    }

    /**
     * encode and decode must stay paired: the category written here by m_130068_ is read back by
     * m_130066_ with the enum class, so both sides need the same DifficultyCategory constants.
     */
    public static void encode(OpenDifficultySelectionPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.category);
    }

    public static OpenDifficultySelectionPacket decode(FriendlyByteBuf buf) {
        return new OpenDifficultySelectionPacket(buf.m_130066_(DifficultyCategory.class));
    }

    public static void handle(OpenDifficultySelectionPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the inner runnable only on the client dist, so the screen classes are
        // touched only there, and enqueueWork moves the call off the network thread onto the main
        // thread.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> openOnClient(packet.category)));
        ctx.get().setPacketHandled(true);
    }

    /**
     * Routes to the correct screen so each category opens its own window.
     */
    private static void openOnClient(DifficultyCategory category) {
        // A category that matches neither case opens no screen.
        Minecraft.m_91087_().execute(() -> {
            switch (category) {
                case CLASS_PROGRESSION:
                    DifficultySelectionScreen.open();
                    break;
                case MOB_DIFFICULTY:
                    MobDifficultySelectionScreen.open();
                    break;
            }
        });
    }
}
