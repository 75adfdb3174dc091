/*
 * Holds the Shardborn subclass's tuning numbers as public static constants. These are per-tier
 * damage tables, effect and cooldown durations in ticks at 20 per second, radii, and bonus
 * fractions grouped by ability and by material (earth, metal, fire, frost, crystal, organic,
 * void). The constructor registers the subclass under the id "shardborn" on the Touch sense. The
 * tick and activation hooks are empty, so the class keeps no state and carries numbers and a
 * description but no behavior of its own.
 */
package net.drarerix.sensoryabyss.classes.subclasses.touch;

import net.drarerix.sensoryabyss.classes.subclasses.AbstractSubclass;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.world.entity.player.Player;

/**
 * Shardborn (Touch axis): absorbed material is turned into weapons.
 * Tuning constants live here.
 */
public class ShardBornSubclass extends AbstractSubclass {

    // ── Strike (Active) ──
    public static final float[] STRIKE_DAMAGE_BY_TIER = { 4f, 6f, 8f, 10f, 14f, 18f };
    /**
     * 60 ticks is 3 s; the cooldown below is 160 ticks, 8 s.
     */
    public static final int     STRIKE_WINDOW_TICKS   = 60;
    public static final int     STRIKE_COOLDOWN_TICKS = 160;
    /**
     * Four entries, indices 0–3, rising from 0.6 to 1.0.
     */
    public static final float[] STRIKE_ADAPT_MULT     = { 0.6f, 0.75f, 0.90f, 1.0f };

    public static final float STRIKE_EARTH_KNOCKBACK    = 2.5f;  // strong knockback
    public static final int   STRIKE_EARTH_SHOCK_RADIUS = 2;
    /**
     * A 0.3 multiplier; applied to 10 it gives 3.
     */
    public static final float STRIKE_EARTH_SHOCK_MULT   = 0.3f;

    /**
     * 0.4 here, versus 0.25 for the void variant below.
     */
    public static final float STRIKE_METAL_ARMOR_IGNORE = 0.4f;
    public static final int   STRIKE_FIRE_IGNITE_TICKS  = 100; // 5s
    public static final float STRIKE_FIRE_DOT_DPS       = 2.0f;
    public static final int   STRIKE_FROST_SLOW_TICKS   = 80;  // 4s
    public static final float STRIKE_CRYSTAL_MAGIC_MULT = 0.5f;
    /**
     * 0.4 as a fraction; of 10 it is 4.
     */
    public static final float STRIKE_ORGANIC_LIFESTEAL  = 0.4f;
    public static final int   STRIKE_VOID_WEAKNESS_TICKS = 100;
    public static final float STRIKE_VOID_ARMOR_IGNORE  = 0.25f;

    // ── Shrapnel Burst (AoE, radius 5) ──
    public static final int   SHRAPNEL_RADIUS          = 5;
    /**
     * Six per-tier values, indices 0–5, from 4 to 20; the steps are 2, 3, 3, 4, 4.
     */
    public static final float[] SHRAPNEL_DAMAGE_BY_TIER = { 4f, 6f, 9f, 12f, 16f, 20f };
    public static final int   SHRAPNEL_COOLDOWN_TICKS  = 500;  // 25s

    public static final int   SHRAPNEL_EARTH_SLOW_TICKS      = 60;
    public static final float SHRAPNEL_METAL_BLEED_DAMAGE    = 2.0f;
    public static final int   SHRAPNEL_METAL_BLEED_TICKS     = 80;
    public static final int   SHRAPNEL_FIRE_IGNITE_TICKS     = 80;
    public static final int   SHRAPNEL_FROST_SLOW_TICKS      = 80;
    public static final int   SHRAPNEL_CRYSTAL_FATIGUE_TICKS = 120;
    public static final int   SHRAPNEL_ORGANIC_POISON_TICKS  = 80;
    public static final int   SHRAPNEL_VOID_WEAKNESS_TICKS   = 60;
    public static final int   SHRAPNEL_VOID_BLIND_TICKS      = 60;

    // ── Cataclysm (Ultimate, radius 8) ──
    public static final int   CATACLYSM_EXPLOSION_RADIUS   = 8;
    public static final float CATACLYSM_BASE_DAMAGE        = 20.0f;
    public static final float CATACLYSM_DAMAGE_PER_TIER    = 4.0f;
    public static final int   CATACLYSM_COOLDOWN_TICKS     = 4800; // 240s

