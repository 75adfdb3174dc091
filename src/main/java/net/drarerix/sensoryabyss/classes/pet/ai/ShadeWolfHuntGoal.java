/*
 * Finds the most threatening hostile near the wolf and makes it the wolf's target, then ends right
 * away, so this goal only assigns a target and never moves or looks. m_8036_ runs the scan and
 * stores the pick, and m_8056_ applies it. Because m_8045_ returns false, the goal stops after
 * starting, and m_8041_ clears the stored pick. A live target still inside the leash blocks any
 * new scan.
 */
package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.drarerix.sensoryabyss.classes.pet.ai.util.PetCommandHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Illusioner;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.hoglin.Hoglin;

/**
 * Shade Wolf hunt — scores nearby hostiles and assigns the most threatening one.
 *   - Scan box: 22 blocks horizontally, 4 vertically around the wolf.
 *   - Priority: high-threat (Evoker/Ravager/Illusioner/Wither Skeleton) 120 >
 *     Blaze/Witch/Pillager/Ghast/Shulker 100 > AbstractSkeleton/Vex/Vindicator/Hoglin 80 > other 30;
 *     ties go to the closest.
 *   - Keeps the current target while it is within 32 blocks of the wolf.
 */
public class ShadeWolfHuntGoal extends Goal implements IPetClassGoal {
    /**
     * This is the scan's half-extent. The leash is wider, so a target picked near the 22-block
     * edge can drift out to 32 blocks before it is dropped.
     */
    private static final double OUTWARD_RADIUS = 22.0;
    private static final double LEASH_RADIUS   = 32.0;
    private static final int    REEVAL_INTERVAL_TICKS = 20;

    private final TamableAnimal pet;
    /**
     * Starts at 0, so the first eligible call decrements it to -1 and scans at once. After that, a
     * scan happens on every 20th call that reaches the countdown; calls that return earlier don't
     * count down.
     */
    private int reEvalTicker;
    private LivingEntity pending;

    public ShadeWolfHuntGoal(TamableAnimal pet) {
        this.pet = pet;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (!pet.m_21824_() || pet.m_21827_()) return false;
        if (!PetCommandHelper.allowsAutonomousHunt(pet)) return false;

        // Keep the current target while it stays within the leash.
        LivingEntity current = pet.m_5448_();
        // The check compares squared distances, so 32 blocks becomes 1024. Returning false leaves
        // the current target in place.
        if (current != null && current.m_6084_() && current.m_20280_(pet) <= LEASH_RADIUS * LEASH_RADIUS) return false;

        // Re-evaluate only every REEVAL_INTERVAL_TICKS.
        if (--reEvalTicker > 0) return false;
        reEvalTicker = REEVAL_INTERVAL_TICKS;

        pending = findBestThreat();
        return pending != null;
    }

    @Override
    public void m_8056_() {
        if (pending != null) pet.m_6710_(pending);
    }

    @Override
    public boolean m_8045_() {
        return false; // one-shot assignment; other goals keep the wolf fighting
    }

    @Override
    public void m_8041_() {
        pending = null;
    }

    // ── Target selection ──────────────────────────────────────────────────────

    private LivingEntity findBestThreat() {
        List<LivingEntity> hostiles = pet.m_9236_().m_6443_(
            LivingEntity.class,
            pet.m_20191_().m_82377_(OUTWARD_RADIUS, 4, OUTWARD_RADIUS),
            m -> (m instanceof Monster || m instanceof Ghast || m instanceof Shulker || m instanceof Hoglin)
                && isValidHostile(pet, m)
        );
        if (hostiles.isEmpty()) return null;

        // The highest score wins, and ties go to the nearer mob because a closer mob has a larger
        // negated squared distance. For example, a Witch at 10 blocks (100) beats a Zombie at 2
        // blocks (30). Of two Blazes at 4 and 9 blocks, -16 beats -81, so the one at 4 blocks is
        // chosen.
        return hostiles.stream()
            .max(Comparator
                .comparingInt((LivingEntity m) -> threatScore(m))
                .thenComparingDouble(m -> -m.m_20280_(pet)))
            .orElse(null);
    }

    /** Per-class threat weight. */
    public static int threatScore(LivingEntity m) {
        // The checks run top down and the first match returns. WitherSkeleton is a subclass of
        // AbstractSkeleton, so it gets 120 only because it is tested before the 80 branch.
        if (m instanceof Evoker)           return 120;
        if (m instanceof Ravager)          return 120;
        if (m instanceof Illusioner)       return 120;
        if (m instanceof WitherSkeleton)   return 120;
        if (m instanceof Blaze)            return 100;
        if (m instanceof Witch)            return 100;
        if (m instanceof Pillager)         return 100;
        if (m instanceof Ghast)            return 100;
        if (m instanceof Shulker)          return 100;
        if (m instanceof AbstractSkeleton) return 80;
        if (m instanceof Vex)              return 80;
        if (m instanceof Vindicator)       return 80;
        if (m instanceof Hoglin)           return 80;
        return 30;
    }

    /**
     * Rejects null, dead mobs, the wolf itself, its owner, and tamed mobs with the same owner id
     * as the wolf. If either owner id is null, the last check lets the candidate through.
     */
    private static boolean isValidHostile(TamableAnimal pet, LivingEntity candidate) {
        if (candidate == null || !candidate.m_6084_() || candidate == pet) return false;
        if (candidate == pet.m_269323_()) return false;
        // Never chase a fellow tamed mob of the same owner
        if (candidate instanceof TamableAnimal t
            && t.m_21824_()
            && t.m_21805_() != null
            && pet.m_21805_() != null
            && t.m_21805_().equals(pet.m_21805_())) return false;
        return true;
    }
}
