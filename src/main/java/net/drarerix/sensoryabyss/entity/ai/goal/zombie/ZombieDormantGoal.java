package net.drarerix.sensoryabyss.entity.ai.goal.zombie;

import java.util.EnumSet;
import java.util.List;

import net.drarerix.sensoryabyss.entity.ai.sense.MobSensoryDetection;
import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.drarerix.sensoryabyss.event.ZombieAIEventHandler;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.sense.ChunkPressureManager;
import net.drarerix.sensoryabyss.sense.MobSoundMemory;
import net.drarerix.sensoryabyss.sense.ScentManager;
import net.drarerix.sensoryabyss.sense.SmellTier;
import net.drarerix.sensoryabyss.sense.SoundManager;
import net.drarerix.sensoryabyss.sense.SoundTier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Produces varied idle visual animation (twitches) while a zombie is dormant.
 *
 * A dormant zombie stays in place between twitch events. Every tick
 * the goal counts down a per-zombie timer; when it reaches zero, a twitch
 * of the zombie's type fires (type rolled once):
 *
 *  - SUBTLE   (50%) — small head-yaw jitter + quiet creak, no position movement
 *  - SPASTIC  (30%) — larger head-yaw jerk and optional pitch spike + sharper sound
 *  - CONVULS. (20%) — burst of 1–3 jerky yaw/pitch frames a short time apart
 *
 * The timer for each type comes from twitchTimerForType, so SPASTIC and
 * CONVULSIVE zombies re-fire twitches sooner than SUBTLE ones.
 *
 * Each twitch rolls fresh random offsets (and, for SPASTIC, a sub-variant)
 * so even the same type looks different every time it fires.
 *
 * The goal also runs a periodic wake-check (see tickWakeCheck) so the zombie
 * can still be woken by sound or smell while dormant.
 *
 * Active while ZombieDormancyData.isDormant() == true.
 */
public class ZombieDormantGoal extends Goal {
    /**
     * Tick counts; at 20 ticks a second, SUBTLE waits 300 + 0..399, so 300..699 ticks between
     * twitches.
     */
    private static final int TWITCH_MIN_SUBTLE         = 300; // ~15s min between SUBTLE
    private static final int TWITCH_VAR_SUBTLE         = 400; // + up to 20s variance
    private static final int TWITCH_MIN_SPASTIC        = 160; // ~8s
    private static final int TWITCH_VAR_SPASTIC        = 200;
    private static final int TWITCH_MIN_CONV           = 240; // ~12s (between bursts)
    private static final int TWITCH_VAR_CONV           = 360;
    private static final int TWITCH_MIN_CONV_BURST     = 15;  // gap between frames inside a burst
    private static final int TWITCH_VAR_CONV_BURST     = 30;

    private static final float TWITCH_YAW_SUBTLE       = 15f;
    private static final float TWITCH_YAW_SPASTIC      = 55f;
    private static final float TWITCH_YAW_CONV         = 80f;

    private static final int WAKE_CHECK_INTERVAL       = 10;
    private static final double WAKE_SCAN_RANGE        = 32.0;

    private final Zombie zombie;
    private final ZombieDormancyData data;

    /**
     * Stays -1 until the first start rolls a type, and it is never rolled again, so a zombie keeps
     * the same twitch type for the life of this goal.
     */
    private int   twitchType    = -1;
    private int   twitchTimer   = 0;
    private int   burstCount    = 0;    // remaining frames in a CONVULSIVE burst
    /**
     * NaN marks "not chosen yet"; once set, the rest yaw is kept across every later start and
     * stop.
     */
    private float savedRestYaw  = Float.NaN;

    public ZombieDormantGoal(Zombie zombie, ZombieDormancyData data) {
        this.zombie = zombie;
        this.data   = data;
        // Claims every Goal.Flag, so no other goal that needs any flag runs while this one is
        // active.
        this.m_7021_(EnumSet.allOf(Goal.Flag.class));
    }

    @Override
    public boolean m_8036_() {
        return data.isDormant();
    }

