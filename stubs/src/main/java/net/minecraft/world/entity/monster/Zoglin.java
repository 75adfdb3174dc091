// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Zoglin: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Zoglin extends net.minecraft.world.entity.monster.Monster {
    public Zoglin(net.minecraft.world.entity.EntityType<? extends Zoglin> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
