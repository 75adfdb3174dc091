/*
 * Holds the Radiant subclass's tuning values as public constants and registers the subclass under
 * the sight sense through the parent constructor. Durations and cooldowns are counted in game
 * ticks, twenty to a second, and percentage bonuses are stored as fractions such as 0.20f for
 * twenty percent. Nothing in this class reads the constants, its tick and activate hooks are empty
 * and its description is a fixed string, so any use of these numbers happens outside it.
 */
package net.drarerix.sensoryabyss.classes.subclasses.sight;

import net.drarerix.sensoryabyss.classes.subclasses.AbstractSubclass;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.world.entity.player.Player;

/**
 * Radiant subclass: flashy, chaotic, AoE pressure.
 * Weaponize light — supercharged echo pulses, nova bursts.
 * Always pulsing, always pushing.
 */
public class RadiantSubclass extends AbstractSubclass {

    public static final float SEARING_PULSE_BASE_DAMAGE = 4.0f;
    /**
     * 160 ticks is an 8-second cooldown; a new value must also be given in ticks, not seconds.
     */
    public static final int SEARING_PULSE_COOLDOWN_TICKS = 160;
    public static final float SEARING_PULSE_LIGHT_SCALING = 0.02f;

    public static final float NOVA_DAMAGE = 14.0f;
    public static final float NOVA_LIGHT_SCALING = 0.015f;
    /**
     * 4800 ticks is a 4-minute cooldown, thirty times the searing pulse's 160.
     */
    public static final int NOVA_COOLDOWN_TICKS = 4800;
    public static final int NOVA_RADIUS = 12;
    public static final int NOVA_BLINDNESS_DURATION_TICKS = 100;

    public static final float LUMINOUS_MARK_BONUS_DAMAGE = 0.20f;
    public static final int LUMINOUS_MARK_DURATION_TICKS = 40;

    public static final float AFTERBURN_DPS = 1.0f;
    public static final int AFTERBURN_DURATION_TICKS = 60;

    public static final float RADIANT_RESILIENCE_REDUCTION = 0.10f;

    public static final int CHAIN_LIGHT_MAX_BOUNCES = 5;
    public static final float CHAIN_LIGHT_DAMAGE_FALLOFF = 0.85f;

    public static final int SOLAR_FLARE_DURATION_TICKS = 160;
    public static final float SOLAR_FLARE_DPS = 2.0f;
    public static final int SOLAR_FLARE_RADIUS = 6;

    public static final float OVERCHARGE_BONUS_PER_STACK = 0.15f;
    public static final int OVERCHARGE_MAX_STACKS = 3;
    public static final int OVERCHARGE_WINDOW_TICKS = 100;

    public static final int BLINDING_WRATH_WEAKNESS_TICKS = 200;
    public static final int BLINDING_WRATH_EMPOWERED_PULSES = 3;
    public static final float BLINDING_WRATH_PULSE_MULTIPLIER = 2.0f;

    public static final float PRISMATIC_ECHO_PULSE_BONUS = 0.20f;
    public static final int ETERNAL_RADIANCE_MIN_LIGHT_UPGRADES = 8;
    public static final float ETERNAL_RADIANCE_AURA_DAMAGE = 1.0f;
    public static final int ETERNAL_RADIANCE_TICK_INTERVAL = 40;
    public static final int ETERNAL_RADIANCE_RADIUS = 5;

    // ── Solar Well ──
    public static final int SOLAR_WELL_RADIUS = 2;
    /**
     * 15 is the highest light level Minecraft has, so this value cannot be raised further.
     */
    public static final int SOLAR_WELL_LIGHT_LEVEL = 15;
    /**
     * 400 ticks is 20 seconds of life, against a 500-tick (25-second) cooldown.
     */
    public static final int SOLAR_WELL_DURATION_TICKS = 400;
    public static final int SOLAR_WELL_COOLDOWN_TICKS = 500;
    public static final int SOLAR_WELL_CAP_BASE = 1;
    public static final int SOLAR_WELL_CAP_MASTERY = 2;
    public static final int SOLAR_WELL_CAP_MASTERY_THRESHOLD = 8;
    /**
     * 20 ticks puts one second between effect applications.
     */
    public static final int SOLAR_WELL_EFFECT_INTERVAL = 20;
    public static final int SOLAR_WELL_ALLY_REGEN_LEVEL = 0;
    public static final int SOLAR_WELL_ALLY_RESIST_LEVEL = 0;
    public static final int SOLAR_WELL_ENEMY_BLINDNESS_LEVEL = 0;
    public static final float SOLAR_WELL_SOLAR_TICK_DAMAGE = 2.0f;
    public static final float SOLAR_WELL_TICK_LIGHT_SCALING = 0.02f;
    public static final double SOLAR_WELL_SOLAR_TICK_RANGE = 2.0;
    public static final float SOLAR_WELL_SELF_DAMAGE_REDUCTION = 0.30f; // 30% damage reduction inside well
    public static final float SOLAR_WELL_SELF_MELEE_BONUS = 0.10f; // +10% melee damage inside well

