/*
 * Registers the client-only /sarlight command tree and prints diagnostic chat lines for the RGB
 * lightmap path. The bare command runs a one-shot probe. It reads the config value, finds which
 * resource pack supplies the light.glsl include, queries RgbLightVolume and RgbLightRegistry, and
 * reports the RgbLightDebug counters. The count on/off subcommands toggle RgbLightDebug counting,
 * and turning it off prints the held totals through the same report. Every message goes through
 * say, which dereferences mc.f_91074_, so each handler returns 0 before printing anything when
 * that field is null.
 */
package net.drarerix.sensoryabyss.client.light;

import java.util.Optional;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * {@code /sarlight} - client-side probe of the RGB lightmap path: the
 * {@code rgb_colored_lightmap} config value, which pack supplies the active
 * light.glsl, how many sections have colour data, the liveness counters, and
 * what the voxel volume holds at the block under the crosshair.
 *
 * <ul>
 *   <li>{@code /sarlight} - run the probe once.</li>
 *   <li>{@code /sarlight count on} - reset the liveness totals and start
 *   counting.</li>
 *   <li>{@code /sarlight count off} - stop counting and print the totals.</li>
 * </ul>
 *
 * <p>Counting state lives in the shared {@link RgbLightDebug}.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class RgbLightDebugCommand {

    private RgbLightDebugCommand() {
    }

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("sarlight")
                .executes(ctx -> {
                    Minecraft mc = Minecraft.m_91087_();
                    // Both fields are checked because say dereferences f_91074_ and the target
                    // probe reads blocks from f_91073_; a 0 result tells Brigadier the command did
                    // nothing.
                    if (mc.f_91074_ == null || mc.f_91073_ == null) {
                        return 0;
                    }
                    say(mc, "--- RGB lightmap probe ---");
                    say(mc, "config rgb_colored_lightmap: " + Config.CLIENT.rgbColoredLightmap.get());
                    say(mc, "light.glsl override from: " + lightGlslSource(mc));
                    say(mc, "sections with colour data: " + RgbLightVolume.sectionCount());
                    reportCounters(mc);
                    HitResult hit = mc.f_91077_;
                    // The instanceof pattern gives access to the block position, and the type
                    // check skips a BLOCK-less result such as a miss.
                    if (hit instanceof BlockHitResult bhr && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
                        BlockPos pos = bhr.m_82425_();
                        // The voxel one block above is printed too, so the volume can be compared
                        // at the hit block and at the cell over it.
                        say(mc, "target " + pos.m_123344_()
                                + " emission=" + hex(RgbLightRegistry.rgbOf(mc.f_91073_.m_8055_(pos)))
                                + " volume=" + hex(RgbLightVolume.get(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()))
                                + " volumeAbove=" + hex(RgbLightVolume.get(pos.m_123341_(), pos.m_123342_() + 1, pos.m_123343_())));
                    } else {
                        say(mc, "target: none (look at a block to probe its voxel)");
                    }
                    return 1;
                })
                .then(Commands.m_82127_("count")
                        .then(Commands.m_82127_("on")
                                .executes(ctx -> setCounting(true)))
                        .then(Commands.m_82127_("off")
                                .executes(ctx -> setCounting(false)))));
    }

    private static void reportCounters(Minecraft mc) {
        long blendCalls = RgbLightDebug.BLEND_CALLS.sum();
        // When all three totals are zero, a hint on how to collect data replaces the numbers,
        // whether or not counting is running.
        if (blendCalls == 0 && RgbLightDebug.LIGHT_INJECTIONS.sum() == 0 && RgbLightDebug.BLEND_TAKEOVERS.sum() == 0) {
            say(mc, "liveness counters: §7no data§r - §e/sarlight count on§r, fly to remesh chunks, then §e/sarlight count off§r");
            return;
        }
        say(mc, "mesh injections: " + RgbLightDebug.LIGHT_INJECTIONS.sum()
                + ", AO blend takeovers: " + RgbLightDebug.BLEND_TAKEOVERS.sum()
                + (RgbLightDebug.counting ? " §7(still counting)§r" : " §7(stopped)§r"));
        // The bound assumes 24 bytes per blend call; for example, 1,048,576 calls give 24.0 MB and
        // 24,576 KB, and the KB figure uses integer division.
        say(mc, "AO blend calls: " + blendCalls + "  -> CIR upper bound "
                + String.format("%.1f", blendCalls * 24.0 / (1 << 20)) + " MB ("
                + (blendCalls * 24 / 1024) + " KB)");
    }

    private static int setCounting(boolean on) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return 0;
        }
        // RgbLightDebug.setCounting zeroes the totals before raising the flag when enabling, so
        // the report after "on" starts from zero.
        RgbLightDebug.setCounting(on);
        if (on) {
            say(mc, "RGB liveness counters: §aon§r (totals reset) - fly to remesh chunks, then §e/sarlight count off§r");
        } else {
            say(mc, "RGB liveness counters: §7off§r - totals held below");
            // Turning counting off only stops it, so the totals printed here are the whole session
            // just ended.
            reportCounters(mc);
        }
        return 1;
    }

    /** Id of the pack supplying the active light.glsl, or MISSING. */
    private static String lightGlslSource(Minecraft mc) {
        Optional<Resource> res = mc.m_91098_().m_213713_(
                new ResourceLocation("minecraft", "shaders/include/light.glsl"));
        // An empty Optional, meaning no pack provides the include, is reported as MISSING instead
        // of failing.
        return res.map(Resource::m_215506_).orElse("MISSING");
    }

    private static String hex(int rgb12) {
        // Zero prints as a bare 0, and any other value prints as three hex digits, one per
        // channel; pack(3, 11, 15) = 0x3BF.
        return rgb12 == 0 ? "0" : String.format("0x%03X", rgb12);
    }

    private static void say(Minecraft mc, String msg) {
        mc.f_91074_.m_5661_(Component.m_237113_(msg), false);
    }
}
