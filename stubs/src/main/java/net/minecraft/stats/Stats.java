// Stand-in for Minecraft 1.20.1's net.minecraft.stats.Stats: only what the mod calls.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public class Stats {
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>();
    public static final StatType<net.minecraft.world.level.block.Block> f_12949_ = new StatType<>();
    /**
     * Not registered as custom stats, unlike the game.
     */
    public static final ResourceLocation f_12935_ = new ResourceLocation("minecraft", "deaths");
    public static final ResourceLocation f_12992_ = new ResourceLocation("minecraft", "time_since_rest");
}
