// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.raid.Raider: only what the mod calls.
package net.minecraft.world.entity.raid;

public class Raider extends net.minecraft.world.entity.monster.PatrollingMonster {
    public Raider(net.minecraft.world.entity.EntityType<? extends Raider> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
