// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.Arrow: only what the mod calls.
package net.minecraft.world.entity.projectile;

public class Arrow extends net.minecraft.world.entity.projectile.AbstractArrow {
    public Arrow(net.minecraft.world.entity.EntityType<? extends Arrow> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
