// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.properties.Property: only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

/**
 * Compared by identity; the game compares name and value class.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public String m_61708_() {
        return name;
    }

    public Class<T> m_61709_() {
        return valueClass;
    }

    public abstract Collection<T> m_6908_();

    @Override
    public String toString() {
        return name;
    }
}
