// Stand-in for Minecraft 1.20.1's net.minecraft.util.profiling.ProfilerFiller: only what the mod calls.
// The stand-in profiles nothing, so both calls do nothing unless an implementation says otherwise.
package net.minecraft.util.profiling;

public interface ProfilerFiller {

    /** push */
    default void m_6180_(String name) {
    }

    /** pop */
    default void m_7238_() {
    }
}
