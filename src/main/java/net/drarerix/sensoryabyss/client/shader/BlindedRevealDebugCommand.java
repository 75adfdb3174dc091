/*
 * Registers the client-side /sablinded command for probing BlindedRevealVolumes. On its own it
 * prints a status report. "volume clear" empties every volume, and "volume add <radius 1–64>
 * [ttlSeconds 1–3600]" places a sphere at the targeted block or ahead of the player. Every handler
 * reports back through say, which messages the local player.
 */
package net.drarerix.sensoryabyss.client.shader;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.drarerix.sensoryabyss.client.render.PentimentoRenderer;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class BlindedRevealDebugCommand {

    private BlindedRevealDebugCommand() {}

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // When ttlSeconds is left out, add receives 0, which BlindedRevealVolumes.add treats as
        // permanent until the volume is removed.
        event.getDispatcher().register(Commands.m_82127_("sablinded")
                .executes(ctx -> status())
                .then(Commands.m_82127_("volume")
                        .then(Commands.m_82127_("clear").executes(ctx -> {
                            BlindedRevealVolumes.clear();
                            say("reveal volumes cleared");
                            return 1;
                        }))
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("radius", FloatArgumentType.floatArg(1f, 64f))
                                        .executes(ctx -> add(FloatArgumentType.getFloat(ctx, "radius"), 0))
                                        .then(Commands.m_82129_("ttlSeconds", IntegerArgumentType.integer(1, 3600))
                                                .executes(ctx -> add(FloatArgumentType.getFloat(ctx, "radius"),
                                                        IntegerArgumentType.getInteger(ctx, "ttlSeconds"))))))));
    }

    /** A new volume at the centre of the targeted block, or 12 blocks ahead along the look vector. */
    private static int add(float radius, int ttlSeconds) {
        Minecraft mc = Minecraft.m_91087_();
        // Returns 0 (command failure) when there is no player or no level, and adds nothing.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return 0;
        }
        Vec3 pos;
        // Both the class and the hit type are checked, so a BlockHitResult whose type is not BLOCK
        // falls through to the look-vector position.
        if (mc.f_91077_ instanceof BlockHitResult bhr && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
            pos = Vec3.m_82512_(bhr.m_82425_());
        } else {
            pos = mc.f_91074_.m_146892_().m_82549_(mc.f_91074_.m_20154_().m_82490_(12.0));
        }
        // Seconds are converted to ticks at 20 per second, so 30 gives 600, and 0 stays 0, which
        // means permanent.
        int id = BlindedRevealVolumes.add(pos.f_82479_, pos.f_82480_, pos.f_82481_, radius, ttlSeconds * 20);
        // count() prunes expired volumes first, so the "live" figure excludes them. A sample
        // message is "volume #3: r=8.0 at 10 64 -5 for 30s (now 2 live)".
        say(String.format("volume #%d: r=%.1f at %.0f %.0f %.0f%s (now %d live)", id, radius,
                pos.f_82479_, pos.f_82480_, pos.f_82481_, ttlSeconds > 0 ? " for " + ttlSeconds + "s" : "",
                BlindedRevealVolumes.count()));
        // The volume is still added even when the renderer is inactive. Only the warning is added.
        if (!PentimentoRenderer.active()) {
            say("NOTE: THE PALE is NOT running - check /sablinded status");
        }
        return 1;
    }

    private static int status() {
        say("--- Blinded reveal-volume probe ---");
        say("isBlindedView (the Pale owns the screen): " + BlindedVisionShader.isBlindedView());
        say("shaderpack active: " + ShaderDetector.isShaderActive());
        // The reported total leaves out the player body sphere, so its radius is shown separately.
        say("live volumes: " + BlindedRevealVolumes.count()
                + " (+ the player body sphere, r=" + String.format("%.1f", BlindedVisionShader.currentBubbleRadius()) + ")");
        String down = PentimentoRenderer.downReason();
        // A null reason from downReason means the renderer is running.
        say(down == null ? "the Pale is drawing" : "THE PALE IS DOWN: " + down);
        return 1;
    }

    private static void say(String msg) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a local player, the message is dropped silently.
        if (mc.f_91074_ != null) {
            mc.f_91074_.m_5661_(Component.m_237113_(msg), false);
        }
    }
}
