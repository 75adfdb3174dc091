// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.functions.LootItemFunction: only what the mod calls.
package net.minecraft.world.level.storage.loot.functions;

public interface LootItemFunction {
    interface Builder {
        LootItemFunction m_7453_();
    }
}
