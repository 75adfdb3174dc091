// Stand-in for Minecraft 1.20.1's net.minecraft.world.flag.FeatureFlagRegistry: only what the mod calls.
package net.minecraft.world.flag;

public class FeatureFlagRegistry {
    private final FeatureFlagSet allFlags = new FeatureFlagSet();

    public FeatureFlagSet m_247355_() {
        return allFlags;
    }
}
