// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.BlockState: only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends net.minecraft.world.level.block.state.BlockBehaviour.BlockStateBase {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }
}
