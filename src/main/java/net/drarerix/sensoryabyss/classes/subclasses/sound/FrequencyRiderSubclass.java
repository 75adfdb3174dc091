package net.drarerix.sensoryabyss.classes.subclasses.sound;

import net.drarerix.sensoryabyss.classes.subclasses.AbstractSubclass;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.world.entity.player.Player;

/**
 * Frequency Rider: Echo Shots + Resonant Dash.
 *
 * Frequency stacks (0–10) scale Echo Shot fire rate, speed, and damage.
 * At CHANNEL_THRESHOLD_STACKS the player gains extra step height.
 * Overcharge costs 80 Resonance and boosts fire rate, bounces and speed,
 * refunding a few stacks when it ends.
 *
 * ─── TUNING CONSTANTS ────────────────────────────────────────────────────────
 * Numeric tuning for the class.
 */
public class FrequencyRiderSubclass extends AbstractSubclass {

    // ── Frequency stack caps + scaling ───────────────────────────────────────
    /** Maximum Frequency stacks. */
    public static final int   FREQ_MAX_STACKS         = 10;
    /** Speed bonus per stack (additive): +0.04 per stack, +0.4 at max. */
    public static final float FREQ_SPEED_PER_STACK    = 0.04f;
    /** Fire-rate bonus per stack (additive): +0.05 per stack. */
    public static final float FREQ_FIRE_RATE_PER_STACK = 0.05f;
    /** Damage multiplier per stack (additive): +0.03 per stack. */
    public static final float FREQ_DAMAGE_PER_STACK   = 0.03f;
    /** Idle ticks before frequency begins to decay (3 sec). */
    public static final int   FREQ_DECAY_DELAY_TICKS  = 60;
    /** Ticks between each -1 stack decay step during passive decay (1 sec). */
    public static final int   FREQ_DECAY_INTERVAL_TICKS = 20;
    /** Stack generation: +1 per hit landed, +2 per bounce, +1 per successful dash, +3 on combat entry. */
    public static final int   FREQ_GAIN_PER_HIT        = 1;
    /**
     * PULSE_FREQ_GAIN is defined as this value, so changing the bounce gain also changes the Pulse
     * gain. Both are 2 now.
     */
    public static final int   FREQ_GAIN_PER_BOUNCE      = 2;
    /**
     * DASH_FREQ_GAIN further down is a separate constant that holds 3. Changing this one leaves
     * that one as it is.
     */
    public static final int   FREQ_GAIN_PER_DASH        = 1;
    /**
     * Entry is detected after FREQ_COMBAT_ENTRY_IDLE_TICKS (200 ticks = 10 s) without combat. The
     * gain is 3 of the 10-stack cap.
     */
    public static final int   FREQ_GAIN_COMBAT_ENTRY    = 3;
    /** Idle ticks used to detect a new combat entry. */
    public static final int   FREQ_COMBAT_ENTRY_IDLE_TICKS = 200; // 10 seconds

    // ── Echo Shot (bow) ──────────────────────────────────────────────────────
    /** Base ticks between shots at 0 stacks. */
    public static final int   SHOT_BASE_INTERVAL_TICKS  = 8;
    /** Shortest allowed interval between shots, in ticks. */
    public static final int   SHOT_MAX_FIRE_INTERVAL_TICKS = 5;
    /** Resonance cost per shot. */
    public static final int   SHOT_RESONANCE_COST        = 3;
    /** Base damage per shot before bow power and frequency scaling. */
    public static final float SHOT_BASE_DAMAGE           = 3.5f;
    /** Damage falloff per bounce hop (×0.75). */
    public static final float SHOT_BOUNCE_DAMAGE_FALLOFF = 0.75f;
    /** Radius to search for chain bounce targets. */
    public static final double SHOT_BOUNCE_SEARCH_RADIUS = 6.0;
    /** Base bounce count before bow-tier and overcharge bonuses. */
    public static final int   SHOT_BASE_BOUNCES          = 1;
    /** Projectile speed (blocks/tick). */
    public static final float SHOT_PROJECTILE_SPEED      = 1.6f;
    /** Echo shot lifetime in ticks before despawn. */
    public static final int   SHOT_LIFETIME_TICKS        = 40; // 2 seconds

    /** Damage multiplier for shots fired through a bow. */
    public static final float SHOT_BOW_DAMAGE_MULT       = 1.2f;

    /** Bow-power scaling applied to shot damage: mult = 1 + power × this factor. */
    public static final float SHOT_BOW_POWER_SCALING     = 0.4f;

    // Bonus bounce count by bow tier (0–5).
    public static final int[] SHOT_BONUS_BOUNCES_BY_TIER = {0, 0, 1, 1, 2, 3};

