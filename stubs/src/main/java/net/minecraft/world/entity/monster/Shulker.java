// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Shulker: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Shulker extends net.minecraft.world.entity.animal.AbstractGolem implements net.minecraft.world.entity.monster.Enemy {
    public Shulker(net.minecraft.world.entity.EntityType<? extends Shulker> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
