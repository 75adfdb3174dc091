// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.ElderGuardian: only what the mod calls.
package net.minecraft.world.entity.monster;

public class ElderGuardian extends net.minecraft.world.entity.monster.Guardian {
    public ElderGuardian(net.minecraft.world.entity.EntityType<? extends ElderGuardian> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
