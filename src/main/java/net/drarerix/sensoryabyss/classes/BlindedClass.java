package net.drarerix.sensoryabyss.classes;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.blinded.EyeChannelManager;
import net.drarerix.sensoryabyss.classes.blinded.QuietTakingManager;
import net.drarerix.sensoryabyss.classes.mechanics.EchoVisionMechanic;
import net.drarerix.sensoryabyss.difficulty.DifficultyScaling;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.EchoPulsePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Blinded affliction class — Light / Dark bar cycle.
 */
public class BlindedClass extends AfflictionClass {

    /**
     * Ascension thresholds — using absorption CYCLES (not individual points).
     */
    public static final int[] THRESHOLDS = {10, 25, 50, 100, 200, 400};

    /** Light threshold constant. */
    public static final int LIGHT_THRESHOLD = 12;

    /** Dark threshold constant. */
    public static final int DARK_THRESHOLD = 4;

    /** Default bar fill per second. */
    public static final float BAR_FILL_PER_SECOND =0.056f;

    /** Light Bar / Dark Bar capacity. */
    public static final float BAR_CAPACITY = 100.0f;

    /** Kayn Trial timer ticks (5 minutes). */
    public static final int KAYN_TIMER_TICKS = 6000;

    /** Choices presented at each crossroad. */
    public static final int UPGRADE_CHOICES = 3;

    /** Maximum upgrade tiers per stat — always 4. */
    public static final int MAX_STAT_TIER = 4;

    /** Subclass element bonus multiplier (+15%). */
    public static final float SUBCLASS_ELEMENT_BONUS = 1.15f;

    private final EchoVisionMechanic echoVisionAbility;

    // ── Stat category string keys ─────────────────────────────────────────────
    // Light pool
    public static final String STAT_DAMAGE_PERCENT       = "damage_percent";
    public static final String STAT_COOLDOWN_REDUCTION   = "cooldown_reduction";
    public static final String STAT_ATTACK_SPEED         = "attack_speed";
    public static final String STAT_CRIT_CHANCE          = "crit_chance";
    public static final String STAT_ABILITY_DAMAGE       = "ability_damage";
    // Dark pool
    public static final String STAT_ARMOR                = "armor";
    public static final String STAT_MOVEMENT_SPEED       = "movement_speed";
    public static final String STAT_MAX_HEALTH           = "max_health";
    public static final String STAT_HEALTH_REGEN         = "health_regen";
    public static final String STAT_KNOCKBACK_RESIST     = "knockback_resist";
    public static final String STAT_ECHO_RANGE           = "echo_range";        // light pool
    public static final String STAT_ECHO_FADE            = "echo_fade";
    // Radiant exclusive
    public static final String STAT_ECHO_PULSE_DAMAGE    = "echo_pulse_damage";
    public static final String STAT_AOE_RADIUS           = "aoe_radius";
    // Shade exclusive
    public static final String STAT_STEALTH_DURATION     = "stealth_duration";
    public static final String STAT_ECHO_DETECTION_RANGE = "echo_detection_range";

    // ── Config accessors ─────────────────────────────────────────────────────

    public static float getBarFillPerSecond() {
        // These accessors read config on every call; the static constants above are not consulted
        // by them.
        return (float) Config.COMMON.blindedBarFillPerSecond.get().doubleValue();
    }

    public static float getBarCapacity() {
        return (float) Config.COMMON.blindedBarCapacity.get().doubleValue();
    }

    /**
     * Capacity scaled by DifficultyScaling for the given level. The Level-aware checks and
     * percentages depend on this; the overloads without a Level use the raw config value.
     */
    public static float getBarCapacity(Level level) {
        return DifficultyScaling.scaleClassThreshold(level, getBarCapacity());
    }

    public static int getKaynTimerTicks() {
        return Config.COMMON.blindedKaynTimerTicks.get();
    }

    public static int getUpgradeChoices() {
        return Config.COMMON.blindedUpgradeChoices.get();
    }

    public static float getSubclassBonus() {
        return (float) Config.COMMON.blindedSubclassElementBonus.get().doubleValue();
    }

    // ── Echo Vision range tiers ─────────
    //
    // These are methods, not constants: each accessor reads the live config value at call time.

    private static int baseEchoRange()     { return Config.COMMON.blindedBaseEchoRange.get(); }
    private static int extendedEchoRange() { return Config.COMMON.blindedMidEchoRange.get();  }
    private static int perfectEchoRange()  { return Config.COMMON.blindedMaxEchoRange.get();  }

    // ── Upgrade stat pool tables ──────────────────────────────────────────────
    // Index order: [stat][tier]

