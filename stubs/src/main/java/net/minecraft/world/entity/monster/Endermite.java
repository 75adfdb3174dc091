// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Endermite: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Endermite extends net.minecraft.world.entity.monster.Monster {
    public Endermite(net.minecraft.world.entity.EntityType<? extends Endermite> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
