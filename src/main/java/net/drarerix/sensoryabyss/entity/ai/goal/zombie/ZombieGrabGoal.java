/*
 * Runs a grab sequence for a zombie: a short wind-up, then a hold in which the player keeps a
 * status effect and takes periodic damage, then a release with an attack and a push. The phase,
 * the grabbed player and two tick timers are the shared state. Starting sets WIND_UP and calls
 * data.startGrab, and each tick dispatches on the phase. Every exit path sets the phase to DONE,
 * which ends the goal, and reports to data.endGrab, passing true only after a completed hold.
 */
package net.drarerix.sensoryabyss.entity.ai.goal.zombie;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

public class ZombieGrabGoal extends Goal {
    private static final boolean GRABS_ENABLED = false;
    public static final float GRAB_RANGE = 1.5f;
    /**
     * Distances are compared squared to skip a square root, so 1.5 blocks becomes 2.25.
     */
    private static final float GRAB_RANGE_SQ = GRAB_RANGE * GRAB_RANGE;
    private static final float BREAK_DISTANCE = 2.5f;
    /**
     * 2.5 blocks squared is 6.25, and the hold phase doubles it to 12.5, which is about 3.54
     * blocks.
     */
    private static final float BREAK_DIST_SQ = BREAK_DISTANCE * BREAK_DISTANCE;
    private static final int WIND_UP_TICKS = 10;
    private static final int GNAW_INTERVAL = 5;
    private static final float GNAW_DAMAGE = 1.0f;
    private static final int SLOW_DURATION = 40;
    private static final int SLOW_AMPLIFIER = 3;

    private final Zombie zombie;
    private final ZombieDormancyData data;

    private enum GrabPhase { WIND_UP, HOLDING, DONE }
    /**
     * DONE is the idle state, and the goal keeps running only while the phase is something else.
     */
    private GrabPhase phase = GrabPhase.DONE;
    private Player grabbedPlayer = null;
    private int phaseTimer = 0;
    private int gnawTimer = 0;

    public ZombieGrabGoal(Zombie zombie, ZombieDormancyData data) {
        this.zombie = zombie;
        this.data = data;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /**
     * Called from outside; only a hold is cut short, and a wind-up carries on.
     */
    public void breakGrabOnHit() {
        if (phase == GrabPhase.HOLDING) {
            cancelGrab(false);
        }
    }

    @Override
    public boolean m_8036_() {
        // Grabbing is switched off
        return GRABS_ENABLED;
    }

    @Override public boolean m_8045_() {
        return phase != GrabPhase.DONE;
    }

    @Override
    public void m_8056_() {
        phase = GrabPhase.WIND_UP;
        phaseTimer = WIND_UP_TICKS;
        gnawTimer = 0;
        data.startGrab();
        if (grabbedPlayer != null) {
            zombie.m_21573_().m_5624_(grabbedPlayer, data.getSpeedMultiplier() * 0.35);
            zombie.m_21563_().m_24960_(grabbedPlayer, 30F, 30F);
        }
        zombie.m_9236_().m_5594_(null, zombie.m_20183_(),
                SoundEvents.f_12599_, SoundSource.HOSTILE,
                0.3f, 0.8f + zombie.m_9236_().f_46441_.m_188501_() * 0.2f);
    }

    @Override
    public void m_8041_() {
        if (phase == GrabPhase.HOLDING && grabbedPlayer != null) {
            // The effect is removed only when holding, because only the hold phase applies it.
            grabbedPlayer.m_21195_(MobEffects.f_19597_);
        }
        phase = GrabPhase.DONE;
        grabbedPlayer = null;
        phaseTimer = 0;
    }

    @Override public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        // This guard lets the phase methods use grabbedPlayer without their own null checks.
        if (grabbedPlayer == null || grabbedPlayer.m_213877_()) {
            cancelGrab(false);
            return;
        }
        switch (phase) {
            case WIND_UP -> tickWindUp();
            case HOLDING -> tickHolding();
        }
    }

