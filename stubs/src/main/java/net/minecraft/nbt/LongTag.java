// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.LongTag: only what the mod calls.
package net.minecraft.nbt;

public class LongTag implements net.minecraft.nbt.Tag {
}
