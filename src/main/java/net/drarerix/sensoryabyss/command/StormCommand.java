/*
 * Builds the storm branch of the sensoryabyss command and runs five debug actions on storm cells
 * around the calling player. Every handler first goes through player(), returns 0 when the source
 * is not a ServerPlayer, and returns 1 on success. spawn and variant create a cell through
 * StormCellManager.spawn at a point offset 64 times the player's vector on the horizontal axes.
 * tornado gives the nearest existing cell the same promotion that variant gives its new cell. list
 * and clear only read or empty the cells of the player's level.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.drarerix.sensoryabyss.sense.storm.StormCell;
import net.drarerix.sensoryabyss.sense.storm.StormCellManager;
import net.drarerix.sensoryabyss.sense.storm.StormVariant;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * SENSORY ABYSS - /sensoryabyss storm
 * <p>
 * -  /sensoryabyss storm spawn              -- spawn a storm cell 64 blocks ahead
 * -  /sensoryabyss storm list               -- list active cells in your dimension
 * -  /sensoryabyss storm clear              -- clear all cells in your dimension
 * -  /sensoryabyss storm tornado            -- force-promote nearest cell to a real
 * storm (fast ramp)
 * -  /sensoryabyss storm variant &lt;name&gt;    -- spawn a storm of a specific variant
 */
public final class StormCommand {

    /**
     * Not instantiable; registration and handlers are all static.
     */
    private StormCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // All subcommands hang under one storm node, so its requires predicate with argument 2
        // gates every one of them. The variant name is a Brigadier string argument, a single word
        // or a quoted phrase, and its suggestions are the lower-cased names from
        // StormVariant.VALUES.
        dispatcher.register(Commands.m_82127_("sensoryabyss")
                .then(Commands.m_82127_("storm")
                        .requires(s -> s.m_6761_(2))
                        .then(Commands.m_82127_("spawn")
                                .executes(StormCommand::spawn))
                        .then(Commands.m_82127_("list")
                                .executes(StormCommand::list))
                        .then(Commands.m_82127_("clear")
                                .executes(StormCommand::clear))
                        .then(Commands.m_82127_("tornado")
                                .executes(StormCommand::tornado))
                        .then(Commands.m_82127_("variant")
                                .then(Commands.m_82129_("name", StringArgumentType.string())
                                        .suggests((ctx, b) -> {
                                            for (StormVariant v : StormVariant.VALUES) {
                                                b.suggest(v.name().toLowerCase());
                                            }
                                            return b.buildFuture();
                                        })
                                        .executes(StormCommand::variant)))));
    }

    private static int variant(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer sp = player(ctx);
        if (sp == null) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        // byName returns null for a name it does not match, which ends the command with 0 before
        // any cell is spawned.
        StormVariant v = StormVariant.byName(name);
        if (v == null) {
            ctx.getSource().m_81352_(Component.m_237113_(
                    "[Storm] unknown variant: " + name + " (try dark_tornado, miasma_cyclone, ash_firestorm, acid_rain)"));
            return 0;
        }
        ServerLevel level = sp.m_284548_();
        Vec3 look = sp.m_20154_();
        // Only the first and third components of the vector are used, so the offset shrinks when
        // the vector has a vertical part: (0.6, 0.8, 0) moves the cell 38.4 blocks along the first
        // axis, not 64.
        double sx = sp.m_20185_() + look.f_82479_ * 64;
        double sz = sp.m_20189_() + look.f_82481_ * 64;
        StormCell c = StormCellManager.spawn(level, sx, sz, true);
        // Promote immediately with a fast ramp and bump max size so the player
        // can watch the variant build.
        c.promoteToStorm(7, false);
        c.fastRamp = true;
        // Raises the cap to at least 180 without shrinking a larger one: 120 becomes 180, and 240
        // stays 240.
        c.maxSize = Math.max(c.maxSize, 180);
        c.setVariant(v);
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "[Storm] summoning " + v.displayName + " (cell #" + c.id
                        + ") - watch it build"), true);
        return 1;
    }

    private static int spawn(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer sp = player(ctx);
        if (sp == null) return 0;
        ServerLevel level = sp.m_284548_();
        Vec3 look = sp.m_20154_();
        double sx = sp.m_20185_() + look.f_82479_ * 64;
        double sz = sp.m_20189_() + look.f_82481_ * 64;
        StormCell c = StormCellManager.spawn(level, sx, sz, true);
        // The int cast truncates the coordinates toward zero, so -12.7 prints as -12, and the
        // temperature is shown to two decimals.
        ctx.getSource().m_288197_(() -> Component.m_237113_("[Storm] spawned cell #" + c.id
                + " at " + (int) sx + ", " + (int) sz
                + " (temp " + String.format("%.2f", c.temperature) + ")"), true);
        return 1;
    }

    private static int list(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer sp = player(ctx);
        if (sp == null) return 0;
        // An empty list still counts as success and returns 1. Otherwise a header with the count
        // is followed by one line per cell, marked [STORM] when realStorm is set.
        List<StormCell> cells = StormCellManager.getCells(sp.m_9236_());
        if (cells.isEmpty()) {
            ctx.getSource().m_288197_(() -> Component.m_237113_("[Storm] no cells in this dimension"), false);
            return 1;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("[Storm] " + cells.size() + " cell(s):"), false);
        for (StormCell c : cells) {
            ctx.getSource().m_288197_(() -> Component.m_237113_("  #" + c.id
                    + " @ " + (int) c.x + "," + (int) c.z
                    + "  r=" + c.size
                    + " stage=" + c.intensityStage
                    + " temp=" + String.format("%.2f", c.temperature)
                    + (c.realStorm ? " [STORM]" : "")), false);
        }
        return 1;
    }

    private static int clear(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer sp = player(ctx);
        if (sp == null) return 0;
        // The count is taken before clear runs, so the message reports how many cells were present
        // when the command started.
        int n = StormCellManager.getCells(sp.m_9236_()).size();
        StormCellManager.clear(sp.m_284548_());
        ctx.getSource().m_288197_(() -> Component.m_237113_("[Storm] cleared " + n + " cell(s)"), true);
        return 1;
    }

    private static int tornado(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer sp = player(ctx);
        if (sp == null) return 0;
        // nearestCell can return null, which is reported and returns 0. Otherwise the cell gets
        // the same promotion, fastRamp and 180 size floor as in variant, while its variant is left
        // unchanged.
        StormCell c = StormCellManager.nearestCell(sp.m_9236_(), sp.m_20185_(), sp.m_20189_());
        if (c == null) {
            ctx.getSource().m_81352_(Component.m_237113_("[Storm] no cell nearby - /sa storm spawn first"));
            return 0;
        }
        c.promoteToStorm(7, false);
        c.fastRamp = true;
        c.maxSize = Math.max(c.maxSize, 180);
        ctx.getSource().m_288197_(() -> Component.m_237113_("[Storm] cell #" + c.id
                + " is building - watch it ramp up"), true);
        return 1;
    }

    private static ServerPlayer player(CommandContext<CommandSourceStack> ctx) {
        // For any non-player source, such as the server console, this reports the error itself and
        // returns null, so callers only need to return 0.
        Entity e = ctx.getSource().m_81373_();
        if (e instanceof ServerPlayer sp) return sp;
        ctx.getSource().m_81352_(Component.m_237113_("[Storm] command requires a player source"));
        return null;
    }
}
