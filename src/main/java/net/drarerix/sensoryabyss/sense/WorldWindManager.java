/*
 * Simulates one wind per dimension. A static map, keyed by the dimension's id string, holds a
 * WindState. tick advances that state at most once per value of the level's tick counter: it takes
 * strength from a fixed Nether or End constant or from WeatherEventSystem, raises it during gusts,
 * and slowly turns the angle with occasional reversals. The accessors and getWindModifier read the
 * same map and create a fresh random state on first access, so reads before any tick see
 * WIND_CLEAR strength. getWindModifier scores how well the horizontal wind lines up with a
 * source-to-target direction, and three wrappers bound that score for scent decay, scent range and
 * sound.
 */
package net.drarerix.sensoryabyss.sense;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WorldWindManager {
 
    // ---------------------------------------------------------------
    // Tunable parameters
    // ---------------------------------------------------------------
    private static final float BASE_DRIFT_RATE = 0.05f;
    /**
     * Chance per update of flipping driftDirection; at 0.002 a reversal comes about once every 500
     * updates on average.
     */
    private static final float DRIFT_REVERSAL_CHANCE = 0.002f;
    /**
     * Rolled only on updates with no gust running, so 0.001 means roughly one gust start per 1000
     * such updates.
     */
    private static final float GUST_CHANCE = 0.001f;
    private static final int GUST_DURATION_TICKS = 60;
    private static final float GUST_STRENGTH_MULT = 2.5f;
    /**
     * Strength a new WindState holds before its first tick; it is also the lower bound of the
     * scent decay modifier.
     */
    private static final float WIND_CLEAR = 0.6f;
 
    /**
     * Each influence multiplies wind strength and alignment in getWindModifier: strength 0.6 fully
     * aligned gives 1 + 0.6 × 0.25 = 1.15 for scent decay, 1.12 for scent range and 1.06 for
     * sound.
     */
    public static final float SCENT_DECAY_INFLUENCE = 0.25f;
    public static final float SCENT_RANGE_INFLUENCE = 0.20f;
    public static final float SOUND_RANGE_INFLUENCE = 0.10f;
 
    /**
     * These replace the weather-based value outright, so the Nether and End dimensions ignore
     * WeatherEventSystem.
     */
    private static final float NETHER_WIND_STRENGTH = 0.4f;
    private static final float END_WIND_STRENGTH = 0.8f;
 
    // ---------------------------------------------------------------
    // State
    // ---------------------------------------------------------------
 
    private static final Map<String, WindState> dimensionWinds = new HashMap<>();
 
    /**
     * Mutable per-dimension wind; within this class its fields are written only by the constructor
     * and tick.
     */
    public static class WindState {
        float angleDegrees;
        float driftDirection;
        float currentStrength;
        int gustTicksRemaining;
        long lastUpdateTick;
 
        WindState() {
            // A new state starts at a random angle in [0, 360), a random drift sign and no gust.
            this.angleDegrees = (float)(Math.random() * 360.0);
            this.driftDirection = Math.random() > 0.5 ? 1f : -1f;
            this.currentStrength = WIND_CLEAR;
            this.gustTicksRemaining = 0;
            // -1 lets the first tick proceed whenever the level's tick counter is zero or more.
            this.lastUpdateTick = -1;
        }
    }
 
    // ---------------------------------------------------------------
    // Tick
    // ---------------------------------------------------------------
 
    public static void tick(Level level) {
        // Levels for which m_5776_ returns true never advance, so their wind stays as first
        // created.
        if (level.m_5776_()) return;
 
        String dimKey = level.m_46472_().m_135782_().toString();
        // State is created here too, so tick and every accessor share one entry per dimension key.
        WindState state = dimensionWinds.computeIfAbsent(dimKey, k -> new WindState());
 
        long currentTick = level.m_46467_();
        // Stops several calls within one tick, or a counter that goes backwards, from moving the
        // wind more than once.
        if (currentTick <= state.lastUpdateTick) return;
        state.lastUpdateTick = currentTick;
 
        float baseStrength;
        if (level.m_46472_() == Level.f_46429_) baseStrength = NETHER_WIND_STRENGTH;
        else if (level.m_46472_() == Level.f_46430_) baseStrength = END_WIND_STRENGTH;
        else baseStrength = WeatherEventSystem.getWindStrengthMod(level);
 
        // A gust takes effect from the update after it starts. The starting update keeps base
        // strength, and the following 60 updates each multiply it by 2.5 and count down. A base of
        // 0.6 becomes 1.5 during the gust.
        if (state.gustTicksRemaining > 0) {
            state.gustTicksRemaining--;
            state.currentStrength = baseStrength * GUST_STRENGTH_MULT;
        } else {
            state.currentStrength = baseStrength;
            if (Math.random() < GUST_CHANCE) state.gustTicksRemaining = GUST_DURATION_TICKS;
        }
 
        // Turn rate follows strength: 0.6 turns 0.03 degrees per update, and a 1.5 gust turns
        // 0.075.
        float driftRate = BASE_DRIFT_RATE * state.currentStrength;
        state.angleDegrees += driftRate * state.driftDirection;
        state.angleDegrees = Mth.m_14177_(state.angleDegrees);
 
        if (Math.random() < DRIFT_REVERSAL_CHANCE) state.driftDirection *= -1f;
    }
 
    // ---------------------------------------------------------------
    // Accessors
    // ---------------------------------------------------------------
 
    public static Vec3 getWindDirection(Level level) {
        WindState state = getState(level);
        float rad = (float) Math.toRadians(state.angleDegrees);
        // The middle component is fixed at 0, so the wind vector never has a vertical part.
        return new Vec3(-Mth.m_14031_(rad), 0, Mth.m_14089_(rad)).m_82541_();
    }

    public static float getWindStrength(Level level) { return getState(level).currentStrength; }
    public static float getWindAngle(Level level) { return getState(level).angleDegrees; }
    /**
     * Also true on the update that starts a gust, even though strength is not boosted until the
     * next one.
     */
    public static boolean isGustActive(Level level) { return getState(level).gustTicksRemaining > 0; }
 
    // ---------------------------------------------------------------
    // Directional modifiers
    // ---------------------------------------------------------------
 
    /**
     * Returns a signed modifier in the range (1.0 - strength * influence) to (1.0 + strength * influence).
     *
     * @param level   The world
     * @param sourcePos  Block position of the sense source
     * @param targetPos  Block representing the mob being heard/smelled
     * @param influence  SCENT_DECAY_INFLUENCE, SCENT_RANGE_INFLUENCE, or SOUND_RANGE_INFLUENCE
     * @return A multiplier around 1.0, or exactly 1.0 when the positions are less than a block apart
     */
    public static float getWindModifier(Level level, BlockPos sourcePos, BlockPos targetPos, float influence) {
        Vec3 windDir = getWindDirection(level);
        float strength = getWindStrength(level);
 
        // Vector from source to target
        Vec3 toTarget = new Vec3(
                targetPos.m_123341_() - sourcePos.m_123341_(),
                0,
                targetPos.m_123343_() - sourcePos.m_123343_()
        );
 
        double len = toTarget.m_165924_();
        // Returns a neutral 1.0 here, before m_82541_ could be applied to a zero-length vector.
        if (len < 1.0) return 1.0f;
        toTarget = toTarget.m_82541_();
 
        // Dot product: +1 = wind carries source-to-target, -1 = wind opposes it, 0 = perpendicular
        float alignment = (float)(windDir.f_82479_ * toTarget.f_82479_ + windDir.f_82481_ * toTarget.f_82481_);
 
        // Scale by wind strength and influence constant
        return 1.0f + alignment * strength * influence;
    }
 
    /**
     * Inverts the propagation modifier so that favouring wind lowers the decay factor: 1.15 gives
     * about 0.87 and 0.85 about 1.18. The 0.5 floor keeps the divisor positive when strong gusts
     * push propagation to 0.5 or below, capping the raw result at 2.0 before the 0.6 to 1.5 bounds
     * of m_14036_.
     */
    public static float getScentDecayWindMod(Level level, BlockPos playerPos, BlockPos nodePos) {
        float propagationMod = getWindModifier(level, playerPos, nodePos, SCENT_DECAY_INFLUENCE);
        // Divide: higher propagation = slower decay
        float decayMod = 1.0f / Math.max(0.5f, propagationMod);
        return Mth.m_14036_(decayMod, WIND_CLEAR, 1.5f);
    }
 
    /**
     * Strength 2.0 (an End gust) gives 1.4 raw when fully aligned and 0.6 when fully opposed,
     * below the 0.65 lower bound.
     */
    public static float getScentRangeWindMod(Level level, BlockPos playerPos, BlockPos mobPos) {
        float mod = getWindModifier(level, playerPos, mobPos, SCENT_RANGE_INFLUENCE);

        return Mth.m_14036_(mod, 0.65f, 1.4f);
    }
 
    /**
     * Sound has the weakest influence and the narrowest bounds: a 2.0 gust gives 1.2 or 0.8 raw
     * against bounds of 0.85 and 1.15.
     */
    public static float getSoundRangeWindMod(Level level, BlockPos soundPos, BlockPos mobPos) {
        float mod = getWindModifier(level, soundPos, mobPos, SOUND_RANGE_INFLUENCE);
        return Mth.m_14036_(mod, 0.85f, 1.15f);
    }
 
    // ---------------------------------------------------------------
    // Internal
    // ---------------------------------------------------------------
 
    private static WindState getState(Level level) {
        // Builds the same key string as tick, so both reach the same WindState.
        String dimKey = level.m_46472_().m_135782_().toString();
        return dimensionWinds.computeIfAbsent(dimKey, k -> new WindState());
    }
 
    /**
     * Afterwards each dimension gets a new random WindState on its next tick or read.
     */
    public static void clearAll() { dimensionWinds.clear(); }
}
