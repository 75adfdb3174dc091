package net.drarerix.sensoryabyss.entity.ai.goal.zombie;

import java.util.EnumSet;
import java.util.List;

import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

/**
 * Goal suite for bouncer (baby) zombies.
 *
 * Replaces vanilla goals entirely. Motion model: erratic low-friction sprinting
 * with directional juking — fast down a corridor, lateral wobble at turns,
 * then re-center. Close range they nip the player: a hit, a sound and a brief
 * status effect.
 */
public final class BabyZombieGoals {

    public static void installBabyGoals(Zombie zombie, ZombieDormancyData data) {
        zombie.f_21345_.m_262460_(g -> true);
        zombie.f_21346_.m_262460_(g -> true);

        // Priorities run from 0 (dormancy) to 99 (stumble). Keep the dormancy and alert goals
        // numbered below the movement and attack goals that depend on hunting.
        zombie.f_21345_.m_25352_(0, new ZombieDormantGoal(zombie, data));
        zombie.f_21345_.m_25352_(1, new FloatGoal(zombie));
        zombie.f_21345_.m_25352_(2, new ZombieAlertGoal(zombie, data));
        zombie.f_21345_.m_25352_(3, new BabyErraticMovementGoal(zombie, data));
        zombie.f_21345_.m_25352_(4, new BabyHarassBiteGoal(zombie, data));
        zombie.f_21345_.m_25352_(5, new MeleeAttackGoal(zombie, 1.0, false));
        zombie.f_21345_.m_25352_(6, new ZombieSoundGoal(zombie, data));
        zombie.f_21345_.m_25352_(7, new ZombieSmellGoal(zombie, data));
        zombie.f_21345_.m_25352_(8, new ConditionalWanderGoal(zombie, data));
        zombie.f_21345_.m_25352_(9, new LookAtPlayerGoal(zombie, Player.class, 6f));
        zombie.f_21345_.m_25352_(10, new RandomLookAroundGoal(zombie));
        zombie.f_21345_.m_25352_(99, new ZombieStumbleGoal(zombie, data));

        // Babies retaliate against whoever hurts them
        zombie.f_21346_.m_25352_(1, new HurtByTargetGoal(zombie));
    }

    // -----------------------------------------------------------------------

    /**
     * Erratic sprint-and-juke movement. Two modes:
     *
     * SPRINT: move toward player at high speed for a random 20-39 tick burst.
     * JUKE:   pick a point about 80° off the current facing and move there at
     *         lower speed for 8-14 ticks — giving the erratic "bouncing" feel
     *         rather than a straight-line chase. After the juke, transition
     *         back to SPRINT.
     *
     * The effect: a baby zombie charges in the player's general direction but
     * weaves aggressively, making it harder to track with attacks.
     */
    public static class BabyErraticMovementGoal extends Goal {
        private static final double SPRINT_SPEED = 1.7;
        private static final double JUKE_SPEED   = 0.8;
        /**
         * These must stay in step with the class comment. SPRINT_MIN plus a random value below
         * SPRINT_RANGE gives 20–39 sprint ticks; JUKE_MIN plus one below JUKE_RANGE gives 8–14
         * juke ticks.
         */
        private static final int SPRINT_MIN = 20, SPRINT_RANGE = 20;
        private static final int JUKE_MIN   =  8, JUKE_RANGE   =  7;

        private enum BabyPhase { SPRINTING, JUKING }

        private final Zombie zombie;
        private final ZombieDormancyData data;
        private BabyPhase phase = BabyPhase.SPRINTING;
        private int phaseTimer = 0;
        private Player target = null;
        private double jukeAngle = 0.0; // sideways angle for current juke

        BabyErraticMovementGoal(Zombie zombie, ZombieDormancyData data) {
            this.zombie = zombie;
            this.data   = data;
            // This goal claims only MOVE, so BabyHarassBiteGoal, which claims only LOOK, can run
            // alongside it.
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            if (!data.isHunting()) return false;
            target = findTarget();
            return target != null;
        }

        @Override
        public boolean m_8045_() {
            return data.isHunting() && target != null && !target.m_213877_();
        }

        @Override
        public void m_8056_() {
            phase      = BabyPhase.SPRINTING;
            phaseTimer = SPRINT_MIN + zombie.m_9236_().f_46441_.m_188503_(SPRINT_RANGE);
        }

        @Override
        public void m_8041_() {
            zombie.m_21573_().m_26573_();
            target = null;
        }

        @Override
        public boolean m_183429_() { return true; }

