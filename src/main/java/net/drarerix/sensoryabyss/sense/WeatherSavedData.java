/*
 * Holds one NBT compound of weather state in a server level's saved-data storage. get finds, loads
 * or creates it under DATA_NAME, load reads it back from the "weather" key, and setWeatherTag
 * replaces it.
 */
package net.drarerix.sensoryabyss.sense;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * WeatherSavedData — server-wide storage for weather state.
 */
public class WeatherSavedData extends SavedData {

    @Override
    public CompoundTag m_7176_(CompoundTag pCompoundTag) {
        // Written under the same "weather" key that load reads.
        pCompoundTag.m_128365_("weather", weatherTag);
        return pCompoundTag;
    }
    private static final String DATA_NAME = "sensoryabyss_weather";

    // Weather state NBT
    private CompoundTag weatherTag = new CompoundTag();

    public static WeatherSavedData load(CompoundTag tag) {
        WeatherSavedData data = new WeatherSavedData();
        data.weatherTag = tag.m_128469_("weather");
        return data;
    }

    public CompoundTag getWeatherTag() {
        return weatherTag;
    }

    public void setWeatherTag(CompoundTag tag) {
        this.weatherTag = tag;
        // Marking the data dirty makes the storage write the new tag at the next save, so the
        // change is not lost.
        this.m_77762_();
    }

    /**
     * Returns the level's existing instance, loading it with load or building an empty one on
     * first use.
     */
    public static WeatherSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
            WeatherSavedData::load,
            WeatherSavedData::new,
            DATA_NAME
        );
    }
}
