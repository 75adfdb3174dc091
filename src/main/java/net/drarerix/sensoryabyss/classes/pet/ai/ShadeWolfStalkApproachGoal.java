package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.classes.pet.PetVfx;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Shade Wolf stalking approach and Fade Lunge attack state machine.
 *
 * Once a target has been assigned, the wolf approaches it, circles it at
 * close range, then holds still briefly and lunges when the target is in
 * range and in line of sight. After the lunge it pursues the target before
 * dropping back to circling. Any time the target is in bite range and the
 * bite cooldown has cleared, the wolf bites and returns to circling.
 * Melee-only — the Fade Lunge is the Shade Wolf's signature strike.
 */
public class ShadeWolfStalkApproachGoal extends Goal implements IPetClassGoal {
    // ── Stalking tuning ──────────────────────────────────────────────────────
    private static final double CIRCLE_ENTER_RADIUS   = 6.5;   // enter CIRCLE this close to target
    /**
     * Exit at 9 is wider than entry at 6.5, so the wolf does not flip between APPROACH and CIRCLE
     * at a single distance.
     */
    private static final double CIRCLE_EXIT_RADIUS    = 9.0;   // re-approach if target opens beyond this
    /**
     * The orbit lies inside LUNGE_MAX_RANGE (5.5), so a wolf on the orbit is normally close enough
     * to roll a lunge.
     */
    private static final double CIRCLE_RADIUS         = 4.5;   // tight orbit radius around target
    /**
     * 0.9 rad is about 51.6°. Each refresh aims at a point that far around the orbit from the
     * wolf's current bearing.
     */
    private static final double CIRCLE_STEP_RADIANS   = 0.9;   // ~51° sidestep per path refresh
    private static final int    CIRCLE_MIN_TICKS      = 30;    // ~1.5s before the first lunge attempt
    /**
     * The first roll comes after CIRCLE_MIN_TICKS plus a random draw bounded by this value. Later
     * rolls come every 10 ticks.
     */
    private static final int    CIRCLE_RAND_TICKS     = 20;

    // Stillness window — wolf stops in place for 0.75s before launching. If the target moves
    // beyond STILLNESS_ABORT_RADIUS during the window, the lunge aborts to PURSUE.
    private static final int    STILLNESS_DURATION_TICKS = 15;
    /**
     * Looser than LUNGE_MAX_RANGE. Between 5.5 and 8 blocks the window keeps running, but the
     * launch check at its end then sends the wolf to PURSUE.
     */
    private static final double STILLNESS_ABORT_RADIUS   = 8.0;

    // Lunge launch tuning — horizontal force scaled by distance plus a small upward lift.
    private static final double LUNGE_MAX_RANGE       = 5.5;   // block distance
    private static final double LUNGE_FORCE_BASE      = 0.30;
    private static final double LUNGE_FORCE_PER_BLOCK = 0.13;
    /**
     * force = min(0.95, 0.30 + 0.13 × dist). Example: 3 blocks gives 0.69. The cap is reached at 5
     * blocks, so every launch from 5 to 5.5 uses 0.95.
     */
    private static final double LUNGE_FORCE_MAX       = 0.95;
    private static final double LUNGE_LIFT            = 0.25;  // small upward kick so the wolf doesn't drag along terrain
    private static final int    LUNGE_MAX_TICKS        = 14;   // hard cap on airtime if wolf doesn't land early

    private static final int    LUNGE_COOLDOWN_TICKS  = 45;    // minimum ticks between lunges

    // Pursue tuning
    private static final int    PURSUE_DURATION_TICKS = 40;
    /**
     * Larger than CIRCLE_EXIT_RADIUS, so a pursuing wolf keeps chasing past 9 blocks and only
     * falls back at 12.
     */
    private static final double PURSUE_LEASH_RADIUS   = 12.0;  // drop to APPROACH beyond this distance from target

