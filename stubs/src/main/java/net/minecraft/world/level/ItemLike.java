// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.ItemLike: only what the mod calls.
package net.minecraft.world.level;

public interface ItemLike {
    net.minecraft.world.item.Item m_5456_();
}
