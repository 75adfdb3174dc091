/*
 * Moves the pet between its owner and the nearest hostile, but only for a tamed, standing pet
 * whose capability data holds WARDEN_BULWARK. m_8036_ both checks eligibility and stores the first
 * threat, and m_8045_ keeps the goal running only while that stored threat is alive and within 10
 * blocks of the owner. Each tick picks the nearest threat again but issues a path only on every
 * 8th tick.
 */
package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;
import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.classes.pet.PetAugment;
import net.drarerix.sensoryabyss.classes.pet.ai.util.PetTargetRules;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Warden augment — Bulwark.
 *
 * Whenever a hostile mob is detected within 10 blocks of the owner, the pet
 * positions itself just in front of the owner, on the side facing the nearest
 * threat.
 *
 * Rate-limited: re-paths only every {@link #REPATH_TICKS} ticks to avoid
 * constant path jitter.
 */
public class WardenBulwarkGoal extends Goal implements IPetClassGoal {

    private static final double THREAT_RADIUS = 10.0;
    private static final double FRONT_OFFSET = 1.2;
    /**
     * With the pre-decrement in the tick, a cooldown zeroed at start paths on the first tick and
     * resets to 8; it then counts down through 7 to 1, skipping seven ticks, and paths again at 0.
     */
    private static final int REPATH_TICKS = 8;

    private final TamableAnimal pet;
    private LivingEntity threat;
    private int repathCooldown;

    public WardenBulwarkGoal(TamableAnimal pet) {
        this.pet = pet;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!pet.m_21824_() || pet.m_21827_()) return false;
        IPetClassData data = pet.getCapability(ModCapabilities.PET_CLASS_DATA).orElse(null);
        if (data == null || !data.hasAugment(PetAugment.WARDEN_BULWARK)) return false;

        LivingEntity owner = pet.m_269323_();
        if (owner == null) return false;
        this.threat = pickNearestThreat(owner);
        return this.threat != null;
    }

    @Override
    public boolean m_8045_() {
        if (this.threat == null || !this.threat.m_6084_()) return false;
        LivingEntity owner = pet.m_269323_();
        if (owner == null) return false;
        return owner.m_20280_(this.threat) <= THREAT_RADIUS * THREAT_RADIUS;
    }

    @Override
    public void m_8056_() {
        this.repathCooldown = 0;
    }

    @Override
    public void m_8041_() {
        this.threat = null;
        pet.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        LivingEntity owner = pet.m_269323_();
        if (owner == null || this.threat == null) return;

        LivingEntity newer = pickNearestThreat(owner);
        // An empty search keeps the old threat, and m_8045_ ends the goal once that threat dies or
        // leaves the 10-block range.
        if (newer != null) this.threat = newer;

        if (--repathCooldown > 0) return;
        repathCooldown = REPATH_TICKS;

        Vec3 ownerPos = owner.m_20182_();
        Vec3 dirToThreat = this.threat.m_20182_().m_82546_(ownerPos);
        double len = dirToThreat.m_82553_();
        if (len < 1.0E-3) return;
        // Scales the vector to a 1.2-block step using its full 3D length: a threat 5 blocks east
        // gives the step (1.2,0,0), but a threat 3 east and 4 above gives length 5 and a step x of
        // 0.72, because the height part is dropped below.
        Vec3 step = dirToThreat.m_82490_(FRONT_OFFSET / len);
        // The destination keeps the owner's height, and the pet paths there at speed 1.3.
        pet.m_21573_().m_26519_(ownerPos.f_82479_ + step.f_82479_, ownerPos.f_82480_, ownerPos.f_82481_ + step.f_82481_, 1.3D);
    }

    private LivingEntity pickNearestThreat(LivingEntity owner) {
        // The box is a cube around the owner, so a corner candidate can be farther than 10 blocks
        // away; m_8045_ then ends the goal at its next check.
        AABB box = owner.m_20191_().m_82400_(THREAT_RADIUS);
        List<Monster> candidates = pet.m_9236_().m_6443_(
            Monster.class,
            box,
            m1 -> m1.m_6084_() && !PetTargetRules.isFriendlySummon(m1)
        );
        if (candidates.isEmpty()) return null;

        LivingEntity best = null;
        double bestD2 = Double.MAX_VALUE;
        // The strict less-than keeps the first of several equally distant candidates.
        for (Monster m : candidates) {
            double d2 = m.m_20280_(owner);
            if (d2 < bestD2) { bestD2 = d2; best = m; }
        }
        return best;
    }
}
