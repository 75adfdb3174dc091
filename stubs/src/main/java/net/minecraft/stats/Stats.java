// Stand-in for Minecraft 1.20.1's net.minecraft.stats.Stats: only what the mod calls.
package net.minecraft.stats;

public class Stats {
}
