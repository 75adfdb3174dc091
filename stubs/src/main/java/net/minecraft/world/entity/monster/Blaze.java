// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Blaze: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Blaze extends net.minecraft.world.entity.monster.Monster {
    public Blaze(net.minecraft.world.entity.EntityType<? extends Blaze> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
