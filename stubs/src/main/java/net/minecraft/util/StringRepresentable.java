// Stand-in for Minecraft 1.20.1's net.minecraft.util.StringRepresentable: only what the mod calls.
package net.minecraft.util;

public interface StringRepresentable {

    /** getSerializedName */
    String m_7912_();
}
