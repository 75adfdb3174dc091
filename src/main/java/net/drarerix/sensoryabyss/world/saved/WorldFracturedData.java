package net.drarerix.sensoryabyss.world.saved;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persisted schedule state for the "World Fractured" event.
 *
 * Lives in the *overworld's* SavedDataStorage so every dimension sees the same flag.
 *
 * Schema-versioned to allow future field additions without breaking older saves —
 * {@link #load} initializes fields to defaults when the tag is absent, and
 * {@link #m_7176_} always writes the current schema version.
 */
public class WorldFracturedData extends SavedData {

    public static final String DATA_ID = "sensoryabyss_world_fractured";
    public static final int CURRENT_SCHEMA_VERSION = 1;

    private boolean fractured = false;
    private UUID markedPlayer = null;
    /** UUIDs of the players taking part in the fight. */
    private final Set<UUID> fightParticipants = new HashSet<>();
    /**
     * -1 means not fractured. setFractured keeps this value in step with the fractured flag.
     */
    private long fracturedSinceTick = -1L;

    public boolean isFractured() { return fractured; }
    public UUID getMarkedPlayer() { return markedPlayer; }
    public long getFracturedSinceTick() { return fracturedSinceTick; }
    /**
     * Read-only view. Changes must go through addFightParticipant or clearFightParticipants so
     * that m_77762_ is called.
     */
    public Set<UUID> getFightParticipants() { return Collections.unmodifiableSet(fightParticipants); }

    public void setFractured(boolean v, long nowTick) {
        // Repeated calls with the same value leave the start tick untouched. For example,
        // setFractured(true, 100) followed by setFractured(true, 250) keeps 100, and
        // setFractured(false, 300) then resets it to -1.
        if (this.fractured != v) {
            this.fractured = v;
            this.fracturedSinceTick = v ? nowTick : -1L;
            m_77762_();
        }
    }

    public void setMarkedPlayer(UUID id) {
        this.markedPlayer = id;
        m_77762_();
    }

    /** Idempotent — adding a player who's already in the set is a no-op. */
    public void addFightParticipant(UUID id) {
        // Set.add returns false for a duplicate, so m_77762_ runs only on a real insertion.
        if (fightParticipants.add(id)) m_77762_();
    }

    /** Removes all participants. */
    public void clearFightParticipants() {
        if (!fightParticipants.isEmpty()) {
            fightParticipants.clear();
            m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // The version is written on every save. Raise CURRENT_SCHEMA_VERSION when adding fields so
        // older builds can detect and warn about newer saves.
        tag.m_128405_("v", CURRENT_SCHEMA_VERSION);
        tag.m_128379_("fractured", fractured);
        tag.m_128356_("fracturedSinceTick", fracturedSinceTick);
        if (markedPlayer != null) tag.m_128362_("markedPlayer", markedPlayer);

        ListTag list = new ListTag();
        for (UUID id : fightParticipants) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("id", id);
            list.add(entry);
        }
        tag.m_128365_("participants", list);
        return tag;
    }

    public static WorldFracturedData load(CompoundTag tag) {
        WorldFracturedData d = new WorldFracturedData();

        // Forward-compat: missing fields default. Tag types: 3 = int, 9 = list, 10 = compound.
        int v = tag.m_128425_("v", 3) ? tag.m_128451_("v") : 0;
        d.fractured = tag.m_128471_("fractured");
        // Read without a presence check, unlike markedPlayer.
        d.fracturedSinceTick = tag.m_128454_("fracturedSinceTick");
        if (tag.m_128403_("markedPlayer")) d.markedPlayer = tag.m_128342_("markedPlayer");

        if (tag.m_128425_("participants", 9)) {
            // Entries lacking an id are skipped, and repeated ids collapse into one set member.
            ListTag list = tag.m_128437_("participants", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                if (entry.m_128403_("id")) d.fightParticipants.add(entry.m_128342_("id"));
            }
        }

        // v > CURRENT happens if a server runs an older build after a newer one.
        if (v > CURRENT_SCHEMA_VERSION) {
            // This only logs; loading still succeeds with the fields this build knows. Unknown
            // fields are lost on the next save, which writes the current version.
            SensoryAbyss.LOGGER.warn(
                    "WorldFracturedData save claims schema v{} but this build only knows up to v{}; "
                    + "forward-compat fields may be silently dropped.",
                    v, CURRENT_SCHEMA_VERSION);
        }
        return d;
    }

    public static WorldFracturedData get(ServerLevel level) {
        // Always stored in the overworld.
        return level.m_7654_().m_129783_()
                .m_8895_()
                .m_164861_(WorldFracturedData::load, WorldFracturedData::new, DATA_ID);
    }
}
