// Stand-in for Minecraft 1.20.1's net.minecraft.network.RegistryFriendlyByteBuf: only what the mod calls.
package net.minecraft.network;

public class RegistryFriendlyByteBuf {
}
