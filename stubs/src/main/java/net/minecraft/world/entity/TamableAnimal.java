// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.TamableAnimal: only what the mod calls.
package net.minecraft.world.entity;

public class TamableAnimal extends net.minecraft.world.entity.animal.Animal {
    public TamableAnimal(net.minecraft.world.entity.EntityType<? extends TamableAnimal> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
