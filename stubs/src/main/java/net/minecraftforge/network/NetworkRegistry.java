// Stand-in for Forge 47's net.minecraftforge.network.NetworkRegistry: only what the mod calls.
package net.minecraftforge.network;

public class NetworkRegistry {
}
