/*
 * Defines the sound-sense subclass "dissonant" as a block of public static tuning constants, plus
 * its identity and a description. Its tick and activation hooks are empty, so any effect these
 * values have comes from code that reads them. Durations are counted in game ticks, at 20 ticks
 * per second.
 */
package net.drarerix.sensoryabyss.classes.subclasses.sound;

import net.drarerix.sensoryabyss.classes.subclasses.AbstractSubclass;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.world.entity.player.Player;

public class DissonantSubclass extends AbstractSubclass {

    // ── Cone damage reduction ─────────────────────
    public static final float CONE_ATTACK_REDUCTION      = 0.25f;
    /**
     * 60 ticks is three seconds at 20 ticks per second.
     */
    public static final int   CONE_ATTACK_REDUCTION_TICKS = 60;

    // ── Cone evolution ────────────────────────────
    public static final float CONE_EVOLVED_CHAIN_RADIUS     = 3f;
    public static final float CONE_EVOLVED_CHAIN_DAMAGE_MULT = 0.5f;

    // ── Pulse damage amplification ────────────────
    public static final float PULSE_MARK_DAMAGE_BONUS     = 0.20f;
    public static final float PULSE_MARK_RESONANCE_MULT   = 1.5f;
    public static final float PULSE_EVOLVED_MARK_BONUS    = 0.35f;
    /**
     * 20 ticks equals one second.
     */
    public static final int   PULSE_EVOLVED_NAUSEA_TICKS  = 20;

    // ── Corruption ────────────────────────────────
    public static final float CORRUPT_FREQ_DPS            = 1.0f;   // damage per second
    /**
     * The mastered rate is twice the base rate: 2.0 versus 1.0 damage per second.
     */
    public static final float CORRUPT_FREQ_MASTERED_DPS   = 2.0f;

    // ── Noise Addict ──────────────────────────────
    public static final float NOISE_ADDICT_SPEED_PER_STACK  = 0.10f;
    public static final float NOISE_ADDICT_DAMAGE_PER_STACK = 0.10f;
    /**
     * Three stacks of 0.10 per stack total 0.30.
     */
    public static final int   NOISE_ADDICT_MAX_STACKS       = 3;
    public static final int   NOISE_ADDICT_DURATION_TICKS   = 80; // 4 seconds

    // ── Static / Feedback / Overload ──────────────
    public static final float STATIC_DAMAGE_AMP          = 0.15f;
    /**
     * 120 ticks is six seconds.
     */
    public static final int   STATIC_DURATION_TICKS      = 120;

    public static final float FEEDBACK_REFUND            = 0.25f;
    /**
     * The matching refund is double the ordinary 0.25 refund.
     */
    public static final float FEEDBACK_MATCHING_REFUND   = 0.50f;

    public static final float OVERLOAD_75_BONUS          = 0.20f;
    /**
     * The 100 tier adds 0.10 over the 75 tier.
     */
    public static final float OVERLOAD_100_BONUS         = 0.30f;
    public static final float OVERLOAD_DECAY_PER_SEC     = 1.0f;

    // ── Echo replay ───────────────────────────────
    public static final int   ECHO_REPLAY_DELAY_TICKS   = 40;    // 2 seconds
    public static final float ECHO_REPLAY_DAMAGE_MULT   = 0.40f;

    // ── Cacophony ─────────────────────────────────
    public static final int   CACOPHONY_DURATION_TICKS  = 240;   // 12 seconds
    public static final float CACOPHONY_CDR             = 0.60f;
    public static final float CACOPHONY_COST_REDUCTION  = 0.40f;
    public static final int   CACOPHONY_CONFUSION_TICKS = 40;
    /**
     * 1800 ticks is a 90-second cooldown, compared with the 12-second duration above.
     */
    public static final int   CACOPHONY_COOLDOWN_TICKS  = 1800;

    // ── Stolen voices ─────────────────────────────
    public static final float STOLEN_AGGRESSION_BONUS    = 0.50f;
    public static final int   STOLEN_PREDATOR_INVIS_TICKS = 60;
    public static final int   STOLEN_PERCUSSION_ARMOR    = 4;
    /**
     * The armor duration of 120 ticks is six seconds, and the invisibility duration of 60 ticks is
     * three.
     */
    public static final int   STOLEN_PERCUSSION_ARMOR_TICKS = 120;

    public DissonantSubclass() {
        super("dissonant", "Dissonant", SenseType.SOUND);
    }

    /**
     * Empty per-tick hook, so nothing here changes from tick to tick.
     */
    @Override
    public void onTick(net.minecraft.world.entity.player.Player player) {}

    @Override
    public void onActivate(net.minecraft.world.entity.player.Player player) {
    }

    @Override
    public String getDescription() {
        // The three literals form a compile-time constant string.
        return "Your deafness corrupts absorbed sound. Stolen voices become violent "
                + "weapons — every ability hits harder and carries dissonant effects "
                + "that scramble enemies.";
    }
}
