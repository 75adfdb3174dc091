package net.drarerix.sensoryabyss.classes.numb;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The tool ladder. Whether a block denies a grade comes from the standard
 * vanilla check — {@link BlockState#requiresCorrectToolForDrops()} plus
 * Forge's {@code TierSortingRegistry.isCorrectTierForDrops} — so modded blocks that declare
 * their tool tier work with no local list.
 */
public enum MiningGrade {

    /**
     * Declaration order is not speed order: GOLD's 12 sits between IRON and DIAMOND, so don't rank
     * grades by ordinal.
     */
    HAND(   "Bare",      null,                1.0F),
    WOOD(   "Wooden",    Tiers.WOOD,          2.0F),
    STONE(  "Stone",     Tiers.STONE,         4.0F),
    IRON(   "Iron",      Tiers.IRON,          6.0F),
    GOLD(   "Gilded",    Tiers.GOLD,          12.0F),
    DIAMOND("Diamond",   Tiers.DIAMOND,       8.0F),
    NETHERITE("Netherite",Tiers.NETHERITE,    9.0F);

    private final String display;
    private final Tier tier;
    private final float speed;

    MiningGrade(String display, Tier tier, float speed) {
        this.display = display;
        this.tier    = tier;
        this.speed   = speed;
    }

    public String displayName() { return display; }
    public Tier tier()          { return tier; }
    public float speed()        { return speed; }

    /**
     * True if this grade gets drops from the block. Hand mining is always
     * "correct" against blocks with no tool requirement.
     */
    public boolean canHarvest(BlockState state) {
        if (!state.m_60834_()) return true;
        // HAND has no tier, so it fails every block that needs a tool.
        if (tier == null) return false;
        return net.minecraftforge.common.TierSortingRegistry.isCorrectTierForDrops(tier, state);
    }

    /**
     * Lowest grade (Gold skipped) that clears the block's drop-correctness
     * check: HAND when no tool is needed, Netherite when none qualifies.
     */
    public static MiningGrade required(BlockState state) {
        if (!state.m_60834_()) return HAND;
        // Gold is not on the ladder, so a block Gold could harvest reports the next grade that
        // can.
        for (MiningGrade g : new MiningGrade[]{WOOD, STONE, IRON, DIAMOND, NETHERITE}) {
            if (g.canHarvest(state)) return g;
        }
        // Netherite is returned even when it fails too, so callers can't tell "needs Netherite"
        // from "nothing harvests".
        return NETHERITE;
    }
}
