// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.providers.number.NumberProvider: only what the mod calls.
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;
import net.minecraft.world.level.storage.loot.LootContext;

public interface NumberProvider {
    float m_142688_(LootContext context);

    /** The provider as a loot table file writes it. */
    JsonElement toJson();
}
