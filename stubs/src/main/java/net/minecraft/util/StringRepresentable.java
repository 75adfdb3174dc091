// Stand-in for Minecraft 1.20.1's net.minecraft.util.StringRepresentable: only what the mod calls.
package net.minecraft.util;

import java.util.Locale;

public interface StringRepresentable {

    /** getSerializedName; for a stand-in enum that does not name itself, its lower-case constant name */
    default String m_7912_() {
        return this instanceof Enum<?> e ? e.name().toLowerCase(Locale.ROOT) : toString();
    }
}
