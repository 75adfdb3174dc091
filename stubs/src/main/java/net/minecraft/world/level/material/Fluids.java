// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.Fluids: only what the mod calls.
package net.minecraft.world.level.material;

public class Fluids {
}
