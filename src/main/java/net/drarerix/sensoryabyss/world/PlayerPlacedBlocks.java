/*
 * Keeps each level's saved set of player-placed positions in step with place and break events, and
 * answers lookups against it. Every position is stored in its packed long form, so lookups, marks
 * and unmarks for the same block coordinates all reach one entry.
 */
package net.drarerix.sensoryabyss.world;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tracks blocks placed by players. Positions placed via {@link BlockEvent.EntityPlaceEvent} or
 * {@code EntityMultiPlaceEvent} are recorded in the per-level {@link PlayerPlacedSavedData};
 * {@link BlockEvent.BreakEvent} removes the mark again.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class PlayerPlacedBlocks {

    private PlayerPlacedBlocks() {}

    /**
     * Looks the packed position up in the level's saved set; a block never marked, or broken
     * since, yields false.
     */
    public static boolean isPlayerPlaced(ServerLevel level, BlockPos pos) {
        return PlayerPlacedSavedData.get(level).placed.contains(pos.m_121878_());
    }

    public static void mark(ServerLevel level, BlockPos pos) {
        PlayerPlacedSavedData data = PlayerPlacedSavedData.get(level);
        // add returns false for a position already present, so a repeated placement does not flag
        // the data for saving.
        if (data.placed.add(pos.m_121878_())) data.m_77762_();
    }

    public static void unmark(ServerLevel level, BlockPos pos) {
        PlayerPlacedSavedData data = PlayerPlacedSavedData.get(level);
        // Removing a position that was never marked changes nothing and leaves the data clean.
        if (data.placed.remove(pos.m_121878_())) data.m_77762_();
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof Player && event.getLevel() instanceof ServerLevel sl) {
            mark(sl, event.getPos());
        }
    }

    @SubscribeEvent
    public static void onMultiPlace(BlockEvent.EntityMultiPlaceEvent event) {
        if (event.getEntity() instanceof Player && event.getLevel() instanceof ServerLevel sl) {
            // Each replaced snapshot's position is marked, so every block of a multi-block
            // placement is recorded.
            event.getReplacedBlockSnapshots().forEach(snap -> mark(sl, snap.getPos()));
        }
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel sl) {
            // The mark is cleared for any break on a server level, whoever or whatever breaks the
            // block.
            unmark(sl, event.getPos());
        }
    }
}
