// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.CompoundTag: only what the mod calls.
package net.minecraft.nbt;

public class CompoundTag implements net.minecraft.nbt.Tag {
}
