// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.Chicken: only what the mod calls.
package net.minecraft.world.entity.animal;

public class Chicken extends net.minecraft.world.entity.animal.Animal {
}
