// Stand-in for Minecraft 1.20.1's net.minecraft.network.codec.StreamCodec: only what the mod calls.
package net.minecraft.network.codec;

public class StreamCodec {
}
