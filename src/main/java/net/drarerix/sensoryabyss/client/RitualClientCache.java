/*
 * Holds one snapshot of a ritual altar's state on the client: its position, pedestal items,
 * matched ritual, chalk counts per colour and whether a ritual is active. The shared INSTANCE is
 * null until a snapshot is assigned.
 */
package net.drarerix.sensoryabyss.client;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.drarerix.sensoryabyss.block.ChalkMarkBlock;
import net.drarerix.sensoryabyss.magic.ritual.RitualDefinition;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side ritual state (pedestal contents, matched ritual, chalk counts).
 */
@OnlyIn(Dist.CLIENT)
public final class RitualClientCache {

    // Last known ritual state
    public static RitualClientCache INSTANCE = null;

    public final BlockPos altarPos;
    public final List<ItemStack> pedestalItems;
    /**
     * An empty Optional means no ritual is matched.
     */
    public final Optional<RitualDefinition> matchedRitual;
    public final Map<ChalkMarkBlock.ChalkColor, Integer> chalkCounts;
    public final boolean ritualActive;

    public RitualClientCache(BlockPos altarPos,
                              List<ItemStack> pedestalItems,
                              Optional<RitualDefinition> matchedRitual,
                              Map<ChalkMarkBlock.ChalkColor, Integer> chalkCounts,
                              boolean ritualActive) {
        // The list and map are stored as passed, without copying, so later changes the caller
        // makes to them show through these final fields.
        this.altarPos      = altarPos;
        this.pedestalItems = pedestalItems;
        this.matchedRitual = matchedRitual;
        this.chalkCounts   = chalkCounts;
        this.ritualActive  = ritualActive;
    }
}