    private void tickWindUp() {
        phaseTimer--;
        zombie.m_21563_().m_24960_(grabbedPlayer, 30F, 30F);
        // During wind-up the target must stay within the break distance, and when the timer ends
        // it must be within grab range. For example, a player 2 blocks away (4.0 squared) is
        // inside 6.25 but outside 2.25, so the grab is cancelled after 10 ticks.
        if ((float) zombie.m_20280_(grabbedPlayer) > BREAK_DIST_SQ) {
            cancelGrab(false);
            return;
        }
        if (phaseTimer <= 0) {
            if ((float) zombie.m_20280_(grabbedPlayer) <= GRAB_RANGE_SQ) transitionToHold();
            else cancelGrab(false);
        }
    }

    private void tickHolding() {
        phaseTimer--;
        gnawTimer++;
        zombie.m_21573_().m_26573_();
        zombie.m_21563_().m_24960_(grabbedPlayer, 30F, 30F);
        // The effect is reapplied only when absent. The 40-tick effect from transitionToHold
        // already outlasts the 30-tick hold.
        if (!grabbedPlayer.m_21023_(MobEffects.f_19597_))
            grabbedPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOW_DURATION, SLOW_AMPLIFIER, false, false, false));
        // gnawTimer is incremented before this check, so damage lands on ticks 5, 10 … 30. A full
        // hold deals six hits of 1.0.
        if (gnawTimer >= GNAW_INTERVAL) {
            gnawTimer = 0;
            grabbedPlayer.m_6469_(zombie.m_9236_().m_269111_().m_269333_(zombie), GNAW_DAMAGE);
        }
        // A held player has to get twice as far (squared) to break free
        if ((float) zombie.m_20280_(grabbedPlayer) > BREAK_DIST_SQ * 2.0f) {
            cancelGrab(false);
            return;
        }
        if (phaseTimer <= 0) releaseWithStrike();
    }

    private void transitionToHold() {
        phase = GrabPhase.HOLDING;
        phaseTimer = 30;
        gnawTimer = 0;
        grabbedPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOW_DURATION, SLOW_AMPLIFIER, false, false, false));
        zombie.m_9236_().m_5594_(null, zombie.m_20183_(),
                SoundEvents.f_12598_, SoundSource.HOSTILE, 0.25f,
                0.6f + zombie.m_9236_().f_46441_.m_188501_() * 0.15f);
    }

    private void releaseWithStrike() {
        grabbedPlayer.m_21195_(MobEffects.f_19597_);
        zombie.m_7327_(grabbedPlayer);
        // The push of strength 0.6 uses the sine and negative cosine of the zombie's body yaw.
        double angle = Math.toRadians(zombie.m_146908_());
        grabbedPlayer.m_147240_(0.6, Math.sin(angle), -Math.cos(angle));
        zombie.m_9236_().m_5594_(null, zombie.m_20183_(),
                SoundEvents.f_12600_, SoundSource.HOSTILE, 0.3f,
                1.1f + zombie.m_9236_().f_46441_.m_188501_() * 0.1f);
        // Only a completed hold reports success and adds 5 aggression; cancelGrab reports false.
        data.endGrab(true);
        data.addAggression(5);
        phase = GrabPhase.DONE;
        grabbedPlayer = null;
    }

    private void cancelGrab(boolean wasInterrupted) {
        if (phase == GrabPhase.HOLDING && grabbedPlayer != null)
            grabbedPlayer.m_21195_(MobEffects.f_19597_);
        data.endGrab(false);
        phase = GrabPhase.DONE;
        grabbedPlayer = null;
    }

    private Player findGrabbablePlayer() {
        var players = zombie.m_9236_().m_6907_();
        Player best = null;
        // bestDist starts at the grab range, so only players within 1.5 blocks qualify. Because
        // the test is <=, an equal distance later in the list wins.
        float bestDist = GRAB_RANGE_SQ;
        for (Player p : players) {
            if (p.m_213877_() || p.m_5833_() || p.m_7500_()) continue;
            float dsq = (float) zombie.m_20280_(p);
            if (dsq <= bestDist) { bestDist = dsq; best = p; }
        }
        return best;
    }
}