    // Navigation speed per phase.
    private static final double APPROACH_SPEED        = 0.85;
    private static final double CIRCLE_SPEED          = 0.9;
    private static final double PURSUE_SPEED          = 1.1;

    // Bite cooldown
    private static final int ATTACK_COOLDOWN_TICKS = 20;

    private static final int   PATH_REISSUE_INTERVAL = 5;
    private static final float LOOK_TURN_RATE        = 15.0f;

    private enum Phase { APPROACH, CIRCLE, STILLNESS, LUNGE, PURSUE }

    private final TamableAnimal pet;

    private Phase phase = Phase.APPROACH;
    private int   phaseTicker;
    private int   pathRecomputeTick;
    private int   circleDir = 1;
    private long  lastAttackTick;
    /**
     * Neither cooldown stamp is reset in m_8056_, so bite and lunge cooldowns carry across
     * restarts.
     */
    private long  lastLungeTick;
public ShadeWolfStalkApproachGoal(TamableAnimal pet) {
        this.pet = pet;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = pet.m_5448_();
        return target != null && target.m_6084_() && pet.m_21824_() && !pet.m_21827_();
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        phase = Phase.APPROACH;
        phaseTicker = 0;
        pathRecomputeTick = 0;
        // The orbit direction is randomized on each start. It changes later only when a sidestep
        // path is not issued.
        circleDir = pet.m_217043_().m_188499_() ? 1 : -1;
    }