    /** Light Bar stat pool gains. */
    public static final float[][] LIGHT_POOL = {
            {0.01f, 0.015f, 0.025f, 0.040f}, // Damage
            {0.010f, 0.015f, 0.020f, 0.030f}, // Cooldown Reduction
            {0.010f, 0.015f, 0.025f, 0.040f}, // Attack Speed
            {0.010f, 0.015f, 0.025f, 0.040f}, // Crit Chance
            {0.015f, 0.025f, 0.035f, 0.050f}, // Ability Damage
            {0.040f, 0.080f, 0.120f, 0.160f}  // Echo Range
    };

    /**
     * Row order must match LIGHT_POOL: the gains in row i belong to key i. Each row holds
     * MAX_STAT_TIER (4) tier values.
     */
    public static final String[] LIGHT_POOL_KEYS = {
            STAT_DAMAGE_PERCENT, STAT_COOLDOWN_REDUCTION, STAT_ATTACK_SPEED,
            STAT_CRIT_CHANCE, STAT_ABILITY_DAMAGE, STAT_ECHO_RANGE
    };

    /** Dark Bar stat pool gains. */
    public static final float[][] DARK_POOL = {
            {0.50f, 0.75f, 1.00f, 1.50f}, // Armor
            {0.010f, 0.015f, 0.020f, 0.030f}, // Movement Speed
            {1.00f, 1.50f, 2.00f, 3.00f}, // Max Health
            {0.10f, 0.15f,  0.20f, 0.30f}, // Health Regen
            {0.02f, 0.04f, 0.06f, 0.09f},  // Knockback Resist
            {0.04f, 0.08f, 0.12f, 0.16f}   // Echo Fade
    };

    /**
     * Index-aligned with DARK_POOL rows, as with the Light keys.
     */
    public static final String[] DARK_POOL_KEYS = {
            STAT_ARMOR, STAT_MOVEMENT_SPEED, STAT_MAX_HEALTH,
            STAT_HEALTH_REGEN, STAT_KNOCKBACK_RESIST, STAT_ECHO_FADE
    };

    /** Radiant exclusive stats. */
    public static final float[][] RADIANT_EXCLUSIVE = {
            {0.50f, 0.75f, 1.00f, 1.50f}, // Echo Pulse Damage (used for Mote Sear)
            {0.015f, 0.030f, 0.045f, 0.060f}  // AoE Radius
    };

    /**
     * Index-aligned with RADIANT_EXCLUSIVE rows.
     */
    public static final String[] RADIANT_EXCLUSIVE_KEYS = {
            STAT_ECHO_PULSE_DAMAGE, STAT_AOE_RADIUS
    };

    /** Shade exclusive stats. */
    public static final float[][] SHADE_EXCLUSIVE = {
            {10.0f, 15.0f, 25.0f, 30.0f}, // Stealth Duration
            {0.015f, 0.030f, 0.045f, 0.060f}  // Echo Detection Range
    };

    /**
     * Index-aligned with SHADE_EXCLUSIVE rows.
     */
    public static final String[] SHADE_EXCLUSIVE_KEYS = {
            STAT_STEALTH_DURATION, STAT_ECHO_DETECTION_RANGE
    };

    /**
     * Returns the exclusive stat bonus for the given axis, read from the accumulated stats.
     */
    public static float exclusiveStatBonus(IPlayerClassData data, String statKey) {
        // Switches on axis names, not the STAT_ keys above; passing a STAT_ key or any unknown
        // name yields 0. A null statKey throws NullPointerException, as any Java switch on a null
        // String does.
        return switch (statKey) {
            case "light_radius"    -> data.getAccumulatedStat(STAT_AOE_RADIUS);
            // Only this axis is scaled: an accumulated 1.5 Echo Pulse Damage gives a 0.15 bonus.
            case "mote_sear"       -> data.getAccumulatedStat(STAT_ECHO_PULSE_DAMAGE) * 0.1f;
            case "shadow_duration" -> data.getAccumulatedStat(STAT_STEALTH_DURATION);
            case "swap_range"      -> data.getAccumulatedStat(STAT_ECHO_DETECTION_RANGE);
            default                -> 0f;
        };
    }

    // ── Class implementation ──────────────────────────────────────────────────

    public BlindedClass() {
        // ClassRegistry keys this instance by the type passed here.
        super(IPlayerClassData.AfflictionClass.THE_BLINDED);
        this.echoVisionAbility = new EchoVisionMechanic();
    }

