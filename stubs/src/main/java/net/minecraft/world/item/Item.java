// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Item: only what the mod calls.
package net.minecraft.world.item;

public class Item implements net.minecraft.world.level.ItemLike {

    public static class Properties {
    }
}
