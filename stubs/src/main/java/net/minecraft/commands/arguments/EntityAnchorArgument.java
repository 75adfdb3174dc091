// Stand-in for Minecraft 1.20.1's net.minecraft.commands.arguments.EntityAnchorArgument: only what the mod calls.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {

    public static enum Anchor {
        FEET, EYES;
    }
}
