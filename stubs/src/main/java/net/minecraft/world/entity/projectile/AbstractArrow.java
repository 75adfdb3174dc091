// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.AbstractArrow: only what the mod calls.
package net.minecraft.world.entity.projectile;

public class AbstractArrow extends net.minecraft.world.entity.projectile.Projectile {
    public AbstractArrow(net.minecraft.world.entity.EntityType<? extends AbstractArrow> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }


    public static enum Pickup {
        DISALLOWED;
    }
}
