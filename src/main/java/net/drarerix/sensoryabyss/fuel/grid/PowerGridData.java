package net.drarerix.sensoryabyss.fuel.grid;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-level persistence for the grid system's user intent + battery state:
 * <ul>
 *   <li>{@link #sensors()} — Light Sensor positions.</li>
 *   <li>{@link #loads()} — Light Load positions.</li>
 *   <li>{@link #lecterns()} — lecterns registered as grid peripherals.</li>
 *   <li>{@link #isDisabled(BlockPos)} — the disabled load set, changed via
 *       {@link #setDisabled}.</li>
 *   <li>{@link #charge(long)} — stored charge per grid id. Kept here rather than on
 *       the {@code Grid} records so it survives a server restart.</li>
 * </ul>
 *
 * <p>Marked dirty on any mutation so it is written with the level's saved data.
 */
public class PowerGridData extends SavedData {

    private static final String DATA_NAME = "sensoryabyss_power_grid";

    /**
     * These are ConcurrentHashMap-backed sets, whose iterators tolerate changes made during
     * iteration, such as a save running while positions are added.
     */
    private final Set<BlockPos> sensors = ConcurrentHashMap.newKeySet();
    private final Set<BlockPos> loads = ConcurrentHashMap.newKeySet();
    private final Set<BlockPos> lecterns = ConcurrentHashMap.newKeySet();
    private final Set<BlockPos> disabledLights = ConcurrentHashMap.newKeySet();
    /** Stored charge per grid id. Absent = empty. */
    private final Map<Long, Double> batteryCharge = new ConcurrentHashMap<>();
    /** Grid ids whose loads must NEVER auto-dim by time of day ("NoDim"). Default
     *  (absent) = dim. Stored as the set of exempt grids so normal grids cost nothing. */
    private final Set<Long> noDimGrids = ConcurrentHashMap.newKeySet();

    public Set<BlockPos> sensors() { return sensors; }
    public Set<BlockPos> loads() { return loads; }

    /** Adds a Light Sensor position. Returns false if it was already registered. */
    public boolean addSensor(BlockPos pos) {
        // The stored form is the m_7949_ result, while removal uses pos as given. BlockPos
        // equality is by coordinates, so both forms match.
        boolean added = sensors.add(pos.m_7949_());
        if (added) m_77762_();
        return added;
    }

    /** Removes a Light Sensor position. Returns false if it wasn't registered. */
    public boolean removeSensor(BlockPos pos) {
        boolean removed = sensors.remove(pos);
        if (removed) m_77762_();
        return removed;
    }

    public Set<BlockPos> lecterns() { return lecterns; }

    /** Registers a lectern as a grid peripheral. */
    public boolean addLectern(BlockPos pos) {
        boolean added = lecterns.add(pos.m_7949_());
        if (added) m_77762_();
        return added;
    }

    public boolean removeLectern(BlockPos pos) {
        boolean removed = lecterns.remove(pos);
        if (removed) m_77762_();
        return removed;
    }

    public boolean addLoad(BlockPos pos) {
        boolean added = loads.add(pos.m_7949_());
        if (added) m_77762_();
        return added;
    }

    public boolean removeLoad(BlockPos pos) {
        boolean removed = loads.remove(pos);
        // A removed load also loses its disabled flag, so a load placed again at the same spot
        // starts enabled.
        disabledLights.remove(pos);
        if (removed) m_77762_();
        return removed;
    }

    public boolean isDisabled(BlockPos pos) { return disabledLights.contains(pos); }

    /** Marks or clears a load as disabled. */
    public void setDisabled(BlockPos pos, boolean disabled) {
        // Set add and remove report whether anything changed, so repeating the same value never
        // marks the data dirty.
        boolean changed = disabled ? disabledLights.add(pos.m_7949_()) : disabledLights.remove(pos);
        if (changed) m_77762_();
    }

    /** True (default) if this grid's loads dim by time of day. False = "NoDim". */
    public boolean dimByDay(long gridId) { return !noDimGrids.contains(gridId); }

    /** Sets the grid's NoDim exemption. {@code dim} true → remove from the exempt
     *  set (default); false → add. */
    public void setDimByDay(long gridId, boolean dim) {
        // dim = true removes the id, so grids left at the default keep no entry.
        boolean changed = dim ? noDimGrids.remove(gridId) : noDimGrids.add(gridId);
        if (changed) m_77762_();
    }

    /** Stored battery charge for a grid id; 0 when no charge has been recorded. */
    public double charge(long gridId) {
        Double c = batteryCharge.get(gridId);
        return c == null ? 0.0 : c;
    }

    /** Records a grid's stored charge (clamped to ≥ 0). */
    public void setCharge(long gridId, double charge) {
        // Negative input is stored as zero; setCharge(id, -3.5) stores 0.0. This method marks the
        // data dirty even when the value is unchanged.
        batteryCharge.put(gridId, Math.max(0.0, charge));
        m_77762_();
    }

    /** Drops a grid's charge record. */
    public void dropCharge(long gridId) {
        // Dropping an id with no record leaves the data clean.
        if (batteryCharge.remove(gridId) != null) m_77762_();
    }

    /** Returns this level's instance, creating it on first access. */
    public static PowerGridData get(ServerLevel level) {
        // The same DATA_NAME is used for load and save. Renaming it would leave existing saves
        // unread and create a fresh, empty instance.
        return level.m_8895_().m_164861_(
                PowerGridData::load, PowerGridData::new, DATA_NAME);
    }

    /** Reads the saved data from its tag. */
    public static PowerGridData load(CompoundTag tag) {
        PowerGridData data = new PowerGridData();
        // Position sets are lists of LongTags (tag type 4) holding packed positions.
        readPosList(tag, "sensors", data.sensors);
        readPosList(tag, "loads", data.loads);
        readPosList(tag, "disabled", data.disabledLights);
        readPosList(tag, "lecterns", data.lecterns);
        // Charge store: a list of {id: long, charge: double} compounds (tag type 10).
        ListTag charges = tag.m_128437_("charges", 10);
        for (int i = 0; i < charges.size(); i++) {
            CompoundTag e = charges.m_128728_(i);
            // If an id appears twice, the later entry wins.
            data.batteryCharge.put(e.m_128454_("id"), e.m_128459_("charge"));
        }
        // NoDim exemption set.
        ListTag noDim = tag.m_128437_("no_dim", 4);
        for (Tag t : noDim) {
            // Entries that are not LongTags are skipped.
            if (t instanceof LongTag lt) data.noDimGrids.add(lt.m_7046_());
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // These keys must match the ones read in load; a mismatch silently drops that set on the
        // next load.
        writePosList(tag, "sensors", sensors);
        writePosList(tag, "loads", loads);
        writePosList(tag, "disabled", disabledLights);
        writePosList(tag, "lecterns", lecterns);
        ListTag charges = new ListTag();
        for (Map.Entry<Long, Double> e : batteryCharge.entrySet()) {
            CompoundTag c = new CompoundTag();
            c.m_128356_("id", e.getKey());
            c.m_128347_("charge", e.getValue());
            charges.add(c);
        }
        tag.m_128365_("charges", charges);
        ListTag noDim = new ListTag();
        // Grid ids are written as LongTags so the type-4 read in load accepts them.
        for (long id : noDimGrids) noDim.add(LongTag.m_128882_(id));
        tag.m_128365_("no_dim", noDim);
        return tag;
    }

    /** Reads a list of LongTags from {@code tag[key]} into {@code out} as decoded
     *  BlockPos entries. No-op if the key is missing or holds a different list type. */
    private static void readPosList(CompoundTag tag, String key, Set<BlockPos> out) {
        ListTag list = tag.m_128437_(key, 4);
        for (Tag t : list) {
            if (t instanceof LongTag lt) {
                // This decodes the packed long written by m_121878_ in writePosList; the two must
                // stay inverses.
                out.add(BlockPos.m_122022_(lt.m_7046_()));
            }
        }
    }

    /** Writes a set of BlockPos as a list of packed-position LongTags at {@code tag[key]}. */
    private static void writePosList(CompoundTag tag, String key, Set<BlockPos> set) {
        ListTag list = new ListTag();
        for (BlockPos pos : set) {
            list.add(LongTag.m_128882_(pos.m_121878_()));
        }
        tag.m_128365_(key, list);
    }
}