    @Override
    public void m_8041_() {
        pet.m_21573_().m_26573_();
        phase = Phase.APPROACH;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    @Override
    public void m_8037_() {
        LivingEntity target = pet.m_5448_();
        if (target == null) return;

        pet.m_21563_().m_24960_(target, LOOK_TURN_RATE, LOOK_TURN_RATE);

        double distSq = pet.m_20280_(target);
        double meleeRangeSq = meleeRangeSq(pet, target);

        // This runs before the phase switch, so a bite in any phase, including STILLNESS and
        // LUNGE, cuts that phase short and restarts CIRCLE.
        if (tryBite(target, distSq, meleeRangeSq)) {
            enterCircle();
            return;
        }

        switch (phase) {
            case APPROACH -> tickApproach(target, distSq);
            case CIRCLE   -> tickCircle(target, distSq);
            case STILLNESS -> tickStillness(target, distSq);
            case LUNGE    -> tickLunge();
            case PURSUE   -> tickPursue(target, distSq);
        }
    }

    // ── Phase: APPROACH ───────────────────────────────────────────────────────
    // Walks toward the target at APPROACH_SPEED. On entering
    // CIRCLE_ENTER_RADIUS, switches to CIRCLE phase.

    private void tickApproach(LivingEntity target, double distSq) {
        if (distSq <= CIRCLE_ENTER_RADIUS * CIRCLE_ENTER_RADIUS) {
            enterCircle();
            return;
        }
        if (pathRecomputeTick++ % PATH_REISSUE_INTERVAL == 0) {
            pet.m_21573_().m_5624_(target, APPROACH_SPEED);
        }
    }

    // ── Phase: CIRCLE ─────────────────────────────────────────────────────────
    // Orbits the target at CIRCLE_RADIUS. Stays here for at least
    // CIRCLE_MIN_TICKS, then rolls a lunge attempt every 10 ticks once the
    // lunge cooldown has cleared and the target is in lunge range and in
    // sight. Beyond CIRCLE_EXIT_RADIUS, it returns to APPROACH.

    private void tickCircle(LivingEntity target, double distSq) {
        if (distSq > CIRCLE_EXIT_RADIUS * CIRCLE_EXIT_RADIUS) {
            phase = Phase.APPROACH;
            return;
        }

        // Roll lunge attempt every 10 ticks once cooldowns clear
        if (--phaseTicker <= 0) {
            // If the cooldown, range or sight test fails, the next roll waits 10 ticks.
            long now = pet.m_9236_().m_46467_();
            boolean lungeReady = now - lastLungeTick >= LUNGE_COOLDOWN_TICKS;
            if (lungeReady && distSq <= LUNGE_MAX_RANGE * LUNGE_MAX_RANGE && pet.m_142582_(target)) {
                phase = Phase.STILLNESS;
                phaseTicker = STILLNESS_DURATION_TICKS;
                // Navigation is stopped once on entry. STILLNESS issues no paths, so the wolf
                // stays put.
                pet.m_21573_().m_26573_();
                return;
            }
            phaseTicker = 10;
        }

        // Re-issue a circular sidestep every PATH_REISSUE_INTERVAL ticks
        if (pathRecomputeTick++ % PATH_REISSUE_INTERVAL == 0) {
            Vec3 fromTarget = new Vec3(
                pet.m_20185_() - target.m_20185_(),
                0,
                pet.m_20189_() - target.m_20189_()
            );
            double angle;
            // Near zero the bearing is undefined. The id-based angle is one of 8 steps of 45°; for
            // example, id 10 gives π/2.
            if (fromTarget.m_82556_() < 0.001) {
                // Entity is on top of target — pick a stable starting angle based on entity id
                angle = ((pet.m_19879_() % 8) * (Math.PI / 4.0));
            } else {
                // atan2(z, x) pairs with cos for x and sin for z below, so angle 0 is the target's
                // +X side.
                angle = Math.atan2(fromTarget.f_82481_, fromTarget.f_82479_);
            }
            angle += circleDir * CIRCLE_STEP_RADIANS;

            double wx = target.m_20185_() + Math.cos(angle) * CIRCLE_RADIUS;
            double wz = target.m_20189_() + Math.sin(angle) * CIRCLE_RADIUS;
            boolean issued = pet.m_21573_().m_26519_(wx, target.m_20186_(), wz, CIRCLE_SPEED);
            if (!issued) {
                // No path — flip direction so next refresh goes around the other way
                circleDir = -circleDir;
            }
        }
    }

    // ── Phase: STILLNESS ──────────────────────────────────────────────────────
    // Wolf holds in place for STILLNESS_DURATION_TICKS. Aborts to PURSUE if
    // the target moves beyond STILLNESS_ABORT_RADIUS or the launch checks
    // fail when the window ends; launches into LUNGE otherwise.

    private void tickStillness(LivingEntity target, double distSq) {
        if (distSq > STILLNESS_ABORT_RADIUS * STILLNESS_ABORT_RADIUS) {
            enterPursue();
            return;
        }
        if (--phaseTicker <= 0) {
            double dist = Math.sqrt(distSq);
            // Re-check the launch conditions: only commit if the target is still in range,
            // the wolf is no more than 3 blocks above it, there is no lava in the lunge
            // path, and the target is in sight.
            boolean elevationOk = pet.m_20186_() - target.m_20186_() <= 3.0;
            // Elevation is capped only from above, so a wolf any distance below the target passes.
            if (dist > LUNGE_MAX_RANGE || !elevationOk || lavaInLungePath(target) || !pet.m_142582_(target)) {
                enterPursue();
                return;
            }
            // Lead the target by three ticks of its horizontal velocity.
            Vec3 aim = target.m_20182_().m_82549_(target.m_20184_().m_82542_(3.0, 0.0, 3.0));
            // A horizontal unit vector toward the led aim point. Y is dropped, so lift comes only
            // from LUNGE_LIFT.
            Vec3 flat = new Vec3(aim.f_82479_ - pet.m_20185_(), 0, aim.f_82481_ - pet.m_20189_()).m_82541_();
            double force = Math.min(LUNGE_FORCE_MAX, LUNGE_FORCE_BASE + LUNGE_FORCE_PER_BLOCK * dist);
            pet.m_20334_(flat.f_82479_ * force, LUNGE_LIFT, flat.f_82481_ * force);
            pet.f_19864_ = true;
            // The lunge cooldown starts at launch, not at landing.
            lastLungeTick = pet.m_9236_().m_46467_();
            PetVfx.toward(pet, target, VfxEffects.PET_SHADE_AMBUSH);
            phase = Phase.LUNGE;
            phaseTicker = LUNGE_MAX_TICKS;
        }
    }

    /**
     * Samples only the block at the midpoint and the one beneath it. Lava elsewhere along the line
     * is not seen.
     */
    private boolean lavaInLungePath(LivingEntity target) {
        // Check the midpoint of the lunge line and the block below it for lava.
        Vec3 mid = pet.m_20182_().m_82549_(target.m_20182_()).m_82490_(0.5);
        BlockPos pos = BlockPos.m_274561_(mid.f_82479_, mid.f_82480_, mid.f_82481_);
        return pet.m_9236_().m_8055_(pos).m_60819_().m_205070_(FluidTags.f_13132_)
            || pet.m_9236_().m_8055_(pos.m_7495_()).m_60819_().m_205070_(FluidTags.f_13132_);
    }

    // ── Phase: LUNGE ──────────────────────────────────────────────────────────
    // The phase ticks down for LUNGE_MAX_TICKS; on landing (or after the cap),
    // the wolf goes into PURSUE.

    private void tickLunge() {
        // elapsed is read before the decrement, so it is 0 on the first LUNGE tick and ground
        // contact counts from the fifth tick.
        int elapsed = LUNGE_MAX_TICKS - phaseTicker;
        phaseTicker--;
        // Ignore ground contact for the first 4 ticks so the launch can leave the ground.
        boolean landed = elapsed >= 4 && pet.m_20096_();
        if (phaseTicker <= 0 || landed) {
            enterPursue();
        }
    }

    // ── Phase: PURSUE ─────────────────────────────────────────────────────────
    // Chase target at PURSUE_SPEED to land melee. Times out to CIRCLE after
    // PURSUE_DURATION_TICKS. Beyond PURSUE_LEASH_RADIUS, returns to APPROACH.

    private void tickPursue(LivingEntity target, double distSq) {
        if (distSq > PURSUE_LEASH_RADIUS * PURSUE_LEASH_RADIUS) {
            // Target escaped past the leash — bail out to APPROACH.
            phase = Phase.APPROACH;
            return;
        }
        // Also re-paths whenever m_26571_ reports true, not only on the 5-tick cadence.
        if ((pathRecomputeTick++ % PATH_REISSUE_INTERVAL) == 0 || pet.m_21573_().m_26571_()) {
            pet.m_21573_().m_5624_(target, PURSUE_SPEED);
        }
        if (--phaseTicker <= 0) {
            // Pursue window expired — drop back to circle.
            enterCircle();
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void enterCircle() {
        phase = Phase.CIRCLE;
        phaseTicker = CIRCLE_MIN_TICKS + pet.m_217043_().m_188503_(CIRCLE_RAND_TICKS);
        // Resetting to 0 makes the first CIRCLE tick issue a sidestep immediately, since 0 % 5 ==
        // 0.
        pathRecomputeTick = 0;
    }

    private void enterPursue() {
        phase = Phase.PURSUE;
        phaseTicker = PURSUE_DURATION_TICKS;
        pathRecomputeTick = 0;
    }

    private boolean tryBite(LivingEntity target, double distSq, double meleeRangeSq) {
        if (distSq > meleeRangeSq) return false;
        long now = pet.m_9236_().m_46467_();
        // The bite cooldown is separate from the lunge cooldown, so a bite does not delay the next
        // lunge.
        if (now - lastAttackTick < ATTACK_COOLDOWN_TICKS) return false;

        pet.m_6674_(InteractionHand.MAIN_HAND);
        pet.m_7327_(target);
        lastAttackTick = now;
        return true;
    }

    private static double meleeRangeSq(TamableAnimal pet, LivingEntity target) {
        double reach = pet.m_20205_() * 2.0 + target.m_20205_();
        return reach * reach;
    }

}
