// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.piglin.PiglinBrute: only what the mod calls.
package net.minecraft.world.entity.monster.piglin;

public class PiglinBrute extends net.minecraft.world.entity.monster.piglin.AbstractPiglin {
    public PiglinBrute(net.minecraft.world.entity.EntityType<? extends PiglinBrute> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
