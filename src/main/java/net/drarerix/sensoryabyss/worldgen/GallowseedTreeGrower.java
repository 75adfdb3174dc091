/*
 * Gives gallowseed saplings a tree grower that looks up the "sensoryabyss:gallowseed_tree"
 * configured feature by this registry key.
 */
package net.drarerix.sensoryabyss.worldgen;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/**
 * {@link TreeGrower} for gallowseed saplings, pointing at the gallowseed tree
 * configured feature.
 */
public final class GallowseedTreeGrower {
    private GallowseedTreeGrower() {}

    public static final ResourceKey<ConfiguredFeature<?, ?>> GALLOWSEED_TREE =
            ResourceKey.create(Registries.CONFIGURED_FEATURE,
                    ResourceLocation.fromNamespaceAndPath("sensoryabyss", "gallowseed_tree"));

    /**
     * Only the regular-tree slot gets the key; the mega-tree and flowering-tree slots stay empty,
     * so no two-by-two tree is ever attempted.
     */
    public static final TreeGrower GALLOWSEED = new TreeGrower(
            "sensoryabyss:gallowseed", Optional.empty(),
            Optional.of(GALLOWSEED_TREE), Optional.empty());
}
