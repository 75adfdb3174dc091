package net.drarerix.sensoryabyss.entity.ai.goal.zombie;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * ZombieVillagerGoals — bundled Goal implementations for zombie villagers (ZVs).
 */
public final class ZombieVillagerGoals {
    /**
     * Holder for the goal classes only; it is never instantiated.
     */
    private ZombieVillagerGoals() {}

    // ── Scream Goal ───────────────────────────────────────────────────────────

    /**
     * Once {@link #triggerScream()} has been called and the dormancy data is alert,
     * the ZV stands still and screams.
     *
     * <p>While screaming:
     * <ul>
     *   <li>The ZV stops all movement for {@link #SCREAM_DURATION} ticks</li>
     *   <li>Every 10 ticks, particles are spawned around its head</li>
     *   <li>When the scream ends, the dormancy data switches to HUNTING</li>
     * </ul>
     */
    public static class ZVScreamGoal extends Goal {
        private static final int SCREAM_DURATION = 60; // 3 seconds
        private static final int SCREAM_COOLDOWN = 600; // 30 seconds

        private final Zombie zv;
        private final ZombieDormancyData data;
        private int screamTimer = 0;
        private int cooldown = 0;
        private int cooldownSetTick = 0;
        private boolean screaming = false;

        public ZVScreamGoal(Zombie zv, ZombieDormancyData data) {
            this.zv = zv;
            this.data = data;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /** Starts a scream unless one is running or the cooldown is still active. */
        public void triggerScream() {
            // The cooldown is armed at trigger time, so a scream that never starts still blocks
            // the next trigger until the cooldown is used up.
            if (this.cooldown > 0) {
                this.cooldown = Math.max(0, SCREAM_COOLDOWN - (this.zv.f_19797_ - this.cooldownSetTick));
            }
            if (this.cooldown <= 0 && !this.screaming) {
                this.screaming  = true;
                this.screamTimer = SCREAM_DURATION;
                this.cooldown   = SCREAM_COOLDOWN;
                this.cooldownSetTick = this.zv.f_19797_;
            }
        }

        @Override
        public boolean m_8036_() {
            // The flag set by triggerScream stays armed until the data reports alert, so a scream
            // can start later than its trigger.
            return this.screaming && data.isAlert();
        }

        @Override
        public boolean m_8045_() {
            return this.screaming;
        }

        @Override
        public void m_8056_() {
            this.zv.m_21573_().m_26573_();
            // Play scream sound
            this.zv.m_9236_().m_5594_(null, this.zv.m_20183_(),
                    SoundEvents.f_12598_, SoundSource.HOSTILE,
                    2.5f, 0.3f + this.zv.m_9236_().f_46441_.m_188501_() * 0.1f);
        }

        @Override
        public void m_8041_() {
            // Stopping early drops the scream rather than pausing it; the cooldown set at trigger
            // is kept.
            this.screaming   = false;
            this.screamTimer = 0;
        }

        @Override
        public boolean m_183429_() { return true; }

        @Override
        public void m_8037_() {
            // While screaming, the cooldown also counts down here.
            if (this.cooldown > 0) this.cooldown--;
            // The timer is decremented before it is checked. From 60, particles fire at 50, 40,
            // 30, 20, 10 and 0, so there are six bursts, the last on the final tick.
            this.screamTimer--;

            this.zv.m_21573_().m_26573_();

            // Scream particle effect
            if (this.screamTimer % 10 == 0) {
                spawnScreamParticles();
            }

            // The final tick both spawns particles and switches the data to HUNTING. Clearing the
            // flag ends the goal at the next continue check.
            if (this.screamTimer <= 0) {
                this.screaming = false;
                // Resume hunting by transitioning the data state
                data.transitionTo(ZombieDormancyData.DormancyState.HUNTING);
            }
        }

        private void spawnScreamParticles() {
            // Particles are sent only from a ServerLevel; any other level skips the effect.
            if (!(this.zv.m_9236_() instanceof ServerLevel sl)) return;
            // Particles just above eye height
            sl.m_8767_(ParticleTypes.f_123755_,
                    this.zv.m_20185_(), this.zv.m_20188_() + 0.2, this.zv.m_20189_(),
                    8, 0.4, 0.3, 0.4, 0.01);
            sl.m_8767_(ParticleTypes.f_123758_,
                    this.zv.m_20185_(), this.zv.m_20188_() + 0.5, this.zv.m_20189_(),
                    3, 0.3, 0.1, 0.3, 0.5);
        }
    }

