// Stand-in for Minecraft 1.20.1's net.minecraft.world.flag.FeatureFlagSet: only what the mod calls.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