    @Override
    public void tick(Player player, IPlayerClassData data) {
        if (player.m_9236_().m_5776_()) return;

        // Echo Pulse every 60 ticks
        if (player.f_19797_ % 60 == 0 && player instanceof ServerPlayer serverPlayer) {
            // Runs only when f_19797_ is a multiple of 60; at 20 ticks per second, that is once
            // every 3 seconds. The packet goes only to this player.
            ModNetworking.sendToPlayer(
                new EchoPulsePacket(
                    serverPlayer.m_20185_(),
                    serverPlayer.m_20186_(),
                    serverPlayer.m_20189_()
                ),
                serverPlayer
            );
        }

        // Server-side eye channel and quiet-taking updates
        if (player instanceof ServerPlayer serverPlayer) {
            // Eye channel runs before quiet-taking on every tick for a ServerPlayer, not only on
            // pulse ticks.
            EyeChannelManager.tick(serverPlayer, data);
            QuietTakingManager.tick(serverPlayer, data);
        }
        // Runs for every player that gets past the early return, ServerPlayer or not.
        applyPassives(player, data);
    }

    @Override
    public void onClassSelected(Player player, IPlayerClassData data) {
        // Reset bars on class selection (fresh start)
        data.setLightBar(0f);
        data.setDarkBar(0f);
    }

    @Override
    public void applyPassives(Player player, IPlayerClassData data) {
        // No passives to apply.
    }

    @Override
    public boolean checkUnlockProgress(Player player, IPlayerClassData data, int tier) {
        // Always false whatever the tier, since tiers are not unlocked through this check.
        return false; // Blinded progress through the Light/Dark bar cycle
    }

    @Override
    public ClassAbility getPrimaryAbility() {
        // Echo Vision — passive sensory sweep
        return echoVisionAbility;
    }

    @Override
    public String getProgressionDisplay(IPlayerClassData data) {
        // Show bar/cycle counts rather than raw total, since that's what gates crossroads.
        return "Light: " + data.getLightUpgradeCount() + " | Dark: " + data.getDarkUpgradeCount()
            + " | Total Cycles: " + data.getTotalAbsorptionCycles();
    }

    /**
     * Read-only view of the absorption-cycle thresholds that drive the Blinded's
     * crossroads (10, 25, 50, 100, 200, 400).
     */
    @Override
    public long[] getProgressionThresholds() {
        // Builds a fresh widened copy on each call, so writing into the result leaves THRESHOLDS
        // unchanged.
        long[] out = new long[THRESHOLDS.length];
        for (int i = 0; i < THRESHOLDS.length; i++) out[i] = THRESHOLDS[i];
        return out;
    }

    // ── Echo Vision range scaling ─────────────────────────────────────────────

    /**
     * Echo Vision range based on class level.
     */
    public int getEchoRange(IPlayerClassData data) {
        int classLevel = data.getClassLevel();
        // Checked from the highest tier down. Level 8 and above gets the max range, 4 to 7 the mid
        // range, and anything below 4, including 0, the base range. For example, level 5 gives the
        // mid range.
        if (classLevel >= 8)  return perfectEchoRange();
        if (classLevel >= 4)  return extendedEchoRange();
        return baseEchoRange();
    }

    /**
     * Echo Vision range for the given player; same as the class-level based range.
     *
     * @param player    the player casting
     * @param data      the player's class data
     * @return final echo range in blocks
     */
    public int getEchoRange(Player player, IPlayerClassData data) {
        // The player is not used; the result depends only on class level.
        return getEchoRange(data);
    }

    // ── Bar management helpers ────────────────────────────────────────────────

    /** True when the Light and Dark bars together reach the scaled capacity. */
    public boolean isCycleComplete(IPlayerClassData data, Level level) {
        // Compares the sum of both bars, so neither needs to be full alone. With Light 60 and Dark
        // 40, the total of 100 completes a cycle when the scaled capacity is 100.
        return data.getLightBar() + data.getDarkBar() >= getBarCapacity(level);
    }

    /**
     * True when the cycle is complete and Light dominates.
     * Only the dominant (higher) bar fires its crossroads, so exactly one
     * crossroads type triggers per cycle.
     */
    public boolean isLightBarFull(IPlayerClassData data) {
        // Uses the unscaled config capacity, unlike the Level overload. A tie counts as Light
        // (>=), while the Dark check uses a strict >, so once the cycle is complete exactly one of
        // the two is true. At 50/50 with capacity 100, Light fires.
        return data.getLightBar() + data.getDarkBar() >= getBarCapacity()
            && data.getLightBar() >= data.getDarkBar();
    }

    /** Level-aware: true when cycle is complete and Light dominates. */
    public boolean isLightBarFull(IPlayerClassData data, Level level) {
        return isCycleComplete(data, level) && data.getLightBar() >= data.getDarkBar();
    }

