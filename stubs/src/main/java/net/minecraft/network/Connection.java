// Stand-in for Minecraft 1.20.1's net.minecraft.network.Connection: only what the mod calls.
package net.minecraft.network;

public class Connection {
}
