package net.drarerix.sensoryabyss.entity.ai.goal.zombie;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.drarerix.sensoryabyss.fear.FearEventDispatcher;
import net.drarerix.sensoryabyss.fear.FearSource;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Alert stage of zombie activation, running while the zombie is alert.
 *
 * Zombie behavior:
 *   Phase 1 (ticks 1-8): Involuntary head spasm — at three sub-ticks the head jerks
 *     toward the stimulus direction with heavy random noise. The body does not move.
 *   Phase 2 (ticks 9-20): Stagger — the zombie stumbles in short lurches to random
 *     points a few blocks around itself.
 *   Phase 3 (after tick 20): Lock-on — the head turns to the stimulus direction with
 *     jitter that fades over 20 ticks; a growl plays at tick 35.
 */
public class ZombieAlertGoal extends Goal {

    /**
     * Ticks are counted from 1, so ticks 1-8 are the spasm, ticks 9-20 the stagger and tick 21
     * onward the lock-on.
     */
    private static final int SNAP_END    = 8;   // ticks 1-8: involuntary head spasm
    private static final int STAGGER_END = 20;  // ticks 9-20: stagger wander
    private static final int STAGGER_INTERVAL = 4; // ticks between percussive lurches
    private static final int STAGGER_RANGE = 2;

    private final Zombie zombie;
    private final ZombieDormancyData data;
    private int localTimer = 0;
    private int snapSubtick = 0;
    private int staggerSub = 0;
    /**
     * Null outside a run. The spasm code falls back to the body yaw when it is null, and the
     * lock-on code then skips the head turn.
     */
    private Vec3 stimulusDir = null;

    public ZombieAlertGoal(Zombie zombie, ZombieDormancyData data) {
        this.zombie = zombie;
        this.data = data;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return data.isAlert();
    }

    @Override
    public boolean m_8045_() {
        return data.isAlert();
    }

    @Override
    public void m_8056_() {
        // The same goal instance is reused across alerts, so all per-run counters restart here.
        localTimer = 0;
        snapSubtick = 0;
        staggerSub = 0;
        // The direction is computed once per run, so a stimulus that moves later is not followed.
        stimulusDir = computeStimulusDir();

        // Wake scream
        zombie.m_9236_().m_5594_(null, zombie.m_20183_(),
                ModSoundEvents.ZOMBIE_WAKE_SCREAM.get(), SoundSource.HOSTILE,
                0.5f + zombie.m_9236_().f_46441_.m_188501_() * 0.15f,
                0.65f + zombie.m_9236_().f_46441_.m_188501_() * 0.20f);

        // Non-spectator players within 10 blocks feel ZOMBIE_WAKE_SCREAM.
        if (zombie.m_9236_() instanceof ServerLevel sl) {
            for (ServerPlayer nearby : sl.m_8795_(p ->
                    p.m_20270_(zombie) <= 10.0 && !p.m_5833_())) {
                FearEventDispatcher.dispatch(nearby, FearSource.ZOMBIE_WAKE_SCREAM);
            }
        }
    }

    @Override
    public void m_8041_() {
        zombie.m_21573_().m_26573_();
        localTimer = 0;
        stimulusDir = null;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        localTimer++;
        // The counter is incremented before this check, so the first tick of a run is tick 1, not
        // 0.
        if (localTimer <= SNAP_END) {
            tickSnap();
        } else if (localTimer <= STAGGER_END) {
            tickStagger();
        } else {
            tickLockOn();
        }
    }

    // ── Phase 1: Involuntary head spasm (ticks 1-8) ────────────────────────────

    /**
     * Violent micro-jerks aimed at the stimulus. At sub-ticks 1, 3, 6 the zombie's head
     * whips toward the stimulus with ±70° random noise per snap. The body does not step.
     */
    private void tickSnap() {
        // This counts spasm ticks only, 1 to 8. Snaps land on the 1st, 3rd and 6th of them.
        snapSubtick++;
        // Navigation is stopped on every spasm tick so the body stays in place while only the head
        // moves.
        zombie.m_21573_().m_26573_();
        if (snapSubtick == 1 || snapSubtick == 3 || snapSubtick == 6) {
            // Involuntary spasm: large noise around the stimulus heading
            float noise = (zombie.m_9236_().f_46441_.m_188501_() * 2f - 1f) * 70f;
            // With no stimulus direction, the ±70° noise is applied around the current body yaw
            // instead.
            float targetYaw = stimulusDir != null
                    ? (float) Math.toDegrees(Math.atan2(-stimulusDir.f_82479_, stimulusDir.f_82481_)) + noise
                    : zombie.m_146908_() + noise;
            // The look point is 4 blocks out at eye height, so only the yaw changes.
            zombie.m_21563_().m_24946_(
                    zombie.m_20185_() - Math.sin(Math.toRadians(targetYaw)) * 4.0,
                    zombie.m_20188_(),
                    zombie.m_20189_() + Math.cos(Math.toRadians(targetYaw)) * 4.0);
        }
    }

