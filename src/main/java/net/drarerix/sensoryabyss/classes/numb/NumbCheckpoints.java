package net.drarerix.sensoryabyss.classes.numb;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.world.level.Level;

/**
 * Milestone stat packages for the Numb line.
 *
 * <p>Each cleared milestone on a block type grants a flat package:
 * <ul>
 *   <li>+1 Max HP</li>
 *   <li>+0.15 Attack Damage</li>
 *   <li>One utility stat keyed by the milestone's block type.</li>
 * </ul>
 * The grants are flat and summed, so the order in which milestones are
 * cleared does not change the total.
 */
public final class NumbCheckpoints {

    private NumbCheckpoints() {}

    /** Flat MAX_HEALTH grant per milestone. */
    public static final double HEALTH_PER_MILESTONE = 1.0d;
    /** Flat ATTACK_DAMAGE grant per milestone. */
    public static final double ATTACK_PER_MILESTONE = 0.15d;

    /** The utility stat each block type grants at a milestone. */
    private static final EnumMap<BlockType, MaterialStat> UTIL_STAT = new EnumMap<>(BlockType.class);
    /** Flat value of that utility stat's per-milestone grant. */
    private static final EnumMap<BlockType, Double> UTIL_VALUE = new EnumMap<>(BlockType.class);

    static {
        // Each type maps to a different utility stat; baseGrant returns the value of the first
        // type whose stat matches, so two types sharing a stat would report only one value.
        put(BlockType.VERDANT,  MaterialStat.MOVE_SPEED,      0.015d);
        put(BlockType.ORGANIC,  MaterialStat.HP_REGEN,        0.004d);
        put(BlockType.FROST,    MaterialStat.KNOCKBACK_RESIST, 0.03d);
        put(BlockType.STONE,    MaterialStat.DAMAGE_RESIST,   0.01d);
        put(BlockType.CRYSTAL,  MaterialStat.CRIT_CHANCE,     0.015d);
        put(BlockType.INFERNAL, MaterialStat.FIRE_RESIST,     0.06d);
        put(BlockType.METAL,    MaterialStat.ARMOR_TOUGHNESS, 0.5d);
        put(BlockType.HOLLOW,   MaterialStat.MINING_SPEED,    0.05d);
    }

    private static void put(BlockType t, MaterialStat s, double v) {
        UTIL_STAT.put(t, s);
        UTIL_VALUE.put(t, Double.valueOf(v));
    }

    /** The utility stat granted when a milestone on {@code type} is crossed. */
    public static MaterialStat utilStat(BlockType type) {
        // A type missing from the table falls back to MOVE_SPEED, and utilValue gives 0 for it, so
        // it adds nothing to any sum.
        return UTIL_STAT.getOrDefault(type, MaterialStat.MOVE_SPEED);
    }

    /** The flat value of {@link #utilStat utilStat(type)}. */
    public static double utilValue(BlockType type) {
        return UTIL_VALUE.getOrDefault(type, 0.0d);
    }

    /**
     * Base (flat) per-milestone value of a Numb-line stat. Returns 0 for any
     * stat that no milestone grants.
     */
    public static double baseGrant(MaterialStat stat) {
        // The two base stats are checked before the table, so their flat grant is what baseGrant
        // reports for them.
        if (stat == MaterialStat.MAX_HEALTH)    return HEALTH_PER_MILESTONE;
        if (stat == MaterialStat.ATTACK_DAMAGE) return ATTACK_PER_MILESTONE;
        for (BlockType t : BlockType.values()) {
            if (utilStat(t) == stat) return utilValue(t);
        }
        return 0.0d;
    }

    /**
     * The complete milestone package for one block type: +1 Max HP, +0.15
     * Attack Damage, and the type's utility stat.
     */
    public static Map<MaterialStat, Double> packageFor(BlockType type) {
        // Insertion order keeps the package listed as HP, attack, then utility stat.
        Map<MaterialStat, Double> out = new LinkedHashMap<>();
        out.put(MaterialStat.MAX_HEALTH,    HEALTH_PER_MILESTONE);
        out.put(MaterialStat.ATTACK_DAMAGE, ATTACK_PER_MILESTONE);
        // If the utility stat IS one of the base two, sum it in rather than
        // double-key the map.
        out.merge(utilStat(type), utilValue(type), Double::sum);
        return out;
    }

    /** The Numb-line bonuses the player has earned, summed across all milestones. */
    public static EnumMap<MaterialStat, Double> earned(IPlayerClassData data, Level level) {
        return earned(NumbTypeProgression.tally(data, level));
    }

    /**
     * {@link #earned} from an already-made {@link NumbTypeProgression.Tally}.
     *
     * <p>Each cleared milestone contributes one full {@link #packageFor package}.
     * Accumulates into a fresh {@link EnumMap}, reading nothing off the player.
     */
    public static EnumMap<MaterialStat, Double> earned(NumbTypeProgression.Tally tally) {
        EnumMap<MaterialStat, Double> out = new EnumMap<>(MaterialStat.class);
        for (BlockType t : BlockType.values()) {
            int n = tally.milestonesOf(t);
            // Zero or negative counts add nothing, so only stats that were actually earned get a
            // key. For example, 3 STONE milestones give +3 Max HP, +0.45 Attack Damage and +0.03
            // DAMAGE_RESIST.
            if (n <= 0) continue;
            out.merge(MaterialStat.MAX_HEALTH,    HEALTH_PER_MILESTONE * n, Double::sum);
            out.merge(MaterialStat.ATTACK_DAMAGE, ATTACK_PER_MILESTONE * n, Double::sum);
            out.merge(utilStat(t), utilValue(t) * n, Double::sum);
        }
        return out;
    }

}
