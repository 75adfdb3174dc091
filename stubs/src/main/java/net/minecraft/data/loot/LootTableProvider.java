// Stand-in for Minecraft 1.20.1's net.minecraft.data.loot.LootTableProvider: only what the mod calls.
package net.minecraft.data.loot;

public class LootTableProvider {

    public static class SubProviderEntry {
    }
}
