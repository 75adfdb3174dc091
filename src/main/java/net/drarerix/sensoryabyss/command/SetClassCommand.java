/*
 * Handles an operator-only command that assigns an affliction class to a chosen player and then
 * runs the class's follow-up effects. The class argument is checked against a fixed list, then
 * turned into an AfflictionClass enum constant. Inside the player's class capability, the class
 * and chosen flag are stored first, then the class's selection hook, elemental forging, the
 * feedback messages and the poem unlock run in that order. It is registered under the same
 * "sensoryabyss" root literal as the other admin commands, and Brigadier merges literal nodes that
 * share a name.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Arrays;
import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ClassRegistry;
import net.drarerix.sensoryabyss.lore.PoemRegistry;
import net.drarerix.sensoryabyss.lore.PoemUnlocker;
import net.drarerix.sensoryabyss.progression.ElementForgingManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class SetClassCommand {

    /**
     * These are the only names accepted, in lowercase. Each becomes an enum name by adding "THE_"
     * and uppercasing, so any entry without a matching constant makes valueOf throw, and the catch
     * below reports it as an error.
     */
    private static final List<String> VALID_CLASSES = Arrays.asList(
            "blinded", "deafened", "numb", "anosmiac", "unfed"
    );

    /**
     * This only offers completions in the client. A typed value outside the list still reaches
     * execute, which rejects it itself.
     */
    private static final SuggestionProvider<CommandSourceStack> CLASS_SUGGESTIONS = (context, builder) ->
            SharedSuggestionProvider.m_82970_(VALID_CLASSES, builder);

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("sensoryabyss")
                .then(Commands.m_82127_("setclass")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("class", StringArgumentType.word())
                                        .suggests(CLASS_SUGGESTIONS)
                                        .executes(SetClassCommand::execute)))));
    }

    /**
     * Returns 1 when it reaches the end and 0 when the name is rejected or any exception is
     * caught.
     */
    private static int execute(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer target = EntityArgument.m_91474_(context, "target");
            // The input is lowercased so that "Blinded" matches the list entry "blinded".
            String className = StringArgumentType.getString(context, "class").toLowerCase();

            if (!VALID_CLASSES.contains(className)) {
                context.getSource().m_81352_(Component.m_237113_(
                        "Invalid class! Valid options: " + String.join(", ", VALID_CLASSES)));
                return 0;
            }

            // Convert input to enum name (e.g. "blinded" -> "THE_BLINDED")
            IPlayerClassData.AfflictionClass afflictionClass =
                    IPlayerClassData.AfflictionClass.valueOf("THE_" + className.toUpperCase(java.util.Locale.ROOT));
            // For example, THE_BLINDED becomes "THE BLINDED" in both chat messages.
            String classDisplay = afflictionClass.name().replace('_', ' ');

            // If the player has no class capability, nothing is set and no messages are sent, yet
            // the method still returns 1.
            target.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                data.setAfflictionClass(afflictionClass);
                data.setHasChosenClass(true);
                var chosen = ClassRegistry.getClass(afflictionClass);
                // This hook runs after the new class and the chosen flag are stored in data, so it
                // sees them. A null registry entry just skips the hook.
                if (chosen != null) chosen.onClassSelected(target, data);

                // Apply elemental forging for the new class
                ElementForgingManager.apply(target, data);

                context.getSource().m_288197_(() -> Component.m_237113_(
                        "Set " + target.m_7755_().getString() + "'s class to " + classDisplay), true);
                target.m_213846_(Component.m_237113_(
                        "§6[Sensory Abyss] §fYour class has been set to " + classDisplay + " by an admin."));

                // Unlock the class poem
                ResourceLocation poemId = PoemRegistry.classPoem(afflictionClass);
                // A class without a poem returns null and unlocks nothing.
                if (poemId != null) PoemUnlocker.unlock(target, poemId);
            });

            return 1;
        } catch (Exception e) {
            // Catches target lookup failures and enum conversion failures, and shows their message
            // to the command source.
            context.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }
}
