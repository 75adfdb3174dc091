/*
 * Holds the Monolith subclass's tuning numbers as public static constants. These are tick
 * durations and cooldowns at 20 ticks per second, damage-reduction and HP fractions, and per-tier
 * tables. The constructor registers the subclass under the id "monolith" on the Touch sense. The
 * tick and activation hooks are empty, so the class keeps no state and carries numbers and a
 * description but no behavior of its own.
 */
package net.drarerix.sensoryabyss.classes.subclasses.touch;

import net.drarerix.sensoryabyss.classes.subclasses.AbstractSubclass;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.world.entity.player.Player;

/**
 * Monolith (Touch axis): absorbed material becomes the body's armor.
 * Tuning constants live here.
 */
public class MonolithSubclass extends AbstractSubclass {

    // ── Fortify (Active, 6s) ──
    public static final int   FORTIFY_BASE_TICKS       = 120;
    /**
     * 400 ticks is 20 s at 20 ticks per second; the 6 s active above is 120 ticks.
     */
    public static final int   FORTIFY_COOLDOWN_TICKS   = 400;
    /**
     * Six per-tier fractions, indices 0–5, rising by 0.05 from 0.25 to 0.50.
     */
    public static final float[] FORTIFY_DR_BY_TIER     = { 0.25f, 0.30f, 0.35f, 0.40f, 0.45f, 0.50f };
    /**
     * Five entries, indices 0–4, each 20 ticks (1 s) more than the last, from 0 to 80 ticks.
     */
    public static final int[]   FORTIFY_ADAPT_BONUS_TICKS = { 0, 20, 40, 60, 80 };

    public static final float FORTIFY_METAL_THORNS      = 3.0f;
    public static final float FORTIFY_FIRE_AURA_DPS     = 2.0f;
    public static final int   FORTIFY_FIRE_AURA_RADIUS  = 2;
    public static final int   FORTIFY_FROST_AURA_RADIUS = 3;
    public static final float FORTIFY_CRYSTAL_PROJ_DR   = 0.25f;  // anti-ranged

    // ── Encrust (Active) ──
    public static final int   ENCRUST_WIDTH           = 3;   // 3-wide x
    public static final int   ENCRUST_HEIGHT          = 2;   // 2-tall y
    public static final int   ENCRUST_DURATION_TICKS  = 240; // 12s
    public static final int   ENCRUST_COOLDOWN_TICKS  = 700;
    /**
     * Six per-tier HP values, 10 to 80 hearts at 2 HP per heart; steps are 20 through index 3,
     * then 40.
     */
    public static final float[] ENCRUST_HP_BY_TIER    = { 20.0f, 40.0f, 60.0f, 80.0f, 120.0f, 160.0f };

    public static final float ENCRUST_FIRE_TOUCH_DPS    = 1.0f;
    public static final int   ENCRUST_FROST_SLOW_RADIUS = 2;

    // ── Petrify (Ultimate, 15s) ──
    public static final int   PETRIFY_DURATION_TICKS   = 300;  // 15s
    public static final int   PETRIFY_COOLDOWN_TICKS   = 4800; // 240s
    public static final float PETRIFY_DR               = 0.60f;
    public static final float PETRIFY_SPEED_PENALTY    = -0.15f;
    public static final float PETRIFY_AURA_DPS         = 2.0f;
    public static final int   PETRIFY_AURA_RADIUS      = 3;

    // ── Passive: Thick Skin ──
    public static final float THICK_SKIN_HP_BONUS_FRAC = 0.25f;

    // ── Passive: Mending ──
    public static final float MENDING_HEAL = 3.0f;        // 1.5 hearts

    // ── Passive: Ironclad ──
    public static final float    IRONCLAD_DR_BONUS          = 0.10f;
    public static final int      IRONCLAD_LINGER_RESIST_TICKS = 60; // 3s

    // ── Passive: Bulwark ──
    public static final int   BULWARK_ALLY_RADIUS     = 6;
    public static final float BULWARK_ALLY_DR         = 0.15f;
    public static final float BULWARK_SECONDARY_MULT  = 0.5f;

    /**
     * A 0.25 fraction; against 20 HP that is 5 HP.
     */
    public static final float HARDENED_CORE_HP_THRESHOLD = 0.25f;
    public static final int   HARDENED_CORE_MINI_TICKS   = 60;     // 3s
    public static final float HARDENED_CORE_DR_MULT      = 0.5f;
    /**
     * 1200 ticks, i.e. 60 s.
     */
    public static final int   HARDENED_CORE_ICD_TICKS    = 1200;

    // ── Succession keystones ──
    public static final float COLOSSUS_HP_MULTIPLIER     = 2.0f;
    public static final int   COLOSSUS_MAX_ABSORPTION    = 12;     // 6 hearts

    public static final float FORTRESS_HP_MULTIPLIER     = 2.0f;
    public static final int   FORTRESS_EXPLOSION_RADIUS  = 4;
    /**
     * Six per-tier damage values from 4 to 16 HP (2 to 8 hearts); the step from index 3 to 4 is 4
     * rather than 2.
     */
    public static final float[] FORTRESS_EXPLOSION_DMG_BY_TIER = { 4.0f, 6.0f, 8.0f, 10.0f, 14.0f, 16.0f };

    /**
     * 0.15 of a health pool; 20 HP gives a cost of 3 HP.
     */
    public static final float ETERNAL_SHELL_HP_COST_FRAC = 0.15f;

    public MonolithSubclass() {
        super("monolith", "Monolith", SenseType.TOUCH);
    }

    @Override
    public void onTick(Player player) {
    }

    @Override
    public void onActivate(Player player) {
    }

    @Override
    public String getDescription() {
        return "Your numb body absorbs material and becomes it. Stone packs under skin as "
                        + "armor plating. Iron reinforces bones. You don't just carry the material "
                        + "— you ARE it.";
    }
}
