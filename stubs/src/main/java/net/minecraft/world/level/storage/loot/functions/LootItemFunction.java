// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.functions.LootItemFunction: only what the mod calls.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

public interface LootItemFunction {
    /** The function as a loot table file writes it. */
    JsonObject toJson();

    interface Builder {
        LootItemFunction m_7453_();
    }
}
