// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Vindicator: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Vindicator extends net.minecraft.world.entity.monster.AbstractIllager {
}
