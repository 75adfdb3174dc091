// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.npc.Villager: only what the mod calls.
package net.minecraft.world.entity.npc;

public class Villager extends net.minecraft.world.entity.npc.AbstractVillager {
    public Villager(net.minecraft.world.entity.EntityType<? extends Villager> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
