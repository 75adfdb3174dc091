package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;
import java.util.List;

import net.drarerix.sensoryabyss.classes.pet.ai.util.PetThreatCounter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.Vec3;

/**
 * Warden-path wolf behavior:
 * <ul>
 *   <li><b>Hold gate</b> (otherwise): stand a few blocks out from the owner
 *       along the owner's facing rather than heeling beside them.</li>
 *   <li><b>Zone</b> (2+ hostiles): hold a spot between the owner and the
 *       centroid of the hostile group, without acquiring a combat target.</li>
 *   <li><b>Opportunistic strike</b> (2+ hostiles): while holding the zone, swing
 *       on the attack cooldown at any hostile adjacent to the pet.</li>
 *   <li><b>Engage</b> (1 hostile and a live combat target): melee the target,
 *       but only within leash distance of the owner — beyond that it falls back
 *       to gate duty.</li>
 * </ul>
 */
public class WardenWolfGateGoal extends Goal implements IPetClassGoal {

    private static final double THREAT_SCAN_RADIUS = 12.0D;
    private static final double GATE_OFFSET = 3.0D;
    private static final double OWNER_LEASH = 8.0D;
    private static final int ATTACK_COOLDOWN_TICKS = 20;
    private static final int PATH_REISSUE_INTERVAL = 5;
    private static final double APPROACH_SPEED = 1.0D;
    private static final double GATE_SPEED = 1.1D;

    private final TamableAnimal pet;
    /**
     * Shared by all modes. In gate duty it only advances while the pet is outside the gate
     * threshold.
     */
    private int pathRecomputeTick;
    /**
     * Shared by engage strikes and zone strikes, so switching between them does not restart the
     * 20-tick cooldown.
     */
    private long lastAttackTick;