    public static final int   CATACLYSM_ZONE_RADIUS        = 6;
    public static final int   CATACLYSM_ZONE_TICKS         = 120; // 6s
    /**
     * Fire has the highest zone damage per second at 4; metal and void have 3; the rest have 2.
     */
    public static final float CATA_ZONE_EARTH_DPS          = 2.0f;
    public static final float CATA_ZONE_METAL_DPS          = 3.0f;
    public static final float CATA_ZONE_FIRE_DPS           = 4.0f;
    public static final float CATA_ZONE_FROST_DPS          = 2.0f;
    public static final float CATA_ZONE_CRYSTAL_DPS        = 2.0f;
    public static final float CATA_ZONE_ORGANIC_DPS        = 2.0f;
    public static final float CATA_ZONE_VOID_DPS           = 3.0f;

    // ── Passive: Keen Edge (+25% Strike, +10% basic) ──
    public static final float KEEN_EDGE_STRIKE_BONUS = 0.25f;
    public static final float KEEN_EDGE_BASIC_PERCENT = 0.10f;

    // ── Passive: Predator Instinct (Absorb channel reduction) ──
    public static final int PRED_ABSORB_CHANNEL_REDUCTION = 20; // 1s
    public static final int PRED_ABSORB_SPEED_TICKS       = 60; // 3s

    // ── Passive: Frenzy ──
    public static final float FRENZY_KILL_HP_RESTORE_FRAC   = 0.05f;
    public static final int   FRENZY_KILL_CD_REDUCTION      = 40;   // 2s
    /**
     * Kill heals as fractions: 0.05 of 20 HP is 1 HP, and the 0.10 Bloodlust value doubles that to
     * 2 HP.
     */
    public static final float BLOODLUST_KILL_HP_RESTORE_FRAC = 0.10f;
    /**
     * Multipliers of 1.5 and 2.0; on 8 damage they give 12 and 16.
     */
    public static final float BERSERKER_50_MULT             = 1.5f;
    public static final float BERSERKER_25_MULT             = 2.0f;

    // ── Passive: Execution Instinct ──
    public static final float EXEC_HP_THRESHOLD     = 0.30f;
    /**
     * Both are 0.30 fractions; a 0.30 bonus on 10 damage is 3 more.
     */
    public static final float EXEC_DAMAGE_BONUS     = 0.30f;
    public static final int   EXEC_MINI_SHRAPNEL_RADIUS = 2;
    public static final float EXEC_MINI_SHRAPNEL_DAMAGE = 4.0f;

    // ── Whetstone Strike and Eruption ──
    public static final int   WHETSTONE_STRIKE_CD_TICKS = 100;
    /**
     * A 120 angle; half of it, 60, lies on each side of the cone's axis.
     */
    public static final float WHETSTONE_CONE_ANGLE      = 120.0f;
    public static final int   WHETSTONE_CONE_WIDTH      = 3;

    /**
     * Added to a radius of 8, this gives 12.
     */
    public static final int   ERUPTION_RADIUS_BONUS     = 4;
    public static final float ERUPTION_DAMAGE_MULT      = 1.5f;
    public static final int   ERUPTION_ZONE_BONUS_TICKS = 80;  // +4s
    public static final int   ERUPTION_KILL_CD_REFUND   = 600; // 30s

    // ── Material Frenzy keystone ──
    public static final int   MAT_FRENZY_HITS_REQUIRED = 5;
    /**
     * By name: five hits within 200 ticks (10 s); the effect lasts 160 ticks (8 s).
     */
    public static final int   MAT_FRENZY_HIT_WINDOW_TICKS = 200;
    public static final int   MAT_FRENZY_DURATION_TICKS = 160;
    public static final float MAT_FRENZY_ATTACK_SPEED  = 0.30f;
    public static final float MAT_FRENZY_MOVE_SPEED    = 0.20f;

    public ShardBornSubclass() {
        super("shardborn", "Shardborn", SenseType.TOUCH);
    }

    @Override
    public void onTick(Player player) {
    }

    @Override
    public void onActivate(Player player) {
    }

    @Override
    public String getDescription() {
        return "Your numb body absorbs material and weaponizes it. Stone forms jagged edges. "
                        + "Iron sharpens strikes. Lava ignites enemies. You don't defend — you destroy.";
    }
}
