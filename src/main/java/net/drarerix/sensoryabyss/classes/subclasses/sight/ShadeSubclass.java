/*
 * Holds the Shade subclass's tuning values and registers it under the sight sense. It has the same
 * shape as the other sight subclass: constants, a constructor, a fixed description and empty tick
 * and activate hooks. Durations are in ticks, twenty per second, and bonuses are stored as
 * fractions, such as 0.50f for fifty percent.
 */
package net.drarerix.sensoryabyss.classes.subclasses.sight;

import net.drarerix.sensoryabyss.classes.subclasses.AbstractSubclass;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.world.entity.player.Player;

/**
 * Shade subclass: calm, calculated, single-target precision.
 * Thrive in darkness — shadow dash, dark zones, stealth opportunities.
 */
public class ShadeSubclass extends AbstractSubclass {

    public static final float SHADOW_STRIKE_DAMAGE = 8.0f;
    /**
     * 280 ticks is a 14-second cooldown.
     */
    public static final int SHADOW_STRIKE_COOLDOWN_TICKS = 280;
    public static final int SHADOW_STRIKE_MAX_RANGE = 20;
    public static final float SHADOW_STRIKE_DARK_SCALING = 0.03f;
    public static final int BLACKOUT_DURATION_TICKS = 200;
    /**
     * 4800 ticks is four minutes, against a blackout that lasts 200 ticks (10 seconds).
     */
    public static final int BLACKOUT_COOLDOWN_TICKS = 4800;
    public static final int BLACKOUT_RADIUS = 8;
    public static final int BLACKOUT_STEALTH_LEVEL = 0;
    public static final int PHANTOM_STEP_INVIS_TICKS = 60;

    public static final float DARK_ADAPTATION_RANGE_BONUS = 0.25f;
    public static final int DARK_ADAPTATION_LIGHT_THRESHOLD = 4;
    public static final float PREDATOR_PATIENCE_DAMAGE_BONUS = 0.15f;
    public static final int PREDATOR_PATIENCE_TRACK_TICKS = 100;
    public static final float ASSASSINATE_BONUS_DAMAGE = 0.50f;
    public static final float ASSASSINATE_HP_THRESHOLD = 0.80f;
    public static final int SHADOW_NETWORK_REVEAL_RADIUS = 20;
    public static final int SHADOW_NETWORK_REVEAL_TICKS = 160;
    public static final int CREEPING_DARK_EXPAND_PER_SEC = 1;
    public static final int CREEPING_DARK_MAX_EXTRA_RADIUS = 6;
    public static final int CREEPING_DARK_SLOWNESS_LEVEL = 0;
    public static final float VOID_WALKER_COOLDOWN_MULTIPLIER = 0.50f;
    public static final int DEATHS_ECHO_RELAY_RANGE = 15;
    public static final int ETERNAL_SHADOW_MIN_DARK_UPGRADES = 8;
    public static final int ETERNAL_SHADOW_STILL_TICKS = 40;
    public static final int UNSEEN_LOS_TIMEOUT_TICKS = 60;
    public static final int UNSEEN_CHECK_RADIUS = 24;
    public static final double SHADOW_ZONE_RADIUS = 2.0;
    /**
     * 12000 ticks keeps a zone for ten minutes.
     */
    public static final int SHADOW_ZONE_LIFETIME_TICKS = 12000;
    public static final int SHADOW_ZONE_CAP = 8;
    public static final int SHADOW_ZONE_SCAN_INTERVAL = 10;

    // ── Gate Walker ──
    public static final int GATE_WINDOW_TICKS = 60;              // 3 sec window
    public static final float GATE_BACKSTAB_DAMAGE_MULT = 2.25f;
    public static final float GATE_BACKSTAB_ARMOR_PIERCE = 0.20f; // +20% armor pierce on hit
    public static final int GATE_BACKSTAB_BLEED_TICKS = 60; // 3 sec bleed DoT
    public static final float GATE_BACKSTAB_DARK_SCALING = 0.015f;

    // ── Mark of Shadow ──
    public static final float MARK_MAX_CHARGE = 100.0f;
    /**
     * Filling MARK_MAX_CHARGE of 100 takes 20 seconds at 5 per second while stationary, and about
     * 33.3 seconds at 3 per second while moving.
     */
    public static final float MARK_CHARGE_PER_SEC_STATIONARY = 5.0f;
    public static final float MARK_CHARGE_PER_SEC_MOVING = 3.0f;
    /**
     * A squared distance, so it must be compared against squared movement. It matches a plain
     * distance of about 0.045 (the square root of 0.002).
     */
    public static final double MARK_STATIONARY_DELTA_SQ = 0.002;
    public static final double MARK_MAX_DISTANCE = 20.0;
    /**
     * Derived from MARK_MAX_DISTANCE, so it always stays its square: 20.0 × 20.0 = 400.0.
     */
    public static final double MARK_MAX_DISTANCE_SQ = MARK_MAX_DISTANCE * MARK_MAX_DISTANCE;
    public static final float MARK_FULL_DAMAGE_BONUS = 0.80f; // +80% damage at full charge
    public static final float MARK_DARK_SCALING = 0.01f;      // light level bonus
    public static final int MARK_PANIC_DURATION_TICKS = 60;
    public static final float MARK_EXECUTE_HP_FRACTION = 0.10f;
    public static final float SHADOW_STRIKE_UNSEEN_KILL_CD_REFUND = 0.50f;

    /**
     * Registers the id "shade", the display name "Shade" and SenseType.SIGHT with the parent.
     */
    public ShadeSubclass() {
        super("shade", "Shade", SenseType.SIGHT);
    }

    @Override
    public String getDescription() {
        return "Calm, calculated, single-target precision. Thrive in darkness — shadow dash to detected blips, create dark zones for stealth. Pick moments, strike surgically.";
    }

    /**
     * Empty, like onActivate below, so this class does nothing on each tick.
     */
    @Override
    public void onTick(Player player) {}

    @Override
    public void onActivate(Player player) {}
}
