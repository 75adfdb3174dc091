/*
 * Stores the storm-cell compound in the level's saved-data storage under DATA_NAME.
 * StormCellManager reads it through get and getData when it first loads a dimension, and replaces
 * it wholesale through setData. The compound lives under the "storms" key on disk, and both load
 * and m_7176_ use that key.
 */
package net.drarerix.sensoryabyss.sense.storm;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Persists storm cells across world saves (stored per dimension). */
public class StormSavedData extends SavedData {

    private static final String DATA_NAME = "sensoryabyss_storms";
    private CompoundTag data = new CompoundTag();

    public static StormSavedData load(CompoundTag tag) {
        StormSavedData d = new StormSavedData();
        d.data = tag.m_128469_("storms");
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("storms", data);
        return tag;
    }

    public CompoundTag getData() {
        return data;
    }

    public void setData(CompoundTag tag) {
        this.data = tag;
        // setData keeps the caller's tag as the whole payload, so it must be a complete snapshot,
        // not a partial update.
        m_77762_();
    }

    public static StormSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                StormSavedData::load, StormSavedData::new, DATA_NAME);
    }
}
