package net.drarerix.sensoryabyss.entity.ai.goal.zombie;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;

/**
 * Holds an alerted zombie in place for SCREAM_DURATION ticks, then moves it to HUNTING.
 */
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
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    public void triggerScream() {
        // A new scream is ignored while one is running or while the cooldown is above zero.
        if (this.cooldown > 0 || this.screaming) {
            return;
        }
        this.screaming = true;
        this.screamTimer = SCREAM_DURATION;
        this.cooldown = SCREAM_COOLDOWN;
    }

    @Override
    public boolean canUse() {
        // triggerScream only sets the flag; the goal starts once the zombie is also alert.
        return this.screaming && this.data.isAlert();
    }

    @Override
    public boolean canContinueToUse() {
        return this.screaming;
    }

    @Override
    public void start() {
        this.zv.getNavigation().stop();
        // A null player sends the sound to everyone nearby; the pitch falls between 0.3 and 0.4.
        this.zv.level().playSound(
                null,
                this.zv.blockPosition(),
                SoundEvents.ZOMBIE_AMBIENT,
                SoundSource.HOSTILE,
                2.5F,
                0.3F + this.zv.level().random.nextFloat() * 0.1F
        );
    }

    @Override
    public void stop() {
        this.screaming = false;
        this.screamTimer = 0;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        if (this.cooldown > 0) {
            this.cooldown--;
        }

        this.screamTimer--;
        // Stopping navigation on every tick keeps the zombie still for the whole scream.
        this.zv.getNavigation().stop();

        // The timer drops before this check, so bursts land at 50, 40, 30, 20, 10 and 0, six in
        // all.
        if (this.screamTimer % 10 == 0) {
            spawnScreamParticles();
        }

        if (this.screamTimer <= 0) {
            // Clearing the flag makes canContinueToUse fail, and stop() then resets the timer.
            this.screaming = false;
            this.data.transitionTo(ZombieDormancyData.DormancyState.HUNTING);
        }
    }

    private void spawnScreamParticles() {
        // Particles are sent only from the server; on a client level nothing spawns.
        if (!(this.zv.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        serverLevel.sendParticles(
                ParticleTypes.LARGE_SMOKE,
                this.zv.getX(), this.zv.getEyeY() + 0.2, this.zv.getZ(),
                8,
                0.4, 0.3, 0.4,
                0.01
        );

        serverLevel.sendParticles(
                ParticleTypes.NOTE,
                this.zv.getX(), this.zv.getEyeY() + 0.5, this.zv.getZ(),
                3,
                0.3, 0.1, 0.3,
                0.5
        );
    }
}
