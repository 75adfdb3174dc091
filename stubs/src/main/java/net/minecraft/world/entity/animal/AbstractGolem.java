// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.AbstractGolem: only what the mod calls.
package net.minecraft.world.entity.animal;

public class AbstractGolem extends net.minecraft.world.entity.PathfinderMob {
    public AbstractGolem(net.minecraft.world.entity.EntityType<? extends AbstractGolem> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
