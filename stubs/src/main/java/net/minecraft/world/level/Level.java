// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Level: only what the mod calls.
package net.minecraft.world.level;

public class Level implements net.minecraft.world.level.LevelAccessor, AutoCloseable {
    public void close() {
    }
}
