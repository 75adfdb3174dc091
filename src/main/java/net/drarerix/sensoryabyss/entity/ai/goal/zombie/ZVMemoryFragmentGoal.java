/*
 * Sends a hunting zombie that has no target walking toward the first bed or bell found in a coarse
 * scan around it. m_8036_ requires hunting state, a null m_5448_ and a passing 1-in-7 roll before
 * running findMemoryTarget, whose result is kept in memoryTarget. m_8056_ then issues a single
 * move order at speed 0.2 to that block's centre. Each m_8037_ call counts pathTimer up, and the
 * goal ends when the timer reaches PATH_TIMEOUT, hunting stops or a target appears; m_8041_ stops
 * navigation and clears both fields.
 */
package net.drarerix.sensoryabyss.entity.ai.goal.zombie;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.state.BlockState;

public class ZVMemoryFragmentGoal extends Goal {

    private static final double SCAN_RADIUS = 48.0;
    private static final int MEMORY_CHANCE  = 7; // 1 in 7 of attempting
    /**
     * Upper bound on pathTimer. m_8045_ ends the goal when pathTimer reaches this value even if
     * the block was never reached.
     */
    private static final int PATH_TIMEOUT   = 200;

    private final Zombie zv;
    private final ZombieDormancyData data;

    private BlockPos memoryTarget = null;
    private int pathTimer = 0;

    public ZVMemoryFragmentGoal(Zombie zv, ZombieDormancyData data) {
        this.zv = zv;
        this.data = data;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!data.isHunting()) {
            return false;
        }

        if (this.zv.m_5448_() != null) {
            return false;
        }

        // Only a zero result continues, so the block scan below runs on a small share of calls
        // rather than every check.
        if (this.zv.m_9236_().f_46441_.m_188503_(MEMORY_CHANCE) != 0) {
            return false;
        }

        this.memoryTarget = findMemoryTarget();

        return this.memoryTarget != null;
    }

    @Override
    public boolean m_8045_() {
        if (!data.isHunting()) {
            return false;
        }

        if (this.zv.m_5448_() != null) {
            return false;
        }

        // The goal keeps running while pathTimer is 0 to 199 and stops once the 200th m_8037_ call
        // has been counted.
        return this.memoryTarget != null && this.pathTimer < PATH_TIMEOUT;
    }

    @Override
    public void m_8056_() {
        this.pathTimer = 0;

        if (this.memoryTarget != null) {
            // Adding 0.5 on x and z aims at the centre of the block. This order is sent once per
            // start and is not reissued while the goal runs.
            this.zv.m_21573_().m_26519_(
                    this.memoryTarget.m_123341_() + 0.5,
                    this.memoryTarget.m_123342_(),
                    this.memoryTarget.m_123343_() + 0.5,
                    0.2
            );
        }
    }

    @Override
    public void m_8041_() {
        this.zv.m_21573_().m_26573_();
        this.memoryTarget = null;
        this.pathTimer = 0;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        this.pathTimer++;
    }

    // Coarse scan (every 3 blocks horizontally) for the first bed or bell nearby
    private BlockPos findMemoryTarget() {
        BlockPos origin = this.zv.m_20183_();
        // With r = 48, dx and dz each step through -48, -45, up to 48, which is 33 values. Across
        // 9 heights that is at most 33 × 33 × 9 = 9801 block reads per scan.
        int r = (int) SCAN_RADIUS;

        for (int dx = -r; dx <= r; dx += 3) {
            for (int dz = -r; dz <= r; dz += 3) {
                for (int dy = -4; dy <= 4; dy++) {
                    BlockPos check = origin.m_7918_(dx, dy, dz);
                    BlockState state = this.zv.m_9236_().m_8055_(check);

                    if (state.m_60734_() instanceof BedBlock || state.m_60734_() instanceof BellBlock) {
                        // The first match in dx, then dz, then dy order wins. A bed at dx -48 is
                        // therefore returned ahead of a bell right next to the zombie.
                        return check;
                    }
                }
            }
        }
        return null;
    }
}
