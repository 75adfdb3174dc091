// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.AbstractArrow: only what the mod calls.
package net.minecraft.world.entity.projectile;

public class AbstractArrow extends net.minecraft.world.entity.projectile.Projectile {

    public static enum Pickup {
        DISALLOWED;
    }
}