    // Well charge / pulse mechanics
    public static final float WELL_CHARGE_FROM_DAMAGE_TAKEN = 0.25f; // charge per HP of damage taken
    public static final float WELL_CHARGE_PER_NEARBY_KILL = 10.0f; // charge per kill within range
    public static final double WELL_CHARGE_KILL_RADIUS = 16.0;
    /**
     * Against this threshold, ten kills in range at 10 charge each fill a pulse; from damage alone
     * at 0.25 per HP, 100 / 0.25 = 400 HP taken.
     */
    public static final float WELL_CHARGE_PULSE_THRESHOLD = 100.0f; // 100 charge = full pulse

    // Dawn Pulse
    public static final double DAWN_PULSE_RADIUS = 8.0;
    public static final float DAWN_PULSE_ENEMY_DAMAGE = 10.0f;
    public static final int DAWN_PULSE_BLINDNESS_TICKS = 100;
    public static final float DAWN_PULSE_KNOCKBACK = 1.2f;
    public static final float DAWN_PULSE_ALLY_HEAL = 6.0f;
    public static final int DAWN_PULSE_ABSORPTION_TICKS = 40;
    public static final int DAWN_PULSE_ABSORPTION_LEVEL = 0;

    // Pillar fusion
    public static final double PILLAR_FUSION_MERGE_DISTANCE = 8.0;
    /**
     * Must equal the square of PILLAR_FUSION_MERGE_DISTANCE (8.0 × 8.0 = 64.0). It is written as a
     * literal, so changing one value without the other makes the two disagree.
     */
    public static final double PILLAR_FUSION_MERGE_DISTANCE_SQ = 64.0;

    // Sun Pillar
    public static final int SUN_PILLAR_RADIUS = 3;
    /**
     * 600 ticks is 30 seconds.
     */
    public static final int SUN_PILLAR_DURATION_TICKS = 600;

    // Sanctuary
    public static final int SANCTUARY_BLEED_TICKS = 60;

    // ── Sunbeam ──
    public static final int SUNBEAM_BEAM_COUNT = 4;
    public static final int SUNBEAM_STAGGER_TICKS = 10;
    public static final float SUNBEAM_DAMAGE_MIN = 16.0f;
    public static final float SUNBEAM_DAMAGE_MAX = 24.0f;
    /**
     * 6000 ticks is a 5-minute cooldown, the longest in this class.
     */
    public static final int SUNBEAM_COOLDOWN_TICKS = 6000;
    public static final int SUNBEAM_FOOTPRINT_RADIUS = 1;
    public static final float SUNBEAM_KNOCKUP = 0.8f;

    // ── Synergies ──
    public static final float SEARING_PULSE_WELL_ALLY_HEAL = 1.0f;
    public static final float NOVA_IN_WELL_DAMAGE_BONUS = 0.25f;
    public static final int NOVA_IN_WELL_DURATION_EXTENSION = 100;
    public static final int AFTERBURN_RETUNE_DURATION_TICKS = 40;
    public static final float AFTERBURN_WELL_TICK_MULTIPLIER = 1.5f;

    /**
     * Passes the id "radiant", the display name "Radiant" and SenseType.SIGHT to the parent, which
     * ties this subclass to the sight sense; the id and display name differ only in case.
     */
    public RadiantSubclass() {
        super("radiant", "Radiant", SenseType.SIGHT);
    }

    @Override
    public String getDescription() {
        return "Flashy, chaotic, AoE pressure. Weaponize light — supercharged echo pulses damage everything detected, nova bursts blind enemies. Always pulsing, always pushing.";
    }

    /**
     * Empty, so this class adds no work on each tick.
     */
    @Override
    public void onTick(Player player) {}

    /**
     * Also empty, so activating the subclass has no effect from this class.
     */
    @Override
    public void onActivate(Player player) {}
}
