// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.Animal: only what the mod calls.
package net.minecraft.world.entity.animal;

public class Animal extends net.minecraft.world.entity.AgeableMob {
    public Animal(net.minecraft.world.entity.EntityType<? extends Animal> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