    /** True when the Dark Bar should fire its crossroads (dark is ahead). */
    public boolean isDarkBarFull(IPlayerClassData data) {
        // Strict > pairs with Light's >= so a tie never fires both crossroads.
        return data.getLightBar() + data.getDarkBar() >= getBarCapacity()
            && data.getDarkBar() > data.getLightBar();
    }

    /** Level-aware: true when cycle is complete and Dark dominates. */
    public boolean isDarkBarFull(IPlayerClassData data, Level level) {
        return isCycleComplete(data, level) && data.getDarkBar() > data.getLightBar();
    }

    /** Reset both bars to zero after a crossroads is completed. */
    public void resetBarsAfterCycle(IPlayerClassData data) {
        // Zeroes both bars whichever one fired, matching the fresh start in onClassSelected.
        data.setLightBar(0f);
        data.setDarkBar(0f);
    }

    /** Returns the Light Bar's fill as a 0-1 float for HUD rendering. */
    public float getLightBarPercent(IPlayerClassData data) {
        // Clamped to at most 1 so overfill still draws a full bar; there is no lower clamp.
        return Math.min(1.0f, data.getLightBar() / getBarCapacity());
    }

    /** Level-aware version — uses scaled bar capacity. */
    public float getLightBarPercent(IPlayerClassData data, Level level) {
        // Same clamp, against the difficulty-scaled capacity.
        return Math.min(1.0f, data.getLightBar() / getBarCapacity(level));
    }

    /** Returns the Dark Bar's fill as 0-1 for HUD rendering. */
    public float getDarkBarPercent(IPlayerClassData data) {
        return Math.min(1.0f, data.getDarkBar() / getBarCapacity());
    }

    /** Level-aware version — uses scaled bar capacity. */
    public float getDarkBarPercent(IPlayerClassData data, Level level) {
        return Math.min(1.0f, data.getDarkBar() / getBarCapacity(level));
    }

    // ── Subclass element bonus ────────────────────────────────────────────────

    /**
     * Returns the configured element bonus multiplier when the subclass matches the pool
     * (Radiant for Light, Shade for Dark), otherwise 1.
     */
    public float getSubclassPoolMultiplier(IPlayerClassData.Subclass subclass, boolean isLightPool) {
        // Only Radiant with Light or Shade with Dark gets the bonus. Any other pairing, including
        // a null subclass, returns 1 and leaves gains unchanged.
        if (subclass == IPlayerClassData.Subclass.RADIANT && isLightPool) return getSubclassBonus();
        if (subclass == IPlayerClassData.Subclass.SHADE   && !isLightPool) return getSubclassBonus();
        return 1.0f;
    }

    /**
     * Checks if a given subclass unlocks exclusive stats for the pool.
     * Radiant unlocks them in the Light pool; Shade in the Dark pool.
     */
    public boolean hasExclusiveAccess(IPlayerClassData.Subclass subclass, boolean isLightPool) {
        // Same pairing rule as getSubclassPoolMultiplier.
        return (subclass == IPlayerClassData.Subclass.RADIANT && isLightPool)
            || (subclass == IPlayerClassData.Subclass.SHADE    && !isLightPool);
    }

    // ── Accumulated stat accessors ────────────────────────────────────────────

    public float getAccumulatedDamagePercent(IPlayerClassData data)      { return data.getAccumulatedStat(STAT_DAMAGE_PERCENT); }
    public float getAccumulatedCooldownReduction(IPlayerClassData data)  { return data.getAccumulatedStat(STAT_COOLDOWN_REDUCTION); }
    public float getAccumulatedAttackSpeed(IPlayerClassData data)        { return data.getAccumulatedStat(STAT_ATTACK_SPEED); }
    public float getAccumulatedCritChance(IPlayerClassData data)         { return data.getAccumulatedStat(STAT_CRIT_CHANCE); }
    public float getAccumulatedAbilityDamage(IPlayerClassData data)      { return data.getAccumulatedStat(STAT_ABILITY_DAMAGE); }
    public float getAccumulatedArmor(IPlayerClassData data)              { return data.getAccumulatedStat(STAT_ARMOR); }
    public float getAccumulatedMovementSpeed(IPlayerClassData data)      { return data.getAccumulatedStat(STAT_MOVEMENT_SPEED); }
    public float getAccumulatedMaxHealth(IPlayerClassData data)          { return data.getAccumulatedStat(STAT_MAX_HEALTH); }
    public float getAccumulatedHealthRegen(IPlayerClassData data)        { return data.getAccumulatedStat(STAT_HEALTH_REGEN); }
    public float getAccumulatedKnockbackResist(IPlayerClassData data)    { return data.getAccumulatedStat(STAT_KNOCKBACK_RESIST); }
}
