package net.drarerix.sensoryabyss.season;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The persisted state of the yearly season clock, stored on the Overworld's data storage.
 */
public class SeasonSavedData extends SavedData {

    private static final String NAME = "sensoryabyss_season";

    /** Day number the season clock counts from. */
    private long anchorDay;

    /** Day-time ticks banked while the clock was paused. */
    private long offlineDayTicks;

    /**
     * Every dimension resolves to the same stored clock. The factory runs only when no saved data
     * exists yet.
     */
    public static SeasonSavedData get(ServerLevel level) {
        // All dimensions share one season clock — store it on the Overworld.
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(
                SeasonSavedData::load, () -> anchoredNow(overworld), NAME);
    }

    /** Anchor a new clock a quarter of the configured season length before the current day. */
    private static SeasonSavedData anchoredNow(ServerLevel overworld) {
        SeasonSavedData data = new SeasonSavedData();
        // This is integer division: a season length of 30 gives 7, so a new clock starts 7 days
        // in. Lengths below 4 give 0.
        long quarters = Config.COMMON.seasonLengthDays.get() / 4L;
        data.anchorDay = overworld.m_46468_() / 24000L - quarters;
        // The fresh anchor is saved even if nothing else changes later.
        data.m_77762_();
        return data;
    }

    public static SeasonSavedData load(CompoundTag tag) {
        SeasonSavedData data = new SeasonSavedData();
        data.anchorDay = tag.m_128454_("anchor_day");
        data.offlineDayTicks = tag.m_128454_("offline_day_ticks");
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_("anchor_day", anchorDay);
        tag.m_128356_("offline_day_ticks", offlineDayTicks);
        return tag;
    }

    // ── Accessors ───────────────────────────────────────────────────────────

    public long anchorDay() { return anchorDay; }

    /** Day-time banked while the clock was paused. */
    public long offlineDayTicks() { return offlineDayTicks; }

    public void addOfflineDayTicks(long ticks) {
        offlineDayTicks += ticks;
        m_77762_();
    }

    public void setAnchorDay(long anchorDay) {
        this.anchorDay = anchorDay;
        m_77762_();
    }
}
