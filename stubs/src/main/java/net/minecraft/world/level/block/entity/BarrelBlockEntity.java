// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.BarrelBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

public class BarrelBlockEntity extends net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity {
}
