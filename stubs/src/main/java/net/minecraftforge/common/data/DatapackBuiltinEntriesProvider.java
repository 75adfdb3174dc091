// Stand-in for Forge 47's net.minecraftforge.common.data.DatapackBuiltinEntriesProvider: writes the entries that the
// builder's bootstraps register, of the given mods, as data pack files (data/<namespace>/<registry>/<path>.json), each
// encoded by its registry's codec (the configured and placed features, the biome modifiers).
package net.minecraftforge.common.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.registries.ForgeRegistries;

public class DatapackBuiltinEntriesProvider implements DataProvider {
    /** The codecs of the data pack registries the stand-in writes (the game's worldgen registries). */
    private static final Map<ResourceKey<? extends Registry<?>>, Codec<?>> CODECS = Map.of(Registries.f_256911_, ConfiguredFeature.f_65372_,
            Registries.f_256988_, PlacedFeature.f_191771_, ForgeRegistries.Keys.BIOME_MODIFIERS, BiomeModifier.DIRECT_CODEC);

    private final PackOutput output;
    private final RegistrySetBuilder builder;
    private final Set<String> modIds;

    public DatapackBuiltinEntriesProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries,
                                          RegistrySetBuilder datapackEntriesBuilder, Set<String> modIds) {
        this.output = output;
        this.builder = datapackEntriesBuilder;
        this.modIds = modIds;
    }

    @Override
    @SuppressWarnings("unchecked")
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        List<CompletableFuture<?>> writes = new ArrayList<>();
        builder.forEachRegistry((registry, entries) -> {
            Codec<Object> codec = (Codec<Object>) CODECS.get(registry);
            if (codec == null) throw new IllegalStateException("No codec for the data pack registry " + registry.m_135782_());
            // A registry of another namespace than minecraft's keeps its files under a folder of that namespace (forge/biome_modifier).
            String folder = registry.m_135782_().m_135827_().equals("minecraft") ? registry.m_135782_().m_135815_()
                    : registry.m_135782_().m_135827_() + "/" + registry.m_135782_().m_135815_();
            PackOutput.PathProvider paths = output.m_245269_(PackOutput.Target.DATA_PACK, folder);
            entries.forEach((key, value) -> {
                if (!modIds.contains(key.m_135782_().m_135827_())) return;
                JsonElement json = codec.encodeStart(JsonOps.INSTANCE, value).getOrThrow(false, message -> { });
                writes.add(DataProvider.m_253162_(cache, json, paths.m_245731_(key.m_135782_())));
            });
        });
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    @Override
    public String m_6055_() {
        return "Registries";
    }
}
