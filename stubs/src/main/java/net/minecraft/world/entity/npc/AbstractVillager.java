// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.npc.AbstractVillager: only what the mod calls.
package net.minecraft.world.entity.npc;

public class AbstractVillager extends net.minecraft.world.entity.AgeableMob {
    public AbstractVillager(net.minecraft.world.entity.EntityType<? extends AbstractVillager> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
