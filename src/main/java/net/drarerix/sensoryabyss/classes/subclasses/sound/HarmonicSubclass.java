/*
 * Holds the tuning numbers for a sound-sense support subclass, a song enum that cycles through
 * three aura choices, and the player-facing description. The constructor registers the id
 * "harmonic", the name "Harmonic" and SenseType.SOUND with AbstractSubclass. The tick and
 * activation hooks are empty here, so the class supplies only its identity, its text, these public
 * constants and the enum. Durations are counted in game ticks at 20 per second, and heals in
 * health points at two per heart.
 */
package net.drarerix.sensoryabyss.classes.subclasses.sound;

import net.drarerix.sensoryabyss.classes.subclasses.AbstractSubclass;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.world.entity.player.Player;

/**
 * Harmonic: group-support harmonist. Three mutually-exclusive {@link HarmonicSong}s
 * act as self/ally auras; chaining Cone, Pulse and Wave within a rolling 9-second
 * window triggers a Finale.
 */
public class HarmonicSubclass extends AbstractSubclass {

    // ── CONE ──
    public static final float CONE_ALLY_BUFF_DAMAGE     = 0.15f;   // +15% ally damage for 4s
    /**
     * 80 ticks is the 4 seconds named in the cone comment; the evolved cone raises this to +20%
     * for 100 ticks, or 5 seconds.
     */
    public static final int   CONE_ALLY_BUFF_TICKS      = 80;
    public static final int   CONE_ALLY_RANGE           = 5;
    public static final float CONE_EVOLVED_ALLY_BUFF    = 0.2f;
    public static final int   CONE_EVOLVED_ALLY_TICKS   = 100;
    public static final int   CONE_EVOLVED_SLOW_TICKS   = 60;

    // ── PULSE ──
    public static final float PULSE_ALLY_DR             = 0.10f;   // 10% damage reduction for allies
    /**
     * 80 ticks of reduction is 4 seconds; the evolved pulse gives 15% for 120 ticks (6 s) plus 60
     * ticks (3 s) of speed.
     */
    public static final int   PULSE_ALLY_DR_TICKS       = 80;
    public static final float PULSE_EVOLVED_ALLY_DR     = 0.15f;
    public static final int   PULSE_EVOLVED_ALLY_DR_TICKS = 120;
    public static final int   PULSE_EVOLVED_SPEED_TICKS = 60;

    // ── WAVE ──
    public static final float WAVE_BASE_HEAL            = 6.0f;    // 3 hearts to all allies in range
    /**
     * 6.0 and 4.0 health points are the 3 and 2 hearts in the comments; the evolved values 10.0
     * and 8.0 are 5 and 4 hearts.
     */
    public static final float WAVE_SELF_HEAL            = 4.0f;    // 2 hearts to self
    public static final int   WAVE_RADIUS               = 6;
    public static final int   WAVE_COST                 = 25;
    /**
     * 300 ticks is a 15-second wave cooldown.
     */
    public static final int   WAVE_COOLDOWN_TICKS       = 300;
    public static final int   WAVE_DEBUFFS_REMOVED      = 1;
    public static final float WAVE_EVOLVED_HEAL         = 10.0f;
    public static final float WAVE_EVOLVED_SELF_HEAL    = 8.0f;
    public static final int   WAVE_EVOLVED_RADIUS       = 8;
    public static final int   WAVE_EVOLVED_REGEN_TICKS  = 80;

    // ── BARRIER ──
    public static final int   BARRIER_RADIUS            = 6;
    /**
     * The barrier lasts 120 ticks (6 s), or 200 ticks (10 s) when evolved.
     */
    public static final int   BARRIER_DURATION_TICKS    = 120;
    public static final float BARRIER_ALLY_DR           = 0.25f;   // ally damage reduction inside the barrier

    public static final float BARRIER_WALL_DAMAGE       = 4.0f;
    public static final int   BARRIER_COST              = 40;
    /**
     * 500 ticks is a 25-second barrier cooldown.
     */
    public static final int   BARRIER_COOLDOWN_TICKS    = 500;
    public static final int   BARRIER_EVOLVED_DURATION_TICKS = 200;
    public static final float BARRIER_EVOLVED_DR        = 0.35f;
    public static final float BARRIER_EVOLVED_WALL_DAMAGE = 8.0f;

    // ── SUPPORT MECHANICS ──
    public static final float SYMPATH_DR                = 0.1f;
    public static final int   SYMPATH_RADIUS            = 8;
    public static final float SYMPATH_RESONANCE_THRESHOLD_DR = 0.25f;
    public static final float SYMPATH_RESONANCE_THRESHOLD_REGEN = 0.5f;
    public static final float SYMPATH_REGEN_HEAL        = 1.0f;    // 0.5 hearts / 5s
    /**
     * 100 ticks is the 5-second period in the regen heal's comment, so the two values must change
     * together.
     */
    public static final int   SYMPATH_REGEN_INTERVAL_TICKS = 100;

    public static final float ATTUNE_RESONANCE_PER_ALLY_HEALED = 1.0f;
    public static final float ATTUNE_RESONANCE_PER_BARRIER_HIT = 0.5f;

    // Freq Match (shared)
    public static final int   FREQ_MATCH_RANGE          = 10;
    public static final int   FREQ_MATCH_DURATION_TICKS = 100;
    public static final float FREQ_MATCH_AGGRESSION_DAMAGE = 0.15f;
    public static final float FREQ_MATCH_PREDATOR_SPEED = 0.15f;
    public static final int   FREQ_MATCH_PERCUSSION_ARMOR = 2;
    public static final float FREQ_MATCH_ANGUISH_DR     = 0.15f;

