package net.drarerix.sensoryabyss.entity.ai.sense;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.mob.dormancy.DormancyDriver;
import net.drarerix.sensoryabyss.sense.ScentManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;

/**
 * Per-mob awareness judgement.
 *
 * <p>Determines a {@link State} for a mob observing a player:</p>
 * <ul>
 *   <li><strong>Hostile</strong> if the mob already targets the player, or the
 *       player hurt it within {@link #GRUDGE_TICKS}.</li>
 *   <li><strong>Alerted</strong> if the mob detects the player by sight,
 *       hearing or smell.</li>
 *   <li><strong>Wary</strong> if the player leaks a faint signal (noise,
 *       unmasked scent, or presence at the edge of sight).</li>
 *   <li>Otherwise <strong>unaware</strong>.</li>
 * </ul>
 */
public final class MobAwareness {
    private MobAwareness() {}

    /** Grudge window after a player harms this mob. */
    private static final int GRUDGE_TICKS = 1200; // 60 seconds

    public enum State { UNAWARE, WARY, ALERTED, HOSTILE }

    /**
     * Judge how aware {@code mob} is of {@code player} right now.
     * Most-aware signals win: target → grudge → detection → wariness.
     */
    public static State judge(Mob mob, ServerPlayer player) {
        // Already fighting this player.
        if (mob.m_5448_() == player) return State.HOSTILE;

        // Grudge: the player harmed this mob recently. The game forgets the mob's attacker after
        // 100 ticks, so a longer grudge also reads the player's own last victim and its time.
        if ((mob.m_21188_() == player && (mob.f_19797_ - mob.m_21213_()) < GRUDGE_TICKS)
                || (player.m_21214_() == mob && (player.f_19797_ - player.m_21215_()) < GRUDGE_TICKS)) {
            // The grudge lasts while the tick difference is below GRUDGE_TICKS; at exactly 1200 it
            // has lapsed.
            return State.HOSTILE;
        }

        // Detection by sight, hearing or smell.
        if (MobSensoryDetection.canDetectPlayer(mob, player)) {
            // Reached only when neither target nor grudge applies, so detection never downgrades
            // HOSTILE.
            return State.ALERTED;
        }

        // Wariness short of full alert.
        if (isWary(mob, player)) {
            return State.WARY;
        }

        return State.UNAWARE;
    }

    /**
     * Mobs that cannot be a threat this instant: leashed, without AI, riding,
     * asleep, dormant, or temporarily caught by a snare / Night's Stare.
     */
    public static boolean isHelpless(Mob mob) {
        if (mob.m_21523_() || mob.m_21525_() || mob.m_20159_() || mob.m_5803_()) return true;
        if (DormancyDriver.isDormant(mob)) return true;
        // Snare / Night's Stare — tick-based.
        long now = mob.m_9236_().m_46467_();
        // Each tag holds an end tick. The mob is held only while that tick is strictly later than
        // the current game time.
        if (mob.getPersistentData().m_128454_("sa_snare_until") > now) return true;
        return mob.getPersistentData().m_128454_("sa_night_stare_until") > now;
    }

    // ── Wariness heuristic ───────────────────────────────────────────────────

    /**
     * {@link State#WARY} when the player leaks enough signal that the mob is
     * on edge but not detecting the player.
     */
    private static boolean isWary(Mob mob, ServerPlayer player) {
        // Faint noise: at least half the detection threshold.
        int vol = MobSensoryDetection.hearVolume(mob, player);
        // The halving uses integer division: a threshold of 15 gives 7. The vol > 0 guard keeps a
        // threshold of 0 or 1, whose half is 0, from making silence count.
        if (vol > 0 && vol >= Config.COMMON.soundDetectionThreshold.get() / 2) {
            return true;
        }

        // Unmasked scent at 80% or more of this mob's threshold.
        if (Config.COMMON.enableScentSystem.get() && !MobSensoryDetection.hasMaskedScent(player)) {
            float scent = ScentManager.getScentLevel(player);
            float thr = ScentManager.getMobThreshold(mob);
            // The thr > 0 guard stops a zero threshold from marking every player. With a threshold
            // of 10, a scent of 8 is enough.
            if (thr > 0 && scent >= thr * 0.8f) {
                return true;
            }
        }

        // Edge of sight — within 1.5x sight range with line of sight.
        double dist = mob.m_20270_(player);
        int sight = MobSensoryDetection.sightRangeFor(mob, player);
        // Unlike canSeePlayer there is no view-cone check, so a player behind the mob still
        // counts. A sight of 16 reaches 24 blocks; a sight of 0 turns this check off.
        return sight > 0 && dist <= sight * 1.5 && mob.m_21574_().m_148306_(player);
    }
}
