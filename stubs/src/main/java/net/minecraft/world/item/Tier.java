// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Tier: only what the mod calls.
package net.minecraft.world.item;

public interface Tier {
}
