// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.properties.BooleanProperty: only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String name) {
        super(name, Boolean.class);
    }

    public static BooleanProperty m_61465_(String name) {
        return new BooleanProperty(name);
    }

    public Collection<Boolean> m_6908_() {
        return List.of(true, false);
    }
}