    // ── Memory Fragment Goal ──────────────────────────────────────────────────

    /**
     * While hunting with no target, the ZV occasionally walks slowly toward a
     * nearby bed or bell.
     *
     * <p>Each check has a 1 in {@link #MEMORY_CHANCE} chance to look for a target.
     * The goal gives up after {@link #PATH_TIMEOUT} ticks, when the ZV gets a
     * target, or when it leaves the HUNTING state.
     */
    public static class ZVMemoryFragmentGoal extends Goal {
        private static final double SCAN_RADIUS  = 48.0;
        private static final int    MEMORY_CHANCE = 7; // 1 in 7 per check
        private static final int    PATH_TIMEOUT  = 200;

        private final Zombie zv;
        private final ZombieDormancyData data;
        private BlockPos memoryTarget = null;
        private int pathTimer = 0;

        public ZVMemoryFragmentGoal(Zombie zv, ZombieDormancyData data) {
            this.zv = zv;
            this.data = data;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            if (!data.isHunting()) return false;
            if (this.zv.m_5448_() != null) return false; // yield to combat
            // The roll comes before the scan, so the costly block scan runs on about one check in
            // seven.
            if (this.zv.m_9236_().f_46441_.m_188503_(MEMORY_CHANCE) != 0) return false;
            memoryTarget = findMemoryTarget();
            return memoryTarget != null;
        }

        @Override
        public boolean m_8045_() {
            if (!data.isHunting()) return false;
            if (this.zv.m_5448_() != null) return false;
            // The walk ends after PATH_TIMEOUT (200) ticks, counted once per tick by pathTimer,
            // even if the block is not reached.
            return memoryTarget != null && pathTimer < PATH_TIMEOUT;
        }

        @Override
        public void m_8056_() {
            // Resetting here keeps a previous run from shortening this one.
            this.pathTimer = 0;
            if (memoryTarget != null) {
                // Adding 0.5 on x and z aims at the centre of the block rather than its corner.
                this.zv.m_21573_().m_26519_(
                        memoryTarget.m_123341_() + 0.5,
                        memoryTarget.m_123342_(),
                        memoryTarget.m_123343_() + 0.5,
                        0.2); // slow — not hunting, wandering
            }
        }

        @Override
        public void m_8041_() {
            this.zv.m_21573_().m_26573_();
            // With the target cleared, the goal cannot resume until a new roll and scan succeed.
            memoryTarget = null;
            pathTimer    = 0;
        }

        @Override
        public boolean m_183429_() { return true; }

        @Override
        public void m_8037_() {
            pathTimer++;
            // Navigation is started in start()
        }

        /**
         * Scans nearby blocks for a bed or bell and returns the first one found
         * within SCAN_RADIUS, or null.
         */
        private BlockPos findMemoryTarget() {
            BlockPos origin = this.zv.m_20183_();
            int r = (int) SCAN_RADIUS;
            // Coarse grid — only every third column is checked
            for (int dx = -r; dx <= r; dx += 3) {
                for (int dz = -r; dz <= r; dz += 3) {
                    for (int dy = -4; dy <= 4; dy++) {
                        BlockPos check = origin.m_7918_(dx, dy, dz);
                        BlockState state =
                                this.zv.m_9236_().m_8055_(check);
                        if (state.m_60734_() instanceof BedBlock
                                || state.m_60734_() instanceof BellBlock) {
                            // Returns the first hit in scan order, starting from the (-48, -48)
                            // corner, not the nearest one.
                            return check;
                        }
                    }
                }
            }
            return null;
        }
    }

    // ── Reduced-Stumble Goal ─────────────────────────────────────────────────

    /**
     * Behaves exactly like {@link ZombieStumbleGoal}.
     */
    public static class ReducedStumbleGoal extends ZombieStumbleGoal {
        /**
         * Adds nothing to ZombieStumbleGoal; it only forwards the constructor arguments.
         */
        public ReducedStumbleGoal(net.minecraft.world.entity.monster.Zombie zombie,
                                   ZombieDormancyData data) {
            super(zombie, data);
        }
    }
}
