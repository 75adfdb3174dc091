/*
 * Persists one level's set of packed block positions as a long array under the key "placed",
 * created or loaded through the level's data storage under a fixed name.
 */
package net.drarerix.sensoryabyss.world;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class PlayerPlacedSavedData extends SavedData {

    private static final String DATA_NAME = "sensoryabyss_player_placed";

    public final LongOpenHashSet placed = new LongOpenHashSet();

    public static PlayerPlacedSavedData load(CompoundTag tag) {
        PlayerPlacedSavedData d = new PlayerPlacedSavedData();
        for (long l : tag.m_128467_("placed")) d.placed.add(l);
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128388_("placed", placed.toLongArray());
        return tag;
    }

    public static PlayerPlacedSavedData get(ServerLevel level) {
        // Returns the level's stored instance, loading it on first access or creating an empty one
        // when nothing has been saved yet.
        return level.m_8895_().m_164861_(PlayerPlacedSavedData::load, PlayerPlacedSavedData::new, DATA_NAME);
    }
}
