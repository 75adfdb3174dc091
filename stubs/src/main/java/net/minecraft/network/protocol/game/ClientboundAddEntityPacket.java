// Stand-in for Minecraft 1.20.1's net.minecraft.network.protocol.game.ClientboundAddEntityPacket: only what the mod calls.
package net.minecraft.network.protocol.game;

public class ClientboundAddEntityPacket {
}
