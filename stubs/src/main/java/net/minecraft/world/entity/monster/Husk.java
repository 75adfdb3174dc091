// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Husk: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Husk extends net.minecraft.world.entity.monster.Zombie {
    public Husk(net.minecraft.world.entity.EntityType<? extends Husk> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
