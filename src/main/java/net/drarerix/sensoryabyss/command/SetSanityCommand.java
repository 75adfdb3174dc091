/*
 * Handles an operator-only command that sets a player's sanity to a value from 0 to 100 through
 * the sanity capability. It confirms the change to the sender and to the player. A player without
 * that capability gets no change and no messages, and the command still counts as a success.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class SetSanityCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("sensoryabyss")
                .then(Commands.m_82127_("setsanity")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("amount", FloatArgumentType.floatArg(0, 100))
                                        .executes(SetSanityCommand::execute)))));
    }

    private static int execute(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer target = EntityArgument.m_91474_(context, "target");
            float amount = FloatArgumentType.getFloat(context, "amount");

            target.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(sanityData -> {
                // The cast drops the fraction, so 42.9 is stored as 42, and both messages below
                // show the same truncated value.
                sanityData.setSanity((int)amount);

                context.getSource().m_288197_(() -> Component.m_237113_(
                        "Set sanity for " + target.m_7755_().getString() + " to " + (int)amount
                ), true);

                target.m_213846_(Component.m_237113_(
                        "§6[Sensory Abyss] §fYour sanity has been set to " + (int)amount + " by an admin."));
            });

            return 1;

        } catch (Exception e) {
            // Target lookup failures and any other exceptions end up here, are shown to the
            // sender, and return 0.
            context.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }
}
