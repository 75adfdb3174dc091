// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.BlockBehaviour: only what the mod calls.
package net.minecraft.world.level.block.state;

public class BlockBehaviour {

    public static class BlockStateBase {
    }

    public static class Properties {
    }
}
