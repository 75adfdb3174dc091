// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.ZombieVillager: only what the mod calls.
package net.minecraft.world.entity.monster;

public class ZombieVillager extends net.minecraft.world.entity.monster.Zombie {
    public ZombieVillager(net.minecraft.world.entity.EntityType<? extends ZombieVillager> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    private int villagerConversionTime;

    public boolean m_34408_() {
        return villagerConversionTime > 0;
    }
}
