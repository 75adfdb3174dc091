// Stand-in for Minecraft 1.20.1's net.minecraft.data.loot.LootTableProvider: only what the mod calls (data generation).
package net.minecraft.data.loot;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootTableProvider {
    private final PackOutput output;
    private final Set<ResourceLocation> requiredTables;
    private final List<SubProviderEntry> subProviders;

    public LootTableProvider(PackOutput output, Set<ResourceLocation> requiredTables, List<SubProviderEntry> subProviders) {
        this.output = output;
        this.requiredTables = requiredTables;
        this.subProviders = subProviders;
    }

    public static record SubProviderEntry(Supplier<LootTableSubProvider> f_243941_, LootContextParamSet f_244164_) {
    }
}
