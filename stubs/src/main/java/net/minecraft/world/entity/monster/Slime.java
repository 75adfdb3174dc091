// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Slime: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Slime extends net.minecraft.world.entity.Mob implements net.minecraft.world.entity.monster.Enemy {
    public Slime(net.minecraft.world.entity.EntityType<? extends Slime> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    private int size = 1;

    public int m_33632_() {
        return size;
    }
}
