/*
 * Keeps one weather state per dimension in a static map keyed by the dimension id string, advances
 * it from tick once every 20 game ticks, and derives from it a headline AtmosphericState and five
 * sensory multipliers. Each update follows the same path: vanilla rain and thunder are compared
 * against any forced precipitation, then wind, then overlay intensity, and each current value
 * eases toward its target through approach. The result is written into WeatherSavedData. Outside
 * callers change targets through forceWeatherState, requestWeatherBias and the setStorm methods,
 * and the next update eases toward them. Saving and overlay placement depend on lastTickedLevel,
 * so they do nothing until tick or forceWeatherState has seen a server level.
 */
package net.drarerix.sensoryabyss.sense;

import java.util.HashMap;
import java.util.Map;

import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncWeatherStatePacket;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

public class WeatherEventSystem {

    /**
     * Each M_ index selects a column in RAIN_FULL, STORM_FULL, WIND_HIGH and the OVERLAY_FULL
     * rows; modifier receives it as kind.
     */
    private static final int M_SCENT_DECAY = 0;
    private static final int M_SCENT_RANGE = 1;
    private static final int M_SOUND_VOLUME = 2;
    private static final int M_SOUND_RANGE = 3;
    private static final int M_MOB_VISUAL = 4;

    /**
     * Each id matches the integer that bestFitLegacy reads from older saves. For example, a saved
     * 3 becomes the FOG overlay and a saved 6 becomes a full storm.
     */
    public enum AtmosphericState {
        CALM("Calm", 0), BREEZY("Breezy", 1), WINDY("Windy", 2),
        FOGGY("Foggy", 3), DRIZZLE("Drizzle", 4), DOWNPOUR("Downpour", 5),
        THUNDERSTORM("Thunderstorm", 6), EERIE_CALM("Eerie Calm", 7),
        MIASMA("Miasma", 8), ASH_FALL("Ash Fall", 9);

        public final String displayName;
        public final int id;

        AtmosphericState(String displayName, int id) {
            this.displayName = displayName;
            this.id = id;
        }
    }

    /**
     * The ordinals are saved, loaded through ordinalOf and sent in the sync packet, so reordering
     * the constants changes what stored data means.
     */
    public enum PrecipType {
        CLEAR,
        RAIN,
        STORM
    }

    /**
     * NONE must stay first, because modifier picks the OVERLAY_FULL row with ordinal() - 1.
     */
    public enum OverlayType {
        NONE,
        FOG,
        MIASMA,
        ASH,
        EERIE
    }

    /**
     * Each array holds the full-strength multipliers for the five M_ columns. modifier passes an
     * entry to Mth.m_14179_ together with the current intensity and 1.0.
     */
    private static final float[] RAIN_FULL = {1.60f, 0.60f, 0.72f, 0.78f, 0.78f};
    private static final float[] STORM_FULL = {1.80f, 0.40f, 0.58f, 0.62f, 0.66f};
    private static final float[] WIND_HIGH = {1.40f, 0.80f, 0.82f, 0.86f, 0.96f};

    // Rows follow OverlayType order without NONE (FOG, MIASMA, ASH, EERIE)
    private static final float[][] OVERLAY_FULL = {
            {0.60f, 1.30f, 0.88f, 0.82f, 0.55f},
            {0.55f, 0.40f, 0.78f, 0.72f, 0.40f},
            {0.80f, 1.10f, 0.92f, 0.88f, 0.72f},
            {0.50f, 1.40f, 1.18f, 1.20f, 0.90f}
    };

    /**
     * Mutable state for one dimension. Each Cur field moves toward its matching Tgt field during
     * every update. The forced fields hold an outside precipitation request with a countdown in
     * ticks.
     */
    public static class DimensionWeather {

        PrecipType precipType = PrecipType.CLEAR;
        float precipCur = 0.0f;
        float precipTgt = 0.0f;
        /**
         * Counts ticks of unbroken vanilla rain or thunder. It is reset when the sky is clear, and
         * it switches drizzle to downpour once it reaches DRIZZLE_DURATION.
         */
        int rainTicks = 0;

        PrecipType forcedPrecipType = PrecipType.CLEAR;
        float forcedPrecipIntensity = 0.0f;
        /**
         * Lowered by TICK_INTERVAL on each update. When it reaches zero or below, the forced type
         * and intensity are cleared.
         */
        int forcedPrecipTicks = 0;

        float windCur = BREEZE_LOW;
        float cycleWind = BREEZE_LOW;
        /**
         * windCycleTicks starts at 0, so the first update rolls a breeze. It is not saved, so a
         * new breeze is also rolled right after a reload.
         */
        int windCycleTicks = 0;

        OverlayType overlayType = OverlayType.NONE;
        float overlayCur = 0.0f;
        float overlayTgt = 0.0f;
        int overlayTicksRemaining = 0;
        /**
         * Saved and loaded, and reset during the midday window in tick.
         */
        boolean fogActiveThisNight = false;
        double overlayCenterX = 0.0;
        double overlayCenterZ = 0.0;
        float overlayRadius = 0.0f;

