// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.EnderMan: only what the mod calls.
package net.minecraft.world.entity.monster;

public class EnderMan extends net.minecraft.world.entity.monster.Monster implements net.minecraft.world.entity.NeutralMob {
    public EnderMan(net.minecraft.world.entity.EntityType<? extends EnderMan> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
