/*
 * Lets a tamed, non-sitting wolf retarget to the best-scoring nearby Monster when PetCommandHelper
 * allows autonomous hunting. On every fifth selection check it scans a box 22 blocks out
 * horizontally and 4 vertically. Candidates are ranked by score, with nearness breaking ties. The
 * current target is replaced only by a strictly higher score. start assigns pending and
 * continuation always fails, so each use is a single retarget.
 */
package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.drarerix.sensoryabyss.classes.pet.ai.util.PetCommandHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.phys.Vec3;

/**
 * Echo-domain wolf hunt goal — auto-engages ranged then charging hostiles.
 */
public class EchoWolfHuntGoal extends Goal implements IPetClassGoal {
    private static final double OUTWARD_RADIUS = 22.0;
    private static final double LEASH_RADIUS = 32.0;
    private static final int REEVAL_INTERVAL_TICKS = 5;

    private final TamableAnimal pet;
    private int reEvalTicker;
    private LivingEntity pending;

    public EchoWolfHuntGoal(TamableAnimal pet) {
        this.pet = pet;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (!pet.m_21824_() || pet.m_21827_()) return false;
        if (!PetCommandHelper.allowsAutonomousHunt(pet)) return false;

        // Pre-decrement throttle: the first call, with the ticker at 0, scans, and the next four
        // calls are skipped.
        if (--reEvalTicker > 0) return false;
        reEvalTicker = REEVAL_INTERVAL_TICKS;

        LivingEntity best = findBestScored();
        if (best == null) return false;

        LivingEntity current = pet.m_5448_();
        // Picking the current target again would change nothing, so it does not count as a use.
        if (best == current) return false;

        // Ties keep the current target. For example, a pet already on one ranged mob stays there
        // when another ranged mob also scores 100.
        if (current != null && score(current, pet) >= score(best, pet)) {
            return false;
        }

        pending = best;
        return true;
    }

    @Override
    public void m_8056_() {
        if (pending != null) pet.m_6710_(pending);
    }

    @Override
    public boolean m_8045_() {
        // Always false, because the work is done once the target is set in start.
        return false;
    }

    @Override
    public void m_8041_() {
        pending = null;
    }

    private LivingEntity findBestScored() {
        List<Monster> hostiles = pet.m_9236_().m_6443_(
                Monster.class,
                pet.m_20191_().m_82377_(OUTWARD_RADIUS, 4.0, OUTWARD_RADIUS),
                m -> isValidHostile(pet, m));
        if (hostiles.isEmpty()) return null;

        // Monsters are ranked by score. Among equal scores, the negated squared distance makes the
        // nearest one the maximum.
        return hostiles.stream()
                .max(Comparator.comparingInt((Monster m) -> score(m, pet))
                        .thenComparingDouble(m -> -m.m_20280_(pet)))
                .orElse(null);
    }

    /** High score for ranged mobs, medium for mobs with velocity toward pet, low for static. */
    public static int score(LivingEntity candidate, LivingEntity scorer) {
        if (candidate instanceof RangedAttackMob) return 100;
        Vec3 toward = scorer.m_20182_().m_82546_(candidate.m_20182_());
        // A candidate almost on the pet's spot gives no usable direction, so it gets the base
        // score.
        if (toward.m_82556_() < 1.0e-4) return 30;
        Vec3 vel = candidate.m_20184_();
        // Squared speed above 0.04 means faster than 0.2 blocks per tick, and a dot above 0.3
        // means heading roughly at the pet. Example: velocity (0.4, 0, 0) toward a pet due +X
        // gives 0.16 and 0.4, so the score is 60.
        if (vel.m_82556_() > 0.04 && vel.m_82526_(toward.m_82541_()) > 0.3) return 60;
        return 30;
    }

    private static boolean isValidHostile(TamableAnimal pet, LivingEntity candidate) {
        if (candidate == null || !candidate.m_6084_()) return false;
        if (candidate == pet) return false;
        if (candidate == pet.m_269323_()) return false;
        // Squared comparison: the 32-block leash is 1024.
        if (candidate.m_20280_(pet) > LEASH_RADIUS * LEASH_RADIUS) return false;

        // Tamed animals whose owner UUID matches this pet's are excluded. If either UUID is null,
        // the animal stays eligible.
        if (candidate instanceof TamableAnimal t && t.m_21824_()
                && t.m_21805_() != null && pet.m_21805_() != null
                && t.m_21805_().equals(pet.m_21805_())) {
            return false;
        }
        return true;
    }
}
