// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.warden.Warden: only what the mod calls.
package net.minecraft.world.entity.monster.warden;

public class Warden extends net.minecraft.world.entity.monster.Monster {
    public Warden(net.minecraft.world.entity.EntityType<? extends Warden> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
