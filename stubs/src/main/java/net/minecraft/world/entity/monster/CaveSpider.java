// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.CaveSpider: only what the mod calls.
package net.minecraft.world.entity.monster;

public class CaveSpider extends net.minecraft.world.entity.monster.Spider {
    public CaveSpider(net.minecraft.world.entity.EntityType<? extends CaveSpider> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
