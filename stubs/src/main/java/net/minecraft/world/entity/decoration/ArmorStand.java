// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.decoration.ArmorStand: only what the mod calls.
package net.minecraft.world.entity.decoration;

public class ArmorStand extends net.minecraft.world.entity.LivingEntity {
    public ArmorStand(net.minecraft.world.entity.EntityType<? extends ArmorStand> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    public int f_31541_;
}
