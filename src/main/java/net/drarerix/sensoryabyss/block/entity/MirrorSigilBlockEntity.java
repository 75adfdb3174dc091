package net.drarerix.sensoryabyss.block.entity;

import net.drarerix.sensoryabyss.init.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity for the mirror sigil. Holds no state of its own.
 */
public class MirrorSigilBlockEntity extends BlockEntity {

    /**
     * No fields and no save or sync overrides. The type comes from
     * ModBlockEntities.MIRROR_SIGIL_BE.
     */
    public MirrorSigilBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MIRROR_SIGIL_BE.get(), pos, state);
    }
}
