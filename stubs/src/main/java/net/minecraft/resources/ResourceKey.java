// Stand-in for Minecraft 1.20.1's net.minecraft.resources.ResourceKey: only what the mod calls.
package net.minecraft.resources;

public class ResourceKey<T> {
}
