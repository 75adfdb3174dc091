/*
 * Holds one player's sanity together with sleep tracking, maladies, a per-run tally of sanity loss
 * by source, seen dreams and unlocked dream poems, and Shadowchild bonding, and writes them to and
 * reads them from NBT. Setters clamp most values into fixed ranges (sanity to 0..max, sleep debt
 * to 0..100, malady tier to 0..3, Shadowchild stage to 0..5), and deserializeNBT sends maladies
 * and tally entries through setMaladyTier and tallyLoss so loaded data obeys the same rules.
 * tickRegen adds sanity only while the player is in a safe area, and the hallucination intensity
 * and sense degradation multiplier are computed from current sanity on each call. copyFrom carries
 * most state over but zeroes extensions, the extend prompt and the run tally, while reset restores
 * every field to its default.
 */
package net.drarerix.sensoryabyss.capability.player;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.drarerix.sensoryabyss.sense.mind.Malady;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Default implementation of {@link IPlayerSanityData}.
 */
public class PlayerSanityData implements IPlayerSanityData {
    /**
     * Both defaults are 100, so a fresh or reset player starts at full sanity.
     */
    private static final int DEFAULT_MAX_SANITY = 100;
    private static final int DEFAULT_STARTING_SANITY = 100;

    private int sanity = DEFAULT_STARTING_SANITY;
    private int maxSanity = DEFAULT_MAX_SANITY;
    private boolean inSafeArea = false;
    /**
     * Progress toward the next regen point; it is not serialized and copyFrom does not take it
     * from the source, so after a load it starts from zero.
     */
    private int regenTickCounter = 0;

    // --- Sleep subsystem ---
    private int sleepDebt = 0;
    private int sleepsThisDay = 0;
    /**
     * -1 marks a tick that has not been recorded; reset uses it, and deserializeNBT falls back to
     * it when the key is absent.
     */
    private long bedEnterTick = -1L;
    private long lastSleepFinishTick = -1L;
    @Nullable private BlockPos lastBedPos = null;
    private long lastCollapseTick = -1L;
    /**
     * Holds only tiers 1–3, because setMaladyTier removes an entry whose tier clamps to 0.
     */
    private final EnumMap<Malady, Integer> maladies = new EnumMap<>(Malady.class);
    /**
     * Summed loss per source for the current run; tallyLoss adds only positive amounts.
     */
    private final EnumMap<SanityLossSource, Float> runTally = new EnumMap<>(SanityLossSource.class);
    private int consecutiveExtensions = 0;
    private final Set<ResourceLocation> dreamsSeen = new HashSet<>();
    private long extendPromptExpiry = -1L;

    // --- Weekly dream-poem system ---
    private final Set<ResourceLocation> unlockedDreamPoems = new HashSet<>();
    private int    watcherSpawnNights  = 0;
    /**
     * -1 means no day has been set, the same convention as the tick fields.
     */
    private long   nextWeeklyPoemDay   = -1L;

    // --- Shadowchild bonding ritual ---
    private boolean shadowchildBound = false;
    private int     shadowchildStage = 0;       // 0–5
    private long    shadowchildAttachTick = -1L;

    /**
     * World-time tick until which Shadowchild immunity lasts.
     * Never negative; defaults to {@code 0}.
     */
    private long shadowchildImmunityUntil = 0L;

    @Override
    public int getSanity() {
        return sanity;
    }

    @Override
    public void setSanity(int sanity) {
        // Clamps into 0..maxSanity: with max 100, setSanity(130) stores 100 and setSanity(-5)
        // stores 0. addSanity and removeSanity rely on this clamp, so they never go past either
        // bound.
        this.sanity = Math.max(0, Math.min(this.maxSanity, sanity));
    }

    @Override
    public int getMaxSanity() {
        return maxSanity;
    }

    @Override
    public void setMaxSanity(int maxSanity) {
        // The max is kept at 1 or more, so getSanityPercent never divides by zero. Lowering the
        // max pulls sanity down with it: sanity 80 followed by setMaxSanity(60) leaves 60.
        this.maxSanity = Math.max(1, maxSanity);
        if (this.sanity > this.maxSanity) {
            this.sanity = this.maxSanity;
        }
    }

