/*
 * Declares a block type with no behaviour beyond Block; it only passes its properties to the
 * superclass.
 */
package net.drarerix.sensoryabyss.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class SoundDampeningBlock extends Block {
    public SoundDampeningBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
