// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.Fluid: only what the mod calls.
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState defaultState = new FluidState(this, true);

    public FluidState m_76145_() {
        return defaultState;
    }
}