    @Override
    public void addSanity(int amount) {
        setSanity(this.sanity + amount);
    }

    @Override
    public void removeSanity(int amount) {
        setSanity(this.sanity - amount);
    }

    @Override
    public SanityLevel getSanityLevel() {
        // The level comes from the absolute sanity value, not from the percent of max.
        return SanityLevel.fromSanity(this.sanity);
    }

    @Override
    public float getSanityPercent() {
        // For example, sanity 30 with max 60 gives 0.5.
        return maxSanity > 0 ? (float) sanity / maxSanity : 0.0f;
    }

    @Override
    public void tickRegen() {
        if (this.inSafeArea && this.sanity < this.maxSanity) {
            // Each call counts as 100 ticks of progress. The counter grows only while in a safe
            // area below max, and leaving the area does not reset it, so partial progress is kept
            // until the next point.
            this.regenTickCounter += 100;
            double perMinute = Config.COMMON.sanityRegenRate.get();

            // A non-positive rate disables regeneration.
            if (perMinute > 0.0) {
                // Turns points per minute into ticks per point, with 1200 ticks to a minute. A
                // rate of 2 gives 600, so the sixth call adds a point, and 0.5 gives 2400, reached
                // on the 24th call. Rates above 1200 truncate to 0, so every call grants a point.
                int ticksPerPoint = (int)(1200.0 / perMinute);

                if (regenTickCounter >= ticksPerPoint) {
                    addSanity(1);
                    // The counter resets to zero instead of subtracting ticksPerPoint, so any
                    // surplus is dropped and a call gains at most one point.
                    this.regenTickCounter = 0;
                }
            }
        }
    }

    @Override
    public boolean isInSafeArea() {
        return inSafeArea;
    }

    @Override
    public void setInSafeArea(boolean safe) {
        this.inSafeArea = safe;
    }

    @Override
    public float getHallucinationIntensity() {
        // Zero at sanity 50 and above, then rising linearly to 1.0: sanity 25 gives 0.5 and sanity
        // 0 gives 1.0. Because it uses absolute sanity, raising the max does not move the
        // threshold.
        if (this.sanity >= 50) return 0.0f;
        return 1.0f - (this.sanity / 50.0f);
    }

    @Override
    public float getSenseDegradationMultiplier(@Nullable SenseType sense) {
        if (maxSanity <= 0) {
            return 1.0f;
        }
        float sanityPercent = (float) this.sanity / this.maxSanity;
        // Ranges from 1.0 at full sanity to 1.5 at zero. For example, sanity 40 of 100 gives 1 +
        // 0.6 × 0.5 = 1.3.
        return 1.0f + (1.0f - sanityPercent) * 0.5f;
    }

    @Override public int getSleepDebt() { return sleepDebt; }
    /**
     * Sleep debt is clamped to 0..100, and addSleepDebt goes through the same clamp, so adding 30
     * at 90 stores 100.
     */
    @Override public void setSleepDebt(int debt) { this.sleepDebt = Math.max(0, Math.min(100, debt)); }
    @Override public void addSleepDebt(int delta) { setSleepDebt(this.sleepDebt + delta); }

    @Override public int getSleepsThisDay() { return sleepsThisDay; }
    @Override public void setSleepsThisDay(int count) { this.sleepsThisDay = Math.max(0, count); }
    /**
     * The increment goes straight to the field and does not pass through the clamp in
     * setSleepsThisDay.
     */
    @Override public void incrementSleepsThisDay() { this.sleepsThisDay++; }

    @Override public long getBedEnterTick() { return bedEnterTick; }
    @Override public void setBedEnterTick(long tick) { this.bedEnterTick = tick; }

    @Override public long getLastSleepFinishTick() { return lastSleepFinishTick; }
    @Override public void setLastSleepFinishTick(long tick) { this.lastSleepFinishTick = tick; }

