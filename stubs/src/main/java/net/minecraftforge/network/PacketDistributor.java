// Stand-in for Forge 47's net.minecraftforge.network.PacketDistributor: only what the mod calls.
package net.minecraftforge.network;

public class PacketDistributor {

    public static class TargetPoint {
    }
}
