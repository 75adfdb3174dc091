package net.drarerix.sensoryabyss.classes.numb;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Cumulative Stress — the Numb's second bar.
 *
 * <h3>The three layers</h3>
 * <ol>
 *   <li><b>Load</b> — what the worn blocks cost, plus the surcharge, computed fresh.</li>
 *   <li><b>Deficit</b> — {@code load - capacity}, floored at zero.</li>
 *   <li><b>Penalty</b> — a fraction 0–0.9 derived from the deficit.</li>
 * </ol>
 * Only the penalty and its kind are published: the server writes
 * {@value #NBT_PENALTY} and {@value #NBT_KIND} onto the player's
 * PersistentData, and readers use {@link #published} / {@link #publishedKind}.
 */
public final class NumbStress {

    private NumbStress() {}

    /** Penalty per point of deficit. */
    public static final double PENALTY_SLOPE = 0.008d;

    /** Penalty ceiling. */
    public static final double PENALTY_CAP = 0.90d;

    /** PersistentData key for the published penalty fraction. */
    public static final String NBT_PENALTY = "NumbStressPenalty";

    /** PersistentData key for the published burden kind. */
    public static final String NBT_KIND = "NumbStressKind";

    /**
     * Range of the silk-move cost as a fraction of shell max HP, chosen by the
     * target block's {@link BlockProfile#density}.
     */
    public static final float SILK_COST_FRAC_MIN = 0.01f;
    public static final float SILK_COST_FRAC_MAX = 0.10f;

    /**
     * Stress a block contributes, net of its type's tolerance:
     * {@code round(stressCost × (1 − tolerance))}. Blocks that cannot be
     * absorbed contribute 0.
     */
    public static int effectiveCost(IPlayerClassData data, String blockId, Level level) {
        BlockProfile p = BlockProfile.of(blockId);
        if (!p.absorbable()) return 0;
        double tol = NumbTypeProgression.tolerance(data, p.type(), level);
        // Math.round rounds halves up. A cost of 25 with 0.3 tolerance gives 17.5, which becomes
        // 18.
        return (int) Math.round(p.stressCost() * (1.0 - tol));
    }

    /**
     * Same as {@link #effectiveCost(IPlayerClassData, String, Level)}, read from
     * an already-made tally.
     */
    public static int effectiveCost(NumbTypeProgression.Tally tally, BlockProfile p) {
        if (!p.absorbable()) return 0;
        double tol = NumbTypeProgression.tolerance(tally, p.type());
        return (int) Math.round(p.stressCost() * (1.0 - tol));
    }

    /**
     * Total stress load right now: the rounded surcharge plus the effective
     * cost of the primary and, if present, secondary worn block.
     */
    public static int load(IPlayerClassData data, Level level) {
        if (data == null) return 0;

        // The float surcharge is rounded first. For example, 2.5 adds 3.
        int load = Math.round(surcharge(data));
        String worn = data.getAbsorbedMaterial();
        if (worn != null && !worn.isEmpty()) load += effectiveCost(data, worn, level);
        if (data.hasSecondaryMaterial()) load += effectiveCost(data, data.getSecondaryMaterial(), level);

        return load;
    }

    /** Total capacity — delegates to {@link NumbTypeProgression#capacity}. */
    public static int capacity(IPlayerClassData data, Level level) {
        return NumbTypeProgression.capacity(data, level);
    }

    /** Load over capacity, never negative. */
    public static int deficit(IPlayerClassData data, Level level) {
        // Spare capacity never offsets the penalty because the result is floored at zero.
        return Math.max(0, load(data, level) - capacity(data, level));
    }

    /** The penalty fraction, {@code 0–0.9}. */
    public static double penalty(IPlayerClassData data, Level level) {
        return penaltyFor(deficit(data, level));
    }

    /** Penalty for a given deficit — {@link #PENALTY_SLOPE} per point, capped. */
    public static double penaltyFor(int deficit) {
        if (deficit <= 0) return 0.0;
        // Deficit 50 gives 0.40. The 0.90 cap is first reached at deficit 113, since 112 gives
        // 0.896.
        return Math.min(PENALTY_CAP, deficit * PENALTY_SLOPE);
    }

    /** The burden kind of the primary worn block's type, or null when it has none. */
    public static BlockType.OverStress kind(IPlayerClassData data) {
        if (data == null) return null;
        BlockProfile p = BlockProfile.of(data.getAbsorbedMaterial());
        // Only the primary block decides the kind, even when a secondary block is worn.
        return p.absorbable() ? p.type().overStress() : null;
    }

    /** Load as a fraction of capacity; 0 when capacity is not positive. */
    public static float loadFraction(IPlayerClassData data, Level level) {
        int cap = capacity(data, level);
        if (cap <= 0) return 0f;
        // This exceeds 1 once load is over capacity.
        return (float) load(data, level) / cap;
    }

    /** Fraction of the shell a cast ability consumes at the penalty ceiling. */
    private static final float ABILITY_SHELL_COST_AT_FULL_PENALTY = 0.22f;

    /**
     * Drains the shell by one cast's worth, scaled by {@link #published}: an
     * unburdened player casts free. Returns the amount taken.
     */
    public static float chargeAbility(Player player, IPlayerClassData data) {
        if (player == null || data == null || !NumbShell.isUp(data)) return 0f;
        // This reads the last published value, not a fresh one, so the cost follows the most
        // recent publish.
        double penalty = published(player);
        if (penalty <= 0d) return 0f;
        float max = data.getCurrentMaterialMaxHp();
        if (max <= 0f) return 0f;
        // The cost scales linearly up to 22% of max at the cap. For example, a penalty of 0.45
        // takes 11%.
        float cost = (float) (max * ABILITY_SHELL_COST_AT_FULL_PENALTY * (penalty / PENALTY_CAP));
        if (cost <= 0f) return 0f;
        float before = data.getCurrentMaterialHp();
        // HP is floored at 0. The returned min(before, cost) is the amount actually removed.
        data.setCurrentMaterialHp(Math.max(0f, before - cost));
        // Spending the shell delays its mend like a strike does.
        NumbShell.markStruck(player);
        return Math.min(before, cost);
    }

    /** Whether ability casts currently cost shell HP. */
    public static boolean abilitiesCostShell(Player player) {
        return published(player) > 0f;
    }

    /**
     * Shell HP a silk move on {@code target} costs: a fraction of max HP
     * between {@link #SILK_COST_FRAC_MIN} and {@link #SILK_COST_FRAC_MAX} by
     * the target's density, raised by the published penalty.
     */
    public static float silkCost(Player player, IPlayerClassData data, BlockProfile target) {
        if (player == null || data == null || target == null) return 0f;
        float max = data.getCurrentMaterialMaxHp();
        if (max <= 0f) return 0f;
        // Density is clamped to 0–1. For example, d = 0.5 gives frac 0.055.
        double d = Math.max(0.0, Math.min(1.0, target.density()));
        float frac = (float) (SILK_COST_FRAC_MIN + (SILK_COST_FRAC_MAX - SILK_COST_FRAC_MIN) * d);
        // 1.0 unburdened, up to 2.0 at the penalty ceiling.
        float over = 1f + published(player) / (float) PENALTY_CAP;
        return max * frac * over;
    }

    /**
     * Deducts a silk-move cost from the shell. Returns true when it paid; false
     * when the cost would bring the shell to zero or below.
     */
    public static boolean chargeSilk(Player player, IPlayerClassData data, BlockProfile target) {
        if (player == null || !NumbShell.isUp(data)) return false;
        float cost = silkCost(player, data, target);
        if (cost <= 0f) return false;
        float cur = data.getCurrentMaterialHp();
        // A cost the shell can't cover is refused outright. Nothing is deducted and the mend is
        // not delayed.
        if (cur - cost <= 0f) return false; // never empties the shell
        data.setCurrentMaterialHp(cur - cost);
        NumbShell.markStruck(player);
        return true;
    }

    /** Extra stress added to the load, never negative. */
    public static float surcharge(IPlayerClassData data) {
        // A negative stored surcharge reads as 0.
        return data == null ? 0f : Math.max(0f, data.getNumbShieldSurcharge());
    }

    /**
     * Adds to the stored surcharge. A negative amount lowers it, but never below zero.
     */
    public static void addSurcharge(IPlayerClassData data, float amount) {
        if (data == null) return;
        data.setNumbShieldSurcharge(Math.max(0f, data.getNumbShieldSurcharge() + amount));
    }

    /** Clears the surcharge. */
    public static void clearSurcharge(IPlayerClassData data) {
        if (data != null) data.setNumbShieldSurcharge(0f);
    }

    /**
     * Writes the penalty fraction and its kind onto the player's
     * PersistentData, or removes both when there is no penalty.
     */
    public static void publish(Player player,
                               IPlayerClassData data) {
        if (player == null) return;
        CompoundTag pd = player.getPersistentData();
        double p = (data == null) ? 0.0 : penalty(data, player.m_9236_());
        // Both keys are removed together. When absent, published reads 0 and publishedKind reads
        // null, so no stale kind stays behind.
        if (p <= 0d) {
            pd.m_128473_(NBT_PENALTY);
            pd.m_128473_(NBT_KIND);
        } else {
            // Falls back to STRAIN when the worn block has no kind.
            BlockType.OverStress k = kind(data);
            // The penalty is narrowed to float, matching getFloat in published.
            pd.m_128350_(NBT_PENALTY, (float) p);
            // The enum constant's name is stored and parsed back by valueOf in publishedKind.
            // Renaming a constant makes stored values read as null.
            pd.m_128359_(NBT_KIND, (k == null ? BlockType.OverStress.STRAIN : k).name());
        }
    }

    /** The burden kind last published for {@code player}, or null when none or unknown. */
    public static BlockType.OverStress publishedKind(Player player) {
        if (player == null) return null;
        String s = player.getPersistentData().m_128461_(NBT_KIND);
        if (s == null || s.isEmpty()) return null;
        try {
            return BlockType.OverStress.valueOf(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The published stress penalty for {@code player}, or {@code 0} when none. */
    public static float published(Player player) {
        return player == null ? 0f : player.getPersistentData().m_128457_(NBT_PENALTY);
    }

    /** The published penalty, but only while {@code kind} is the published kind. */
    public static float publishedOf(Player player, BlockType.OverStress kind) {
        // A different kind reads as 0, so ROT only slows the mend while ROT is the published kind.
        return publishedKind(player) == kind ? published(player) : 0f;
    }
}
