package net.drarerix.sensoryabyss.classes.numb;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.world.level.Level;

/**
 * The Numb token economy. Each mastered type earns a token that can double
 * one stat. Once every doublable stat is doubled, the remaining unspent
 * tokens become surplus stacks that pay a diminishing trickle of health and
 * attack. Every input is already tracked - this module is pure arithmetic
 * over the existing persistence.
 */
public final class NumbTokens {

    /** A doubled stat gains its base grant times this. */
    public static final int DOUBLE_MULTIPLE = 4;

    /**
     * Surplus trickle falloff: the nth surplus stack (counting from zero)
     * pays 1/(1+n*FALLOFF).
     */
    private static final double TRICKLE_FALLOFF = 0.15D;
    /** Surplus magnitudes per trickle unit. */
    private static final double TRICKLE_HEALTH = 0.30D;
    private static final double TRICKLE_ATTACK = 0.06D;

    private NumbTokens() {}

    /** Every stat a token can double: health, attack, and each block type's
     *  utility stat. */
    public static List<MaterialStat> doublableStats() {
        // The set drops a utility stat that repeats health, attack or another type's stat, keeping
        // first-seen order. The list size is how many tokens full doubling needs.
        Set<MaterialStat> stats = new LinkedHashSet<>();
        stats.add(MaterialStat.MAX_HEALTH);
        stats.add(MaterialStat.ATTACK_DAMAGE);
        for (BlockType type : BlockType.values()) {
            stats.add(NumbCheckpoints.utilStat(type));
        }
        return new ArrayList<>(stats);
    }

    public static int earned(IPlayerClassData data, Level level) {
        return NumbTypeProgression.totalMastered(data, level);
    }

    public static int spent(IPlayerClassData data) {
        // Counts every stored name.
        return data == null ? 0 : data.getNumbDoubledStats().size();
    }

    public static int available(IPlayerClassData data, Level level) {
        // Never negative, even when spent exceeds earned.
        return Math.max(0, earned(data, level) - spent(data));
    }

    public static boolean isDoubled(IPlayerClassData data, MaterialStat stat) {
        // Matched by enum name, so renaming a MaterialStat constant leaves stored entries that no
        // longer match it.
        return data != null && stat != null && data.getNumbDoubledStats().contains(stat.name());
    }

    /** True once every doublable stat is doubled: the surplus regime begins. */
    public static boolean allDoubled(IPlayerClassData data) {
        for (MaterialStat stat : doublableStats()) {
            if (!isDoubled(data, stat)) return false;
        }
        return true;
    }

    /** Unspent tokens for one surplus stack each - meaningful only once
     *  allDoubled. */
    public static int surplusStacks(IPlayerClassData data, Level level) {
        // Once all are doubled, available equals earned minus the menu size: 13 earned over a
        // 10-stat menu gives 3 stacks.
        return allDoubled(data) ? available(data, level) : 0;
    }

    /** Effective units for n surplus stacks: the sum of their falloff
     *  weights. */
    public static double trickleUnits(int stacks) {
        double units = 0.0D;
        // 3 stacks give 1 + 1/1.15 + 1/1.3 ≈ 2.639 units, about 0.79 health and 0.16 attack. Zero
        // or negative stacks give 0.
        for (int i = 0; i < stacks; i++) units += 1.0D / (1.0D + i * TRICKLE_FALLOFF);
        return units;
    }

    /**
     * Spend one unspent token to double a stat. Returns false for a stat
     * outside the doubling menu, a stat already doubled, or when no token
     * is available.
     */
    public static boolean spend(IPlayerClassData data, MaterialStat stat, Level level) {
        if (data == null || stat == null) return false;
        if (!doublableStats().contains(stat)) return false;
        if (isDoubled(data, stat)) return false;
        if (available(data, level) <= 0) return false;
        // A copy is edited and written back, rather than altering the set the getter returned.
        Set<String> spent = new LinkedHashSet<>(data.getNumbDoubledStats());
        spent.add(stat.name());
        data.setNumbDoubledStats(spent);
        return true;
    }

    /**
     * The surplus trickle: empty until every stat is doubled, then health
     * and attack scaled by the trickle units of the surplus stacks.
     */
    public static EnumMap<MaterialStat, Double> trickleBonuses(IPlayerClassData data, Level level) {
        EnumMap<MaterialStat, Double> out = new EnumMap<>(MaterialStat.class);
        double units = trickleUnits(surplusStacks(data, level));
        // Returns an empty map, not zeros, while there is no surplus.
        if (units <= 0.0D) return out;
        out.put(MaterialStat.MAX_HEALTH, units * TRICKLE_HEALTH);
        out.put(MaterialStat.ATTACK_DAMAGE, units * TRICKLE_ATTACK);
        return out;
    }

    /** Each doubled stat's base grant times DOUBLE_MULTIPLE. */
    public static EnumMap<MaterialStat, Double> doubleBonuses(IPlayerClassData data) {
        EnumMap<MaterialStat, Double> out = new EnumMap<>(MaterialStat.class);
        if (data == null) return out;
        for (MaterialStat stat : doublableStats()) {
            if (!isDoubled(data, stat)) continue;
            double base = NumbCheckpoints.baseGrant(stat);
            // Stats with no base grant are left out, and a base of 2 yields 8. Each stat appears
            // once in the menu, so the merge only inserts.
            if (base != 0.0D) out.merge(stat, base * DOUBLE_MULTIPLE, Double::sum);
        }
        return out;
    }
}
