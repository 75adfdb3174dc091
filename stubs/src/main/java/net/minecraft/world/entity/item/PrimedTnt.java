// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.item.PrimedTnt: only what the mod calls.
package net.minecraft.world.entity.item;

public class PrimedTnt extends net.minecraft.world.entity.Entity {
}
