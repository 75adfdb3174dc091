// Stand-in for Minecraft 1.20.1's net.minecraft.client.Minecraft: only what the mod calls.
package net.minecraft.client;

public class Minecraft {
}