    @Override
    @Nullable
    public BlockPos getLastBedPos() { return lastBedPos; }

    @Override
    public void setLastBedPos(@Nullable BlockPos pos) { this.lastBedPos = pos; }

    @Override public long getLastCollapseTick() { return lastCollapseTick; }
    @Override public void setLastCollapseTick(long tick) { this.lastCollapseTick = tick; }

    @Override public Map<Malady, Integer> getMaladies() { return Collections.unmodifiableMap(maladies); }
    @Override public int getMaladyTier(Malady malady) {
        if (malady == null) return 0;
        // A malady with no entry reads as tier 0, which matches setMaladyTier removing entries
        // whose tier is 0.
        return maladies.getOrDefault(malady, 0);
    }
    @Override public void setMaladyTier(Malady malady, int tier) {
        if (malady == null) return;
        // The tier is clamped to 0..3: setMaladyTier(m, 5) stores 3, and 0 or less removes the
        // entry, so the map never holds a zero tier.
        int clamped = Math.max(0, Math.min(3, tier));
        if (clamped == 0) maladies.remove(malady);
        else maladies.put(malady, clamped);
    }
    @Override public void setMaladies(Map<Malady, Integer> newMaladies) {
        // Replaces the whole map. A null argument only clears it, and every incoming tier passes
        // through the clamp.
        maladies.clear();
        if (newMaladies != null) {
            for (java.util.Map.Entry<Malady, Integer> e : newMaladies.entrySet()) {
                setMaladyTier(e.getKey(), e.getValue());
            }
        }
    }
    @Override public int getTotalMaladySeverity() {
        int total = 0;
        // Sums the stored tiers: one malady at 2 and another at 3 gives 5, and an empty map gives
        // 0.
        for (int tier : maladies.values()) total += tier;
        return total;
    }

    @Override
    public void tallyLoss(SanityLossSource source, float amount) {
        if (source == null || amount <= 0f) return;
        // Adds to any existing total for the source: tallying 2.0 and then 1.5 for the same source
        // stores 3.5.
        runTally.merge(source, amount, Float::sum);
    }
    @Override public Map<SanityLossSource, Float> getRunTally() { return Collections.unmodifiableMap(runTally); }
    @Nullable @Override
    public SanityLossSource getDominantLossSource() {
        SanityLossSource dominant = null;
        float best = 0f;
        for (java.util.Map.Entry<SanityLossSource, Float> e : runTally.entrySet()) {
            // The comparison is strictly greater, so on a tie the source earliest in enum
            // declaration order wins. An empty tally returns null.
            if (e.getValue() > best) { best = e.getValue(); dominant = e.getKey(); }
        }
        return dominant;
    }
    @Override public void resetRunTally() { runTally.clear(); }

    @Override public int getConsecutiveExtensions() { return consecutiveExtensions; }
    @Override public void setConsecutiveExtensions(int count) { this.consecutiveExtensions = Math.max(0, count); }
    @Override public void incrementConsecutiveExtensions() { this.consecutiveExtensions++; }
    @Override public void resetConsecutiveExtensions() { this.consecutiveExtensions = 0; }

    @Override public Set<ResourceLocation> getDreamsSeen() { return Collections.unmodifiableSet(dreamsSeen); }
    @Override public void markDreamSeen(ResourceLocation dreamId) {
        if (dreamId != null) dreamsSeen.add(dreamId);
    }
    @Override public boolean hasDreamSeen(ResourceLocation dreamId) {
        return dreamId != null && dreamsSeen.contains(dreamId);
    }

    @Override public long getExtendPromptExpiry() { return extendPromptExpiry; }
    @Override public void setExtendPromptExpiry(long tick) { this.extendPromptExpiry = tick; }

    @Override public Set<ResourceLocation> getUnlockedDreamPoems() { return Collections.unmodifiableSet(unlockedDreamPoems); }
    @Override public void unlockDreamPoem(ResourceLocation poemId) {
        if (poemId != null) unlockedDreamPoems.add(poemId);
    }
    @Override public boolean hasUnlockedDreamPoem(ResourceLocation poemId) {
        return poemId != null && unlockedDreamPoems.contains(poemId);
    }

