package net.drarerix.sensoryabyss.difficulty;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World-scoped persistence for the per-category difficulty modes.
 *
 * <p>Stored in the overworld's data storage as {@code sensoryabyss_difficulty}. Loaded whenever
 * any code calls {@link #get(ServerLevel)} — the SavedData infrastructure handles caching and
 * disk I/O.</p>
 *
 * <p>{@link #getMode} returns {@link DifficultyMode#MEDIUM} for any category missing from the
 * map or whose stored mode is unknown; such a category also reads as unset in
 * {@link #hasBeenSet}, which the event handler uses to open the selection screen for it.</p>
 */
public class DifficultySavedData extends SavedData {

    /**
     * The storage name under which saves are found; changing it makes existing worlds start empty.
     */
    private static final String DATA_NAME = "sensoryabyss_difficulty";
    private static final String TAG_MODES = "modes";
    private static final String TAG_SET = "hasBeenSet";

    /** Stored mode for each category. Missing entries default to {@link DifficultyMode#MEDIUM}. */
    private final Map<DifficultyCategory, DifficultyMode> modes = new EnumMap<>(DifficultyCategory.class);
    /** Categories for which a mode has explicitly been picked (so the prompt won't refire). */
    private final Set<DifficultyCategory> hasBeenSet = EnumSet.noneOf(DifficultyCategory.class);

    /** Returns the mode for {@code category}, defaulting to MEDIUM when unset. */
    public DifficultyMode getMode(DifficultyCategory category) {
        // A forced mode overrides what is read but never overwrites the stored value;
        // getStoredMode still sees that value.
        DifficultyMode forced = net.drarerix.sensoryabyss.difficulty.DifficultyTuning.forced(category);
        // A mode forced by the tuning config overrides the stored one.
        if (forced != null) return forced;
        return modes.getOrDefault(category, DifficultyMode.MEDIUM);
    }

    /** Returns the raw stored mode WITHOUT the forced-config override. */
    public DifficultyMode getStoredMode(DifficultyCategory category) {
        return modes.getOrDefault(category, DifficultyMode.MEDIUM);
    }

    /** True iff this category's mode has explicitly been chosen on this world.
     * A locked category always reads as set. */
    public boolean hasBeenSet(DifficultyCategory category) {
        // A locked category counts as set even if never chosen, so it is never prompted.
        return net.drarerix.sensoryabyss.difficulty.DifficultyTuning.isLocked(category)
                || hasBeenSet.contains(category);
    }

    /** Stores {@code mode} for {@code category}, marks the category as set, and dirty-marks the SavedData. */
    public void setMode(DifficultyCategory category, DifficultyMode mode) {
        modes.put(category, mode);
        hasBeenSet.add(category);
        // Marks the data dirty so the change is written on the next save.
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag modesTag = new CompoundTag();
        // Only categories with a stored mode are written; absent ones load back as MEDIUM.
        for (Map.Entry<DifficultyCategory, DifficultyMode> e : modes.entrySet()) {
            modesTag.m_128359_(e.getKey().key(), e.getValue().name());
        }
        tag.m_128365_(TAG_MODES, modesTag);

        CompoundTag setTag = new CompoundTag();
        for (DifficultyCategory c : hasBeenSet) {
            // Only true flags are written; load treats an absent key as unset.
            setTag.m_128379_(c.key(), true);
        }
        tag.m_128365_(TAG_SET, setTag);

        return tag;
    }

    /** Factory used by the SavedData infrastructure to reconstruct from a save tag. */
    public static DifficultySavedData load(CompoundTag tag) {
        DifficultySavedData data = new DifficultySavedData();

        CompoundTag modesTag = tag.m_128469_(TAG_MODES);
        for (String key : modesTag.m_128431_()) {
            DifficultyCategory cat = DifficultyCategory.fromKey(key);
            DifficultyMode mode = DifficultyMode.fromKey(modesTag.m_128461_(key));
            // An entry with an unknown category key or mode name is dropped. A set flag read below
            // only counts for a category that has a stored mode.
            if (cat != null && mode != null) {
                data.modes.put(cat, mode);
            }
        }

        CompoundTag setTag = tag.m_128469_(TAG_SET);
        for (String key : setTag.m_128431_()) {
            DifficultyCategory cat = DifficultyCategory.fromKey(key);
            if (cat != null && data.modes.containsKey(cat) && setTag.m_128471_(key)) {
                data.hasBeenSet.add(cat);
            }
        }

        return data;
    }

    /** Standard factory accessor — attaches the data to the overworld storage and caches it. */
    public static DifficultySavedData get(ServerLevel level) {
        // load rebuilds existing data stored under DATA_NAME; the no-argument constructor supplies
        // an empty instance when none exists.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                DifficultySavedData::load,
                DifficultySavedData::new,
                DATA_NAME);
    }
}
