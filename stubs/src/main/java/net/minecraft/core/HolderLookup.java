// Stand-in for Minecraft 1.20.1's net.minecraft.core.HolderLookup: only what the mod calls.
package net.minecraft.core;

public interface HolderLookup {

    public interface Provider {
    }
}
