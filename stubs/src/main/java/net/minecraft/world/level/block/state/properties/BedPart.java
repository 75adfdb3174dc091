// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.properties.BedPart: only what the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum BedPart implements net.minecraft.util.StringRepresentable {
    FOOT, HEAD;
}
