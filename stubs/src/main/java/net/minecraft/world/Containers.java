// Stand-in for Minecraft 1.20.1's net.minecraft.world.Containers: only what the mod calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        // AFTER-MERGE: add ItemEntity(s) carrying the stack at x, y, z
    }
}
