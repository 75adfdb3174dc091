// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Mob: only what the mod calls.
package net.minecraft.world.entity;

public class Mob extends net.minecraft.world.entity.LivingEntity {
    public Mob(net.minecraft.world.entity.EntityType<? extends Mob> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