    public WardenWolfGateGoal(TamableAnimal pet) {
        this.pet = pet;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!this.pet.m_21824_() || this.pet.m_21827_())
            return false;
        return this.pet.m_269323_() != null;
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        this.pathRecomputeTick = 0;
    }

    @Override
    public void m_8041_() {
        this.pet.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity owner = this.pet.m_269323_();
        if (owner == null)
            return;

        int hostileCount = PetThreatCounter.countHostilesAround(this.pet, owner, THREAT_SCAN_RADIUS);
        LivingEntity combatTarget = this.pet.m_5448_();
        // Needs exactly one counted hostile. With two or more, zone mode runs even when a live
        // target exists.
        boolean soloFight = hostileCount == 1 && combatTarget != null && combatTarget.m_6084_();

        if (soloFight) {
            tickEngageMode(owner, combatTarget);
        } else if (hostileCount >= 2) {
            tickZoneMode(owner);
        } else {
            tickHoldGate(owner);
        }
    }

    /**
     * Single hostile that is the pet's combat target. Fight it normally, but only
     * inside the owner leash — beyond that, resume gate duty.
     */
    private void tickEngageMode(LivingEntity owner, LivingEntity target) {
        this.pet.m_21563_().m_24960_(target, 30.0F, 30.0F);
        // OWNER_LEASH squared is 64, i.e. 8 blocks.
        if (this.pet.m_20280_(owner) > OWNER_LEASH * OWNER_LEASH) {
            tickHoldGate(owner);
            return;
        }

        double distSq = this.pet.m_20280_(target);
        double meleeReachSq = meleeRangeSq(this.pet, target);
        if (distSq <= meleeReachSq) {
            long now = this.pet.m_9236_().m_46467_();
            if (now - this.lastAttackTick >= ATTACK_COOLDOWN_TICKS) {
                this.pet.m_6674_(InteractionHand.MAIN_HAND);
                this.pet.m_7327_(target);
                this.lastAttackTick = now;
            }
            return;
        }

        if (this.pathRecomputeTick++ % PATH_REISSUE_INTERVAL == 0)
            this.pet.m_21573_().m_5624_(target, APPROACH_SPEED);
    }

    /**
     * Two or more hostiles: move to a point {@value #GATE_OFFSET} blocks from the
     * owner toward the group's centroid and hold there — never acquire a combat
     * target. Opportunistically swing at any hostile adjacent to the pet.
     */
    private void tickZoneMode(LivingEntity owner) {
        Vec3 centroid = threatCentroid(owner);
        if (centroid == null) {
            tickHoldGate(owner);
            return;
        }

        Vec3 dir = centroid.m_82546_(owner.m_20182_());
        // A centroid within 0.01 blocks of the owner cannot be normalized into a direction.
        if (dir.m_82556_() < 0.0001D) {
            tickHoldGate(owner);
            return;
        }
        // Example: owner at the origin, hostiles at x=2 and x=6. The centroid is at x=4 and the
        // gate at x=3.
        Vec3 gatePos = owner.m_20182_().m_82549_(dir.m_82541_().m_82490_(GATE_OFFSET));
        if (this.pathRecomputeTick++ % PATH_REISSUE_INTERVAL == 0)
            this.pet.m_21573_().m_26519_(gatePos.f_82479_, gatePos.f_82480_, gatePos.f_82481_, GATE_SPEED);

        // Strikes run on the same tick as the path check and do not wait for the pet to reach the
        // gate.
        LivingEntity adjacent = findAdjacentThreat();
        if (adjacent != null) {
            this.pet.m_21563_().m_24960_(adjacent, 30.0F, 30.0F);
            long now = this.pet.m_9236_().m_46467_();
            if (now - this.lastAttackTick >= ATTACK_COOLDOWN_TICKS) {
                this.pet.m_6674_(InteractionHand.MAIN_HAND);
                this.pet.m_7327_(adjacent);
                this.lastAttackTick = now;
            }
        }
    }

    /**
     * Ordinary gate duty: {@value #GATE_OFFSET} blocks out from the owner, along
     * the owner's horizontal facing.
     */
    private void tickHoldGate(LivingEntity owner) {
        Vec3 facing = owner.m_20154_();
        // Dropping the vertical part keeps the gate level with the owner whether they look up or
        // down. Looking straight up or down leaves a zero vector, so the fallback is +X.
        Vec3 facingFlat = new Vec3(facing.f_82479_, 0.0D, facing.f_82481_);
        if (facingFlat.m_82556_() < 0.0001D)
            facingFlat = new Vec3(1.0D, 0.0D, 0.0D);
        Vec3 gatePos = owner.m_20182_().m_82549_(facingFlat.m_82541_().m_82490_(GATE_OFFSET));

        // Because of the short-circuit, the counter only advances while the pet is beyond the 4.0
        // threshold. Inside it, no path is issued.
        if (this.pet.m_20275_(gatePos.f_82479_, gatePos.f_82480_, gatePos.f_82481_) > 4.0D
                && this.pathRecomputeTick++ % PATH_REISSUE_INTERVAL == 0)
            this.pet.m_21573_().m_26519_(gatePos.f_82479_, gatePos.f_82480_, gatePos.f_82481_, GATE_SPEED);
    }

    private Vec3 threatCentroid(LivingEntity owner) {
        List<Monster> nearby = owner.m_9236_().m_6443_(
                Monster.class,
                owner.m_20191_().m_82400_(THREAT_SCAN_RADIUS),
                hostile -> PetThreatCounter.isCountedHostile(this.pet, hostile));
        // The list is non-empty past this point, so n below is at least 1.
        if (nearby.isEmpty())
            return null;
        double sx = 0.0D, sy = 0.0D, sz = 0.0D;
        for (Monster m : nearby) {
            sx += m.m_20185_();
            sy += m.m_20186_();
            sz += m.m_20189_();
        }
        int n = nearby.size();
        return new Vec3(sx / n, sy / n, sz / n);
    }

    private LivingEntity findAdjacentThreat() {
        // Example: a width of 0.6 gives 2.2. The box is grown by this on every side; melee range
        // and line of sight are checked per monster below.
        double reach = this.pet.m_20205_() * 2.0D + 1.0D;
        List<Monster> nearby = this.pet.m_9236_().m_6443_(
                Monster.class,
                this.pet.m_20191_().m_82400_(reach),
                hostile -> PetThreatCounter.isCountedHostile(this.pet, hostile));
        if (nearby.isEmpty())
            return null;
        LivingEntity nearest = null;
        double nearestSq = Double.MAX_VALUE;
        for (Monster m : nearby) {
            double dSq = m.m_20280_(this.pet);
            if (dSq > meleeRangeSq(this.pet, m) || !this.pet.m_142582_(m))
                continue;
            // Distance is measured to the pet, not the owner. Strict less-than keeps the first of
            // equally near monsters.
            if (dSq < nearestSq) {
                nearestSq = dSq;
                nearest = m;
            }
        }
        return nearest;
    }

    private static double meleeRangeSq(TamableAnimal pet, LivingEntity target) {
        // Example: with both values at 0.6, range is 1.8 and the square returned is 3.24.
        double range = pet.m_20205_() * 2.0D + target.m_20205_();
        return range * range;
    }
}
