/*
 * Measures a numb player's progress from the per-material wear-tick map. A material counts toward
 * its BlockType's breadth once worn for at least the hold threshold, and counts as mastered once
 * it reaches the mastery threshold. Both thresholds are scaled by world difficulty when a level is
 * given. tally builds a Tally record from the map, and capacity, tolerance and milestone progress
 * are all computed from it. Most public accessors rebuild the tally from scratch on each call.
 */
package net.drarerix.sensoryabyss.classes.numb;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.difficulty.DifficultyCategory;
import net.drarerix.sensoryabyss.difficulty.DifficultyScaling;
import net.minecraft.world.level.Level;

/**
 * Type milestones from BREADTH of absorption (distinct blocks worn ≥ threshold, per {@link BlockType}),
 * and mastery from WEAR TICKS. Capacity from milestones; tolerance from mastered count per type.
 */
public final class NumbTypeProgression {

    private NumbTypeProgression() {}

    // ── Tunable constants ───────────────────────────────────────────────────────────
    public static final long BREADTH_MIN_HOLD_TICKS = 6000L;
    public static final long MASTERY_TICKS = 144_000L; // ~2h held
    public static final int MILESTONES_PER_TYPE = 4;
    /**
     * Scales with however many BlockType constants exist, at four milestones each.
     */
    public static final int TOTAL_MILESTONES = MILESTONES_PER_TYPE * BlockType.values().length;
    public static final int BASE_CAPACITY = 100;
    public static final int CAPACITY_PER_MILESTONE = 7;
    private static final double TOLERANCE_PER_MASTERY = 0.04;
    public static final double TOLERANCE_CAP = 0.30;

    /**
     * Each array lists the distinct-block counts needed for milestones 0 to 3. For example, FROST
     * reaches its first milestone at 2 distinct blocks worn long enough.
     */
    private static final EnumMap<BlockType, int[]> LADDER = new EnumMap<>(BlockType.class);
    static {
        LADDER.put(BlockType.FROST,   new int[]{ 2,  3,  4,  5});
        LADDER.put(BlockType.INFERNAL,new int[]{ 4,  8, 12, 16});
        LADDER.put(BlockType.HOLLOW,  new int[]{ 4,  8, 13, 18});
        LADDER.put(BlockType.METAL,   new int[]{ 5, 10, 16, 22});
        LADDER.put(BlockType.CRYSTAL, new int[]{ 5, 11, 18, 25});
        LADDER.put(BlockType.STONE,   new int[]{ 6, 13, 21, 30});
        LADDER.put(BlockType.VERDANT, new int[]{ 6, 13, 21, 30});
        LADDER.put(BlockType.ORGANIC, new int[]{ 7, 15, 25, 35});
    }

    public static int milestoneRequirement(BlockType type, int index) {
        int[] ladder = LADDER.get(type);
        // An unknown type or an index outside the ladder returns MAX_VALUE, which no breadth can
        // reach, so that milestone never counts.
        if (ladder == null || index < 0) return Integer.MAX_VALUE;
        if (index >= ladder.length) return Integer.MAX_VALUE;
        return ladder[index];
    }

    public static long masteryTicks(Level level) {
        // A null level skips difficulty scaling and uses the raw constant.
        return level == null ? MASTERY_TICKS : DifficultyScaling.scaleThreshold(level, DifficultyCategory.CLASS_PROGRESSION, MASTERY_TICKS);
    }

    public static long breadthHoldTicks(Level level) {
        return level == null ? BREADTH_MIN_HOLD_TICKS : DifficultyScaling.scaleThreshold(level, DifficultyCategory.CLASS_PROGRESSION, BREADTH_MIN_HOLD_TICKS);
    }

    /** Per-type breadth + mastered counts from materialWearTicks. */
    public record Tally(EnumMap<BlockType, Integer> breadth, EnumMap<BlockType, Integer> mastered, int totalMastered) {
        public int breadthOf(BlockType t) { return breadth.getOrDefault(t, 0); }
        public int masteredOf(BlockType t) { return mastered.getOrDefault(t, 0); }
        public int milestonesOf(BlockType t) {
            int have = breadthOf(t);
            int hit = 0;
            // Thresholds are checked independently. Because each ladder rises, this equals the
            // number of leading steps met.
            for (int i = 0; i < MILESTONES_PER_TYPE; i++) if (have >= milestoneRequirement(t, i)) hit++;
            return hit;
        }
        public int totalMilestones() {
            int n = 0; for (BlockType t : BlockType.values()) n += milestonesOf(t); return n;
        }
    }