    @Override
    public boolean m_8045_() {
        return data.isDormant();
    }

    @Override
    public void m_8056_() {
        zombie.m_21573_().m_26573_();
        Vec3 vel = zombie.m_20184_();
        // Keeps only the second component of the current velocity and zeroes the other two, so a
        // dormant zombie stops drifting but is not held in the air.
        zombie.m_20334_(0, vel.f_82480_, 0);
        zombie.m_6710_(null);

        // Roll an initial twitch type so the first twitch isn't always the same
        if (twitchType < 0) {
            // Roll 0..9: 0-4 gives SUBTLE (50%), 5-7 SPASTIC (30%), 8-9 CONVULSIVE (20%).
            int roll = zombie.m_9236_().f_46441_.m_188503_(10);
            twitchType  = roll < 5 ? 0 : roll < 8 ? 1 : 2;
            // Up to 59 extra ticks on top of the type's timer, so SUBTLE's first twitch comes
            // after 300..758 ticks.
            twitchTimer = twitchTimerForType(twitchType) + zombie.m_9236_().f_46441_.m_188503_(60);
        }

        if (Float.isNaN(savedRestYaw)) {
            // Offsets the current yaw by a random -30..+30 degrees, so dormant zombies do not all
            // face the way they were facing when they went dormant.
            savedRestYaw = zombie.m_146908_() + (zombie.m_9236_().f_46441_.m_188501_() * 60f - 30f);
            zombie.m_146922_(savedRestYaw);
            zombie.m_5616_(savedRestYaw);
        }
    }

    @Override
    public void m_8041_() {
        if (!Float.isNaN(savedRestYaw)) zombie.m_5616_(savedRestYaw);
    }

    @Override public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        // Runs before the dormancy check so a wake in this tick skips the freeze and the twitch
        // below.
        tickWakeCheck();

        if (!data.isDormant()) return;

        zombie.m_21573_().m_26573_();
        Vec3 vel = zombie.m_20184_();
        zombie.m_20334_(0, vel.f_82480_, 0);

        if (zombie.m_5448_() != null) zombie.m_6710_(null);

        // The rest yaw is reapplied each tick before the countdown, so a twitch's head offset
        // lasts only until the next tick.
        if (!Float.isNaN(savedRestYaw)) zombie.m_5616_(savedRestYaw);

