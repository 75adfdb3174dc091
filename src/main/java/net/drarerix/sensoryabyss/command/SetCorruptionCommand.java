/*
 * Handles an operator-only command that sets a player's corruption to a value from 0 to 150. It
 * then reports that value against a cap worked out from the player's class level. The cap is only
 * displayed: the stored amount is never clamped to it, and a value above the cap is just flagged
 * in the feedback.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class SetCorruptionCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("sensoryabyss")
                .then(Commands.m_82127_("setcorruption")
                        .requires(source -> source.m_6761_(2)) // op level 2
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("amount", FloatArgumentType.floatArg(0, 150))
                                        .executes(SetCorruptionCommand::execute)))));
    }

    private static int execute(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer target = EntityArgument.m_91474_(context, "target");
            float amount = FloatArgumentType.getFloat(context, "amount");

            target.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(corruptionData -> {
                corruptionData.setCorruption(amount);

                // Check if over cap
                int classLevel = target.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                        .map(classData -> classData.getClassLevel())
                        .orElse(1);

                float cap = IPlayerCorruptionData.getCorruptionCap(classLevel);

                // Both numbers are cut to ints only for display. If the cap were 100 and the
                // amount 120.7, this would read "120/100" with the over-threshold marker, because
                // the comparison uses the unrounded floats.
                context.getSource().m_288197_(() -> Component.m_237113_(
                        "Set corruption for " + target.m_7755_().getString() +
                                " to " + (int)amount + "/" + (int)cap + (amount > cap ? " §c(OVER THRESHOLD)" : "")
                ), true);
            });

            // This sits outside the ifPresent block, so the player is told even when the
            // corruption capability is missing and nothing changed.
            target.m_213846_(Component.m_237113_(
                    "§6[Sensory Abyss] §fYour corruption level has been modified by an admin."));

            return 1;

        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }
}
