// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Silverfish: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Silverfish extends net.minecraft.world.entity.monster.Monster {
    public Silverfish(net.minecraft.world.entity.EntityType<? extends Silverfish> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
