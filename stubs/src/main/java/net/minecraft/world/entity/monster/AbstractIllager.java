// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.AbstractIllager: only what the mod calls.
package net.minecraft.world.entity.monster;

public class AbstractIllager extends net.minecraft.world.entity.raid.Raider {
    public AbstractIllager(net.minecraft.world.entity.EntityType<? extends AbstractIllager> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
