// Stand-in for Minecraft 1.20.1's net.minecraft.core.RegistryAccess: only what the mod calls.
package net.minecraft.core;

public interface RegistryAccess extends net.minecraft.core.HolderLookup.Provider {
}
