// Stand-in for Minecraft 1.20.1's net.minecraft.world.damagesource.DamageTypes: only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

public class DamageTypes {
    public static final ResourceKey<DamageType> f_268428_ = key("f_268428_");
    public static final ResourceKey<DamageType> f_268434_ = key("f_268434_");
    public static final ResourceKey<DamageType> f_268440_ = key("f_268440_");
    public static final ResourceKey<DamageType> f_268441_ = key("f_268441_");
    public static final ResourceKey<DamageType> f_268444_ = key("f_268444_");
    public static final ResourceKey<DamageType> f_268448_ = key("f_268448_");
    public static final ResourceKey<DamageType> f_268450_ = key("f_268450_");
    public static final ResourceKey<DamageType> f_268464_ = key("f_268464_");
    public static final ResourceKey<DamageType> f_268468_ = key("f_268468_");
    public static final ResourceKey<DamageType> f_268469_ = key("f_268469_");
    public static final ResourceKey<DamageType> f_268482_ = key("f_268482_");
    public static final ResourceKey<DamageType> f_268493_ = key("f_268493_");
    public static final ResourceKey<DamageType> f_268513_ = key("f_268513_");
    public static final ResourceKey<DamageType> f_268515_ = key("f_268515_");
    public static final ResourceKey<DamageType> f_268526_ = key("f_268526_");
    public static final ResourceKey<DamageType> f_268530_ = key("f_268530_");
    public static final ResourceKey<DamageType> f_268546_ = key("f_268546_");
    public static final ResourceKey<DamageType> f_268565_ = key("f_268565_");
    public static final ResourceKey<DamageType> f_268566_ = key("f_268566_");
    public static final ResourceKey<DamageType> f_268576_ = key("f_268576_");
    public static final ResourceKey<DamageType> f_268585_ = key("f_268585_");
    public static final ResourceKey<DamageType> f_268612_ = key("f_268612_");
    public static final ResourceKey<DamageType> f_268613_ = key("f_268613_");
    public static final ResourceKey<DamageType> f_268631_ = key("f_268631_");
    public static final ResourceKey<DamageType> f_268659_ = key("f_268659_");
    public static final ResourceKey<DamageType> f_268669_ = key("f_268669_");
    public static final ResourceKey<DamageType> f_268671_ = key("f_268671_");
    public static final ResourceKey<DamageType> f_268679_ = key("f_268679_");
    public static final ResourceKey<DamageType> f_268714_ = key("f_268714_");
    public static final ResourceKey<DamageType> f_268722_ = key("f_268722_");
    public static final ResourceKey<DamageType> f_268724_ = key("f_268724_");
    public static final ResourceKey<DamageType> f_268739_ = key("f_268739_");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(ResourceKey.m_135788_(new net.minecraft.resources.ResourceLocation("damage_type")),
                new net.minecraft.resources.ResourceLocation("minecraft", name));
    }
}
