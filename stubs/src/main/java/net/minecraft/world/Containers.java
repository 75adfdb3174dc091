// Stand-in for Minecraft 1.20.1's net.minecraft.world.Containers: only what the mod calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.m_41619_()) return;
        level.m_7967_(new net.minecraft.world.entity.item.ItemEntity(level, x, y, z, stack.m_41777_()));
        stack.m_41764_(0);
    }
}
