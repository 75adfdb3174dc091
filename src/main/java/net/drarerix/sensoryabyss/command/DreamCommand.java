/*
 * Operator-only subcommands under "sensoryabyss dream" list the dream registry and play dreams on
 * the calling player. A dream can be played by id at quality 1.0, or rolled by weight the way
 * sleep would, at a given or default quality. Both routes end in start, which runs the dream's
 * server hook and then sends the client a DreamStartPacket with the tick at which the dream ends.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.event.dream.DreamContext;
import net.drarerix.sensoryabyss.event.dream.DreamEvent;
import net.drarerix.sensoryabyss.event.dream.DreamEventRegistry;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.DreamStartPacket;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Dream commands (operators).
 *
 * <pre>
 *  /sensoryabyss dream list              — every registered dream
 *  /sensoryabyss dream play &lt;id&gt;         — play one dream on yourself now
 *  /sensoryabyss dream roll [quality]    — roll a dream as a night's sleep would, and play it
 * </pre>
 */
public final class DreamCommand {

    private DreamCommand() {
    }

    /**
     * Suggests every registered id in its string form, which play can parse back into the same
     * ResourceLocation.
     */
    private static final SuggestionProvider<CommandSourceStack> DREAM_SUGGEST = (ctx, builder) -> {
        for (ResourceLocation id : DreamEventRegistry.idList()) builder.suggest(id.toString());
        return builder.buildFuture();
    };

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The id uses a greedy string, so everything after "play" becomes the id, including the
        // colon between namespace and path. A bare "roll" uses quality 0.5, and an explicit
        // quality must lie in 0..1.
        dispatcher.register(
                Commands.m_82127_("sensoryabyss")
                        .then(Commands.m_82127_("dream")
                                .requires(s -> s.m_6761_(2))
                                .then(Commands.m_82127_("list")
                                        .executes(ctx -> list(ctx.getSource())))
                                .then(Commands.m_82127_("play")
                                        .then(Commands.m_82129_("id", StringArgumentType.greedyString())
                                                .suggests(DREAM_SUGGEST)
                                                .executes(ctx -> play(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "id")))))
                                .then(Commands.m_82127_("roll")
                                        .executes(ctx -> roll(ctx.getSource(), 0.5f))
                                        .then(Commands.m_82129_("quality", FloatArgumentType.floatArg(0f, 1f))
                                                .executes(ctx -> roll(ctx.getSource(),
                                                        FloatArgumentType.getFloat(ctx, "quality")))))));
    }

    private static int list(CommandSourceStack source) {
        source.m_288197_(() -> Component.m_237113_("§5═══ Dreams (" + DreamEventRegistry.size() + ") ═══"), false);
        for (DreamEvent dream : DreamEventRegistry.all()) {
            source.m_288197_(() -> Component.m_237113_("§f" + dream.id() + " §8(" + dream.kind()
                    + ", " + dream.renderMode() + ", weight " + dream.baseWeight() + ")"), false);
        }
        // The command result is the number of registered dreams, so an empty registry yields 0.
        return DreamEventRegistry.size();
    }

    private static int play(CommandSourceStack source, String idText) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        // The text is trimmed before parsing, and a parse that yields null is treated the same as
        // an id that is not registered.
        ResourceLocation id = ResourceLocation.m_135820_(idText.trim());
        DreamEvent dream = id == null ? null : DreamEventRegistry.get(id);
        if (dream == null) {
            source.m_81352_(Component.m_237113_("Unknown dream: " + idText));
            return 0;
        }
        // A dream played by id always runs at full quality, 1.0.
        start(player, dream, 1.0f);
        source.m_288197_(() -> Component.m_237113_("§5Playing dream §f" + dream.id()), false);
        return 1;
    }

    private static int roll(CommandSourceStack source, float quality) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        DreamContext ctx = DreamContext.snapshot(player, player.m_20183_(), true);
        // Uses the level's own random source. A null result means no dream was picked for this
        // quality, which is reported in grey and returns 0.
        DreamEvent dream = DreamEventRegistry.rollWeighted(player, ctx, quality, player.m_9236_().f_46441_);
        if (dream == null) {
            source.m_288197_(() -> Component.m_237113_("§7No dream tonight (quality " + quality + ")."), false);
            return 0;
        }
        start(player, dream, quality);
        source.m_288197_(() -> Component.m_237113_("§5Rolled dream §f" + dream.id()
                + " §8(quality " + quality + ")"), false);
        return 1;
    }

    /** Fires the dream's trigger hook and tells the client to show it for its duration. */
    private static void start(ServerPlayer player, DreamEvent dream, float quality) {
        // A throwing hook is logged with its stack trace, and the client is still told to show the
        // dream.
        try {
            dream.onTrigger(player, quality);
        } catch (Throwable t) {
            SensoryAbyss.LOGGER.error("Dream onTrigger threw for {}: {}", dream.id(), t.getMessage(), t);
        }
        // The end tick is the level's current time plus the dream's duration, clamped to at least
        // one tick. For example, at time 1000 a duration of 0 still ends at 1001, and a duration
        // of 200 ends at 1200.
        long endTick = player.m_9236_().m_46467_() + Math.max(1, dream.durationTicks());
        ModNetworking.sendToPlayer(new DreamStartPacket(dream.id(), dream.renderMode(), endTick, ""), player);
    }

    private static ServerPlayer player(CommandSourceStack source) {
        if (source.m_81373_() instanceof ServerPlayer p) return p;
        source.m_81352_(Component.m_237113_("Must be run by a player."));
        return null;
    }
}
