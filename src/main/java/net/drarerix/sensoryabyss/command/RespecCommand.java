package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.event.RespecGrantService;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /sensoryabyss respec} (and {@code /sa respec}): spends the player's respec token
 * through {@link RespecGrantService#redeem}. Open to every player; the token is the gate.
 */
public final class RespecCommand {

    private RespecCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("sensoryabyss")
                        .then(Commands.m_82127_("respec")
                                .executes(ctx -> respec(ctx.getSource()))));
    }

    private static int respec(CommandSourceStack source) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("Must be run by a player."));
            return 0;
        }
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (data == null) {
            source.m_81352_(Component.m_237113_("No class data."));
            return 0;
        }
        // redeem sends its own success line; the failures are told apart here.
        if (RespecGrantService.redeem(player, data)) return 1;
        if (!data.hasRespecToken()) {
            source.m_81352_(Component.m_237113_("You have no respec available. One is granted with each major content update."));
        } else {
            source.m_81352_(Component.m_237113_("A respec needs a class at level 2 or higher."));
        }
        return 0;
    }
}
