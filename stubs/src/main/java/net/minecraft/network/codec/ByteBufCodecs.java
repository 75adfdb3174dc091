// Stand-in for Minecraft 1.20.1's net.minecraft.network.codec.ByteBufCodecs: only what the mod calls.
package net.minecraft.network.codec;

public class ByteBufCodecs {
}
