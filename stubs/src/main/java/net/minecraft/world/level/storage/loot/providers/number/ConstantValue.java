// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.providers.number.ConstantValue: only what the mod calls.
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import net.minecraft.world.level.storage.loot.LootContext;

public class ConstantValue implements NumberProvider {
    private final float value;

    ConstantValue(float value) {
        this.value = value;
    }

    public static ConstantValue m_165692_(float value) {
        return new ConstantValue(value);
    }

    public float m_142688_(LootContext context) {
        return value;
    }

    public JsonElement toJson() {
        return new JsonPrimitive(value);
    }
}
