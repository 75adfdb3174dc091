/*
 * Holds one level's soapy cauldron positions as packed longs, saved as a long array under "soapy"
 * and fetched through the level's data storage by a fixed name.
 */
package net.drarerix.sensoryabyss.world;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-level set of cauldron positions that hold soapy water. The set only exists on the server;
 * {@link #isSoapy} is always false on a client level.
 */
public class SoapyCauldronData extends SavedData {

    private static final String DATA_NAME = "sensoryabyss_soapy_cauldrons";

    public final LongOpenHashSet soapy = new LongOpenHashSet();

    public static SoapyCauldronData load(CompoundTag tag) {
        SoapyCauldronData d = new SoapyCauldronData();
        // Rebuilds the set from the saved long array; a tag without the key gives an empty array
        // and so an empty set.
        for (long l : tag.m_128467_("soapy")) d.soapy.add(l);
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128388_("soapy", soapy.toLongArray());
        return tag;
    }

    public static SoapyCauldronData get(ServerLevel level) {
        return level.m_8895_().m_164861_(SoapyCauldronData::load, SoapyCauldronData::new, DATA_NAME);
    }

    public static boolean isSoapy(Level level, BlockPos pos) {
        // The position is packed the same way as in markSoapy and clearSoapy, so this lookup
        // matches their entries.
        if (level instanceof ServerLevel sl) return get(sl).soapy.contains(pos.m_121878_());
        return false;
    }

    public static void markSoapy(ServerLevel level, BlockPos pos) {
        SoapyCauldronData d = get(level);
        // The data is flagged dirty only when the position is newly added, so marking the same
        // cauldron again causes no extra save.
        if (d.soapy.add(pos.m_121878_())) d.m_77762_();
    }

    public static void clearSoapy(ServerLevel level, BlockPos pos) {
        SoapyCauldronData d = get(level);
        // Clearing a position that was never soapy leaves both the set and the dirty flag
        // untouched.
        if (d.soapy.remove(pos.m_121878_())) d.m_77762_();
    }
}
