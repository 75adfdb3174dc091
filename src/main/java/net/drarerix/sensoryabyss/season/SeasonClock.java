package net.drarerix.sensoryabyss.season;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncSeasonPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * The single source of truth for the active season, watching the overworld day cycle.
 *
 * <p>Each season spans {@code seasonLengthDays} full Minecraft days. The overworld's
 * <em>season-day-time</em> - the game day time minus the accumulated
 * {@linkplain SeasonSavedData#offlineDayTicks() offline-pause ticks} - selects the season:
 *
 * <pre>
 *   daysSince      = floorDiv(dayTime, 24000) - anchorDay
 *   seasonsElapsed = floorDiv(daysSince, seasonLengthDays)
 *   index          = floorMod(startingOrdinal + seasonsElapsed, 4)
 * </pre>
 *
 * <p>Because the boundaries are pure arithmetic, {@code /time set} rewinds or fast-forwards the cycle.
 * Offline-pause adds the day time that passes while the server is empty, so seasons don't advance
 * while nobody's logged in. The anchor day and accumulated pause live in {@link SeasonSavedData}.
 *
 * <p>When {@code enableSeasons} is false, the season is fixed to summer.
 */
public final class SeasonClock {
    public static final long TICKS_PER_DAY = 24000L;

    private SeasonClock() {}

    public static boolean enabled() {
        return Config.COMMON.enableSeasons.get();
    }

    // ── queries ─────────────────────────────────────────────────────────────────

    /** The active season. Falls back to summer when seasons are disabled. */
    public static Season season(ServerLevel level) {
        if (!enabled()) return Season.SUMMER;
        return Season.byIndex(seasonIndex(seasonDayTime(level), SeasonSavedData.get(level).anchorDay(),
                Config.COMMON.seasonLengthDays.get(), Config.COMMON.startingSeason.get().ordinal()));
    }

    /** Progress through the current season in {@code [0,1)}. 0.5 when seasons are disabled. */
    public static float progress(ServerLevel level) {
        if (!enabled()) return 0.5f;
        return seasonProgress(seasonDayTime(level), SeasonSavedData.get(level).anchorDay(),
                Config.COMMON.seasonLengthDays.get());
    }

    /** Floored in-season day index ({@code 0..seasonLengthDays-1}). */
    public static int dayOfSeason(ServerLevel level) {
        // Example: progress 0.05 with 30-day seasons gives 1.5, floored to day 1.
        return (int) Math.floor(progress(level) * Config.COMMON.seasonLengthDays.get());
    }

    /** {@code true} during the middle third of winter. */
    public static boolean isDeepWinter(ServerLevel level) {
        if (season(level) != Season.WINTER) return false;
        float p = progress(level);
        // With 30-day seasons this is days 10 through 19 of winter.
        return p >= 1f / 3f && p < 2f / 3f;
    }

    /**
     * The overworld's day time minus accumulated offline-pause ticks - the clock every season
     * query reads. The season clock stands still while the server is empty.
     */
    public static long seasonDayTime(ServerLevel level) {
        // Always reads the overworld, whatever dimension the query came from, so every dimension
        // shares one season.
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_46468_() - SeasonSavedData.get(overworld).offlineDayTicks();
    }

    /**
     * Last raw overworld day time seen by {@link #tickOfflinePause}. While no players are
     * connected, every change since the previous call is added to
     * {@link SeasonSavedData#offlineDayTicks()}, so the season boundaries stand still.
     */
    private static long lastObservedDayTime = Long.MIN_VALUE;

    /**
     * Must be called every tick on the overworld; the delta is only accurate when consecutive
     * calls are one tick apart.
     */
    static void tickOfflinePause(ServerLevel overworld) {
        if (!enabled()) return;

        long now = overworld.m_46468_();
        long previous = lastObservedDayTime;
        lastObservedDayTime = now;

        // The first observation only records a baseline, so ticks before it never count as paused
        // time.
        if (previous == Long.MIN_VALUE) return; // first tick

        if (!overworld.m_7654_().m_6846_().m_11314_().isEmpty()) return; // someone's here

        // Any change while empty counts, including a /time set; a backward jump gives a negative
        // delta that lowers the pause total.
        long delta = now - previous;
        if (delta == 0) return; // day time didn't change

        SeasonSavedData.get(overworld).addOfflineDayTicks(delta);
    }

    /**
     * Resets the offline-pause guard so the next tick re-anchors to the current day time.
     */
    static void resetOfflinePause() {
        // Without this reset, the next call would add the whole gap since the last observation as
        // paused time.
        lastObservedDayTime = Long.MIN_VALUE;
    }

    // ── the day → season math ───────────────────────────────────────────────────

    /**
     * Season index in {@code 0..3} for an absolute day time. Negative day times keep cycling
     * instead of collapsing.
     *
     * @param dayTime         absolute overworld day time, in ticks
     * @param anchorDay       day number at which the cycle was anchored
     * @param lengthDays      full Minecraft days per season
     * @param startingOrdinal seasonal index of the season at the anchor
     */
    public static int seasonIndex(long dayTime, long anchorDay, int lengthDays,
                                  int startingOrdinal) {
        // Example: dayTime 1,000,000, anchorDay 10, 30-day seasons, start 0. floorDiv gives day
        // 41, so daysSince is 31, seasonsElapsed is 1 and the index is 1 (SUMMER).
        long daysSince = Math.floorDiv(dayTime, TICKS_PER_DAY) - anchorDay;
        // floorDiv rather than division so that days before the anchor count back into earlier
        // seasons instead of rounding toward zero.
        long seasonsElapsed = Math.floorDiv(daysSince, (long) lengthDays);
        return (int) Math.floorMod((long) startingOrdinal + seasonsElapsed, 4L);
    }

    /** Progress through the current season in {@code [0,1)}. */
    public static float seasonProgress(long dayTime, long anchorDay, int lengthDays) {
        // Unlike seasonIndex this keeps the fraction of the day. Example: dayTime 36000, anchor 0
        // and 30-day seasons give daysSince 1.5, so progress is 0.05.
        double daysSince = (dayTime / (double) TICKS_PER_DAY) - anchorDay;
        // A floored modulo, so negative daysSince still lands in [0, lengthDays).
        double pos = daysSince - Math.floor(daysSince / lengthDays) * lengthDays;
        return (float) (pos / lengthDays);
    }

    // ── sync ───────────────────────────────────────────────────────────────────

    /** Sends one player the full season config + anchor. */
    public static void syncTo(ServerPlayer player) {
        ModNetworking.sendToPlayer(buildPacket(player.m_284548_()), player);
    }

    /** Broadcasts the season config + anchor to all players. */
    public static void broadcast(MinecraftServer server) {
        ModNetworking.sendToAll(buildPacket(server.m_129783_()));
    }

    private static SyncSeasonPacket buildPacket(ServerLevel level) {
        if (!enabled()) {
            // With seasons off, the client only needs the disabled flag; the other fields are
            // fixed values.
            return new SyncSeasonPacket(false, 0L, 0L, 30, 0, 0.0f, false);
        }
        return new SyncSeasonPacket(true, SeasonSavedData.get(level).anchorDay(),
                SeasonSavedData.get(level).offlineDayTicks(),
                Config.COMMON.seasonLengthDays.get(),
                Config.COMMON.startingSeason.get().ordinal(),
                Config.COMMON.seasonTintStrength.get().floatValue(),
                Config.COMMON.winterGlobalSnow.get());
    }
}
