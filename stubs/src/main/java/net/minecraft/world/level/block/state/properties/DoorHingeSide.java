// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.properties.DoorHingeSide: only what the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum DoorHingeSide implements net.minecraft.util.StringRepresentable {
    LEFT, RIGHT;

    public String m_7912_() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
