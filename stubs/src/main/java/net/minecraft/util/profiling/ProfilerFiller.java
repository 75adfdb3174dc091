// Stand-in for Minecraft 1.20.1's net.minecraft.util.profiling.ProfilerFiller: only what the mod calls.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
