// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Rarity: only what the mod calls.
package net.minecraft.world.item;

import java.util.function.UnaryOperator;
import net.minecraft.network.chat.Style;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC;

    public UnaryOperator<Style> getStyleModifier() {
        return UnaryOperator.identity();
    }
}
