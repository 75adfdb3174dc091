// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.piglin.AbstractPiglin: only what the mod calls.
package net.minecraft.world.entity.monster.piglin;

public class AbstractPiglin extends net.minecraft.world.entity.monster.Monster {
    public AbstractPiglin(net.minecraft.world.entity.EntityType<? extends AbstractPiglin> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
