// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Shulker: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Shulker extends net.minecraft.world.entity.animal.AbstractGolem implements net.minecraft.world.entity.monster.Enemy {
}
