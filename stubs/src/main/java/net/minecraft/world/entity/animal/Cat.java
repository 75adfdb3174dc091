// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.Cat: only what the mod calls.
package net.minecraft.world.entity.animal;

public class Cat extends net.minecraft.world.entity.TamableAnimal {
    public Cat(net.minecraft.world.entity.EntityType<? extends Cat> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
