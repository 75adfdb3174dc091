// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.Pig: only what the mod calls.
package net.minecraft.world.entity.animal;

public class Pig extends net.minecraft.world.entity.animal.Animal {
    public Pig(net.minecraft.world.entity.EntityType<? extends Pig> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
