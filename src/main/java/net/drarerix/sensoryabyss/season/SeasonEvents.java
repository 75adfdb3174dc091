package net.drarerix.sensoryabyss.season;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps clients in step with the overworld season state: on login, on each day change and on
 * settings changes.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SeasonEvents {

    private SeasonEvents() {}

    /** Last day number observed; {@code Long.MIN_VALUE} until the first observation. */
    private static long lastDay = Long.MIN_VALUE;

    /** Throttled watcher state — compared against config at a low rate. */
    private static final int WATCH_INTERVAL = 100;
    /**
     * These start at false and zero, so the first check broadcasts unless every setting equals
     * those defaults.
     */
    private static int watchTicker;
    private static boolean lastEnabled;
    private static float  lastTint;
    private static int    lastLength;
    private static int    lastStarting;
    private static boolean lastWinterSnow;

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The joining player gets the current state at once instead of waiting for the next
            // day change or settings change.
            SeasonClock.syncTo(player);
        }
    }

    /** Runs at the end of each overworld tick: refreshes the server winter-snow flag,
     *  broadcasts the season state when the day changes, and periodically checks the
     *  season settings for changes. */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (level.m_46472_() != Level.f_46428_) return;

        SeasonClock.tickOfflinePause(level);

        SeasonHooks.setServerWinterSnow(
                SeasonClock.enabled() && Config.COMMON.winterGlobalSnow.get()
                        && SeasonClock.season(level) == Season.WINTER);

        // Use the season clock while it is on, else vanilla time.
        long day = (SeasonClock.enabled() ? SeasonClock.seasonDayTime(level) : level.m_46468_()) / 24000L;
        // Day numbers come from the season clock while it is enabled. Toggling it can therefore
        // change the day and trigger a broadcast.
        if (day != lastDay) {
            // The first observation after startup is not a day change, so it is not broadcast.
            boolean firstObservation = lastDay == Long.MIN_VALUE;
            lastDay = day;
            if (!firstObservation) SeasonClock.broadcast(level.m_7654_());
        }

        // ── season settings ───────────────────────────────────────────────────
        // Push a fresh snapshot to clients whenever one of the season settings changes.
        if (++watchTicker >= WATCH_INTERVAL) {
            watchTicker = 0;
            boolean enabled = SeasonClock.enabled();
            // The value is read through Number so that any numeric config type works. The
            // comparison is an exact float equality.
            float tint = ((Number) Config.COMMON.seasonTintStrength.get()).floatValue();
            int length = Config.COMMON.seasonLengthDays.get();
            int starting = Config.COMMON.startingSeason.get().ordinal();
            boolean winterSnow = Config.COMMON.winterGlobalSnow.get();
            if (enabled != lastEnabled || tint != lastTint || length != lastLength
                    || starting != lastStarting || winterSnow != lastWinterSnow) {
                // Every snapshot field is updated together, so the next comparison is against
                // exactly what was last broadcast.
                lastEnabled = enabled;
                lastTint = tint;
                lastLength = length;
                lastStarting = starting;
                lastWinterSnow = winterSnow;
                SeasonClock.broadcast(level.m_7654_());
            }
        }
    }

    /** Clear the server winter-snow flag, drop the day marker and reset the offline
     *  pause on shutdown. */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        SeasonHooks.setServerWinterSnow(false);
        // The next server start in the same process treats its first day as a first observation.
        // The watched settings are not reset.
        lastDay = Long.MIN_VALUE;
        SeasonClock.resetOfflinePause();
    }
}
