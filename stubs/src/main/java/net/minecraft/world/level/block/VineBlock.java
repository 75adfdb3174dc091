// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.VineBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

/**
 * Makes new face properties from each direction's m_7912_ instead of the real vine's shared
 * block-state constants, and has no growth or support logic.
 */
public class VineBlock extends net.minecraft.world.level.block.Block {
    public VineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    private static final java.util.Map<Direction, BooleanProperty> FACES = new java.util.EnumMap<>(Direction.class);

    static {
        for (Direction d : Direction.values()) if (d != Direction.DOWN) FACES.put(d, BooleanProperty.m_61465_(d.m_7912_()));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACES.values().toArray(new Property<?>[0]));
    }

    public static BooleanProperty m_57883_(Direction face) {
        return FACES.get(face);
    }
}