    @Override public int getWatcherSpawnNights() { return watcherSpawnNights; }
    @Override public void setWatcherSpawnNights(int nights) { this.watcherSpawnNights = Math.max(0, nights); }

    @Override public long getNextWeeklyPoemDay() { return nextWeeklyPoemDay; }
    @Override public void setNextWeeklyPoemDay(long day) { this.nextWeeklyPoemDay = day; }

    @Override public boolean isShadowchildBound() { return shadowchildBound; }
    @Override public void setShadowchildBound(boolean bound) {
        this.shadowchildBound = bound;
        // Unbinding clears the stage and attach tick.
        if (!bound) {
            this.shadowchildStage = 0;
            this.shadowchildAttachTick = -1L;
        }
    }

    @Override public int getShadowchildStage() { return shadowchildStage; }
    /**
     * The stage is clamped to 0..5, so 7 stores 5 and -2 stores 0; the binding flag is not checked
     * here.
     */
    @Override public void setShadowchildStage(int stage) { this.shadowchildStage = Math.max(0, Math.min(5, stage)); }

    @Override public long getShadowchildAttachTick() { return shadowchildAttachTick; }
    @Override public void setShadowchildAttachTick(long tick) { this.shadowchildAttachTick = tick; }

    @Override public long getShadowchildImmunityUntil() { return shadowchildImmunityUntil; }
    @Override public void setShadowchildImmunityUntil(long tick) { this.shadowchildImmunityUntil = Math.max(0L, tick); }

    @Override
    public void copyFrom(IPlayerSanityData other) {
        // Fields are assigned directly rather than through the setters, and regenTickCounter is
        // left as this object's own value.
        this.sanity = other.getSanity();
        this.maxSanity = other.getMaxSanity();
        this.inSafeArea = other.isInSafeArea();
        this.sleepDebt = other.getSleepDebt();
        this.sleepsThisDay = other.getSleepsThisDay();
        this.bedEnterTick = other.getBedEnterTick();
        this.lastSleepFinishTick = other.getLastSleepFinishTick();
        this.lastBedPos = other.getLastBedPos();
        this.lastCollapseTick = other.getLastCollapseTick();
        this.dreamsSeen.clear();
        this.dreamsSeen.addAll(other.getDreamsSeen());
        this.unlockedDreamPoems.clear();
        this.unlockedDreamPoems.addAll(other.getUnlockedDreamPoems());
        this.watcherSpawnNights = other.getWatcherSpawnNights();
        this.nextWeeklyPoemDay  = other.getNextWeeklyPoemDay();
        // Extensions and the extend prompt are not carried over.
        this.consecutiveExtensions = 0;
        this.extendPromptExpiry = -1L;
        this.shadowchildBound = other.isShadowchildBound();
        this.shadowchildStage = other.getShadowchildStage();
        this.shadowchildAttachTick = other.getShadowchildAttachTick();
        this.shadowchildImmunityUntil = other.getShadowchildImmunityUntil();
        this.maladies.clear();
        // getMaladies returns a read-only view, so its entries are copied into this map and the
        // two objects do not share it.
        this.maladies.putAll(other.getMaladies());
        // The run tally is not carried over.
        this.runTally.clear();
    }

