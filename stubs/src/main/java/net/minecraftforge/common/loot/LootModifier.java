// Stand-in for Forge 47's net.minecraftforge.common.loot.LootModifier: only what the mod calls.
package net.minecraftforge.common.loot;

public class LootModifier implements net.minecraftforge.common.loot.IGlobalLootModifier {
}
