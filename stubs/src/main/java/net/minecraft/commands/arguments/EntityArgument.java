// Stand-in for Minecraft 1.20.1's net.minecraft.commands.arguments.EntityArgument: only what the mod calls.
package net.minecraft.commands.arguments;

public class EntityArgument {
}
