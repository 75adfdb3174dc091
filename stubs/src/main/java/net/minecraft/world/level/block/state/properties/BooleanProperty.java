// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.properties.BooleanProperty: only what the mod calls.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends Property<Boolean> {
}
