package net.drarerix.sensoryabyss.entity.ai.goal.zombie;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Breaks down wooden doors right next to a hunting zombie.
 *
 * Timing: BASE_BREAK_TICKS (4s), shortened with the zombie's aggression level
 * (down to half at aggression > 85).
 *
 * Every BANG_INTERVAL ticks the zombie bangs on the door, swings its arm and
 * advances the crack overlay; the bang gets louder as the break progresses.
 *
 * After breaking: aggression rises and a cooldown starts.
 */
public class ZombieDoorBreakGoal extends Goal {

    /** Base ticks to break a door (4 seconds at standard speed). */
    private static final int BASE_BREAK_TICKS   = 80;
    /** Ticks between bangs. */
    private static final int BANG_INTERVAL       = 12;
    private static final double DOOR_DETECT_RANGE = 2.0;
    /** Ticks after breaking a door before looking for another. */
    private static final int BREAK_COOLDOWN      = 60;

    private final Zombie zombie;
    private final ZombieDormancyData data;

    private BlockPos targetDoorPos = null;
    private int breakTimer = 0;
    private int breakDuration = BASE_BREAK_TICKS;
    private int cooldown = 0;

    public ZombieDoorBreakGoal(Zombie zombie, ZombieDormancyData data) {
        this.zombie = zombie;
        this.data = data;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // The cooldown is only decremented by this availability check while the goal is idle,
        // never by the running tick.
        if (cooldown > 0) { cooldown--; return false; }
        if (!data.isHunting()) return false;

        // The search covers the 3×3 columns around the zombie at feet level and one block up.
        targetDoorPos = findNearbyDoor();
        return targetDoorPos != null;
    }

    @Override
    public boolean m_8045_() {
        if (!data.isHunting()) return false;
        if (targetDoorPos == null) return false;
        // Stop if the door is already gone
        BlockState state = zombie.m_9236_().m_8055_(targetDoorPos);
        // Clearing the position here stops a door removed by other means from being banged on.
        if (!isDoorBlock(state)) { targetDoorPos = null; return false; }
        return true;
    }

    @Override
    public void m_8056_() {
        // The duration is fixed when the goal starts, so aggression gained mid-break does not
        // shorten it.
        breakDuration = computeBreakDuration();
        breakTimer = 0;
        zombie.m_21573_().m_26573_();
        zombie.m_21563_().m_24946_(
                targetDoorPos.m_123341_() + 0.5, targetDoorPos.m_123342_() + 1.0, targetDoorPos.m_123343_() + 0.5);
    }

    @Override
    public void m_8041_() {
        if (targetDoorPos != null) {
            zombie.m_9236_().m_6801_(zombie.m_19879_(), targetDoorPos, -1);
        }
        targetDoorPos = null;
        breakTimer = 0;
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (targetDoorPos == null) return;

        zombie.m_21573_().m_26573_();
        zombie.m_21563_().m_24946_(
                targetDoorPos.m_123341_() + 0.5, targetDoorPos.m_123342_() + 1.0, targetDoorPos.m_123343_() + 0.5);

        // Walk back toward the door if too far away to keep attacking it
        double distSq = zombie.m_20275_(
                targetDoorPos.m_123341_() + 0.5, targetDoorPos.m_123342_(), targetDoorPos.m_123343_() + 0.5);
        // Navigation is stopped each tick above and re-issued only when the zombie is more than √6
        // ≈ 2.45 blocks from the door's base centre.
        if (distSq > 6.0) {
            // Reposition toward door
            zombie.m_21573_().m_26519_(
                    targetDoorPos.m_123341_() + 0.5, targetDoorPos.m_123342_(), targetDoorPos.m_123343_() + 0.5,
                    data.getSpeedMultiplier());
            return;
        }
        breakTimer++;

        // Door bang — intensity rises as timer progresses
        if (breakTimer % BANG_INTERVAL == 0) {
            // Worked example with 80 ticks: bangs at 12, 24, … 72 give progress 0.15-0.9, volume
            // 0.375-0.75 and crack stage 1-8. Tick 80 is not a multiple of 12, so the break lands
            // without a bang.
            float progress = (float) breakTimer / breakDuration;
            float volume = 0.3f + progress * 0.5f; // quiet early, louder late
            float pitch = 0.8f + zombie.m_9236_().f_46441_.m_188501_() * 0.2f;
            zombie.m_9236_().m_5594_(null, targetDoorPos, SoundEvents.f_12599_,
                    SoundSource.HOSTILE, volume, pitch);
            // Swing arm animation
            zombie.m_6674_(InteractionHand.MAIN_HAND);
            // Crack overlay on the door: stage 0-9 over the break window, cleared with -1 on completion.
            zombie.m_9236_().m_6801_(zombie.m_19879_(), targetDoorPos, (int) (progress * 9));
        }

        // destroyDoor nulls the position, which ends the goal on the next continue check.
        if (breakTimer >= breakDuration) {
            destroyDoor();
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────────

    private BlockPos findNearbyDoor() {
        Level level = zombie.m_9236_();
        BlockPos zombiePos = zombie.m_20183_();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int dy = 0; dy <= 1; dy++) {
                    BlockPos check = zombiePos.m_7918_(dx, dy, dz);
                    BlockState state = level.m_8055_(check);
                    if (isDoorBlock(state)) {
                        // Return the door's lower half position
                        if (state.m_61138_(DoorBlock.f_52730_)
                                && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER) {
                            // Normalising to the lower half lets destroyDoor treat the stored
                            // position as the bottom and the block above as the top.
                            check = check.m_7495_();
                        }
                        return check;
                    }
                }
            }
        }
        return null;
    }

    private boolean isDoorBlock(BlockState state) {
        return state.m_204336_(BlockTags.f_13095_) && !state.m_60795_();
    }

    /** More aggressive zombie → shorter door break time. */
    private int computeBreakDuration() {
        int aggr = data.getAggressionLevel();
        // Example: aggression 70 gives 0.7, so 56 ticks. The lowest multiplier gives 40, above the
        // 20-tick floor.
        float mult = aggr > 85 ? 0.5f : aggr > 60 ? 0.7f : aggr > 30 ? 0.85f : 1.0f;
        return Math.max(20, (int)(BASE_BREAK_TICKS * mult));
    }

    private void destroyDoor() {
        Level level = zombie.m_9236_();
        // Clear the cracking overlay — destroy stage -1 removes it.
        level.m_6801_(zombie.m_19879_(), targetDoorPos, -1);
        // Break both door halves
        BlockState lowerState = level.m_8055_(targetDoorPos);
        if (isDoorBlock(lowerState)) {
            // Only the lower half is broken with drops enabled, so the door yields at most one
            // drop.
            level.m_46953_(targetDoorPos, true, zombie);
        }
        BlockPos upperPos = targetDoorPos.m_7494_();
        // The upper half is read again because breaking the lower half may already have removed
        // it.
        BlockState upperState = level.m_8055_(upperPos);
        if (isDoorBlock(upperState)) {
            level.m_46953_(upperPos, false, zombie);
        }
        // Break sound, aggression bump and cooldown
        level.m_5594_(null, targetDoorPos, SoundEvents.f_12601_,
                SoundSource.HOSTILE, 1.0f, 0.7f);
        data.addAggression(10);
        cooldown = BREAK_COOLDOWN;
        targetDoorPos = null;
    }
}