    /**
     * Returns bonus chain bounces granted by the equipped bow tier.
     * Tiers above the table use its last entry; negative tiers give none.
     */
    public static int getBonusBouncesForTier(int tier) {
        // A negative tier returns 0 before the array is indexed, which avoids an
        // ArrayIndexOutOfBoundsException.
        if (tier < 0) return 0;
        // Tiers past the table reuse its last entry, so tier 9 gives 3. The table must stay
        // non-empty, or length - 1 is -1 and the read throws.
        if (tier >= SHOT_BONUS_BOUNCES_BY_TIER.length) return SHOT_BONUS_BOUNCES_BY_TIER[SHOT_BONUS_BOUNCES_BY_TIER.length - 1];
        // Tiers 0–5 map straight to the table: tier 2 gives 1, tier 4 gives 2, tier 5 gives 3.
        return SHOT_BONUS_BOUNCES_BY_TIER[tier];
    }

    // ── Resonant Dash (shield) ───────────────────────────────────────────────
    /** Dash distance in blocks. */
    public static final double DASH_DISTANCE_BLOCKS      = 5.0;
    /** Resonance cost per dash. */
    public static final int   DASH_COST                  = 15;
    /** Base cooldown after dash at 0 stacks (60 ticks = 3 sec). */
    public static final int   DASH_BASE_COOLDOWN_TICKS   = 60;
    /** Floor cooldown at max stacks (30 ticks = 1.5 sec). */
    public static final int   DASH_MIN_COOLDOWN_TICKS    = 30;
    /** Iframe ticks on dash (10 ticks = 0.5 sec). */
    public static final int   DASH_IFRAME_TICKS          = 10;
    /** Duration of dash-enhanced bounce buff (5 sec). */
    public static final int   DASH_BOUNCE_BUFF_DURATION_TICKS = 100; // 5 seconds
    /** Number of shots the dash-buffed bounce buff covers. */
    public static final int   DASH_BOUNCE_BUFF_SHOTS     = 5;
    /** Frequency stacks gained per successful dash. */
    public static final int   DASH_FREQ_GAIN             = 3;

    // ── Resonance Pulse ──────────────────────────────────────────────────────
    /** Resonance cost to activate Resonance Pulse. */
    public static final int    PULSE_RESONANCE_COST       = 30;
    /** Cooldown after Pulse in ticks (200 = 10 sec). */
    public static final int    PULSE_COOLDOWN_TICKS       = 200;
    /** AOE radius of the Pulse. */
    public static final double PULSE_RADIUS               = 10.0;
    /** Number of shots released by a Pulse. */
    public static final int    PULSE_SHOT_COUNT           = 8;
    /** Frequency stacks granted on Pulse activation. */
    public static final int    PULSE_FREQ_GAIN            = FREQ_GAIN_PER_BOUNCE;

    // ── Frequency Channeling (auto-passive) ──────────────────────────────────
    /** At ≥ this many stacks, player gains 0.5-block step height. */
    public static final int    CHANNEL_THRESHOLD_STACKS   = 7; // 70% of FREQ_MAX_STACKS
    /** Step height bonus granted at ≥70% stacks. */
    public static final float  CHANNEL_STEP_HEIGHT_BONUS  = 0.5f;

    // ── Phase Rider Overcharge (ultimate) ─────────────────────────────────────
    /** Resonance cost to activate Overcharge. */
    public static final int    OVERCHARGE_RESONANCE_COST   = 80;
    /** Cooldown between activations (4800 ticks = 240 sec). */
    public static final int    OVERCHARGE_COOLDOWN_TICKS   = 4800;
    /** Duration of overcharge state (200 ticks = 10 sec). */
    public static final int    OVERCHARGE_DURATION_TICKS   = 200;
    /** ROF multiplier during overcharge. */
    public static final float  OVERCHARGE_FIRE_RATE_MULT   = 2.0f;
    /** Cost multiplier during overcharge (halved). */
    public static final float  OVERCHARGE_COST_MULT        = 0.5f;
    /** Extra bounces per shot during overcharge. */
    public static final int    OVERCHARGE_BONUS_BOUNCES    = 2;
    /** Speed bonus during overcharge. */
    public static final float  OVERCHARGE_SPEED_BONUS      = 0.8f;
    /** Dash cooldown during overcharge (0.5 sec). */
    public static final int    OVERCHARGE_DASH_COOLDOWN_TICKS = 10;
    /** Frequency stacks refunded at overcharge end. */
    public static final int    OVERCHARGE_REFUND_STACKS    = 3;

    public FrequencyRiderSubclass() {
        // The id passed up is "dissonant", not a form of the display name "Frequency Rider".
        super("dissonant", "Frequency Rider", SenseType.SOUND);
    }

    /**
     * Both hooks do nothing in this class. The tuning values are public static, so they can be
     * read without an instance.
     */
    @Override public void onTick(Player player) {}
    @Override public void onActivate(Player player) {}

    @Override
    public String getDescription() {
        // This player-facing text holds no numbers, so retuning the constants needs no change
        // here.
        return "Sound frequencies resonate through your body, accelerating you past the point "
                + "of human reflex. Echo Shots ricochet between enemies; Resonant Dashes phase "
                + "you through combat. The more you fight, the faster you shoot — and at full "
                + "Frequency, even gravity stops mattering.";
    }
}
