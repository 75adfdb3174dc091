/*
 * Runs a timed scream that freezes an alert zombie, then moves it to hunting state. triggerScream
 * arms the scream by setting screaming, a 60-count timer, and a cooldown tick 600 ticks past
 * f_19797_. m_8036_ starts the goal only when screaming is set and data.isAlert() holds. m_8056_
 * stops navigation and plays the sound once. m_8037_ keeps navigation stopped, sends particles on
 * every tenth count, and at zero clears screaming and calls transitionTo(HUNTING). m_8041_ then
 * resets the flag and the timer.
 */
package net.drarerix.sensoryabyss.entity.ai.goal.zombie;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;

public class ZVScreamGoal extends Goal {

    private static final int SCREAM_DURATION = 60;
    private static final int SCREAM_COOLDOWN = 600;

    private final Zombie zv;
    private final ZombieDormancyData data;

    private int screamTimer = 0;
    private int cooldown = 0;
    private boolean screaming = false;

    public ZVScreamGoal(Zombie zv, ZombieDormancyData data) {
        this.zv = zv;
        this.data = data;
        // Claiming both MOVE and LOOK keeps other goals that use these flags from running during
        // the scream.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    public void triggerScream() {
        // A new scream is ignored while one is running or until the cooldown tick is reached.
        if (this.zv.f_19797_ < this.cooldown || this.screaming) {
            return;
        }
        this.screaming = true;
        this.screamTimer = SCREAM_DURATION;
        // The cooldown is measured from when triggerScream runs, not from when the scream ends.
        this.cooldown = this.zv.f_19797_ + SCREAM_COOLDOWN;
    }

    @Override
    public boolean m_8036_() {
        // If screaming is set while data is not alert, the goal does not start and screaming stays
        // true. triggerScream keeps refusing new screams until this goal runs and clears the flag.
        return this.screaming && this.data.isAlert();
    }

    @Override
    public boolean m_8045_() {
        return this.screaming;
    }

    @Override
    public void m_8056_() {
        this.zv.m_21573_().m_26573_();
        this.zv.m_9236_().m_5594_(
                null,
                this.zv.m_20183_(),
                SoundEvents.f_12598_,
                SoundSource.HOSTILE,
                2.5F,
                0.3F + this.zv.m_9236_().f_46441_.m_188501_() * 0.1F
        );
    }

    @Override
    public void m_8041_() {
        this.screaming = false;
        this.screamTimer = 0;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        // The decrement happens before the checks. Starting from 60, the timer values 50, 40, 30,
        // 20, 10 and 0 trigger particles, giving six bursts, and the last burst coincides with the
        // end.
        this.screamTimer--;
        this.zv.m_21573_().m_26573_();

        if (this.screamTimer % 10 == 0) {
            spawnScreamParticles();
        }

        if (this.screamTimer <= 0) {
            this.screaming = false;
            this.data.transitionTo(ZombieDormancyData.DormancyState.HUNTING);
        }
    }

    private void spawnScreamParticles() {
        // Particles are only sent through a ServerLevel; on any other level this method returns
        // without doing anything.
        if (!(this.zv.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        serverLevel.m_8767_(
                ParticleTypes.f_123755_,
                this.zv.m_20185_(), this.zv.m_20188_() + 0.2, this.zv.m_20189_(),
                8,
                0.4, 0.3, 0.4,
                0.01
        );

        serverLevel.m_8767_(
                ParticleTypes.f_123758_,
                this.zv.m_20185_(), this.zv.m_20188_() + 0.5, this.zv.m_20189_(),
                3,
                0.3, 0.1, 0.3,
                0.5
        );
    }
}
