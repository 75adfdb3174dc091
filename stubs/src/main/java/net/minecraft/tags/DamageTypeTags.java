// Stand-in for Minecraft 1.20.1's net.minecraft.tags.DamageTypeTags: only what the mod calls (no data packs fill the tags; each is named by its field).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    public static final TagKey<DamageType> f_268415_ = create("f_268415_");
    public static final TagKey<DamageType> f_268419_ = create("f_268419_");
    public static final TagKey<DamageType> f_268490_ = create("f_268490_");
    public static final TagKey<DamageType> f_268524_ = create("f_268524_");
    public static final TagKey<DamageType> f_268549_ = create("f_268549_");
    public static final TagKey<DamageType> f_268731_ = create("f_268731_");
    public static final TagKey<DamageType> f_268738_ = create("f_268738_");
    public static final TagKey<DamageType> f_268745_ = create("f_268745_");

    private static TagKey<DamageType> create(String name) {
        return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(name));
    }
}