        boolean wasRainingLastTick = false;
        boolean wasThunderingLastTick = false;
        /**
         * Not saved. Starting from -1 means the first update runs as soon as gameTime + 1 reaches
         * TICK_INTERVAL.
         */
        long lastTickTime = -1L;

        /**
         * Set by load, or by tick when no saved entry exists, so saved data is read at most once
         * per state object.
         */
        boolean loadedFromDisk = false;

        /**
         * Enums are stored as ordinals. windCycleTicks, lastTickTime and loadedFromDisk are left
         * out on purpose, so they start over on every load.
         */
        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("precipType", precipType.ordinal());
            tag.m_128350_("precipCur", precipCur);
            tag.m_128350_("precipTgt", precipTgt);
            tag.m_128405_("rainTicks", rainTicks);
            tag.m_128405_("forcedPrecipType", forcedPrecipType.ordinal());
            tag.m_128350_("forcedPrecipIntensity", forcedPrecipIntensity);
            tag.m_128405_("forcedPrecipTicks", forcedPrecipTicks);
            tag.m_128350_("windCur", windCur);
            tag.m_128350_("cycleWind", cycleWind);
            tag.m_128405_("overlayType", overlayType.ordinal());
            tag.m_128350_("overlayCur", overlayCur);
            tag.m_128350_("overlayTgt", overlayTgt);
            tag.m_128405_("overlayTicksRemaining", overlayTicksRemaining);
            tag.m_128347_("overlayCenterX", overlayCenterX);
            tag.m_128347_("overlayCenterZ", overlayCenterZ);
            tag.m_128350_("overlayRadius", overlayRadius);
            tag.m_128379_("fogActiveThisNight", fogActiveThisNight);
            tag.m_128379_("wasRaining", wasRainingLastTick);
            tag.m_128379_("wasThundering", wasThunderingLastTick);
            return tag;
        }

        void load(CompoundTag tag) {
            // The "precipType" key marks the current format. If neither key is present, every
            // field keeps its default but the state still counts as loaded.
            if (tag.m_128441_("precipType")) {

                // ordinalOf falls back to the default when a stored ordinal is out of range.
                precipType = ordinalOf(PrecipType.values(), tag.m_128451_("precipType"), PrecipType.CLEAR);
                precipCur = tag.m_128457_("precipCur");
                precipTgt = tag.m_128457_("precipTgt");
                rainTicks = tag.m_128451_("rainTicks");
                forcedPrecipType = ordinalOf(PrecipType.values(), tag.m_128451_("forcedPrecipType"), PrecipType.CLEAR);
                forcedPrecipIntensity = tag.m_128457_("forcedPrecipIntensity");
                forcedPrecipTicks = tag.m_128451_("forcedPrecipTicks");
                windCur = tag.m_128457_("windCur");
                cycleWind = tag.m_128457_("cycleWind");
                overlayType = ordinalOf(OverlayType.values(), tag.m_128451_("overlayType"), OverlayType.NONE);
                overlayCur = tag.m_128457_("overlayCur");
                overlayTgt = tag.m_128457_("overlayTgt");
                overlayTicksRemaining = tag.m_128451_("overlayTicksRemaining");
                overlayCenterX = tag.m_128459_("overlayCenterX");
                overlayCenterZ = tag.m_128459_("overlayCenterZ");
                overlayRadius = tag.m_128457_("overlayRadius");
                fogActiveThisNight = tag.m_128471_("fogActiveThisNight");
                wasRainingLastTick = tag.m_128471_("wasRaining");
                wasThunderingLastTick = tag.m_128471_("wasThundering");
            } else if (tag.m_128441_("currentState")) {
                // Older saves stored a single AtmosphericState id
                int oldId = tag.m_128451_("currentState");
                fogActiveThisNight = tag.m_128471_("fogActiveThisNight");
                bestFitLegacy(oldId);
            }
            loadedFromDisk = true;
        }

        /**
         * The cases follow the AtmosphericState ids. Id 0 and any unknown id leave the defaults
         * unchanged.
         */
        private void bestFitLegacy(int oldId) {
            switch (oldId) {
                case 3:
                    setOverlayImmediate(OverlayType.FOG);
                    break;
                case 7:
                    setOverlayImmediate(OverlayType.EERIE);
                    break;
                case 8:
                    setOverlayImmediate(OverlayType.MIASMA);
                    break;
                case 9:
                    setOverlayImmediate(OverlayType.ASH);
                    break;
                case 4:
                    precipType = PrecipType.RAIN;
                    precipCur = precipTgt = PRECIP_DRIZZLE;
                    break;
                case 5:
                    precipType = PrecipType.RAIN;
                    precipCur = precipTgt = PRECIP_DOWNPOUR;
                    break;
                case 6:
                    precipType = PrecipType.STORM;
                    precipCur = precipTgt = 1.0f;
                    windCur = BREEZE_HIGH;
                    break;
                case 2:
                    windCur = BREEZE_HIGH;
                    cycleWind = BREEZE_HIGH;
                    break;
                case 1:
                    windCur = BREEZE_MID;
                    cycleWind = BREEZE_MID;
                    break;
                default:
                    break;
            }
        }

