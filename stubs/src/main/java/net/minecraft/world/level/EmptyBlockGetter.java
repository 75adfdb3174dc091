// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.EmptyBlockGetter: only what the mod calls.
package net.minecraft.world.level;

public enum EmptyBlockGetter implements net.minecraft.world.level.BlockGetter {
    ;
}