    @Override
    public void reset() {
        // Unlike copyFrom, this also clears the regen counter, and every field returns to the
        // value a new object starts with.
        this.sanity = DEFAULT_STARTING_SANITY;
        this.maxSanity = DEFAULT_MAX_SANITY;
        this.inSafeArea = false;
        this.regenTickCounter = 0;
        this.sleepDebt = 0;
        this.sleepsThisDay = 0;
        this.bedEnterTick = -1L;
        this.lastSleepFinishTick = -1L;
        this.lastBedPos = null;
        this.lastCollapseTick = -1L;
        this.consecutiveExtensions = 0;
        this.dreamsSeen.clear();
        this.unlockedDreamPoems.clear();
        this.extendPromptExpiry = -1L;
        this.watcherSpawnNights = 0;
        this.nextWeeklyPoemDay  = -1L;
        this.shadowchildBound = false;
        this.shadowchildStage = 0;
        this.shadowchildAttachTick = -1L;
        this.shadowchildImmunityUntil = 0L;
        this.maladies.clear();
        this.runTally.clear();
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        // Scalar fields are written every time, including -1 ticks, so the fallbacks in
        // deserializeNBT apply only to tags that lack a key altogether.
        tag.m_128405_("sanity", this.sanity);
        tag.m_128405_("max_sanity", this.maxSanity);
        tag.m_128379_("in_safe_area", this.inSafeArea);
        tag.m_128405_("sleep_debt", this.sleepDebt);
        tag.m_128405_("sleeps_this_day", this.sleepsThisDay);
        tag.m_128356_("bed_enter_tick", this.bedEnterTick);
        tag.m_128356_("last_sleep_finish_tick", this.lastSleepFinishTick);
        // The bed position is written only when it is set; on load its absence restores null.
        if (this.lastBedPos != null) {
            tag.m_128365_("last_bed_pos", NbtUtils.m_129224_(this.lastBedPos));
        }
        tag.m_128356_("last_collapse_tick", this.lastCollapseTick);
        tag.m_128405_("consecutive_extensions", this.consecutiveExtensions);
        tag.m_128356_("extend_prompt_expiry", this.extendPromptExpiry);
        // The dream and poem sets are written as lists of id strings and left out when empty.
        // Loading clears the sets first, so a missing list means an empty set.
        if (!this.dreamsSeen.isEmpty()) {
            ListTag list = new ListTag();
            for (ResourceLocation id : this.dreamsSeen) {
                list.add(StringTag.m_129297_(id.toString()));
            }
            tag.m_128365_("dreams_seen", list);
        }
        if (!this.unlockedDreamPoems.isEmpty()) {
            ListTag poemList = new ListTag();
            for (ResourceLocation id : this.unlockedDreamPoems) {
                poemList.add(StringTag.m_129297_(id.toString()));
            }
            tag.m_128365_("unlocked_dream_poems", poemList);
        }
        tag.m_128405_("watcher_spawn_nights", this.watcherSpawnNights);
        tag.m_128356_("next_weekly_poem_day", this.nextWeeklyPoemDay);
        tag.m_128379_("sc_bound", this.shadowchildBound);
        tag.m_128405_("sc_stage", this.shadowchildStage);
        tag.m_128356_("sc_attach_tick", this.shadowchildAttachTick);
        tag.m_128356_("sc_immunity_until", this.shadowchildImmunityUntil);
        if (!this.maladies.isEmpty()) {
            CompoundTag mal = new CompoundTag();
            for (java.util.Map.Entry<Malady, Integer> e : this.maladies.entrySet()) {
                // Keyed by the enum constant name, which deserializeNBT turns back into a constant
                // through Malady.byName.
                mal.m_128405_(e.getKey().name(), e.getValue());
            }
            tag.m_128365_("maladies", mal);
        }
        if (!this.runTally.isEmpty()) {
            CompoundTag tally = new CompoundTag();
            for (java.util.Map.Entry<SanityLossSource, Float> e : this.runTally.entrySet()) {
                // Keyed by constant name as well, resolved through SanityLossSource.byName on
                // load.
                tally.m_128350_(e.getKey().name(), e.getValue());
            }
            tag.m_128365_("sanity_run_tally", tally);
        }
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // A stored max of zero or less falls back to 100, so the divisions in getSanityPercent and
        // getSenseDegradationMultiplier keep a positive divisor.
        this.maxSanity = tag.m_128451_("max_sanity");
        if (this.maxSanity <= 0) {
            this.maxSanity = DEFAULT_MAX_SANITY;
        }
        // Assigned as stored, without going through setSanity.
        this.sanity = tag.m_128451_("sanity");
        this.inSafeArea = tag.m_128471_("in_safe_area");
        this.sleepDebt = tag.m_128451_("sleep_debt");
        this.sleepsThisDay = tag.m_128451_("sleeps_this_day");
        // Missing tick keys load as -1, the same default reset uses.
        this.bedEnterTick = tag.m_128441_("bed_enter_tick") ? tag.m_128454_("bed_enter_tick") : -1L;
        this.lastSleepFinishTick = tag.m_128441_("last_sleep_finish_tick") ? tag.m_128454_("last_sleep_finish_tick") : -1L;
        if (tag.m_128441_("last_bed_pos")) {
            this.lastBedPos = NbtUtils.m_129239_(tag.m_128469_("last_bed_pos"));
        } else {
            this.lastBedPos = null;
        }
        this.lastCollapseTick = tag.m_128441_("last_collapse_tick") ? tag.m_128454_("last_collapse_tick") : -1L;
        this.consecutiveExtensions = tag.m_128441_("consecutive_extensions") ? tag.m_128451_("consecutive_extensions") : 0;
        this.extendPromptExpiry = tag.m_128441_("extend_prompt_expiry") ? tag.m_128454_("extend_prompt_expiry") : -1L;
        this.dreamsSeen.clear();
        // 9 = list tag, 8 = string tag
        if (tag.m_128425_("dreams_seen", 9)) {
            ListTag list = tag.m_128437_("dreams_seen", 8);
            for (int i = 0; i < list.size(); i++) {
                // An entry that parses to null is skipped, so one malformed id drops only that
                // entry.
                ResourceLocation id = ResourceLocation.m_135820_(list.m_128778_(i));
                if (id != null) this.dreamsSeen.add(id);
            }
        }
        this.unlockedDreamPoems.clear();
        if (tag.m_128425_("unlocked_dream_poems", 9)) {
            ListTag poemNbt = tag.m_128437_("unlocked_dream_poems",
                    8);
            for (int i = 0; i < poemNbt.size(); i++) {
                ResourceLocation id = ResourceLocation.m_135820_(poemNbt.m_128778_(i));
                if (id != null) this.unlockedDreamPoems.add(id);
            }
        }
        this.watcherSpawnNights = tag.m_128441_("watcher_spawn_nights")
                ? tag.m_128451_("watcher_spawn_nights") : 0;
        this.nextWeeklyPoemDay = tag.m_128441_("next_weekly_poem_day")
                ? tag.m_128454_("next_weekly_poem_day") : -1L;
        this.shadowchildBound = tag.m_128471_("sc_bound");
        // The stage is clamped to 0..5 again on load, the same range setShadowchildStage enforces.
        this.shadowchildStage = Math.max(0, Math.min(5, tag.m_128451_("sc_stage")));
        this.shadowchildAttachTick = tag.m_128441_("sc_attach_tick")
                ? tag.m_128454_("sc_attach_tick") : -1L;
        // Missing immunity loads as 0, the same default as a new object.
        this.shadowchildImmunityUntil = tag.m_128441_("sc_immunity_until")
                ? tag.m_128454_("sc_immunity_until") : 0L;
        this.maladies.clear();
        // 10 = compound tag
        if (tag.m_128425_("maladies", 10)) {
            CompoundTag mal = tag.m_128469_("maladies");
            for (String name : mal.m_128431_()) {
                Malady m = Malady.byName(name);
                // Tiers go through setMaladyTier, so they are clamped to 0..3 and a stored 0
                // leaves no entry; names that byName does not resolve are skipped.
                if (m != null) setMaladyTier(m, mal.m_128451_(name));
            }
        }
        this.runTally.clear();
        if (tag.m_128425_("sanity_run_tally", 10)) {
            CompoundTag tally = tag.m_128469_("sanity_run_tally");
            for (String name : tally.m_128431_()) {
                SanityLossSource s = SanityLossSource.byName(name);
                // Loaded through tallyLoss, so stored amounts of zero or less are dropped.
                if (s != null) tallyLoss(s, tally.m_128457_(name));
            }
        }
    }
}
