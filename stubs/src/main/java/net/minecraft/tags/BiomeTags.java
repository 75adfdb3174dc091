// Stand-in for Minecraft 1.20.1's net.minecraft.tags.BiomeTags: only what the mod calls (no data packs fill the tags; each is named by its field).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public class BiomeTags {
    public static final TagKey<Biome> f_207602_ = create("f_207602_");
    public static final TagKey<Biome> f_207603_ = create("f_207603_");
    public static final TagKey<Biome> f_207604_ = create("f_207604_");
    public static final TagKey<Biome> f_207605_ = create("f_207605_");
    public static final TagKey<Biome> f_207606_ = create("f_207606_");
    public static final TagKey<Biome> f_207607_ = create("f_207607_");
    public static final TagKey<Biome> f_207608_ = create("f_207608_");
    public static final TagKey<Biome> f_207609_ = create("f_207609_");
    public static final TagKey<Biome> f_207610_ = create("f_207610_");
    public static final TagKey<Biome> f_207611_ = create("f_207611_");
    public static final TagKey<Biome> f_207612_ = create("f_207612_");
    public static final TagKey<Biome> f_215816_ = create("f_215816_");
    public static final TagKey<Biome> f_215818_ = create("f_215818_");

    private static TagKey<Biome> create(String name) {
        return TagKey.m_203882_(Registries.f_256952_, new ResourceLocation(name));
    }
}
