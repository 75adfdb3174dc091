// Stand-in for Minecraft 1.20.1's net.minecraft.client.color.item.ItemColor: only what the mod calls.
package net.minecraft.client.color.item;

public interface ItemColor {
}