        twitchTimer--;
        if (twitchTimer <= 0) fireTwitch();
    }

    private void tickWakeCheck() {
        if (!(zombie.m_9236_() instanceof ServerLevel)) return;

        int wakeInterval = ChunkPressureManager.getDormantWakeInterval(
                zombie.m_9236_(), zombie.m_146902_(), WAKE_CHECK_INTERVAL);
        // The scan runs only on ticks where this sum divides evenly by wakeInterval, which must
        // never be zero or the modulo throws.
        if (((zombie.f_19797_ + zombie.m_19879_()) % wakeInterval) != 0) return;

        // * Check both sound and smell. Sound is checked first.
        // Smell wakes at REEK and above.
        List<Player> players = zombie.m_9236_().m_6443_(Player.class,
                zombie.m_20191_().m_82400_(WAKE_SCAN_RANGE),
                p -> p.m_6084_() && !p.m_7500_() && !p.m_5833_());

        // The first player who wakes the zombie ends the scan; for each player, sound is checked
        // before scent.
        for (Player player : players) {
            // * Sound wake
            SoundTier soundTier = SoundManager.getSoundTier(zombie, player);
            switch (soundTier) {
                case WHISPER:
                    // * Whisper only contributes to cumulative memory — may escalate
                    MobSoundMemory.recordWhisper(zombie, player.m_20148_());
                    // A whisper is recorded on every scan. If it does not escalate, the loop falls
                    // through to the scent check for the same player.
                    if (MobSoundMemory.shouldEscalateToWake(zombie, player.m_20148_())) {
                        wakeFromSound(player, 2, 20); // escalated, small group call
                        return;
                    }
                    break;
                case MURMUR:
                    // * Partial wake — dormant goal ends. No group call at this level.
                    wakeFromSound(player, 0, 0);
                    return;
                case CLAMOR:
                case THUNDER:
                    // * Full wake + group call
                    wakeFromSound(player, Integer.MAX_VALUE, 40);
                    return;
                default:
                    break;
            }

            // * Scent wake — only at REEK+ threshold
            if (MobSensoryDetection.canSmellPlayer(zombie, player)) {
                SmellTier smell = ScentManager.getSmellTier(player);
                if (smell.atLeastAsSevereAs(SmellTier.REEK)) {
                    // REEK calls up to 2 dormant zombies within 16 blocks; MIASMIC or worse calls
                    // with the maximum count within 32.
                    int callCount = 2;
                    int radius    = 16;
                    if (smell.atLeastAsSevereAs(SmellTier.MIASMIC)) {
                        callCount = Integer.MAX_VALUE;
                        radius    = 32;
                    }
                    wakeFromScent(player, callCount, radius);
                    return;
                }
            }
        }
    }

    private void wakeFromSound(Player player, int groupCallCount, int groupCallRadius) {
        data.setTrackingPlayerUUID(player.m_20148_());
        data.wake(ZombieDormancyData.WakeReason.SOUND);
        // The whisper tally is dropped on every wake, sound or scent alike.
        MobSoundMemory.forget(zombie);
        if (groupCallCount > 0 && groupCallRadius > 0) {
            ZombieAIEventHandler.groupCallNearbyDormant(zombie, groupCallRadius, groupCallCount);
        }
    }

    private void wakeFromScent(Player player, int groupCallCount, int groupCallRadius) {
        data.setTrackingPlayerUUID(player.m_20148_());
        data.wake(ZombieDormancyData.WakeReason.SCENT);
        MobSoundMemory.forget(zombie);
        if (groupCallCount > 0 && groupCallRadius > 0) {
            ZombieAIEventHandler.groupCallNearbyDormant(zombie, groupCallRadius, groupCallCount);
        }
    }

    private void fireTwitch() {
        switch (twitchType) {
            case 0 -> fireSubtle();
            case 1 -> fireSpastic();
            case 2 -> fireConvulsive();
        }
        // Fires after every twitch frame, including each frame of a convulsive burst.
        data.triggerStumble(zombie.m_9236_().f_46441_);
    }

    /**
     * SUBTLE (50%): one small head-yaw nudge + near-silent creak. Position never changes.
     * Timer: 300 + rand(400) ticks (~15–35s between twitches).
     */
    private void fireSubtle() {
        // The head moves 5..20 degrees to either side of the rest yaw, never less than 5.
        float yaw = savedRestYaw + (zombie.m_9236_().f_46441_.m_188499_() ? 1 : -1)
                * ((5f) + zombie.m_9236_().f_46441_.m_188501_() * TWITCH_YAW_SUBTLE);
        zombie.m_5616_(yaw);
        playTwitch(0.03f + zombie.m_9236_().f_46441_.m_188501_() * 0.03f,
                0.9f + zombie.m_9236_().f_46441_.m_188501_() * 0.3f);
        twitchTimer = TWITCH_MIN_SUBTLE + zombie.m_9236_().f_46441_.m_188503_(TWITCH_VAR_SUBTLE);
    }

    /**
     * SPASTIC (30%): bigger head-yaw jerk, optional pitch spike, louder sharper sound.
     * Timer: 160 + rand(200) ticks (~8–18s between twitches).
     */
    private void fireSpastic() {
        // 0 = head drop (1 in 5), 1 = turn around (1 in 5), 2..4 = sideways jerk (3 in 5).
        int variant = zombie.m_9236_().f_46441_.m_188503_(5);
        float yaw;
        if (variant == 0) {
            // Head drop: pitch spike, yaw holds roughly steady
            yaw = savedRestYaw + (zombie.m_9236_().f_46441_.m_188501_() * 10f - 5f);
            // Adds 20..45 degrees to the current pitch rather than to a rest value, so repeated
            // head drops build on each other.
            zombie.m_146926_(zombie.m_146909_() + 20f + zombie.m_9236_().f_46441_.m_188501_() * 25f);
        } else if (variant == 1) {
            // Turn around: head flips roughly 180°, slightly off-axis
            yaw = savedRestYaw + 180f + (zombie.m_9236_().f_46441_.m_188501_() * 20f - 10f);
        } else {
            // Sideways jerk of 20..75 degrees either way.
            yaw = savedRestYaw + (zombie.m_9236_().f_46441_.m_188499_() ? 1 : -1)
                    * ((20f) + zombie.m_9236_().f_46441_.m_188501_() * TWITCH_YAW_SPASTIC);
        }
        zombie.m_5616_(yaw);
        playTwitch(0.08f + zombie.m_9236_().f_46441_.m_188501_() * 0.07f,
                0.55f + zombie.m_9236_().f_46441_.m_188501_() * 0.35f);
        twitchTimer = TWITCH_MIN_SPASTIC + zombie.m_9236_().f_46441_.m_188503_(TWITCH_VAR_SPASTIC);
    }

    /**
     * CONVULSIVE (20%): burst of 1–3 jerky yaw/pitch frames a short time apart,
     * then a long rest. Each frame emits a quiet creak.
     *
     * Burst size is rolled once at the start of each convulsion sequence and
     * counted down; the timer between frames is short, then long between bursts.
     */
    private void fireConvulsive() {
        if (burstCount <= 0) {
            // A new burst of 1..3 frames is rolled only after the previous burst has run out.
            burstCount = 1 + zombie.m_9236_().f_46441_.m_188503_(3);
        }

        // 30..110 degrees either side of the rest yaw.
        float yaw = savedRestYaw + (zombie.m_9236_().f_46441_.m_188499_() ? 1 : -1)
                * ((30f) + zombie.m_9236_().f_46441_.m_188501_() * TWITCH_YAW_CONV);
        zombie.m_5616_(yaw);
        zombie.m_146926_(zombie.m_146909_()
                + zombie.m_9236_().f_46441_.m_188501_() * 40f * (zombie.m_9236_().f_46441_.m_188499_() ? 1 : -1));
        // Convulsive also sometimes shifts body facing
        if (zombie.m_9236_().f_46441_.m_188503_(3) == 0) {
            // About one frame in three also turns the body. It adds half of the head's offset
            // from the rest yaw.
            zombie.m_146922_(zombie.m_146908_() + (yaw - savedRestYaw) * 0.5f);
        }

        playTwitch(0.12f + zombie.m_9236_().f_46441_.m_188501_() * 0.1f,
                0.4f + zombie.m_9236_().f_46441_.m_188501_() * 0.4f);

        burstCount--;
        if (burstCount > 0) {
            // Short gap between frames in this burst
            twitchTimer = TWITCH_MIN_CONV_BURST + zombie.m_9236_().f_46441_.m_188503_(TWITCH_VAR_CONV_BURST);
        } else {
            // Long rest before the next convulsion sequence
            twitchTimer = TWITCH_MIN_CONV + zombie.m_9236_().f_46441_.m_188503_(TWITCH_VAR_CONV);
        }
    }

    /** Short near-silent creak at the zombie's position. */
    private void playTwitch(float volume, float pitch) {
        zombie.m_9236_().m_5594_(null, zombie.m_20183_(),
                ModSoundEvents.ZOMBIE_TWITCH.get(), SoundSource.HOSTILE, volume, pitch);
    }

    private int twitchTimerForType(int type) {
        return switch (type) {
            case 1  -> TWITCH_MIN_SPASTIC + zombie.m_9236_().f_46441_.m_188503_(TWITCH_VAR_SPASTIC);
            case 2  -> TWITCH_MIN_CONV    + zombie.m_9236_().f_46441_.m_188503_(TWITCH_VAR_CONV);
            default -> TWITCH_MIN_SUBTLE  + zombie.m_9236_().f_46441_.m_188503_(TWITCH_VAR_SUBTLE);
        };
    }
}
