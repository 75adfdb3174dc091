// Stand-in for Minecraft 1.20.1's net.minecraft.data.loot.LootTableProvider: only what the mod calls (data generation).
package net.minecraft.data.loot;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootTableProvider implements net.minecraft.data.DataProvider {
    private final PackOutput output;
    private final Set<ResourceLocation> requiredTables;
    private final List<SubProviderEntry> subProviders;

    public LootTableProvider(PackOutput output, Set<ResourceLocation> requiredTables, List<SubProviderEntry> subProviders) {
        this.output = output;
        this.requiredTables = requiredTables;
        this.subProviders = subProviders;
    }

    /** run: each sub-provider's tables, typed by its parameter set, written to data/<namespace>/loot_tables/<path>.json. */
    public java.util.concurrent.CompletableFuture<?> m_213708_(net.minecraft.data.CachedOutput cache) {
        net.minecraft.data.PackOutput.PathProvider paths = output.m_245269_(net.minecraft.data.PackOutput.Target.DATA_PACK, "loot_tables");
        java.util.Map<ResourceLocation, net.minecraft.world.level.storage.loot.LootTable> tables = new java.util.LinkedHashMap<>();
        for (SubProviderEntry entry : subProviders) {
            entry.f_243941_().get().m_245126_((id, builder) -> {
                if (tables.put(id, builder.m_79165_(entry.f_244164_()).m_79167_()) != null) throw new IllegalStateException("Duplicate loot table " + id);
            });
        }
        // The game reports every missing table together with any failed table validation before
        // throwing; this stub throws on the first missing one and validates nothing else.
        for (ResourceLocation required : requiredTables) {
            if (!tables.containsKey(required)) throw new IllegalStateException("Missing built-in table: " + required);
        }
        return java.util.concurrent.CompletableFuture.allOf(tables.entrySet().stream()
                .map(e -> net.minecraft.data.DataProvider.m_253162_(cache, e.getValue().toJson(), paths.m_245731_(e.getKey())))
                .toArray(java.util.concurrent.CompletableFuture[]::new));
    }

    public String m_6055_() {
        return "Loot Tables";
    }

    public static record SubProviderEntry(Supplier<LootTableSubProvider> f_243941_, LootContextParamSet f_244164_) {
    }
}
