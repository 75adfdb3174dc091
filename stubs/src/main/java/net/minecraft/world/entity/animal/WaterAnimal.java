// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.WaterAnimal: only what the mod calls.
package net.minecraft.world.entity.animal;

public class WaterAnimal extends net.minecraft.world.entity.PathfinderMob {
    public WaterAnimal(net.minecraft.world.entity.EntityType<? extends WaterAnimal> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
