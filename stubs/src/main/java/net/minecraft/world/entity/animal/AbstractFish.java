// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.AbstractFish: only what the mod calls.
package net.minecraft.world.entity.animal;

public class AbstractFish extends net.minecraft.world.entity.animal.WaterAnimal {
    public AbstractFish(net.minecraft.world.entity.EntityType<? extends AbstractFish> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
