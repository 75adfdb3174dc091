// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.biome.Biomes: only what the mod calls (each key is named by its field).
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biomes {
    public static final ResourceKey<Biome> f_48148_ = register("f_48148_");
    public static final ResourceKey<Biome> f_48149_ = register("f_48149_");
    public static final ResourceKey<Biome> f_48151_ = register("f_48151_");
    public static final ResourceKey<Biome> f_48152_ = register("f_48152_");
    public static final ResourceKey<Biome> f_48157_ = register("f_48157_");
    public static final ResourceKey<Biome> f_48158_ = register("f_48158_");
    public static final ResourceKey<Biome> f_48159_ = register("f_48159_");
    public static final ResourceKey<Biome> f_48162_ = register("f_48162_");
    public static final ResourceKey<Biome> f_48163_ = register("f_48163_");
    public static final ResourceKey<Biome> f_48164_ = register("f_48164_");
    public static final ResourceKey<Biome> f_48165_ = register("f_48165_");
    public static final ResourceKey<Biome> f_48166_ = register("f_48166_");
    public static final ResourceKey<Biome> f_48167_ = register("f_48167_");
    public static final ResourceKey<Biome> f_48168_ = register("f_48168_");
    public static final ResourceKey<Biome> f_48170_ = register("f_48170_");
    public static final ResourceKey<Biome> f_48171_ = register("f_48171_");
    public static final ResourceKey<Biome> f_48172_ = register("f_48172_");
    public static final ResourceKey<Biome> f_48173_ = register("f_48173_");
    public static final ResourceKey<Biome> f_48174_ = register("f_48174_");
    public static final ResourceKey<Biome> f_48175_ = register("f_48175_");
    public static final ResourceKey<Biome> f_48176_ = register("f_48176_");
    public static final ResourceKey<Biome> f_48179_ = register("f_48179_");
    public static final ResourceKey<Biome> f_48182_ = register("f_48182_");
    public static final ResourceKey<Biome> f_48194_ = register("f_48194_");
    public static final ResourceKey<Biome> f_48197_ = register("f_48197_");
    public static final ResourceKey<Biome> f_48199_ = register("f_48199_");
    public static final ResourceKey<Biome> f_48200_ = register("f_48200_");
    public static final ResourceKey<Biome> f_48201_ = register("f_48201_");
    public static final ResourceKey<Biome> f_48202_ = register("f_48202_");
    public static final ResourceKey<Biome> f_48203_ = register("f_48203_");
    public static final ResourceKey<Biome> f_48205_ = register("f_48205_");
    public static final ResourceKey<Biome> f_48206_ = register("f_48206_");
    public static final ResourceKey<Biome> f_48207_ = register("f_48207_");
    public static final ResourceKey<Biome> f_48208_ = register("f_48208_");
    public static final ResourceKey<Biome> f_48209_ = register("f_48209_");
    public static final ResourceKey<Biome> f_48210_ = register("f_48210_");
    public static final ResourceKey<Biome> f_48211_ = register("f_48211_");
    public static final ResourceKey<Biome> f_48212_ = register("f_48212_");
    public static final ResourceKey<Biome> f_48215_ = register("f_48215_");
    public static final ResourceKey<Biome> f_48217_ = register("f_48217_");
    public static final ResourceKey<Biome> f_48222_ = register("f_48222_");
    public static final ResourceKey<Biome> f_48225_ = register("f_48225_");
    public static final ResourceKey<Biome> f_151784_ = register("f_151784_");
    public static final ResourceKey<Biome> f_151785_ = register("f_151785_");
    public static final ResourceKey<Biome> f_186753_ = register("f_186753_");
    public static final ResourceKey<Biome> f_186754_ = register("f_186754_");
    public static final ResourceKey<Biome> f_186755_ = register("f_186755_");
    public static final ResourceKey<Biome> f_186756_ = register("f_186756_");
    public static final ResourceKey<Biome> f_186757_ = register("f_186757_");
    public static final ResourceKey<Biome> f_186758_ = register("f_186758_");
    public static final ResourceKey<Biome> f_186759_ = register("f_186759_");
    public static final ResourceKey<Biome> f_186760_ = register("f_186760_");
    public static final ResourceKey<Biome> f_186761_ = register("f_186761_");
    public static final ResourceKey<Biome> f_186762_ = register("f_186762_");
    public static final ResourceKey<Biome> f_186763_ = register("f_186763_");
    public static final ResourceKey<Biome> f_186764_ = register("f_186764_");
    public static final ResourceKey<Biome> f_186765_ = register("f_186765_");
    public static final ResourceKey<Biome> f_186766_ = register("f_186766_");
    public static final ResourceKey<Biome> f_186767_ = register("f_186767_");
    public static final ResourceKey<Biome> f_186768_ = register("f_186768_");
    public static final ResourceKey<Biome> f_186769_ = register("f_186769_");
    public static final ResourceKey<Biome> f_220594_ = register("f_220594_");
    public static final ResourceKey<Biome> f_220595_ = register("f_220595_");
    public static final ResourceKey<Biome> f_271432_ = register("f_271432_");

    private static ResourceKey<Biome> register(String name) {
        return ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(name));
    }
}
