/*
 * Checks once per client run, at the first login, whether a shader loader mod is present without
 * the companion shader pack, and if so posts a clickable chat message to the local player. The
 * login handler sets a static flag first, then exits early at each failed check: no loader, the
 * pack file already present, or no local player. The message is built from plain text parts with
 * legacy § formatting codes, and only the link part carries a style that opens the download URL on
 * click and shows it on hover.
 */
package net.drarerix.sensoryabyss.client;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * On the first login of a session, prompts the player to download
 * the {@code SenAbyssShader.zip} shader pack if a supported shader loader
 * (Iris or Oculus) is installed but the pack is missing from the shaderpacks
 * folder.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class ShaderPackIntegration {

    private static final String CURSEFORGE_URL =
            "https://shaderpack.example/download";

    private static final String SHADER_FILENAME = "SenAbyssShader.zip";

    /**
     * Either mod id being loaded is enough; the loop returns on the first match.
     */
    private static final String[] SHADER_LOADER_MOD_IDS = { "iris", "oculus" };

    /**
     * Static and never reset in this class, so it lasts until the client restarts, across changes
     * of world or server.
     */
    private static boolean prompted = false;

    private ShaderPackIntegration() {}

    @SubscribeEvent
    public static void onClientLoggedIn(ClientPlayerNetworkEvent.LoggingIn event) {
        if (prompted) {
            return;
        }
        // Set before the checks, so a login that exits early still uses up the single prompt, and
        // every later login returns at once.
        prompted = true;

        if (!isShaderLoaderInstalled()) {
            return;
        }

        if (isShaderPackInstalled()) {
            return;
        }

        // The null check stops the send when there is no local player. The flag is already set, so
        // that login gives up the prompt for good.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }

        player.m_213846_(buildPromptMessage());
    }

    private static boolean isShaderLoaderInstalled() {
        for (String modid : SHADER_LOADER_MOD_IDS) {
            if (ModList.get().isLoaded(modid)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isShaderPackInstalled() {
        // Only this exact name under the game directory's shaderpacks folder counts, so a renamed
        // zip reads as missing.
        Path shaderPath = FMLPaths.GAMEDIR.get().resolve("shaderpacks").resolve(SHADER_FILENAME);
        return Files.exists(shaderPath);
    }

    private static MutableComponent buildPromptMessage() {
        Style linkStyle = Style.f_131099_
                .m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL, CURSEFORGE_URL))
                .m_131144_(new HoverEvent(
                        HoverEvent.Action.f_130831_,
                        Component.m_237113_("Open " + CURSEFORGE_URL)));

        // §6 gold and §7 gray tint the tag and the file name, §a§n makes the link green and
        // underlined, §e colours the folder name yellow, and §r resets the formatting after each.
        return Component.m_237113_("§6[Sensory Abyss]§r ")
                .m_7220_(Component.m_237113_("Recommended shader pack ("))
                .m_7220_(Component.m_237113_("§7" + SHADER_FILENAME + "§r"))
                .m_7220_(Component.m_237113_(") is not installed. "))
                .m_7220_(Component
                        .m_237113_("§a§n[Click to download from CurseForge]§r")
                        .m_6270_(linkStyle))
                .m_7220_(Component.m_237113_(" — drop the zip into your §eshaderpacks§r folder for the full visual experience."));
    }
}
