// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.AreaEffectCloud: only what the mod calls.
package net.minecraft.world.entity;

public class AreaEffectCloud extends net.minecraft.world.entity.Entity {
    public AreaEffectCloud(net.minecraft.world.entity.EntityType<? extends AreaEffectCloud> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