        /**
         * Unlike beginOverlay, this skips the fade-in and leaves the center and radius untouched,
         * so the radius keeps its value, 0 for a fresh state.
         */
        private void setOverlayImmediate(OverlayType type) {
            overlayType = type;
            overlayTgt = 1.0f;
            overlayCur = 1.0f;
            overlayTicksRemaining = 2400;
        }
    }

    /**
     * Static and shared by every level on the server; only clearAll empties it.
     */
    private static final Map<String, DimensionWeather> dimensionStates = new HashMap<>();

    /**
     * Every tick counter in this class goes down by this amount per update, not by one.
     */
    private static final int TICK_INTERVAL = 20;
    /**
     * approach moves this fraction of the remaining gap on each update. For example, going from 0
     * toward 0.90 at 0.10 gives 0.09, then 0.171.
     */
    private static final float PRECIP_LERP = 0.10f;
    private static final float WIND_LERP = 0.06f;
    /**
     * Overlays fade in at 0.35 per update but fade out at 0.10.
     */
    private static final float OVERLAY_LERP_IN = 0.35f;
    private static final float OVERLAY_LERP_OUT = 0.10f;

    /**
     * Duration ranges in ticks passed to randRange whenever a breeze level is chosen.
     */
    private static final int BREEZE_CALM_MIN = 2400;
    private static final int BREEZE_CALM_MAX = 6000;
    private static final int BREEZE_MID_MIN = 1200;
    private static final int BREEZE_MID_MAX = 3600;
    private static final int BREEZE_HIGH_MIN = 600;
    private static final int BREEZE_HIGH_MAX = 2400;

    /**
     * Measured against WIND_BREEZY 0.30 and WIND_WINDY 0.65, these levels sort as calm, breezy and
     * windy in turn.
     */
    private static final float BREEZE_LOW = 0.12f;
    private static final float BREEZE_MID = 0.50f;
    private static final float BREEZE_HIGH = 0.88f;

    /**
     * Rain and storm raise the wind target to at least these values.
     */
    private static final float WIND_FLOOR_RAIN = 0.45f;
    private static final float WIND_FLOOR_STORM = 0.85f;

    /**
     * At 20 ticks per update, rain turns into a downpour on the 60th update.
     */
    private static final int DRIZZLE_DURATION = 1200;
    private static final float PRECIP_DRIZZLE = 0.40f;
    private static final float PRECIP_DOWNPOUR = 0.90f;

    private static final int FOG_MIN_TICKS = 2400;
    private static final int FOG_MAX_TICKS = 4800;
    private static final int EERIE_MIN_TICKS = 600;
    private static final int EERIE_MAX_TICKS = 1200;
    private static final int ASH_MIN_TICKS = 1200;
    private static final int ASH_MAX_TICKS = 2400;

    public static final boolean AUTO_WEATHER_EVENTS_ENABLED = false;

    private static final float FOG_CHANCE_PER_NIGHT = 0.20f;
    private static final float POST_STORM_EERIE_CHANCE = 0.15f;
    private static final float POST_STORM_ASH_CHANCE = 0.15f;

    /**
     * An overlay must be above this intensity to become the headline or to make isFoggy or
     * isEerieCalm true.
     */
    private static final float OVERLAY_HEADLINE = 0.35f;
    private static final float WIND_BREEZY = 0.30f;
    private static final float WIND_WINDY = 0.65f;

    /**
     * Used as the overlay radius and as the scale for the center offset, in the same units as
     * player coordinates.
     */
    private static final float RADIUS_ASH = 200f;
    private static final float RADIUS_FOG = 150f;
    private static final float RADIUS_MIASMA = 120f;
    private static final float RADIUS_EERIE = 160f;

    public static void tick(Level level) {
        // Client levels return at once; only a ServerLevel continues.
        if (level.m_5776_())
            return;
        if (!(level instanceof ServerLevel serverLevel))
            return;
        // Recorded before the dimension check, so saving keeps working even when the tick comes
        // from another server level.
        lastTickedLevel = serverLevel;
        // Only the Level.f_46428_ dimension advances here. Other dimensions change only through
        // the force, bias and setStorm methods.
        if (level.m_46472_() != Level.f_46428_)
            return;

        String dimKey = level.m_46472_().m_135782_().toString();
        DimensionWeather state = dimensionStates.computeIfAbsent(dimKey, k -> new DimensionWeather());

        // On the first pass, the state is loaded from the entry saved under dimKey. If the level
        // has players, clients are then told the loaded state.
        if (!state.loadedFromDisk) {
            WeatherSavedData savedData = WeatherSavedData.get(serverLevel);
            CompoundTag weatherTag = savedData.getWeatherTag();
            if (weatherTag.m_128441_(dimKey)) {
                state.load(weatherTag.m_128469_(dimKey));
            } else {
                state.loadedFromDisk = true;
            }
            if (state.loadedFromDisk && !serverLevel.m_6907_().isEmpty()) {
                syncTo(serverLevel, state);
            }
        }

        long gameTime = level.m_46467_();
        // Throttle: with lastTickTime at 100, gameTime 119 returns early and gameTime 120 runs.
        if (gameTime - state.lastTickTime < TICK_INTERVAL)
            return;
        state.lastTickTime = gameTime;

        boolean isRaining = serverLevel.m_46471_();
        boolean isThundering = serverLevel.m_46470_();

        PrecipType vanillaType;
        float vanillaIntensity;

        // Thunder counts as a full storm. Rain reads as drizzle at 0.40 until rainTicks reaches
        // 1200, then as downpour at 0.90. A clear sky resets the count.
        if (isThundering) {
            vanillaType = PrecipType.STORM;
            vanillaIntensity = 1.0f;
            state.rainTicks += TICK_INTERVAL;
        } else if (isRaining) {
            vanillaType = PrecipType.RAIN;
            state.rainTicks += TICK_INTERVAL;
            vanillaIntensity = (state.rainTicks >= DRIZZLE_DURATION) ? PRECIP_DOWNPOUR : PRECIP_DRIZZLE;
        } else {
            vanillaType = PrecipType.CLEAR;
            vanillaIntensity = 0f;
            state.rainTicks = 0;
        }

        if (state.forcedPrecipTicks > 0) {
            state.forcedPrecipTicks -= TICK_INTERVAL;
            if (state.forcedPrecipTicks <= 0) {
                state.forcedPrecipType = PrecipType.CLEAR;
                state.forcedPrecipIntensity = 0f;
            }
        }

        // Forced precipitation wins only if it is heavier than the vanilla weather
        if (rank(state.forcedPrecipType) > rank(vanillaType)
                || (rank(state.forcedPrecipType) == rank(vanillaType) && state.forcedPrecipIntensity > vanillaIntensity)) {
            // Example: forced RAIN at 0.90 against vanilla drizzle at 0.40 ties on rank 1 and wins
            // on intensity. Forced RAIN against vanilla STORM loses on rank, 1 against 2.
            state.precipType = state.forcedPrecipType;
            state.precipTgt = state.forcedPrecipIntensity;
        } else {
            // A clearing sky keeps the fading type until its intensity has decayed
            if (vanillaType != PrecipType.CLEAR || state.precipCur < 0.02f) {
                state.precipType = vanillaType;
            }
            state.precipTgt = vanillaIntensity;
        }
        // precipType can switch at once, while the intensity only eases, so a new type starts from
        // whatever intensity is left over.
        state.precipCur = approach(state.precipCur, state.precipTgt, PRECIP_LERP);

        state.wasRainingLastTick = isRaining;
        state.wasThunderingLastTick = isThundering;

        // When the countdown runs out, rollBreeze picks a new cycleWind and a new duration.
        state.windCycleTicks -= TICK_INTERVAL;
        if (state.windCycleTicks <= 0) {
            rollBreeze(state);
        }
        float windFloor = switch (state.precipType) {
            case STORM -> WIND_FLOOR_STORM;
            case RAIN -> WIND_FLOOR_RAIN;
            case CLEAR -> 0f;
        };
        // A visible eerie overlay, above 0.2, drives the wind to zero even during a storm.
        boolean eerie = state.overlayType == OverlayType.EERIE && state.overlayCur > 0.2f;
        float windTarget = eerie ? 0f : Math.max(state.cycleWind, windFloor);
        state.windCur = approach(state.windCur, windTarget, WIND_LERP);

        // Night covers 13000 to 23000 and dawn covers 23000 to 999, so both include 23000.
        long timeOfDay = gameTime % 24000L;
        boolean isNight = timeOfDay >= 13000L && timeOfDay <= 23000L;
        boolean isDawn = timeOfDay >= 23000L || timeOfDay < 1000L;

        // This 20-tick window is as wide as TICK_INTERVAL. When updates are exactly 20 ticks
        // apart, one of them lands in it each day.
        if (timeOfDay >= 6000L && timeOfDay < 6020L) {
            state.fogActiveThisNight = false;
        }
        // Fog is ended at dawn by zeroing its target, which starts the slow fade-out.
        if (isDawn && state.overlayType == OverlayType.FOG && state.overlayTgt > 0) {
            state.overlayTgt = 0f;
            state.overlayTicksRemaining = 0;
        }

        // The hold time only counts down while the overlay is still aimed at a nonzero target.
        if (state.overlayType != OverlayType.NONE && state.overlayTgt > 0) {
            state.overlayTicksRemaining -= TICK_INTERVAL;
            if (state.overlayTicksRemaining <= 0)
                state.overlayTgt = 0f;
        }
        float oLerp = state.overlayCur < state.overlayTgt ? OVERLAY_LERP_IN : OVERLAY_LERP_OUT;
        state.overlayCur = approach(state.overlayCur, state.overlayTgt, oLerp);
        // Once it has faded below 0.02 with a zero target, the overlay is cleared, so
        // getOverlayType reports NONE.
        if (state.overlayType != OverlayType.NONE && state.overlayTgt == 0f && state.overlayCur < 0.02f) {
            state.overlayType = OverlayType.NONE;
            state.overlayCur = 0f;
        }

        // Every dimension's state is written out on each update, and then WorldWindManager
        // advances.
        saveToWorld();
        WorldWindManager.tick(level);
    }

    /**
     * The next breeze depends on the current level. Low stays low 55% of the time and otherwise
     * goes to mid. Mid goes to high 40% of the time and otherwise to low. High always drops back
     * to mid.
     */
    private static void rollBreeze(DimensionWeather state) {
        double roll = Math.random();
        // The current level is read from cycleWind, not windCur, so rain floors and eerie calm do
        // not change which branch is taken.
        if (state.cycleWind < WIND_BREEZY) {
            if (roll < 0.55) {
                state.cycleWind = BREEZE_LOW;
                state.windCycleTicks = randRange(BREEZE_CALM_MIN, BREEZE_CALM_MAX);
            } else {
                state.cycleWind = BREEZE_MID;
                state.windCycleTicks = randRange(BREEZE_MID_MIN, BREEZE_MID_MAX);
            }
        } else if (state.cycleWind < WIND_WINDY) {
            if (roll < 0.40) {
                state.cycleWind = BREEZE_HIGH;
                state.windCycleTicks = randRange(BREEZE_HIGH_MIN, BREEZE_HIGH_MAX);
            } else {
                state.cycleWind = BREEZE_LOW;
                state.windCycleTicks = randRange(BREEZE_CALM_MIN, BREEZE_CALM_MAX);
            }
        } else {
            state.cycleWind = BREEZE_MID;
            state.windCycleTicks = randRange(BREEZE_MID_MIN, BREEZE_MID_MAX);
        }
    }

    /**
     * overlayCur is left unchanged, so the overlay eases in from its current value at
     * OVERLAY_LERP_IN. The radius is chosen by type, and 0 for any other value.
     */
    private static void beginOverlay(DimensionWeather state, OverlayType type, int durationTicks) {
        state.overlayType = type;
        state.overlayTgt = 1.0f;
        state.overlayTicksRemaining = durationTicks;
        state.overlayRadius = switch (type) {
            case ASH -> RADIUS_ASH;
            case FOG -> RADIUS_FOG;
            case MIASMA -> RADIUS_MIASMA;
            case EERIE -> RADIUS_EERIE;
            default -> 0f;
        };

        // Center the overlay at a random offset around a random player
        ServerLevel ow = lastTickedLevel != null ? lastTickedLevel.m_7654_().m_129783_() : null;
        // The center is offset from a randomly chosen player along a random angle, by a distance
        // scaled from overlayRadius. With no level or no players, the center falls back to 0, 0.
        if (ow != null && !ow.m_6907_().isEmpty()) {
            ServerPlayer pl = ow.m_6907_().get(ow.f_46441_.m_188503_(ow.m_6907_().size()));
            double ang = ow.f_46441_.m_188500_() * Math.PI * 2.0;
            double off = state.overlayRadius * (0.4 + ow.f_46441_.m_188500_() * 0.7);
            state.overlayCenterX = pl.m_20185_() + Math.cos(ang) * off;
            state.overlayCenterZ = pl.m_20189_() + Math.sin(ang) * off;
        } else {
            state.overlayCenterX = 0.0;
            state.overlayCenterZ = 0.0;
        }
        saveToWorld();
    }

    /**
     * Built from current intensities. getTargetState does the same with targets.
     */
    public static AtmosphericState getState(Level level) {
        DimensionWeather s = getWeather(level);
        return headline(s.overlayType, s.overlayCur, s.precipType, s.precipCur, s.windCur);
    }

    public static String getStateName(Level level) {
        return getState(level).displayName;
    }

    public static float getScentDecayRate(Level level) {
        return modifier(level, M_SCENT_DECAY);
    }

    public static float getScentRangeMod(Level level) {
        return modifier(level, M_SCENT_RANGE);
    }

    public static float getSoundVolumeMod(Level level) {
        return modifier(level, M_SOUND_VOLUME);
    }

    public static float getSoundRangeMod(Level level) {
        return modifier(level, M_SOUND_RANGE);
    }

    public static float getMobVisualRangeMod(Level level) {
        return modifier(level, M_MOB_VISUAL);
    }

    /**
     * Maps windCur onto 0.10 to 1.80. For example, BREEZE_LOW 0.12 gives 0.304 and BREEZE_HIGH
     * 0.88 gives 1.596.
     */
    public static float getWindStrengthMod(Level level) {
        return 0.10f + getWeather(level).windCur * 1.70f;
    }

    public static boolean isFoggy(Level level) {
        DimensionWeather s = getWeather(level);
        return s.overlayType == OverlayType.FOG && s.overlayCur > OVERLAY_HEADLINE;
    }

    public static boolean isEerieCalm(Level level) {
        DimensionWeather s = getWeather(level);
        return s.overlayType == OverlayType.EERIE && s.overlayCur > OVERLAY_HEADLINE;
    }

    /**
     * An overlay still moving by more than 0.02 takes priority over precipitation. Its current
     * intensity is reported, and 1.0 means nothing is changing.
     */
    public static float getTransitionProgress(Level level) {
        DimensionWeather s = getWeather(level);
        if (s.overlayType != OverlayType.NONE && Math.abs(s.overlayCur - s.overlayTgt) > 0.02f)
            return s.overlayCur;
        if (Math.abs(s.precipCur - s.precipTgt) > 0.02f)
            return s.precipCur;
        return 1.0f;
    }

    public static AtmosphericState getCurrentStateRaw(Level level) {
        return getState(level);
    }

    /**
     * Repeats the wind target from tick, except that any EERIE overlay counts as windless,
     * whatever its intensity.
     */
    public static AtmosphericState getTargetState(Level level) {
        DimensionWeather s = getWeather(level);
        float windTgt = s.overlayType == OverlayType.EERIE ? 0f
                : Math.max(s.cycleWind, switch (s.precipType) {
            case STORM -> WIND_FLOOR_STORM;
            case RAIN -> WIND_FLOOR_RAIN;
            default -> 0f;
        });
        return headline(s.overlayType, s.overlayTgt, s.precipType, s.precipTgt, windTgt);
    }

    public static PrecipType getPrecipType(Level level) {
        return getWeather(level).precipType;
    }

    public static float getPrecipIntensity(Level level) {
        return getWeather(level).precipCur;
    }

    public static OverlayType getOverlayType(Level level) {
        return getWeather(level).overlayType;
    }

    public static float getOverlayIntensity(Level level) {
        return getWeather(level).overlayCur;
    }

    public static double getOverlayCenterX(Level level) {
        return getWeather(level).overlayCenterX;
    }

    public static double getOverlayCenterZ(Level level) {
        return getWeather(level).overlayCenterZ;
    }

    public static float getOverlayRadius(Level level) {
        return getWeather(level).overlayRadius;
    }

    /**
     * Creates the dimension's state if it is missing, then applies the desired state with force
     * set to true.
     */
    public static void forceWeatherState(Level level, AtmosphericState desired, int transitionTicks) {
        if (level.m_5776_())
            return;
        if (level instanceof ServerLevel sl)
            lastTickedLevel = sl;
        String dimKey = level.m_46472_().m_135782_().toString();
        DimensionWeather state = dimensionStates.computeIfAbsent(dimKey, k -> new DimensionWeather());
        applyHeadline(state, desired, true);
    }

    /**
     * Does nothing for a dimension with no state yet, or while an overlay is more than 0.20 from
     * its target. Otherwise the request passes with the given chance: 0.25 lets through about a
     * quarter of calls, and 1.0 lets through every call.
     */
    public static void requestWeatherBias(Level level, AtmosphericState desired, float probability) {
        if (level.m_5776_())
            return;
        String dimKey = level.m_46472_().m_135782_().toString();
        DimensionWeather state = dimensionStates.get(dimKey);
        if (state == null)
            return;
        if (state.overlayType != OverlayType.NONE && Math.abs(state.overlayCur - state.overlayTgt) > 0.20f)
            return;
        if (Math.random() > probability)
            return;
        applyHeadline(state, desired, false);
    }

    /**
     * Wind states reset the breeze roll. Overlay states go through beginOverlay. Precipitation
     * states fill the forced fields, which tick then weighs against vanilla weather. With force,
     * precipType and precipCur also jump straight to the new values.
     */
    private static void applyHeadline(DimensionWeather s, AtmosphericState desired, boolean force) {
        switch (desired) {
            case CALM -> {
                // CALM clears forced precipitation and starts fading any overlay, but vanilla rain
                // still applies on later updates.
                if (s.overlayType != OverlayType.NONE) {
                    s.overlayTgt = 0f;
                    s.overlayTicksRemaining = 0;
                }
                s.forcedPrecipType = PrecipType.CLEAR;
                s.forcedPrecipIntensity = 0f;
                s.forcedPrecipTicks = 0;
                s.cycleWind = BREEZE_LOW;
                s.windCycleTicks = randRange(BREEZE_CALM_MIN, BREEZE_CALM_MAX);
            }
            case BREEZY -> {
                s.cycleWind = BREEZE_MID;
                s.windCycleTicks = randRange(BREEZE_MID_MIN, BREEZE_MID_MAX);
            }
            case WINDY -> {
                s.cycleWind = BREEZE_HIGH;
                s.windCycleTicks = randRange(BREEZE_HIGH_MIN, BREEZE_HIGH_MAX);
            }
            case FOGGY -> beginOverlay(s, OverlayType.FOG, force ? randRange(FOG_MIN_TICKS, FOG_MAX_TICKS) : randRange(FOG_MIN_TICKS, FOG_MAX_TICKS));
            case MIASMA -> beginOverlay(s, OverlayType.MIASMA, force ? 2400 : randRange(1200, 3600));
            case ASH_FALL -> beginOverlay(s, OverlayType.ASH, force ? 2400 : randRange(ASH_MIN_TICKS, ASH_MAX_TICKS));
            case EERIE_CALM -> beginOverlay(s, OverlayType.EERIE, force ? 1200 : randRange(EERIE_MIN_TICKS, EERIE_MAX_TICKS));
            case DRIZZLE -> {
                s.forcedPrecipType = PrecipType.RAIN;
                s.forcedPrecipIntensity = PRECIP_DRIZZLE;
                s.forcedPrecipTicks = force ? 6000 : randRange(2400, 4800);
                // Restarting the drizzle count means vanilla rain that goes on reads as drizzle
                // again.
                s.rainTicks = 0;
                if (force) {
                    s.precipType = PrecipType.RAIN;
                    s.precipCur = PRECIP_DRIZZLE;
                }
            }
            case DOWNPOUR -> {
                s.forcedPrecipType = PrecipType.RAIN;
                s.forcedPrecipIntensity = PRECIP_DOWNPOUR;
                s.forcedPrecipTicks = force ? 6000 : randRange(2400, 4800);
                // Presetting the count to DRIZZLE_DURATION makes vanilla rain read as a downpour
                // right away.
                s.rainTicks = DRIZZLE_DURATION;
                if (force) {
                    s.precipType = PrecipType.RAIN;
                    s.precipCur = PRECIP_DOWNPOUR;
                }
            }
            case THUNDERSTORM -> {
                s.forcedPrecipType = PrecipType.STORM;
                s.forcedPrecipIntensity = 1.0f;
                s.forcedPrecipTicks = force ? 2400 : randRange(600, 1200);
                s.cycleWind = BREEZE_HIGH;
                if (force) {
                    s.precipType = PrecipType.STORM;
                    s.precipCur = 1.0f;
                }
            }
        }
        // Forced overlays become visible at once and center on the first player
        if (force && s.overlayType != OverlayType.NONE) {
            // 0.45 is above OVERLAY_HEADLINE, so the headline reports the overlay on the very next
            // query.
            s.overlayCur = Math.max(s.overlayCur, 0.45f);
            if (lastTickedLevel != null && !lastTickedLevel.m_6907_().isEmpty()) {
                ServerPlayer pl = lastTickedLevel.m_6907_().get(0);
                s.overlayCenterX = pl.m_20185_();
                s.overlayCenterZ = pl.m_20189_();
            }
        }
        saveToWorld();
    }

    /**
     * Replaces the forced precipitation. tick counts holdTicks down by 20 per update, and the rank
     * comparison still decides whether it takes effect.
     */
    public static void setStormPrecip(Level level, PrecipType type, float intensity, int holdTicks) {
        if (level.m_5776_())
            return;
        DimensionWeather s = getWeather(level);
        s.forcedPrecipType = type;
        s.forcedPrecipIntensity = intensity;
        s.forcedPrecipTicks = holdTicks;
    }

    /**
     * Sets the target rather than the current intensity, so the overlay eases toward it over the
     * following updates.
     */
    public static void setStormOverlay(Level level, OverlayType type, float intensity, double centerX, double centerZ, float radius, int holdTicks) {
        if (level.m_5776_())
            return;
        DimensionWeather s = getWeather(level);
        s.overlayType = type;
        s.overlayTgt = intensity;
        s.overlayCenterX = centerX;
        s.overlayCenterZ = centerZ;
        s.overlayRadius = radius;
        s.overlayTicksRemaining = holdTicks;
    }

    /**
     * These values are fixed and do not depend on any stored state.
     */
    public static float getNetherScentDecay() {
        return 0.80f;
    }

    public static float getNetherSoundMod() {
        return 0.90f;
    }

    public static float getNetherVisualMod() {
        return 0.85f;
    }

    public static float getNetherWindStrength() {
        return 0.40f;
    }

    public static float getEndScentDecay() {
        return 2.00f;
    }

    public static float getEndSoundMod() {
        return 1.10f;
    }

    public static float getEndVisualMod() {
        return 1.00f;
    }

    public static float getEndWindStrength() {
        return 0.80f;
    }

    /**
     * An unseen dimension gets a default state, so the getters always have a state to read.
     */
    private static DimensionWeather getWeather(Level level) {
        String dimKey = level.m_46472_().m_135782_().toString();
        return dimensionStates.computeIfAbsent(dimKey, k -> new DimensionWeather());
    }

    /**
     * The result is the product of three factors, and a factor is 1.0 when its part is absent
     * (CLEAR or NONE). For example, FOG has ordinal 1 and reads OVERLAY_FULL row 0.
     */
    private static float modifier(Level level, int kind) {
        DimensionWeather s = getWeather(level);
        float precipF = switch (s.precipType) {
            case STORM -> Mth.m_14179_(s.precipCur, 1.0f, STORM_FULL[kind]);
            case RAIN -> Mth.m_14179_(s.precipCur, 1.0f, RAIN_FULL[kind]);
            case CLEAR -> 1.0f;
        };
        float windF = Mth.m_14179_(s.windCur, 1.0f, WIND_HIGH[kind]);
        float overlayF = s.overlayType == OverlayType.NONE ? 1.0f
                : Mth.m_14179_(s.overlayCur, 1.0f, OVERLAY_FULL[s.overlayType.ordinal() - 1][kind]);
        return precipF * windF * overlayF;
    }

    /**
     * Priority order: an overlay above 0.35, then storm, then rain (0.65 or more is downpour),
     * then wind. For example, CLEAR with wind 0.50 is BREEZY and wind 0.12 is CALM.
     */
    public static AtmosphericState headline(OverlayType overlay, float overlayI, PrecipType precip, float precipI, float windI) {
        if (overlay != OverlayType.NONE && overlayI > OVERLAY_HEADLINE) {
            return switch (overlay) {
                case FOG -> AtmosphericState.FOGGY;
                case MIASMA -> AtmosphericState.MIASMA;
                case ASH -> AtmosphericState.ASH_FALL;
                case EERIE -> AtmosphericState.EERIE_CALM;
                case NONE -> AtmosphericState.CALM;
            };
        }
        if (precip == PrecipType.STORM)
            return AtmosphericState.THUNDERSTORM;
        if (precip == PrecipType.RAIN)
            return precipI >= 0.65f ? AtmosphericState.DOWNPOUR : AtmosphericState.DRIZZLE;
        if (windI >= WIND_WINDY)
            return AtmosphericState.WINDY;
        if (windI >= WIND_BREEZY)
            return AtmosphericState.BREEZY;
        return AtmosphericState.CALM;
    }

    /**
     * Snaps to the target when within 0.0008, so the value does not creep forever. For example,
     * 0.12 toward 0.85 at 0.06 gives 0.1638.
     */
    private static float approach(float cur, float target, float rate) {
        if (Math.abs(target - cur) < 0.0008f)
            return target;
        return cur + (target - cur) * rate;
    }

    /**
     * Orders the types by heaviness for the forced-versus-vanilla comparison in tick.
     */
    private static int rank(PrecipType t) {
        return switch (t) {
            case STORM -> 2;
            case RAIN -> 1;
            case CLEAR -> 0;
        };
    }

    private static <E extends Enum<E>> E ordinalOf(E[] values, int idx, E fallback) {
        return (idx >= 0 && idx < values.length) ? values[idx] : fallback;
    }

    /**
     * Math.random() is below 1, so min is included and max is not. For example, 600 and 1200 give
     * 600 to 1199, and equal bounds give min.
     */
    private static int randRange(int min, int max) {
        return min + (int) (Math.random() * (max - min));
    }

    /**
     * The most recent server level seen by tick or forceWeatherState. When it is null, saveToWorld
     * does nothing and overlays are centered on 0, 0.
     */
    private static ServerLevel lastTickedLevel = null;

    /**
     * Sent to every player in the Level.f_46428_ dimension. Wind angle, strength and gust come
     * from WorldWindManager for the given level.
     */
    private static void syncTo(ServerLevel sl, DimensionWeather s) {
        ModNetworking.INSTANCE.send(
                PacketDistributor.DIMENSION.with(() -> Level.f_46428_),
                new SyncWeatherStatePacket(
                        s.precipType.ordinal(), s.precipCur,
                        WorldWindManager.getWindAngle(sl),
                        WorldWindManager.getWindStrength(sl),
                        WorldWindManager.isGustActive(sl),
                        s.overlayType.ordinal(), s.overlayCur,
                        s.overlayCenterX, s.overlayCenterZ, s.overlayRadius
                )
        );
    }

    /**
     * Rebuilds the whole tag from every dimension's state and replaces the stored one.
     */
    private static void saveToWorld() {
        if (lastTickedLevel == null) return;
        WeatherSavedData savedData = WeatherSavedData.get(lastTickedLevel);
        CompoundTag weatherTag = new CompoundTag();
        for (Map.Entry<String, DimensionWeather> entry : dimensionStates.entrySet()) {
            weatherTag.m_128365_(entry.getKey(), entry.getValue().save());
        }
        savedData.setWeatherTag(weatherTag);
    }

    /**
     * New states start with loadedFromDisk false, so the next tick reads saved data again.
     */
    public static void clearAll() {
        dimensionStates.clear();
        lastTickedLevel = null;
    }
}
