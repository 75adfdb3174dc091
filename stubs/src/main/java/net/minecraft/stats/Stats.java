// Stand-in for Minecraft 1.20.1's net.minecraft.stats.Stats: only what the mod calls.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public class Stats {
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>();
    public static final ResourceLocation f_12935_ = null;
    public static final ResourceLocation f_12992_ = null;
}
