// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.item.FallingBlockEntity: only what the mod calls.
package net.minecraft.world.entity.item;

public class FallingBlockEntity extends net.minecraft.world.entity.Entity {
    public FallingBlockEntity(net.minecraft.world.entity.EntityType<? extends FallingBlockEntity> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