    public static Tally tally(IPlayerClassData data, Level level) {
        EnumMap<BlockType, Integer> breadth = new EnumMap<>(BlockType.class);
        EnumMap<BlockType, Integer> mastered = new EnumMap<>(BlockType.class);
        int totalMastered = 0;
        // Null data gives an empty tally, so capacity falls back to the base and tolerance to 0.
        if (data == null) return new Tally(breadth, mastered, 0);
        final long hold = breadthHoldTicks(level);
        final long need = masteryTicks(level);
        for (Map.Entry<String, Long> e : data.getMaterialWearTicksMap().entrySet()) {
            long wear = e.getValue();
            // Wear below the hold threshold is ignored entirely, so a block cannot count as
            // mastered without also adding to breadth.
            if (wear < hold) continue;
            BlockProfile p = BlockProfile.of(e.getKey());
            if (!p.absorbable()) continue;
            // Only absorbable profiles are counted, each id once per type.
            breadth.merge(p.type(), 1, Integer::sum);
            if (wear >= need) {
                mastered.merge(p.type(), 1, Integer::sum);
                totalMastered++;
            }
        }
        return new Tally(breadth, mastered, totalMastered);
    }

    // ── Convenience accessors ────────────────────────────────────────────────────────
    public static int breadth(IPlayerClassData data, BlockType type, Level level) { return tally(data, level).breadthOf(type); }
    public static int milestones(IPlayerClassData data, BlockType type, Level level) { return tally(data, level).milestonesOf(type); }
    public static int totalMilestones(IPlayerClassData data, Level level) { return tally(data, level).totalMilestones(); }

    /** Mastered-by-wear-ticks count for a single type. */
    public static int masteredInType(IPlayerClassData data, BlockType type, Level level) {
        return tally(data, level).masteredOf(type);
    }

    /** All blocks whose wear has met the mastery threshold. */
    public static Set<String> masteredBlocks(IPlayerClassData data, Level level) {
        Set<String> out = new HashSet<>();
        if (data == null) return out;
        long need = masteryTicks(level);
        // Unlike tally, this checks neither absorbability nor the hold threshold, so it can
        // contain ids that totalMastered does not count.
        for (Map.Entry<String, Long> e : data.getMaterialWearTicksMap().entrySet()) {
            if (e.getValue() >= need) out.add(e.getKey());
        }
        return out;
    }

    public static int totalMastered(IPlayerClassData data, Level level) {
        return tally(data, level).totalMastered();
    }

    public static boolean isMastered(IPlayerClassData data, String blockId, Level level) {
        if (data == null || blockId == null || blockId.isEmpty()) return false;
        // Compares the raw wear against the scaled mastery threshold without checking the block
        // profile.
        return data.getMaterialWearTicks(blockId) >= masteryTicks(level);
    }

    // ── Capacity & tolerance ────────────────────────────────────────────────────────
    /** Monoliths have +50% base and +100% per milestone capacity; others standard. */
    public static final int MONOLITH_BASE_CAPACITY = 150;
    public static final int MONOLITH_CAPACITY_PER_MILESTONE = 14;

    public static int capacity(IPlayerClassData data, Level level) {
        return capacity(tally(data, level), data == null ? null : data.getSubclass());
    }

    public static int capacity(Tally tally, IPlayerClassData.Subclass sub) {
        boolean monolith = sub == IPlayerClassData.Subclass.MONOLITH;
        int base = monolith ? MONOLITH_BASE_CAPACITY : BASE_CAPACITY;
        int perMile = monolith ? MONOLITH_CAPACITY_PER_MILESTONE : CAPACITY_PER_MILESTONE;
        // For example, 5 milestones give 100 + 7×5 = 135 normally, or 150 + 14×5 = 220 for
        // MONOLITH.
        return base + perMile * tally.totalMilestones();
    }

    public static double tolerance(IPlayerClassData data, BlockType type, Level level) {
        return tolerance(tally(data, level), type);
    }

    public static double tolerance(Tally tally, BlockType type) {
        if (type == null) return 0.0;
        // For example, 3 mastered blocks give 0.12, while 8 would give 0.32 and are capped at
        // 0.30.
        return Math.min(TOLERANCE_CAP, TOLERANCE_PER_MASTERY * tally.masteredOf(type));
    }

    // ── Progress helpers ─────────────────────────────────────────────────────────────
    /** Progress (0..1) toward the next unearned milestone of the given type. */
    public static float milestoneProgress(IPlayerClassData data, BlockType type, Level level) {
        Tally t = tally(data, level);
        int done = t.milestonesOf(type);
        if (done >= MILESTONES_PER_TYPE) return 1f;
        int have = t.breadthOf(type);
        // Progress is measured from the last milestone earned. For example, INFERNAL breadth 10
        // meets 4 and 8, so prev is 8, next is 12, and the result is (10-8)/4 = 0.5.
        int prev = done == 0 ? 0 : milestoneRequirement(type, done - 1);
        int next = milestoneRequirement(type, done);
        // Guards against a zero or negative span if a ladder were not strictly rising.
        if (next <= prev) return 1f;
        return Math.max(0f, Math.min(1f, (float) (have - prev) / (next - prev)));
    }
}
