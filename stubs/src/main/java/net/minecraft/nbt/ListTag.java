// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.ListTag: only what the mod calls.
package net.minecraft.nbt;

public class ListTag implements net.minecraft.nbt.Tag {
}
