// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Spider: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Spider extends net.minecraft.world.entity.monster.Monster {
    public Spider(net.minecraft.world.entity.EntityType<? extends Spider> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
