package net.drarerix.sensoryabyss.entity.ai.goal.zombie;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Sends a hunting zombie with no target walking toward a bed or bell nearby, for at most
 * PATH_TIMEOUT ticks.
 */
public class ZVMemoryFragmentGoal extends Goal {

    private static final double SCAN_RADIUS = 48.0;
    private static final int MEMORY_CHANCE  = 7; // 1 in 7 of attempting
    private static final int PATH_TIMEOUT   = 200;

    private final Zombie zv;
    private final ZombieDormancyData data;

    private BlockPos memoryTarget = null;
    private int pathTimer = 0;

    public ZVMemoryFragmentGoal(Zombie zv, ZombieDormancyData data) {
        this.zv = zv;
        this.data = data;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (!data.isHunting()) {
            return false;
        }

        if (this.zv.getTarget() != null) {
            return false;
        }

        // The 1-in-7 roll comes before the scan, so the costly block search runs on only about one
        // check in seven.
        if (this.zv.level().random.nextInt(MEMORY_CHANCE) != 0) {
            return false;
        }

        this.memoryTarget = findMemoryTarget();

        return this.memoryTarget != null;
    }

    @Override
    public boolean canContinueToUse() {
        if (!data.isHunting()) {
            return false;
        }

        if (this.zv.getTarget() != null) {
            return false;
        }

        // Reaching the spot does not end the goal; only the timeout, gaining a target or leaving
        // hunting does.
        return this.memoryTarget != null && this.pathTimer < PATH_TIMEOUT;
    }

    @Override
    public void start() {
        this.pathTimer = 0;

        if (this.memoryTarget != null) {
            // Adding 0.5 aims at the block's centre, and speed 0.2 keeps the walk slow.
            this.zv.getNavigation().moveTo(
                    this.memoryTarget.getX() + 0.5,
                    this.memoryTarget.getY(),
                    this.memoryTarget.getZ() + 0.5,
                    0.2
            );
        }
    }

    @Override
    public void stop() {
        this.zv.getNavigation().stop();
        this.memoryTarget = null;
        this.pathTimer = 0;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        this.pathTimer++;
    }

    // Coarse scan (every 3 blocks horizontally) for the first bed or bell nearby
    private BlockPos findMemoryTarget() {
        BlockPos origin = this.zv.blockPosition();
        int r = (int) SCAN_RADIUS;

        // Returns the first hit in scan order, not the nearest. The grid is 33 by 33 columns at 9
        // heights, so 9801 lookups, and blocks off the 3-block grid are never seen.
        for (int dx = -r; dx <= r; dx += 3) {
            for (int dz = -r; dz <= r; dz += 3) {
                for (int dy = -4; dy <= 4; dy++) {
                    BlockPos check = origin.offset(dx, dy, dz);
                    BlockState state = this.zv.level().getBlockState(check);

                    if (state.getBlock() instanceof BedBlock || state.getBlock() instanceof BellBlock) {
                        return check;
                    }
                }
            }
        }
        return null;
    }
}
