/*
 * Holds one player's corruption per sense and the deepen level per sense, plus bound curses, curse
 * immunity expiry ticks, the He Who Waits counter and tick, a remembered mob id and the Creature
 * Overclock state, and round-trips them through NBT. Every corruption write goes through
 * setCorruption, which clamps to between 0 and getCap(sense). Because of that clamp, deepen levels
 * must be in place before corruption is written whenever the cap may change, and copyFrom and
 * deserializeNBT both follow that order. Zero, empty and unset values are left out on save and
 * read back as defaults on load.
 */
package net.drarerix.sensoryabyss.capability.player;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Stores corruption + deepen picks per sense. The corruption ceiling is dynamic
 * (see {@link #getCap(SenseType)}); {@link #setDeepenLevel(SenseType, int)}
 * clamps stored corruption to the result.
 */
public class PlayerCorruptionData implements IPlayerCorruptionData {

    /**
     * The constructor fills every SenseType with 0, so the getOrDefault fallbacks only matter for
     * a sense missing from the map.
     */
    private final Map<SenseType, Float> corruption = new EnumMap<>(SenseType.class);
    /**
     * Deepen level per sense, clamped to 0..3 on every set, copy and load; deepenSense also stops
     * once the levels across all senses add up to 3.
     */
    private final Map<SenseType, Integer> deepen = new EnumMap<>(SenseType.class);
    /** Curses permanently bound to this player. Survive death. */
    private final Set<ResourceLocation> cursedBindings = new HashSet<>();
    /** Per-curse immunity expiry. */
    private final Map<ResourceLocation, Long> immunityUntil = new HashMap<>();
    /**
     * Never negative through setHeWhoWaitsCount or load; saved only while above 0.
     */
    private int heWhoWaitsCount = 0;
    /**
     * -1 means no tick recorded. Only positive ticks are saved, and load restores -1 when the key
     * is absent.
     */
    private long lastHeWhoWaitsTick = -1;
    /**
     * Null when no mob is remembered, and then nothing is written to NBT.
     */
    private UUID peelingMobMemory = null;
    /** Armed Creature Overclock (tier 0 = none) and whether it is running. */
    private int armedOverclockTier = 0;
    /**
     * setArmedOverclock forces this to 0 whenever the tier is 0.
     */
    private int armedOverclockSteps = 0;
    private boolean overclockActive = false;

    // NBT keys.
    private static final String KEY_LEGACY_POOL = "Corruption";
    /**
     * Deepen keys are this prefix plus the enum constant name, and corruption is keyed by the bare
     * constant name, so renaming a SenseType constant leaves its saved values unread.
     */
    private static final String KEY_DEEPEN_PREFIX = "Deepen_";
    private static final String KEY_CURSED_BINDINGS = "CursedBindings";
    private static final String KEY_CURSE_IMMUNITY = "CurseImmunity";
    private static final String KEY_IMMUNITY_ID = "Id";
    private static final String KEY_IMMUNITY_UNTIL = "Until";
    private static final String KEY_HWW_COUNT = "HwwCount";
    private static final String KEY_HWW_LAST_TICK = "HwwLastTick";
    private static final String KEY_PEELING_MOB = "PeelingMob";
    private static final String KEY_OVERCLOCK_TIER = "OverclockTier";
    private static final String KEY_OVERCLOCK_STEPS = "OverclockSteps";
    private static final String KEY_OVERCLOCK_ACTIVE = "OverclockActive";

    public PlayerCorruptionData() {
        for (SenseType s : SenseType.values()) {
            corruption.put(s, 0f);
            deepen.put(s, 0);
        }
    }

    @Override
    public float getCorruption(SenseType sense) {
        // A null sense reads as 0 rather than failing the map lookup.
        return sense == null ? 0f : corruption.getOrDefault(sense, 0f);
    }

    @Override
    public void setCorruption(SenseType sense, float amount) {
        if (sense == null) return;
        // Worked example: if getCap returns 10, an amount of 12.5 is stored as 10 and an amount of
        // -3 is stored as 0.
        corruption.put(sense, Mth.m_14036_(amount, 0f, getCap(sense)));
    }

    @Override
    public void addCorruption(SenseType sense, float amount) {
        // Both add and remove route through setCorruption, so removing more than is held leaves 0
        // and adding past the cap stops at the cap.
        setCorruption(sense, getCorruption(sense) + amount);
    }

    @Override
    public void removeCorruption(SenseType sense, float amount) {
        setCorruption(sense, getCorruption(sense) - amount);
    }

    @Override
    public int getDeepenLevel(SenseType sense) {
        return sense == null ? 0 : deepen.getOrDefault(sense, 0);
    }

    @Override
    public void setDeepenLevel(SenseType sense, int level) {
        if (sense == null) return;
        // Out-of-range levels are pinned, so 5 is stored as 3 and -1 as 0.
        deepen.put(sense, Mth.m_14045_(level, 0, 3));
        // Re-applies the stored value so it is clamped against the cap for the new level; lowering
        // a deepen level can therefore shrink stored corruption.
        setCorruption(sense, getCorruption(sense));
    }

    @Override
    public boolean deepenSense(SenseType sense) {
        if (sense == null) return false;
        // The total is checked first, so once three picks are spent across any senses every sense
        // is refused, even one still at level 0.
        if (getTotalDeepenPicks() >= 3) return false;
        int current = getDeepenLevel(sense);
        if (current >= 3) return false;
        deepen.put(sense, current + 1);
        return true;
    }

    @Override
    public int getTotalDeepenPicks() {
        int total = 0;
        // Sums the levels, so a single sense at level 2 counts as two picks.
        for (SenseType s : SenseType.values()) total += getDeepenLevel(s);
        return total;
    }

    @Override
    public boolean hasAnyCorruption() {
        for (SenseType s : SenseType.values()) {
            if (getCorruption(s) > 0f) return true;
        }
        return false;
    }

    @Override
    public void clearAllCorruption() {
        // Only corruption is zeroed; deepen levels, curses, immunity and the other counters keep
        // their values.
        for (SenseType s : SenseType.values()) corruption.put(s, 0f);
    }

    @Override
    public Set<ResourceLocation> getCursedBindings() {
        // Read-only view backed by the live set, so later bindings show up through a view taken
        // earlier.
        return Collections.unmodifiableSet(cursedBindings);
    }

    @Override
    public void addCursedBinding(ResourceLocation curseId) {
        // Null ids are ignored, and a duplicate id leaves the set unchanged.
        if (curseId != null) cursedBindings.add(curseId);
    }

    @Override
    public void removeCursedBinding(ResourceLocation curseId) {
        cursedBindings.remove(curseId);
    }

    @Override
    public boolean hasCursedBinding(ResourceLocation curseId) {
        return curseId != null && cursedBindings.contains(curseId);
    }

    @Override
    public long getImmunityUntil(ResourceLocation curseId) {
        // 0 means no immunity is recorded for this curse.
        if (curseId == null) return 0L;
        Long v = immunityUntil.get(curseId);
        return v == null ? 0L : v;
    }

    @Override
    public void setImmunityUntil(ResourceLocation curseId, long tick) {
        if (curseId == null) return;
        // A non-positive tick deletes the entry, so the map only ever holds positive expiry ticks.
        if (tick <= 0L) {
            immunityUntil.remove(curseId);
        } else {
            immunityUntil.put(curseId, tick);
        }
    }

    @Override
    public int getHeWhoWaitsCount() {
        return heWhoWaitsCount;
    }

    @Override
    public void setHeWhoWaitsCount(int count) {
        // Negative counts are stored as 0.
        heWhoWaitsCount = Math.max(0, count);
    }

    @Override
    public void incrementHeWhoWaitsCount() {
        heWhoWaitsCount++;
    }

    @Override
    public void resetHeWhoWaitsCount() {
        heWhoWaitsCount = 0;
    }

    @Override
    public long getLastHeWhoWaitsTick() {
        return lastHeWhoWaitsTick;
    }

    @Override
    public void setLastHeWhoWaitsTick(long tick) {
        lastHeWhoWaitsTick = tick;
    }

    @Override
    public UUID getPeelingMobMemory() {
        return peelingMobMemory;
    }

    @Override
    public void setPeelingMobMemory(UUID mobId) {
        peelingMobMemory = mobId;
    }

    @Override
    public int getArmedOverclockTier() {
        return armedOverclockTier;
    }

    @Override
    public int getArmedOverclockSteps() {
        return armedOverclockSteps;
    }

    @Override
    public void setArmedOverclock(int tier, int steps) {
        // A cleared tier clears the steps with it.
        armedOverclockTier = Math.max(0, tier);
        // Example: (0, 4) stores tier 0 and steps 0, and (-2, 4) also stores tier 0 with steps 0.
        armedOverclockSteps = armedOverclockTier == 0 ? 0 : Math.max(0, steps);
    }

    @Override
    public boolean isOverclockActive() {
        return overclockActive;
    }

    @Override
    public void setOverclockActive(boolean active) {
        overclockActive = active;
    }

    @Override
    public void copyFrom(IPlayerCorruptionData other) {
        for (SenseType s : SenseType.values()) {
            // Restore deepen levels first so setCorruption() below clamps
            // against the right cap.
            deepen.put(s, Mth.m_14045_(other.getDeepenLevel(s), 0, 3));
        }
        // Runs only after every deepen level is copied, so each value is clamped against the cap
        // for the copied level.
        for (SenseType s : SenseType.values()) {
            setCorruption(s, other.getCorruption(s));
        }
        // Goes through setArmedOverclock so the copied tier and steps get the same normalisation
        // as a direct set.
        setArmedOverclock(other.getArmedOverclockTier(), other.getArmedOverclockSteps());
        overclockActive = other.isOverclockActive();
        // Cursed bindings + immunity follow the player across the
        // clone-on-death boundary.
        cursedBindings.clear();
        cursedBindings.addAll(other.getCursedBindings());
        immunityUntil.clear();
        // Through the interface, immunity can only be looked up by id, so this pass reaches only
        // ids that are also bound curses.
        for (ResourceLocation id : other.getCursedBindings()) {
            long t = other.getImmunityUntil(id);
            if (t > 0L) immunityUntil.put(id, t);
        }
        // Defensive: also pull any immunity entries the snapshot may have for
        // ids not in cursedBindings. Reads them via the concrete type.
        if (other instanceof PlayerCorruptionData impl) {
            for (Map.Entry<ResourceLocation, Long> e : impl.immunityUntil.entrySet()) {
                immunityUntil.put(e.getKey(), e.getValue());
            }
            // The He Who Waits counter and tick are copied only from this concrete type; any other
            // implementation leaves the current values in place.
            heWhoWaitsCount = impl.heWhoWaitsCount;
            lastHeWhoWaitsTick = impl.lastHeWhoWaitsTick;
        }
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        // Per-sense totals alone are the source of truth. The legacy pool key
        // is never written — it is only read as a migration source (split
        // evenly on load when per-sense data is absent).
        for (SenseType s : SenseType.values()) {
            float v = getCorruption(s);
            // Zero corruption and zero deepen levels are left out, and a missing key reads back as
            // 0.
            if (v > 0f) nbt.m_128350_(s.name(), v);
            int d = getDeepenLevel(s);
            if (d > 0) nbt.m_128405_(KEY_DEEPEN_PREFIX + s.name(), d);
        }
        if (!cursedBindings.isEmpty()) {
            ListTag list = new ListTag();
            for (ResourceLocation id : cursedBindings) {
                // Each curse id is stored in its string form and parsed back on load.
                list.add(StringTag.m_129297_(id.toString()));
            }
            nbt.m_128365_(KEY_CURSED_BINDINGS, list);
        }
        if (!immunityUntil.isEmpty()) {
            ListTag list = new ListTag();
            for (Map.Entry<ResourceLocation, Long> e : immunityUntil.entrySet()) {
                CompoundTag row = new CompoundTag();
                // Each immunity entry becomes a compound row holding the id string and its expiry
                // tick.
                row.m_128359_(KEY_IMMUNITY_ID, e.getKey().toString());
                row.m_128356_(KEY_IMMUNITY_UNTIL, e.getValue());
                list.add(row);
            }
            nbt.m_128365_(KEY_CURSE_IMMUNITY, list);
        }
        if (heWhoWaitsCount > 0) nbt.m_128405_(KEY_HWW_COUNT, heWhoWaitsCount);
        if (lastHeWhoWaitsTick > 0) nbt.m_128356_(KEY_HWW_LAST_TICK, lastHeWhoWaitsTick);
        if (peelingMobMemory != null) {
            nbt.m_128362_(KEY_PEELING_MOB, peelingMobMemory);
        }
        // Steps are only written with a positive tier, matching the rule that tier 0 means no
        // steps.
        if (armedOverclockTier > 0) {
            nbt.m_128405_(KEY_OVERCLOCK_TIER, armedOverclockTier);
            nbt.m_128405_(KEY_OVERCLOCK_STEPS, armedOverclockSteps);
        }
        if (overclockActive) nbt.m_128379_(KEY_OVERCLOCK_ACTIVE, true);
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // Deepen levels are restored before corruption so the setCorruption calls below clamp
        // against the right caps; an absent key reads as level 0.
        for (SenseType s : SenseType.values()) {
            deepen.put(s, Mth.m_14045_(nbt.m_128451_(KEY_DEEPEN_PREFIX + s.name()), 0, 3));
        }
        // Per-sense values win if any are present; otherwise, for data written
        // by old builds that only stored the flat pool key, split evenly.
        boolean hasPerSense = false;
        // Any single per-sense key is enough to treat the data as per-sense, and senses without a
        // key then load as 0.
        for (SenseType s : SenseType.values()) {
            if (nbt.m_128441_(s.name())) {
                hasPerSense = true;
                break;
            }
        }
        if (hasPerSense) {
            for (SenseType s : SenseType.values()) setCorruption(s, nbt.m_128457_(s.name()));
        } else if (nbt.m_128441_(KEY_LEGACY_POOL)) {
            // Worked example: a pool of 12 over four senses gives 3 per sense, and each share is
            // still clamped to that sense's cap.
            float share = nbt.m_128457_(KEY_LEGACY_POOL) / SenseType.values().length;
            for (SenseType s : SenseType.values()) setCorruption(s, share);
        } else {
            // No corruption keys at all, which is also what a save with every sense at 0 produces,
            // so corruption comes back as 0.
            clearAllCorruption();
        }

        cursedBindings.clear();
        // 9 is the NBT list tag type, and the list is read as string elements (type 8); the
        // immunity list below is read as compound rows (type 10).
        if (nbt.m_128425_(KEY_CURSED_BINDINGS, 9)) {
            ListTag list = nbt.m_128437_(KEY_CURSED_BINDINGS, 8);
            for (int i = 0; i < list.size(); i++) {
                // Ids that fail to parse come back as null and are dropped.
                ResourceLocation id = ResourceLocation.m_135820_(list.m_128778_(i));
                if (id != null) cursedBindings.add(id);
            }
        }
        immunityUntil.clear();
        if (nbt.m_128425_(KEY_CURSE_IMMUNITY, 9)) {
            ListTag list = nbt.m_128437_(KEY_CURSE_IMMUNITY, 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag row = list.m_128728_(i);
                ResourceLocation id = ResourceLocation.m_135820_(row.m_128461_(KEY_IMMUNITY_ID));
                long until = row.m_128454_(KEY_IMMUNITY_UNTIL);
                // Rows with an unparseable id or a non-positive expiry are skipped, which keeps
                // the positive-only rule of setImmunityUntil.
                if (id != null && until > 0L) immunityUntil.put(id, until);
            }
        }
        // An absent key reads as 0.
        heWhoWaitsCount = Math.max(0, nbt.m_128451_(KEY_HWW_COUNT));
        lastHeWhoWaitsTick = nbt.m_128441_(KEY_HWW_LAST_TICK) ? nbt.m_128454_(KEY_HWW_LAST_TICK) : -1L;
        peelingMobMemory = nbt.m_128403_(KEY_PEELING_MOB) ? nbt.m_128342_(KEY_PEELING_MOB) : null;
        // Absent overclock keys read as 0, so the tier is 0 and setArmedOverclock clears the steps
        // with it.
        setArmedOverclock(nbt.m_128451_(KEY_OVERCLOCK_TIER), nbt.m_128451_(KEY_OVERCLOCK_STEPS));
        overclockActive = nbt.m_128471_(KEY_OVERCLOCK_ACTIVE);
    }
}
