// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.MagmaCube: only what the mod calls.
package net.minecraft.world.entity.monster;

public class MagmaCube extends net.minecraft.world.entity.monster.Slime {
    public MagmaCube(net.minecraft.world.entity.EntityType<? extends MagmaCube> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
