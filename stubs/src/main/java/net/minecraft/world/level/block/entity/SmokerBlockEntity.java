// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.SmokerBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

public class SmokerBlockEntity extends net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity {
}
