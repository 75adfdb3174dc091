// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.FlowerPotBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class FlowerPotBlock extends net.minecraft.world.level.block.Block {
    private final java.util.Map<net.minecraft.resources.ResourceLocation, java.util.function.Supplier<? extends Block>> fullPots = new java.util.HashMap<>();

    public FlowerPotBlock(java.util.function.Supplier<FlowerPotBlock> emptyPot, java.util.function.Supplier<? extends Block> flower, BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Forge: the potted block to use for a plant put into this (empty) pot. */
    public void addPlant(net.minecraft.resources.ResourceLocation flower, java.util.function.Supplier<? extends Block> fullPot) {
        fullPots.put(flower, fullPot);
    }
}
