// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.properties.EnumProperty: only what the mod calls.
package net.minecraft.world.level.block.state.properties;

public class EnumProperty<T extends Enum<T> & net.minecraft.util.StringRepresentable> extends Property<T> {
}
