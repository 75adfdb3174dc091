// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.PolarBear: only what the mod calls.
package net.minecraft.world.entity.animal;

public class PolarBear extends net.minecraft.world.entity.animal.Animal implements net.minecraft.world.entity.NeutralMob {
}
