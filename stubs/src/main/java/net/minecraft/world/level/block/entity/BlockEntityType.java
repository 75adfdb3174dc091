// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.BlockEntityType: only what the mod calls.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends net.minecraft.world.level.block.entity.BlockEntity> {

    public static class Builder<T extends net.minecraft.world.level.block.entity.BlockEntity> {
    }
}
