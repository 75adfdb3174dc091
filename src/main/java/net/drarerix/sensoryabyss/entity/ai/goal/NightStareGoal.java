/*
 * Makes a grown, wild, unridden, unleashed animal stand still and stare at a nearby player at
 * night. nextAttemptAt throttles tries: a short random gap between checks, then a configured
 * cooldown after each stare. While staring, each tick stops navigation, turns the body toward the
 * player at a capped rate and refreshes a timestamp in persistent data.
 */
package net.drarerix.sensoryabyss.entity.ai.goal;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class NightStareGoal extends Goal {
    /**
     * Cap on body yaw change per tick, so a 90 degree turn takes 8 ticks.
     */
    private static final float BODY_TURN_DEG = 12.0F;

    private static final int ATTEMPT_INTERVAL = 20;
    private static final int ATTEMPT_JITTER = 40;
    private static final float STARE_CHANCE = 0.40F;

    private final Animal mob;
    private Player target;
    private long stareEndsAt;
    private long nextAttemptAt;

    public NightStareGoal(Animal mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        // The first attempt is pushed back by a random 0 to 399 ticks, so animals created together
        // do not all roll on the same tick.
        this.nextAttemptAt = mob.m_9236_().m_46467_() + mob.m_217043_().m_188503_(ATTEMPT_INTERVAL * 20);
    }

    @Override
    public boolean m_8036_() {
        if (!Config.COMMON.enableNightStare.get()) return false;

        Level level = mob.m_9236_();
        long now = level.m_46467_();
        if (now < nextAttemptAt) return false;

        // Set before the night and eligibility checks, so a failed check still waits 20 to 59
        // ticks; at game time 1000 the next try falls between 1020 and 1059.
        nextAttemptAt = now + ATTEMPT_INTERVAL + mob.m_217043_().m_188503_(ATTEMPT_JITTER);

        if (!level.m_46462_()) return false;
        if (!isSettledWildAdult()) return false;
        // Passes when the roll is at most 0.40, about two tries in five.
        if (mob.m_217043_().m_188501_() > STARE_CHANCE) return false;

        double range = Config.COMMON.nightStareRange.get();
        Player player = level.m_45930_(mob, range);
        if (player == null || !player.m_6084_() || player.m_7500_() || player.m_5833_()) return false;
        if (mob.m_20280_(player) > range * range) return false;
        if (!mob.m_21574_().m_148306_(player)) return false;

        this.target = player;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (!Config.COMMON.enableNightStare.get()) return false;
        if (target == null || !target.m_6084_() || target.m_7500_() || target.m_5833_()) return false;
        if (mob.m_9236_().m_46467_() >= stareEndsAt) return false;
        if (!mob.m_9236_().m_46462_()) return false;
        if (!isSettledWildAdult()) return false;
        // Six blocks of slack so a player near the edge does not end the stare at once; with a
        // range of 16 it ends past 22 blocks.
        double range = Config.COMMON.nightStareRange.get() + 6;
        return mob.m_20280_(target) <= range * range;
    }

    @Override
    public void m_8056_() {
        long now = mob.m_9236_().m_46467_();
        int min = Config.COMMON.nightStareHoldMin.get();
        int max = Math.max(min, Config.COMMON.nightStareHoldMax.get());
        // max is raised to min so the random bound is at least 1; min 40 and max 100 give a hold
        // of 40 to 100 ticks, and max below min gives exactly min.
        stareEndsAt = now + min + mob.m_217043_().m_188503_(max - min + 1);
        mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (this.target == null) return;

        mob.m_21573_().m_26573_();
        facePlayer();

        // Rewritten each tick 10 ticks ahead, so the stored time falls behind game time 10 ticks
        // after the goal stops ticking.
        mob.getPersistentData().m_128356_("sa_night_stare_until", mob.m_9236_().m_46467_() + 10);
    }

    @Override
    public void m_8041_() {
        this.target = null;

        long now = mob.m_9236_().m_46467_();
        int min = Config.COMMON.nightStareCooldownMin.get();
        int max = Math.max(min, Config.COMMON.nightStareCooldownMax.get());
        // Swaps the short attempt gap for the configured cooldown, clamped the same way as the
        // hold time.
        nextAttemptAt = now + min + mob.m_217043_().m_188503_(max - min + 1);
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    private void facePlayer() {
        double dx = target.m_20185_() - mob.m_20185_();
        double dz = target.m_20189_() - mob.m_20189_();

        float desiredYaw = (float) (Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0F;

        float newYaw = approachDegrees(mob.m_146908_(), desiredYaw, BODY_TURN_DEG);
        mob.m_146922_(newYaw);
        mob.f_20883_ = newYaw;

        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
    }

    private static float approachDegrees(float from, float to, float maxDelta) {
        // Wrapping makes the turn take the short way: from 170 to -170 the difference becomes 20,
        // is clamped to 12, and the result 182 is left unwrapped.
        float diff = Mth.m_14177_(to - from);
        diff = Mth.m_14036_(diff, -maxDelta, maxDelta);
        return from + diff;
    }

    private boolean isSettledWildAdult() {
        if (mob.m_6162_() || mob.m_20159_() || mob.m_20160_() || mob.m_21523_()) return false;
        if (mob.m_20072_()) return false;

        if (mob instanceof TamableAnimal tamable && tamable.m_21824_()) return false;
        if (mob instanceof AbstractHorse horse && horse.m_30614_()) return false;

        return true;
    }
}
