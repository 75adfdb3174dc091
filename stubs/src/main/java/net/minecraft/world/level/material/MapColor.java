// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.MapColor: only what the mod calls.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283808_ = new MapColor(0);
    public static final MapColor f_283761_ = new MapColor(0xFFFFFF);
    public static final MapColor f_283820_ = new MapColor(0x000000);

    public final int f_283871_;

    private MapColor(int col) {
        this.f_283871_ = col;
    }
}
