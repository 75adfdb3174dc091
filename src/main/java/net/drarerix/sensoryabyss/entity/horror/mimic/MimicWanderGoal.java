/*
 * Goal that sometimes sends an idle mimic walking slowly to a random land spot nearby, and only
 * while it has no target.
 */
package net.drarerix.sensoryabyss.entity.horror.mimic;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Occasionally walks the mimic to a random nearby land position at a slow speed while it has no
 * target.
 */
public class MimicWanderGoal extends Goal {
    private final MimicPlayerEntity mimic;
    @Nullable private Vec3 destination;

    public MimicWanderGoal(MimicPlayerEntity mimic) {
        this.mimic = mimic;
        // Claims the MOVE flag so it does not run alongside other movement goals.
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mimic.m_5448_() != null) return false;
        // Gives a 1-in-80 chance per check to try wandering. The destination is then looked for
        // within 12 blocks horizontally and 6 vertically.
        if (mimic.m_217043_().m_188503_(80) != 0) return false;
        destination = LandRandomPos.m_148488_(mimic, 12, 6);
        return destination != null;
    }

    @Override
    public boolean m_8045_() {
        // Keeps running while a destination exists and navigation is still underway.
        return destination != null && !mimic.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        if (destination == null) return;
        mimic.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, 0.7D);
    }

    @Override
    public void m_8041_() {
        // Clearing the destination makes the next canUse pick a new one.
        destination = null;
    }
}
