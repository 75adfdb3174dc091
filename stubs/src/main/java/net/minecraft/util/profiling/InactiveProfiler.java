// Stand-in for Minecraft 1.20.1's net.minecraft.util.profiling.InactiveProfiler: a profiler that records nothing.
package net.minecraft.util.profiling;

public class InactiveProfiler implements ProfilerFiller {
    /** INSTANCE */
    public static final InactiveProfiler f_18554_ = new InactiveProfiler();
}
