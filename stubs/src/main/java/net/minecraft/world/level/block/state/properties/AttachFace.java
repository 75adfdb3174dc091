// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.properties.AttachFace: only what the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum AttachFace implements net.minecraft.util.StringRepresentable {
    FLOOR, WALL, CEILING;

    public String m_7912_() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
