// Stand-in for Minecraft 1.20.1's net.minecraft.network.protocol.common.custom.CustomPacketPayload: only what the mod calls.
package net.minecraft.network.protocol.common.custom;

public class CustomPacketPayload {

    public static class Type {
    }
}
