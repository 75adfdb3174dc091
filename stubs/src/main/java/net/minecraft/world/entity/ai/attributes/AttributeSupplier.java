// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.attributes.AttributeSupplier: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class AttributeSupplier {

    public static class Builder<T, U> {
    }
}
