// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Guardian: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Guardian extends net.minecraft.world.entity.monster.Monster {
    public Guardian(net.minecraft.world.entity.EntityType<? extends Guardian> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
