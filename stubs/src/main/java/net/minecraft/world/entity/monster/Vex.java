// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Vex: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Vex extends net.minecraft.world.entity.monster.Monster {
    public Vex(net.minecraft.world.entity.EntityType<? extends Vex> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    private int limitedLifeTicks;

    public void m_33987_(int ticks) {
        this.limitedLifeTicks = ticks;
    }
}
