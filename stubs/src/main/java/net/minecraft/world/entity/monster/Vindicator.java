// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Vindicator: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Vindicator extends net.minecraft.world.entity.monster.AbstractIllager {
    public Vindicator(net.minecraft.world.entity.EntityType<? extends Vindicator> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