    // Conductor chain
    public static final int   CONDUCTOR_CHAIN_DELAY_TICKS = 40;
    public static final float CONDUCTOR_CHAIN_HEAL_MULT = 0.5f;
    public static final int   CONDUCTOR_CHAIN_EXTRA_RADIUS = 4;

    // Sense skills
    public static final float RES_WARD_DR_BONUS         = 0.15f;
    public static final int   RES_WARD_DURATION_PENALTY_TICKS = 40;

    // Undertone
    public static final float UNDERTONE_ENEMY_DAMAGE_REDUCTION = 0.2f;
    public static final int   UNDERTONE_SLOW_AFTER_TICKS = 60;
    public static final float UNDERTONE_EVOLVED_HEAL_REDUCTION = 0.5f;

    // ── SIGNATURE MOMENTS ──
    public static final int   GRAND_HARMONY_DURATION_TICKS = 200;
    /**
     * 200 ticks is a 10-second Grand Harmony, and 4800 ticks is a 240-second (4-minute) cooldown.
     */
    public static final int   GRAND_HARMONY_COOLDOWN_TICKS = 4800;

    // Cascade: starts at Resonance ≥ 1.0, pulses every 5s at half heal, stops below 0.75.
    public static final float CASCADE_MIN_RESONANCE     = 1.0f;
    public static final float CASCADE_STOP_RESONANCE    = 0.75f;
    public static final int   CASCADE_PULSE_INTERVAL_TICKS = 100;
    public static final float CASCADE_HEAL_MULT         = 0.5f;

    // ── SONG AURAS ──
    public static final int   HARM_AURA_RADIUS          = 8;
    /**
     * 20 ticks gives one aura tick per second.
     */
    public static final int   HARM_AURA_TICK_INTERVAL_TICKS = 20;
    public static final int   HARM_SONG_DRAIN_PER_SEC   = 2;
    public static final float HARM_VALOR_ATTACK_BONUS   = 2.0f;
    public static final float HARM_VALOR_CRIT_CHANCE    = 0.1f;
    public static final int   HARM_VALOR_EFFECT_DURATION_TICKS = 40;
    public static final float HARM_SOLACE_HEAL_PER_TICK = 1.0f;
    public static final int   HARM_SOLACE_RESIST_DURATION_TICKS = 40;
    public static final int   HARM_TEMPO_SPEED_LEVEL    = 1;
    public static final float HARM_TEMPO_ATTACK_SPEED_BONUS = 0.15f;
    public static final int   HARM_TEMPO_DURATION_TICKS = 40;
    /**
     * At the cap, 3 stacks × 0.25 add up to an amplification of 0.75.
     */
    public static final int   HARM_CRESCENDO_MAX_STACKS = 3;
    public static final int   HARM_CRESCENDO_DECAY_TICKS = 120;
    public static final float HARM_CRESCENDO_AMPLIFY_PER_STACK = 0.25f;

    // ── FINALE ──
    // Chain window 9s; enemies take 10 damage and deafness, allies heal 4 hearts with Regeneration. Radius 8.
    public static final int   HARM_CHORD_WINDOW_TICKS   = 180;
    public static final int   HARM_FINALE_RADIUS        = 8;
    public static final float HARM_FINALE_ENEMY_DAMAGE  = 10.0f;
    public static final int   HARM_FINALE_DEAFNESS_TICKS = 80;
    public static final float HARM_FINALE_ALLY_HEAL     = 8.0f;
    public static final int   HARM_FINALE_REGEN_TICKS   = 120;
    public static final int   HARM_FINALE_REGEN_LEVEL   = 1;
    public static final int   HARM_FINALE_EXTRA_RESONANCE_COST = 30;
    /**
     * 400 ticks is a 20-second Finale cooldown, and 180 ticks above is the 9-second chain window.
     */
    public static final int   HARM_FINALE_COOLDOWN_TICKS = 400;

    /** Song aura choice; cycles Valor → Solace → Tempo → Valor. */
    public enum HarmonicSong {
        /**
         * NONE is outside the cycle. Calling next() on it gives VALOR, and no case returns NONE,
         * so next() never leads back to "no song".
         */
        NONE,
        VALOR,
        SOLACE,
        TEMPO;

        /**
         * Both switches are exhaustive switch expressions over the enum. A new constant without a
         * case here stops the code from compiling.
         */
        public HarmonicSong next() {
            return switch (this) {
                case NONE, TEMPO -> VALOR;
                case VALOR -> SOLACE;
                case SOLACE -> TEMPO;
            };
        }

        /**
         * This gives the text shown for each choice; NONE shows as "None".
         */
        public String displayName() {
            return switch (this) {
                case NONE -> "None";
                case TEMPO -> "Song of Tempo";
                case VALOR -> "Song of Valor";
                case SOLACE -> "Song of Solace";
            };
        }
    }

    public HarmonicSubclass() {
        super("harmonic", "Harmonic", SenseType.SOUND);
    }

    /**
     * Both hooks do nothing, so ticking or activating this subclass has no effect through this
     * class.
     */
    @Override public void onTick(Player player) {}
    @Override public void onActivate(Player player) {}

    @Override
    public String getDescription() {
        // The "9-second window" in this text matches HARM_CHORD_WINDOW_TICKS = 180 at 20 ticks per
        // second. The text does not follow if that constant changes.
        return "Find harmony in stolen sounds. Toggle one of three song auras "
                + "to buff yourself and nearby allies; chain Cone, Pulse and Wave "
                + "within a 9-second window to trigger a Finale that heals friends "
                + "and shatters foes.";
    }
}
