// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.NbtUtils: only what the mod calls.
package net.minecraft.nbt;

public class NbtUtils {
}
