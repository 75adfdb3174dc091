// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.CaveSpider: only what the mod calls.
package net.minecraft.world.entity.monster;

public class CaveSpider extends net.minecraft.world.entity.monster.Spider {
}
