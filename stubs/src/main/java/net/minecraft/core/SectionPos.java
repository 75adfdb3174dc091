// Stand-in for Minecraft 1.20.1's net.minecraft.core.SectionPos: only what the mod calls.
package net.minecraft.core;

public class SectionPos {
}
