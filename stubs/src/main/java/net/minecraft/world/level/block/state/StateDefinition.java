// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.StateDefinition: only what the mod calls.
package net.minecraft.world.level.block.state;

public class StateDefinition {

    public static class Builder<T, U> {
    }
}
