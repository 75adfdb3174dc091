// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ExperienceOrb: only what the mod calls.
package net.minecraft.world.entity;

public class ExperienceOrb extends net.minecraft.world.entity.Entity {
    public ExperienceOrb(net.minecraft.world.entity.EntityType<? extends ExperienceOrb> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    public int f_20770_;
}
