// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.ThrownTrident: only what the mod calls.
package net.minecraft.world.entity.projectile;

public class ThrownTrident extends net.minecraft.world.entity.projectile.AbstractArrow {
    public ThrownTrident(net.minecraft.world.entity.EntityType<? extends ThrownTrident> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
