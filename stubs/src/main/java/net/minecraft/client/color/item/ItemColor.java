// Stand-in for Minecraft 1.20.1's net.minecraft.client.color.item.ItemColor: only what the mod calls.
package net.minecraft.client.color.item;

@FunctionalInterface
public interface ItemColor {
    int m_92671_(net.minecraft.world.item.ItemStack stack, int tintIndex);
}
