// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.MobCategory: only what the mod calls.
package net.minecraft.world.entity;

public enum MobCategory {
    CREATURE, MISC, MONSTER;
}
