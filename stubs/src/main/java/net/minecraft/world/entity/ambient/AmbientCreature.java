// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ambient.AmbientCreature: only what the mod calls.
package net.minecraft.world.entity.ambient;

public class AmbientCreature extends net.minecraft.world.entity.Mob {
    public AmbientCreature(net.minecraft.world.entity.EntityType<? extends AmbientCreature> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

}
