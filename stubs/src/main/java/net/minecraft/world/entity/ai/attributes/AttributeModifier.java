// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.attributes.AttributeModifier: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifier {

    public static enum Operation {
        ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL;
    }
}
