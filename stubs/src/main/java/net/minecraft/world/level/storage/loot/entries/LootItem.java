// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.entries.LootItem: only what the mod calls.
package net.minecraft.world.level.storage.loot.entries;

public class LootItem {
}
