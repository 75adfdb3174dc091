// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.shapes.CollisionContext: only what the mod calls.
package net.minecraft.world.phys.shapes;

public class CollisionContext {
}
