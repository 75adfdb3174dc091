// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Husk: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Husk extends net.minecraft.world.entity.monster.Zombie {
}
