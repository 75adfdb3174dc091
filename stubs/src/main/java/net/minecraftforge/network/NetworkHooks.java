// Stand-in for Forge 47's net.minecraftforge.network.NetworkHooks: only what the mod calls.
package net.minecraftforge.network;

public class NetworkHooks {
}
