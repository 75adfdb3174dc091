/*
 * Moves a tamed, non-sitting pet toward a spot behind its current target. It runs only while the
 * pet's PET_CLASS_DATA capability holds the ECHO_FLANK augment and the target is alive within 12
 * blocks. Continuation reuses the start check. Tick re-paths at most once every 6 ticks to a point
 * 2 blocks behind the target's body facing. The goal claims only the movement flag.
 */
package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.classes.pet.PetAugment;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Echo augment: repositions the pet behind its current melee target.
 */
public class EchoFlankGoal extends Goal implements IPetClassGoal {
    private static final double ENGAGE_RANGE = 12.0;
    private static final double BEHIND_OFFSET = 2.0;
    private static final int REPATH_INTERVAL_TICKS = 6;

    private final TamableAnimal pet;
    private int repathCooldown;

    public EchoFlankGoal(TamableAnimal pet) {
        this.pet = pet;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!pet.m_21824_() || pet.m_21827_()) return false;
        // A missing capability gives null, which fails the check the same way a missing augment
        // does.
        IPetClassData data = pet.getCapability(ModCapabilities.PET_CLASS_DATA).orElse(null);
        if (data == null || !data.hasAugment(PetAugment.ECHO_FLANK)) return false;
        LivingEntity target = pet.m_5448_();
        return target != null && target.m_6084_() && pet.m_20280_(target) <= ENGAGE_RANGE * ENGAGE_RANGE;
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        // Zero makes the first tick decrement to -1 and path at once.
        repathCooldown = 0;
    }

    @Override
    public void m_8041_() {
        pet.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        LivingEntity target = pet.m_5448_();
        if (target == null) return;
        // Pre-decrement: after a reset to 6, the next five ticks return early and the sixth
        // re-paths.
        if (--repathCooldown > 0) return;
        repathCooldown = REPATH_INTERVAL_TICKS;

        // Builds a direction from pitch 0 and the target's f_20883_ turned 180 degrees, scaled to
        // 2 blocks. The destination keeps the target's own Y.
        Vec3 backward = Vec3.m_82498_(0.0F, target.f_20883_ + 180.0F).m_82490_(BEHIND_OFFSET);
        double bx = target.m_20185_() + backward.f_82479_;
        double bz = target.m_20189_() + backward.f_82481_;
        pet.m_21573_().m_26519_(bx, target.m_20186_(), bz, 1.25);
    }
}
