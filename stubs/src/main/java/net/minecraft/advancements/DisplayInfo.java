// Stand-in for Minecraft 1.20.1's net.minecraft.advancements.DisplayInfo: only what the mod calls.
package net.minecraft.advancements;

public class DisplayInfo {
}
