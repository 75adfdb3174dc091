// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.biome.BiomeSource: only what the mod calls (one temperate biome everywhere).
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public class BiomeSource {
    private final Holder<Biome> biome = Holder.m_205709_(new Biome(0.8F));

    public Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        return biome;
    }
}
