// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.horse.TraderLlama: only what the mod calls.
package net.minecraft.world.entity.animal.horse;

public class TraderLlama extends net.minecraft.world.entity.animal.horse.AbstractHorse {
    public TraderLlama(net.minecraft.world.entity.EntityType<? extends TraderLlama> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
