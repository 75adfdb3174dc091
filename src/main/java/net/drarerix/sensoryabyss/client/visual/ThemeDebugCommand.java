package net.drarerix.sensoryabyss.client.visual;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Debug entry point to the {@link ThemeGalleryScreen}: client command {@code /satheme} opens the
 * side-by-side view of all schools. Client-command (not server) so it never depends on op level
 * or a running server.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class ThemeDebugCommand {

    private ThemeDebugCommand() {}

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("satheme")
                .executes(ctx -> {
                    // open the screen on the client thread.
                    Minecraft mc = Minecraft.m_91087_();
                    mc.m_6937_(() -> mc.m_91152_(new ThemeGalleryScreen()));
                    // Brigadier treats a positive result as success.
                    return 1;
                }));
    }
}
