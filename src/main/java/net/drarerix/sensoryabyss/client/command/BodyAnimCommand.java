/*
 * Registers the client-side /saanim command tree on the Forge client bus and routes each branch to
 * a handler working on BodyAnimations and PlayerRigs. list, info and reload read or reload
 * BodyAnimations, while play, stop and the bare stop act on the local player's rig and return 0
 * when no player exists yet. Each handler returns 1 on success and 0 on failure, which Brigadier
 * passes back as the command's result.
 */
package net.drarerix.sensoryabyss.client.command;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.drarerix.sensoryabyss.client.rig.PlayerRigs;
import net.drarerix.sensoryabyss.client.rig.anim.AnimationInstance;
import net.drarerix.sensoryabyss.client.rig.anim.AnimationLayer;
import net.drarerix.sensoryabyss.client.rig.anim.BodyAnimEvents;
import net.drarerix.sensoryabyss.client.rig.anim.BodyAnimation;
import net.drarerix.sensoryabyss.client.rig.anim.BodyAnimations;
import net.drarerix.sensoryabyss.client.rig.anim.Lifespan;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;

/**
 * Client commands that operate on the local body animation engine: list, inspect,
 * play, stop and reload animations.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class BodyAnimCommand {

    private BodyAnimCommand() {}

    /**
     * The lambda asks BodyAnimations.ids() on each suggestion request, so ids added by a reload
     * are offered without registering the command again.
     */
    private static final SuggestionProvider<CommandSourceStack> LOADED =
            (ctx, builder) -> SharedSuggestionProvider.m_82957_(BodyAnimations.ids(), builder);

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(root());
    }

    private static LiteralArgumentBuilder<CommandSourceStack> root() {
        // The tree: list, reload, stop with an optional id, info with a required id, and play with
        // an id plus an optional speed limited to 0.05–8.0 that is 1.0 when left out.
        return Commands.m_82127_("saanim")
                .then(Commands.m_82127_("list").executes(ctx -> list(ctx.getSource())))
                .then(Commands.m_82127_("reload").executes(ctx -> reload(ctx.getSource())))
                .then(Commands.m_82127_("stop")
                        .executes(ctx -> stopAll(ctx.getSource()))
                        .then(Commands.m_82129_("id", ResourceLocationArgument.m_106984_())
                                .suggests(LOADED)
                                .executes(ctx -> stop(ctx.getSource(),
                                        ResourceLocationArgument.m_107011_(ctx, "id")))))
                .then(Commands.m_82127_("info")
                        .then(Commands.m_82129_("id", ResourceLocationArgument.m_106984_())
                                .suggests(LOADED)
                                .executes(ctx -> info(ctx.getSource(),
                                        ResourceLocationArgument.m_107011_(ctx, "id")))))
                .then(Commands.m_82127_("play")
                        .then(Commands.m_82129_("id", ResourceLocationArgument.m_106984_())
                                .suggests(LOADED)
                                .executes(ctx -> play(ctx.getSource(),
                                        ResourceLocationArgument.m_107011_(ctx, "id"), 1.0f))
                                .then(Commands.m_82129_("speed", FloatArgumentType.floatArg(0.05f, 8.0f))
                                        .executes(ctx -> play(ctx.getSource(),
                                                ResourceLocationArgument.m_107011_(ctx, "id"),
                                                FloatArgumentType.getFloat(ctx, "speed"))))));
    }

    // ---- Handlers ----

    private static int list(CommandSourceStack src) {
        Minecraft mc = Minecraft.m_91087_();
        src.m_288197_(() -> Component.m_237113_(BodyAnimations.count() + " body animation(s) loaded")
                .m_130940_(ChatFormatting.AQUA), false);

        // Ids of every animation running in any layer of the local player's rig, used to mark
        // playing lines; with no player the list stays empty and nothing is marked.
        List<ResourceLocation> playing = new ArrayList<>();
        if (mc.f_91074_ != null) {
            for (AnimationLayer layer : PlayerRigs.of(mc.f_91074_).animationLayers()) {
                for (AnimationLayer.PlayingInfo info : layer.playing()) playing.add(info.id());
            }
        }

        // Sorting by the full id string keeps the output order the same from call to call.
        BodyAnimations.ids().stream()
                .sorted(Comparator.comparing(ResourceLocation::toString))
                .forEach(id -> {
                    BodyAnimation anim = BodyAnimations.get(id);
                    boolean on = playing.contains(id);
                    // A line reads like "  > ns:path   40t  kind loop   TIMING", the arrow marking
                    // a playing animation; an id whose lookup returns null shows only "?" in place
                    // of its length.
                    String line = "  " + (on ? "> " : "  ") + id
                            + "   " + (anim == null ? "?" : anim.lengthTicks() + "t")
                            + (anim == null ? "" : "  " + anim.kind().name().toLowerCase(Locale.ROOT))
                            + (anim != null && anim.loop() ? " loop" : "")
                            + (anim != null && anim.hasBadTiming() ? "   TIMING" : "");
                    src.m_288197_(() -> Component.m_237113_(line)
                            .m_130940_(on ? ChatFormatting.YELLOW : ChatFormatting.GRAY), false);
                });
        return 1;
    }

    private static int info(CommandSourceStack src, ResourceLocation id) {
        BodyAnimation anim = BodyAnimations.get(id);
        // An unknown id is reported as an error and returns 0 without printing any details.
        if (anim == null) {
            src.m_81352_(Component.m_237113_("Not loaded: " + id));
            return 0;
        }

        src.m_288197_(() -> Component.m_237113_(id + "  " + anim.lengthTicks() + " ticks, "
                + anim.kind().name().toLowerCase(Locale.ROOT) + ", "
                + anim.blend().name().toLowerCase(Locale.ROOT)
                + (anim.loop() ? ", looping" : "")
                + "   fade " + anim.fadeInTicks() + "/" + anim.fadeOutTicks()
                + "   floor " + anim.lifespanFloor() + "t")
                .m_130940_(ChatFormatting.AQUA), false);

        // Timing findings first.
        for (Lifespan.Finding finding : anim.findings()) {
            // BAD findings print in red with an upper-case tag; any other severity prints in
            // yellow.
            boolean bad = finding.severity() == Lifespan.Severity.BAD;
            src.m_288197_(() -> Component.m_237113_((bad ? "  TIMING  " : "  timing  ") + finding.message())
                    .m_130940_(bad ? ChatFormatting.RED : ChatFormatting.YELLOW), false);
        }

        for (BodyAnimation.Group group : anim.groups()) {
            src.m_288197_(() -> Component.m_237113_(String.format(
                    "  group %s  pivot %.1f %.1f %.1f  %d part(s)",
                    group.name(), group.pivotX(), group.pivotY(), group.pivotZ(), group.parts().size()))
                    .m_130940_(ChatFormatting.DARK_AQUA), false);
        }

        // Track names are printed in sorted order rather than in the map's own order.
        anim.tracks().keySet().stream().sorted().forEach(name ->
                src.m_288197_(() -> Component.m_237113_("  track " + name)
                        .m_130940_(ChatFormatting.GRAY), false));

        for (BodyAnimation.Event event : anim.events()) {
            boolean known = BodyAnimEvents.isRegistered(event.id());
            // An event with every above 0 shows its repeat interval, and an id with no handler
            // registered in BodyAnimEvents is flagged in red.
            String line = "  event t=" + event.tick()
                    + (event.every() > 0 ? " every " + event.every() : "")
                    + "  " + event.id()
                    + (known ? "" : "   NO HANDLER - does nothing");
            src.m_288197_(() -> Component.m_237113_(line)
                    .m_130940_(known ? ChatFormatting.GRAY : ChatFormatting.RED), false);
        }
        return 1;
    }

    private static int play(CommandSourceStack src, ResourceLocation id, float speed) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return 0;

        AnimationInstance instance = PlayerRigs.of(mc.f_91074_).play(id, mc.f_91074_);
        // A null instance is treated as a not-loaded id, so the error points the user at reload
        // and list.
        if (instance == null) {
            src.m_81352_(Component.m_237113_("Not loaded: " + id
                    + "  (try /saanim reload, then /saanim list)"));
            return 0;
        }
        instance.setSpeed(speed);
        // The speed note is left out at exactly 1.0 and otherwise shows two decimals, e.g. 0.5
        // prints " at 0.50x".
        src.m_288197_(() -> Component.m_237113_("Playing " + id
                + (speed == 1.0f ? "" : String.format(" at %.2fx", speed))), false);
        return 1;
    }

    private static int stop(CommandSourceStack src, ResourceLocation id) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return 0;
        // The message is sent without checking whether the id was actually playing.
        PlayerRigs.of(mc.f_91074_).stopAnimation(id);
        src.m_288197_(() -> Component.m_237113_("Stopped " + id), false);
        return 1;
    }

    private static int stopAll(CommandSourceStack src) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return 0;
        // Releases every animation on the local rig, unlike stop with an id, which targets one.
        PlayerRigs.of(mc.f_91074_).releaseAllAnimations();
        src.m_288197_(() -> Component.m_237113_("Released all body animations"), false);
        return 1;
    }

    private static int reload(CommandSourceStack src) {
        // Reloads from m_91098_ right away and reports the count reloadNow returns; the message
        // points to the log for any errors.
        int count = BodyAnimations.reloadNow(Minecraft.m_91087_().m_91098_());
        src.m_288197_(() -> Component.m_237113_(
                "Reloaded " + count + " body animation(s). Errors, if any, are in the log.")
                .m_130940_(ChatFormatting.AQUA), false);
        return 1;
    }
}
