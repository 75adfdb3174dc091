// Stand-in for Minecraft 1.20.1's net.minecraft.data.PackOutput: only what the mod calls.
package net.minecraft.data;

public class PackOutput {
}
