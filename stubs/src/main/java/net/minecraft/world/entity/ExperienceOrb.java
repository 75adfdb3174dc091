// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ExperienceOrb: only what the mod calls.
package net.minecraft.world.entity;

public class ExperienceOrb extends net.minecraft.world.entity.Entity {
    private static final net.minecraft.world.entity.EntityType<ExperienceOrb> TYPE =
            new net.minecraft.world.entity.EntityType<>(null, net.minecraft.world.entity.MobCategory.MISC, 0.5F, 0.5F, false);

    public ExperienceOrb(net.minecraft.world.entity.EntityType<? extends ExperienceOrb> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    public int f_20770_;

    public int m_20801_() {
        return f_20770_;
    }

    /**
     * No random yaw or starting motion here; Minecraft scatters each new orb.
     */
    public ExperienceOrb(net.minecraft.world.level.Level level, double x, double y, double z, int value) {
        this(TYPE, level);
        m_6034_(x, y, z);
        this.f_20770_ = value;
    }
}
