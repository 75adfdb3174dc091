// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.parameters.LootContextParamSet: only what the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSet {
}
