// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.biome.Climate: only what the mod calls.
package net.minecraft.world.level.biome;

public class Climate {

    public static class Sampler {
    }
}
