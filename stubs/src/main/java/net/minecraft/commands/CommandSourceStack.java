// Stand-in for Minecraft 1.20.1's net.minecraft.commands.CommandSourceStack: only what the mod calls.
package net.minecraft.commands;

public class CommandSourceStack implements net.minecraft.commands.SharedSuggestionProvider {
}
