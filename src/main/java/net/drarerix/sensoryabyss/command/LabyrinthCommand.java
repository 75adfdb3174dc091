/*
 * Operator-only "sensoryabyss labyrinth enter" and "leave" move the calling player in and out of
 * the Labyrinth dimension through LabyrinthEntryHandler. Each one first checks which dimension the
 * player is in, so entering from inside and leaving from outside are both rejected before any
 * teleport is attempted.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;

import net.drarerix.sensoryabyss.dimension.labyrinth.LabyrinthDimensionType;
import net.drarerix.sensoryabyss.event.dimension.LabyrinthEntryHandler;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Labyrinth commands (operators).
 *
 * <pre>
 *  /sensoryabyss labyrinth enter   — send yourself into the Labyrinth
 *  /sensoryabyss labyrinth leave   — return to where you entered from
 * </pre>
 */
public final class LabyrinthCommand {

    private LabyrinthCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("sensoryabyss")
                        .then(Commands.m_82127_("labyrinth")
                                .requires(s -> s.m_6761_(2))
                                .then(Commands.m_82127_("enter")
                                        .executes(ctx -> enter(ctx.getSource())))
                                .then(Commands.m_82127_("leave")
                                        .executes(ctx -> leave(ctx.getSource())))));
    }

    private static int enter(CommandSourceStack source) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        if (LabyrinthDimensionType.is(player.m_9236_())) {
            source.m_81352_(Component.m_237113_("You are already in the Labyrinth."));
            return 0;
        }
        // Teleporting reports success as a boolean, and on false the player gets an error and the
        // command returns 0.
        if (!LabyrinthEntryHandler.teleportToLabyrinth(player)) {
            source.m_81352_(Component.m_237113_("The Labyrinth could not be reached."));
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_("§5You step into the Labyrinth."), false);
        return 1;
    }

    private static int leave(CommandSourceStack source) {
        ServerPlayer player = player(source);
        if (player == null) return 0;
        // Only a player already inside the Labyrinth may leave, because the return trip goes to
        // the position saved when they entered.
        if (!LabyrinthDimensionType.is(player.m_9236_())) {
            source.m_81352_(Component.m_237113_("You are not in the Labyrinth."));
            return 0;
        }
        // The recall's outcome is not checked, so the leave message is always sent once this line
        // is reached.
        LabyrinthEntryHandler.recallToPreEntry(player);
        source.m_288197_(() -> Component.m_237113_("§7You leave the Labyrinth."), false);
        return 1;
    }

    private static ServerPlayer player(CommandSourceStack source) {
        if (source.m_81373_() instanceof ServerPlayer p) return p;
        source.m_81352_(Component.m_237113_("Must be run by a player."));
        return null;
    }
}
