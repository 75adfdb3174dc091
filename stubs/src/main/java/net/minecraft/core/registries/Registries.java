// Stand-in for Minecraft 1.20.1's net.minecraft.core.registries.Registries: only what the mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.structure.Structure;

public class Registries {
    // AFTER-MERGE: each = ResourceKey.m_135788_(new ResourceLocation(name))
    public static final ResourceKey<Registry<Block>> f_256747_ = null; // block
    public static final ResourceKey<Registry<Item>> f_256913_ = null; // item
    public static final ResourceKey<Registry<EntityType<?>>> f_256939_ = null; // entity_type
    public static final ResourceKey<Registry<Biome>> f_256952_ = null; // worldgen/biome
    public static final ResourceKey<Registry<net.minecraft.world.level.material.Fluid>> f_256808_ = null; // fluid
    public static final ResourceKey<Registry<Level>> f_256858_ = null; // dimension
    public static final ResourceKey<Registry<DimensionType>> f_256787_ = null; // dimension_type
    public static final ResourceKey<Registry<DamageType>> f_268580_ = null; // damage_type
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = null; // creative_mode_tab
    public static final ResourceKey<Registry<Structure>> f_256944_ = null; // worldgen/structure
    public static final ResourceKey<Registry<ConfiguredFeature<?, ?>>> f_256911_ = null; // worldgen/configured_feature
}
