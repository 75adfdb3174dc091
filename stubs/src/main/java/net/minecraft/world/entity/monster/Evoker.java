// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Evoker: only what the mod calls.
package net.minecraft.world.entity.monster;

public class Evoker extends net.minecraft.world.entity.monster.SpellcasterIllager {
    public Evoker(net.minecraft.world.entity.EntityType<? extends Evoker> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
