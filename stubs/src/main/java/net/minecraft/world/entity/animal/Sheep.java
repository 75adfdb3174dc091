// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.Sheep: only what the mod calls.
package net.minecraft.world.entity.animal;

public class Sheep extends net.minecraft.world.entity.animal.Animal {
    public Sheep(net.minecraft.world.entity.EntityType<? extends Sheep> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
