// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.Cow: only what the mod calls.
package net.minecraft.world.entity.animal;

public class Cow extends net.minecraft.world.entity.animal.Animal {
}
