package net.drarerix.sensoryabyss.season;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.init.ModGameRules;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Rescales the running day-time so the first and second halves of each 24 000-tick cycle last
 * their seasonal lengths. The accumulator is static, so all levels share it.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SeasonDayCycle {

    /** Fractional day-time ticks carried over between level ticks. */
    private static float accumulator;

    private SeasonDayCycle() {}

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        // Only one dimension drives the cycle, so the shared accumulator advances once per tick.
        if (level.m_46472_() != Level.f_46428_) return;

        if (!SeasonClock.enabled()
                || !Config.COMMON.seasonalDaylight.get()
                || !level.m_46469_().m_46207_(GameRules.f_46140_)
                || level.m_46469_().m_46207_(ModGameRules.DAY_CYCLE_COMPRESSION)) {
            // Drop any leftover fraction so re-enabling the cycle does not jump time.
            accumulator = 0f;
            return;
        }

        // Speed the day and night halves up or down so that each lasts its seasonal length.
        float daylight = blendedDaylightTicks(level);
        long time = level.m_46468_();
        long tod = Math.floorMod(time, 24_000L);

        // Daylight 16 000 gives 0.75 in the first half and 12 000 / 8 000 = 1.5 in the second.
        // Daylight must lie strictly between 0 and 24 000, or a divisor is zero.
        float scale = (tod < 12_000L)
                ? 12_000f / daylight
                : 12_000f / (24_000f - daylight);

        // Only the difference from one tick per tick is added. At 1.5 this is +0.5, one extra tick
        // every other call. At 0.75 it is -0.25, giving one tick back every fourth call.
        accumulator += scale - 1f;
        // The cast truncates toward zero, so a negative accumulator yields negative steps.
        // Afterwards |accumulator| stays below 1.
        int step = (int) accumulator;
        if (step != 0) {
            accumulator -= step;
            level.m_8615_(time + step);
        }
    }

    // ── blending ───────────────────────────────────────────────────────────

    /**
     * Daylight length for the current point in the year, linearly interpolated between
     * the configured values of the two seasons whose midpoints surround it, so
     * lengthening and shortening never snap.
     */
    public static float blendedDaylightTicks(ServerLevel level) {
        // Position in the year in season units, from 0 up to the number of seasons. Shifting by
        // half puts each integer of t on a season's midpoint.
        float year = SeasonClock.season(level).ordinal() + SeasonClock.progress(level);
        float t = year - 0.5f;

        // floorMod wraps the first half of the first season onto index 3. For example, progress
        // 0.2 in season 0 gives t = -0.3, lo 3, hi 0 and frac 0.7.
        int lo = Math.floorMod((int) Math.floor(t), 4);
        int hi = (lo + 1) % 4;
        float frac = t - (float) Math.floor(t);

        return Mth.m_14179_(frac, daylightFor(lo), daylightFor(hi));
    }

    private static float daylightFor(int ordinal) {
        return switch (Season.byIndex(ordinal)) {
            case SPRING -> Config.COMMON.daylightSpring.get();
            case SUMMER -> Config.COMMON.daylightSummer.get();
            case AUTUMN -> Config.COMMON.daylightAutumn.get();
            case WINTER -> Config.COMMON.daylightWinter.get();
        };
    }
}
