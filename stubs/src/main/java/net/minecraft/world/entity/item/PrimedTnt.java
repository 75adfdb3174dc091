// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.item.PrimedTnt: only what the mod calls.
package net.minecraft.world.entity.item;

public class PrimedTnt extends net.minecraft.world.entity.Entity {
    public PrimedTnt(net.minecraft.world.entity.EntityType<? extends PrimedTnt> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
