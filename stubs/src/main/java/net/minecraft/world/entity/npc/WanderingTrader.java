// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.npc.WanderingTrader: only what the mod calls.
package net.minecraft.world.entity.npc;

public class WanderingTrader extends net.minecraft.world.entity.npc.AbstractVillager {
    public WanderingTrader(net.minecraft.world.entity.EntityType<? extends WanderingTrader> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
