// Stand-in for Forge 47's net.minecraftforge.common.loot.IGlobalLootModifier: only what the mod calls.
package net.minecraftforge.common.loot;

public interface IGlobalLootModifier {
}
