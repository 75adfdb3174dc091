// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.MoverType: only what the mod calls.
package net.minecraft.world.entity;

public enum MoverType {
    SELF;
}
