// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.chunk.DataLayer: only what the mod calls.
package net.minecraft.world.level.chunk;

public class DataLayer {
    private final byte[] data = new byte[2048];

    public int m_62560_(int x, int y, int z) {
        int i = (y << 8) | (z << 4) | x;
        return (data[i >> 1] >> ((i & 1) << 2)) & 15;
    }
}