        @Override
        public void m_8037_() {
            // If no player is within 32 blocks, the tick does nothing and phaseTimer is left
            // untouched.
            if (target == null || target.m_213877_()) {
                target = findTarget();
                if (target == null) return;
            }

            // The timer drops before the phase logic, so the switch happens on the tick it reaches
            // 0. The new phase moves from the next tick.
            phaseTimer--;

            switch (phase) {
                case SPRINTING -> {
                    zombie.m_21573_().m_5624_(target, SPRINT_SPEED);
                    zombie.m_21563_().m_24960_(target, 30f, 30f);
                    if (phaseTimer <= 0) {
                        // Transition to juke: veer off the current facing
                        phase      = BabyPhase.JUKING;
                        phaseTimer = JUKE_MIN + zombie.m_9236_().f_46441_.m_188503_(JUKE_RANGE);
                        // The juke angle is fixed for the whole juke. The walk point is recomputed
                        // from the current position each tick, so the zombie keeps one heading
                        // instead of stopping at a spot.
                        jukeAngle = zombie.m_146908_() + (zombie.m_9236_().f_46441_.m_188499_() ? 80 : -80);
                    }
                }
                case JUKING -> {
                    // Walk toward a point 4 blocks out along the juke angle
                    double tx = zombie.m_20185_() - Math.sin(Math.toRadians(jukeAngle)) * 4.0;
                    double tz = zombie.m_20189_() + Math.cos(Math.toRadians(jukeAngle)) * 4.0;
                    zombie.m_21573_().m_26519_(tx, zombie.m_20186_(), tz, JUKE_SPEED);
                    if (phaseTimer <= 0) {
                        phase      = BabyPhase.SPRINTING;
                        phaseTimer = SPRINT_MIN + zombie.m_9236_().f_46441_.m_188503_(SPRINT_RANGE);
                    }
                }
            }
        }

        private Player findTarget() {
            List<? extends Player> players =
                    zombie.m_9236_().m_6907_();
            var best = (Player) null;
            // The limit starts at 32 squared (1024), so players at 32 blocks or more are never
            // picked. On equal distance the earlier player in the list wins.
            double bestDist = 32.0 * 32.0;
            for (var p : players) {
                if (p.m_213877_() || p.m_5833_() || p.m_7500_()) continue;
                double d = zombie.m_20280_(p);
                if (d < bestDist) { bestDist = d; best = p; }
            }
            return best;
        }
    }

    // -----------------------------------------------------------------------

    /**
     * "Nip" attack at close range: hits the player, applies a brief status
     * effect and plays a sound. Fires when a player is within 2 blocks, with a
     * short cooldown in between.
     */
    public static class BabyHarassBiteGoal extends Goal {
        private static final float BITE_RANGE_SQ = 2f * 2f;
        private static final int   BITE_COOLDOWN = 8;

        private final Zombie zombie;
        private final ZombieDormancyData data;
        private Player target = null;
        private int cooldown = 0;

        BabyHarassBiteGoal(Zombie zombie, ZombieDormancyData data) {
            this.zombie = zombie;
            this.data   = data;
            this.m_7021_(EnumSet.of(Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // The cooldown drops by one per call of this check rather than per game tick.
            // BITE_COOLDOWN 8 means eight checks.
            if (cooldown > 0) { cooldown--; return false; }
            if (!data.isHunting()) return false;
            target = findCloseTarget();
            return target != null;
        }

        /**
         * Always false. The whole bite happens in m_8056_, which clears target and sets the
         * cooldown, so the next bite needs a fresh search.
         */
        @Override
        public boolean m_8045_() { return false; }

        @Override
        public void m_8056_() {
            // The target is checked again because it may have been removed since the search.
            if (target == null || target.m_213877_()) return;
            zombie.m_7327_(target);
            // Apply a hidden effect for 3 seconds
            target.m_7292_(new MobEffectInstance(
                    MobEffects.f_19613_, 60, 0, false, false, true));
            zombie.m_9236_().m_5594_(null, zombie.m_20183_(),
                    SoundEvents.f_12600_,
                    SoundSource.HOSTILE, 0.8f,
                    1.8f + zombie.m_9236_().f_46441_.m_188501_() * 0.3f);
            cooldown = BITE_COOLDOWN;
            target   = null;
        }

        private Player findCloseTarget() {
            List<? extends Player> players =
                    zombie.m_9236_().m_6907_();
            for (var p : players) {
                if (p.m_213877_() || p.m_5833_() || p.m_7500_()) continue;
                // The first in-range player in list order is bitten, not the nearest. 4 squared
                // means 2 blocks.
                if ((float) zombie.m_20280_(p) <= BITE_RANGE_SQ) return p;
            }
            return null;
        }
    }

    private BabyZombieGoals() {}
}
