// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.LargeFireball: only what the mod calls.
package net.minecraft.world.entity.projectile;

public class LargeFireball extends Fireball {
    public LargeFireball(net.minecraft.world.entity.EntityType<? extends LargeFireball> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
