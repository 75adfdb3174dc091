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
 * Warden-path cat behavior, switching mode by the number of hostiles counted
 * around the owner within {@value #SCAN_RADIUS} blocks:
 * <ul>
 *   <li><b>Interpose</b> (2+ hostiles): step between the owner and the nearest
 *       hostile, {@value #INTERPOSE_OFFSET} blocks out from the owner, at
 *       {@value #INTERPOSE_SPEED} speed. It does not attack in this mode.</li>
 *   <li><b>Engage</b> (exactly 1 hostile and a live combat target): melee the
 *       target on a {@value #ATTACK_COOLDOWN_TICKS}-tick cooldown.</li>
 *   <li><b>Heel</b> (otherwise): stay close to the owner.</li>
 * </ul>
 */
public class WardenCatInterceptGoal extends Goal implements IPetClassGoal {

    /** Radius around the owner in which nearby hostiles are counted. */
    private static final double SCAN_RADIUS = 10.0D;
    private static final double HEEL_OFFSET = 2.0D;
    /** Distance ahead of the owner (along the direction of the threat) to stand in interpose mode. */
    private static final double INTERPOSE_OFFSET = 1.2D;
    /** Distance from the owner beyond which the pet heels back. */
    private static final double OWNER_LEASH = 4.0D;

    /** Ticks between pet-initiated attacks in engage mode. */
    private static final int ATTACK_COOLDOWN_TICKS = 16;
    /** How often (ticks) to re-issue pathfinding target updates. */
    private static final int PATH_REISSUE_INTERVAL = 5;

    private static final double APPROACH_SPEED = 1.0D;
    private static final double INTERPOSE_SPEED = 1.3D;

    private final TamableAnimal pet;
    /**
     * Shared by all three modes, so switching mode keeps the same rhythm instead of repathing at
     * once. A path is issued when the value before the increment is a multiple of
     * PATH_REISSUE_INTERVAL, i.e. on calls 0, 5, 10, and so on.
     */
    private int pathRecomputeTick;
    /**
     * Game time of the last swing. It starts at 0, so the first swing only waits until game time
     * reaches ATTACK_COOLDOWN_TICKS.
     */
    private long lastAttackTick;

    public WardenCatInterceptGoal(TamableAnimal pet) {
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
        return this.m_8036_();
    }

    @Override
    public void m_8056_() {
        // Zeroing the counter makes the next path check fire on its first call.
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

        // Count hostiles around the OWNER (not the pet).
        int hostileCount = PetThreatCounter.countHostilesAround(this.pet, owner, SCAN_RADIUS);
        LivingEntity engageTarget = this.pet.m_5448_();
        boolean hasValidEngageTarget = engageTarget != null && engageTarget.m_6084_();

        // Interpose is tested first, so two or more hostiles win even when a live target exists.
        // One hostile without a target, or no hostiles, falls through to heeling.
        if (hostileCount >= 2) {
            tickInterposeMode(owner);
        } else if (hostileCount == 1 && hasValidEngageTarget) {
            tickEngageMode(owner, engageTarget);
        } else {
            tickHeel(owner);
        }
    }

    /**
     * Exactly one hostile in range — fight it in melee.
     */
    private void tickEngageMode(LivingEntity owner, LivingEntity target) {
        this.pet.m_21563_().m_24960_(target, 30.0F, 30.0F);
        // 64 is 8 blocks squared, twice OWNER_LEASH. Once here, heeling only issues a path while
        // the pet is beyond OWNER_LEASH.
        if (this.pet.m_20280_(owner) > 64.0D) {
            // Too far from the owner to keep fighting blindly — fall back to heeling first.
            tickHeel(owner);
            return;
        }

        double distSq = this.pet.m_20280_(target);
        double meleeReachSq = meleeRangeSq(this.pet, target);
        if (distSq <= meleeReachSq) {
            // In range: stop moving and swing on the attack cooldown.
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
     * Two or more hostiles in range — interpose between the owner and the nearest
     * threat instead of attacking. Deliberately never calls into any damage path.
     */
    private void tickInterposeMode(LivingEntity owner) {
        LivingEntity nearestThreat = nearestThreat(owner);
        // Null when this scan finds no counted hostile, even if the count above reported two or
        // more.
        if (nearestThreat == null) {
            tickHeel(owner);
            return;
        }

        Vec3 ownerPos = owner.m_20182_();
        Vec3 threatPos = nearestThreat.m_20182_();
        Vec3 roughDirSq = threatPos.m_82546_(ownerPos);
        // A threat within 0.01 blocks of the owner (squared length below 0.0001) gives no
        // direction that can be normalized.
        if (roughDirSq.m_82556_() < 0.0001D) {
            tickHeel(owner);
            return;
        }
        Vec3 normalized = roughDirSq.m_82541_();
        // The direction keeps its vertical part, so a threat above or below the owner moves the
        // target point up or down too. Example: a threat 5 blocks due east gives a point 1.2
        // blocks east of the owner.
        Vec3 interposePos = ownerPos.m_82549_(normalized.m_82490_(INTERPOSE_OFFSET));

        if (this.pathRecomputeTick++ % PATH_REISSUE_INTERVAL == 0)
            this.pet.m_21573_().m_26519_(interposePos.f_82479_, interposePos.f_82480_, interposePos.f_82481_, INTERPOSE_SPEED);
    }

    private void tickHeel(LivingEntity owner) {
        // Inside the leash no new path is issued, and a path already issued is left running.
        if (this.pet.m_20280_(owner) > OWNER_LEASH * OWNER_LEASH) {
            if (this.pathRecomputeTick++ % PATH_REISSUE_INTERVAL == 0)
                this.pet.m_21573_().m_5624_(owner, APPROACH_SPEED);
        }
    }

    private LivingEntity nearestThreat(LivingEntity owner) {
        List<Monster> nearby = owner.m_9236_().m_6443_(
                Monster.class,
                owner.m_20191_().m_82400_(SCAN_RADIUS),
                hostile -> PetThreatCounter.isCountedHostile(this.pet, hostile));
        if (nearby.isEmpty())
            return null;

        LivingEntity nearest = null;
        double nearestSq = Double.MAX_VALUE;
        for (Monster m : nearby) {
            double dSq = m.m_20280_(owner);
            // Strict less-than keeps the first of equally near monsters.
            if (dSq < nearestSq) {
                nearestSq = dSq;
                nearest = m;
            }
        }
        return nearest;
    }

    private static double meleeRangeSq(TamableAnimal pet, LivingEntity target) {
        // Example: with both values at 0.6, range is 0.6 * 2 + 0.6 = 1.8 and the square returned
        // is 3.24. It is compared against a squared distance.
        double range = pet.m_20205_() * 2.0D + target.m_20205_();
        return range * range;
    }
}
