// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.MultifaceBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class MultifaceBlock extends net.minecraft.world.level.block.Block {
    public MultifaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    private static final java.util.Map<Direction, BooleanProperty> FACES = new java.util.EnumMap<>(Direction.class);

    static {
        for (Direction d : Direction.values()) FACES.put(d, BooleanProperty.m_61465_(d.m_7912_()));
    }

    /**
     * Hands out face properties made here, not Minecraft's shared direction properties, and this
     * class adds none of them to its states.
     */
    public static BooleanProperty m_153933_(Direction face) {
        return FACES.get(face);
    }
}
