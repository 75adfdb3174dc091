/*
 * Declares a plain block type whose static factory supplies its default properties for callers to
 * pass to the constructor. The properties are copied from a vanilla block, then given a 1.5 value
 * and a fixed sound type.
 */
package net.drarerix.sensoryabyss.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class TarBlock extends Block {

    public TarBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    public static BlockBehaviour.Properties defaultProperties() {
        return BlockBehaviour.Properties.m_60926_(Blocks.f_50129_)
                .m_60978_(1.5f)
                .m_60918_(SoundType.f_56750_);
    }
}
