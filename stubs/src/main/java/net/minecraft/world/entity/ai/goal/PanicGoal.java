// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.PanicGoal: only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;

public class PanicGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;
    private net.minecraft.world.phys.Vec3 target;

    public PanicGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    /** Runs to a random spot nearby while hurt by a mob lately, freezing or burning. */
    @Override
    public boolean m_8036_() {
        if (mob.m_21188_() == null && mob.m_146888_() <= 0 && !mob.m_6060_()) return false;
        target = net.minecraft.world.entity.ai.util.DefaultRandomPos.m_148403_(mob, 5, 4);
        return target != null;
    }

    @Override
    public boolean m_8045_() {
        return !mob.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, speedModifier);
    }
}
