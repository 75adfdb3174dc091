// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.properties.ChestType: only what the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum ChestType implements net.minecraft.util.StringRepresentable {
    SINGLE, LEFT, RIGHT;

    public String m_7912_() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
