package net.drarerix.sensoryabyss.classes.pet.ai.util;

import java.util.List;

import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.classes.pet.PetAugment;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.phys.Vec3;

/**
 * <em>Pack Tactics</em> — wolf/cat pack separation and stale-target release.
 *
 * <p>When tamed wolves or cats sharing the same owner and the same target
 * crowd within {@code CROWD_RADIUS} of each other, the pet gets a small
 * sideways nudge away from them instead of stacking on one block. The
 * underlying AI continues to drive pathing, attacks, and special abilities.</p>
 */
public final class PetPackTactics {

    private static final String NBT_STALE_TARGET_STRIKES = "SA_Pet_StaleTargetStrikes";
    private static final double CROWD_RADIUS = 1.4;
    private static final double SEPARATION_IMPULSE = 0.06;
    /** Squared distance beyond which a living target is "out of pathable reach" for stale-target logic. */
    private static final double STALE_RANGE_SQ = 36.0; // 6 blocks
    /** Strikes (20-tick checks) before a chase target is dropped — ~5 seconds of being stalled. */
    private static final int STALE_STRIKES_TO_DROP = 5;

    private PetPackTactics() {}

    /**
     * Runs the separation nudge every 10 ticks and the stale-target check
     * every 20 ticks.
     */
    public static void tick(TamableAnimal pet, IPetClassData data) {
        // The tick counter drives both: separation on every 10th tick, the stale check on every
        // 20th, so both run on multiples of 20.
        if (pet.f_19797_ % 10 == 0) {
            separate(pet);
        }
        if (pet.f_19797_ % 20 == 0) {
            releaseStaleTarget(pet, data);
        }
    }

    private static void separate(TamableAnimal pet) {
        // Only meaningful when actively engaging a target — otherwise the pet
        // is just following and we leave its pathing alone.
        var target = pet.m_5448_();
        // No nudge without a live target, or unless m_20096_ holds.
        if (target == null || !target.m_6084_() || !pet.m_20096_()) return;

        // Box search. Only tamed wolves or cats with the same owner UUID and the very same target
        // count. A pet with no owner UUID never finds allies.
        List<TamableAnimal> packed = pet.m_9236_().m_6443_(TamableAnimal.class,
                pet.m_20191_().m_82400_(CROWD_RADIUS),
                ally -> ally != pet
                        && ally.m_21824_()
                        && (ally instanceof Wolf || ally instanceof Cat)
                        && ally.m_21805_() != null
                        && ally.m_21805_().equals(pet.m_21805_())
                        && ally.m_5448_() == target);

        if (packed.isEmpty()) return;

        // Compute average position of the cluster, then push this pet away from it.
        double ax = 0, az = 0;
        for (TamableAnimal ally : packed) {
            ax += ally.m_20185_();
            az += ally.m_20189_();
        }
        ax /= packed.size();
        az /= packed.size();
        // Horizontal only; the y component stays 0 so the nudge never lifts the pet.
        Vec3 away = new Vec3(pet.m_20185_() - ax, 0, pet.m_20189_() - az);
        // Squared length below 1.0E-4 means the pet is within 0.01 blocks of the cluster centre.
        if (away.m_82556_() < 1.0E-4) {
            // Perfectly stacked — pick a direction from the entity ID so
            // two pets diverge predictably.
            double angle = (pet.m_19879_() % 8) * (Math.PI / 4); // 45° steps
            away = new Vec3(Math.cos(angle), 0, Math.sin(angle));
        }
        // Normalised to exactly 0.06 and added to current velocity; vertical velocity is
        // untouched.
        Vec3 push = away.m_82541_().m_82490_(SEPARATION_IMPULSE);
        pet.m_20256_(pet.m_20184_().m_82520_(push.f_82479_, 0, push.f_82481_));
    }

    /**
     * Drops a chase target the pet cannot see, is not pathing towards and
     * is more than 6 blocks from, once that has held for
     * {@code STALE_STRIKES_TO_DROP} consecutive checks.
     *
     * <p>The counter resets whenever the target is reachable again.</p>
     */
    private static void releaseStaleTarget(TamableAnimal pet, IPetClassData data) {
        LivingEntity target = pet.m_5448_();
        // No target, or a dead one, leaves the strike counter as it is.
        if (target == null || !target.m_6084_()) return;

        // The Tracker's Scent Lock augment makes the pet pursue a marked
        // target indefinitely; skip the detector for these pets and let the
        // augment manage its own expiration.
        if (data.hasAugment(PetAugment.TRACKER_SCENT_LOCK)) return;

        // All three must hold: out of sight, m_21573_().m_26571_() true, and more than 6 blocks
        // away (36 squared).
        boolean unreachable = !pet.m_142582_(target)
                && pet.m_21573_().m_26571_()
                && pet.m_20280_(target) > STALE_RANGE_SQ;

        if (unreachable) {
            // Counter lives in persistent data. Five consecutive failing checks 20 ticks apart
            // drop the target after about 100 ticks.
            int strikes = pet.getPersistentData().m_128451_(NBT_STALE_TARGET_STRIKES) + 1;
            if (strikes >= STALE_STRIKES_TO_DROP) {
                pet.m_6710_(null);
                // Reset on drop so the next target starts at zero strikes.
                pet.getPersistentData().m_128405_(NBT_STALE_TARGET_STRIKES, 0);
            } else {
                pet.getPersistentData().m_128405_(NBT_STALE_TARGET_STRIKES, strikes);
            }
        } else {
            // Healthy chase — reset.
            if (pet.getPersistentData().m_128451_(NBT_STALE_TARGET_STRIKES) != 0) {
                pet.getPersistentData().m_128405_(NBT_STALE_TARGET_STRIKES, 0);
            }
        }
    }
}
