// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.WorldgenRandom: only what the mod calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class WorldgenRandom extends net.minecraft.world.level.levelgen.LegacyRandomSource {
    public WorldgenRandom(RandomSource source) {
        super(source.m_188505_());
    }
}