    // ── Phase 2: Stagger-wander (ticks 9-20) ───────────────────────────────────

    /**
     * Zombie stumble-walks in lurching percussive steps.
     * Every STAGGER_INTERVAL ticks, navigates to a random point 1-3 blocks away
     * in any direction.
     */
    private void tickStagger() {
        // This runs on the 12 stagger ticks (9-20). The remainder check fires at staggerSub 4, 8
        // and 12, giving three lurches, the last on tick 20.
        staggerSub++;
        data.triggerStumble(zombie.m_9236_().f_46441_); // inner body stuttering mid-stagger

        // Percussive step interval — discrete stutter, not smooth locomotion
        if (staggerSub % STAGGER_INTERVAL == 0) {
            // Random direction and distance around the zombie
            float offsetDeg = zombie.m_9236_().f_46441_.m_188501_() * 360f;
            // The distance falls in [1.0, 3.0), because the random double is in [0, 1).
            double offsetDist = 1.0 + zombie.m_9236_().f_46441_.m_188500_() * 2.0;
            // The target keeps the zombie's current feet Y, so a lurch is a horizontal offset
            // only.
            zombie.m_21573_().m_26519_(
                    zombie.m_20185_() + Math.sin(Math.toRadians(offsetDeg)) * offsetDist,
                    zombie.m_20186_(),
                    zombie.m_20189_() + Math.cos(Math.toRadians(offsetDeg)) * offsetDist,
                    0.5); // slower — deliberate, uncoordinated
        }
    }

    // ── Phase 3: Lock-on with reducing jitter (after tick 20) ──────────────────

    /**
     * Head turns toward stimulusDir with jitter that reduces from ±40° to 0° over
     * 20 ticks. Navigation stays stopped.
     */
    private void tickLockOn() {
        if (stimulusDir != null) {
            // Jitter fades linearly as zombie locks on
            float progress = (localTimer - STAGGER_END) / 20.0f;
            float jitter = (1f - progress) * 40f;
            float targetYaw = (float) Math.toDegrees(Math.atan2(-stimulusDir.f_82479_, stimulusDir.f_82481_));
            float noise = (zombie.m_9236_().f_46441_.m_188501_() * 2f - 1f) * jitter;
            zombie.m_21563_().m_24946_(
                    zombie.m_20185_() - Math.sin(Math.toRadians(targetYaw + noise)) * 4.0,
                    zombie.m_20188_(),
                    zombie.m_20189_() + Math.cos(Math.toRadians(targetYaw + noise)) * 4.0);
        }
        // Navigation is stopped on every lock-on tick, even without a stimulus direction, so the
        // lurches of the stagger phase do not carry on.
        zombie.m_21573_().m_26573_();

        // Growl once, 15 ticks into the lock-on
        if (localTimer == STAGGER_END + 15) {
            // This fires only at localTimer 35. The timer only grows during a run and resets in
            // start, so the growl plays at most once per alert.
            zombie.m_9236_().m_5594_(null, zombie.m_20183_(),
                    ModSoundEvents.ZOMBIE_WAKE_GROWL.get(), SoundSource.HOSTILE,
                    1.3f, 0.5f + zombie.m_9236_().f_46441_.m_188501_() * 0.10f);
        }
    }

    // ── Helpers ─────────────────────────────────────────────────────────────────

    /** Horizontal unit vector toward the last scent, else the tracked player, else straight ahead. */
    private Vec3 computeStimulusDir() {
        BlockPos scentPos = data.getLastScentPos();
        if (scentPos != null) {
            // This uses the block's corner coordinates rather than its centre, with Y zeroed so
            // the result is horizontal.
            var d = new Vec3(
                    scentPos.m_123341_() - zombie.m_20185_(), 0,
                    scentPos.m_123343_() - zombie.m_20189_());
            double len = d.m_82553_();
            // Lengths of 0.01 or less (scent directly under the zombie) are not divided. They fall
            // through to the player or facing fallback.
            if (len > 0.01) return d.m_82490_(1.0 / len);
        }
        if (data.getTrackingPlayerUUID() != null) {
            // A null result means the tracked player is not in this level, so the facing fallback
            // is used.
            Player tracked = zombie.m_9236_().m_46003_(data.getTrackingPlayerUUID());
            if (tracked != null) {
                var d = new Vec3(tracked.m_20185_() - zombie.m_20185_(), 0,
                        tracked.m_20189_() - zombie.m_20189_());
                double len = d.m_82553_();
                if (len > 0.01) return d.m_82490_(1.0 / len);
            }
        }
        float yaw = zombie.m_146908_();
        // This is the unit vector of the current body facing, the last resort when neither scent
        // nor player gives a direction.
        return new Vec3(-Math.sin(Math.toRadians(yaw)), 0, Math.cos(Math.toRadians(yaw)));
    }
}
