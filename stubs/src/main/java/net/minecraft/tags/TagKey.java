// Stand-in for Minecraft 1.20.1's net.minecraft.tags.TagKey: only what the mod calls.
package net.minecraft.tags;

public class TagKey<T> {
}
