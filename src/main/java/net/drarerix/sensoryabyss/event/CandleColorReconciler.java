package net.drarerix.sensoryabyss.event;

import java.util.concurrent.ConcurrentLinkedQueue;

import net.drarerix.sensoryabyss.block.entity.WallCandleHolderBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Deferred reconciler that brings a wall candle holder's
 * {@link WallCandleHolderBlockEntity#CANDLE_COLOR} state property in line with the tint of
 * its first candle ({@link WallCandleHolderBlockEntity#getCandleColor(int)}). Queued
 * positions are drained at the end of the next server tick.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class CandleColorReconciler {

    private CandleColorReconciler() {}

    private record Pending(ServerLevel level, BlockPos pos) {}

    private static final ConcurrentLinkedQueue<Pending> PENDING = new ConcurrentLinkedQueue<>();

    /**
     * Queue a wall candle holder position for a deferred reconciler pass. Positions that are
     * not loaded or no longer hold a wall candle holder are skipped when drained.
     */
    public static void enqueue(ServerLevel level, BlockPos pos) {
        // Level and position are held until the next tick end, when the holder is re-checked.
        PENDING.add(new Pending(level, pos.m_7949_()));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Pending p;
        // Entries added while this loop is draining are handled in the same pass.
        while ((p = PENDING.poll()) != null) {
            ServerLevel level = p.level();
            BlockPos pos = p.pos();
            // Unloaded positions are dropped, not requeued.
            if (!level.m_46749_(pos)) continue;
            if (!(level.m_7702_(pos) instanceof WallCandleHolderBlockEntity holder)) continue;
            BlockState state = holder.m_58900_();
            if (!state.m_61138_(WallCandleHolderBlockEntity.CANDLE_COLOR)) continue;
            // Only candle 0 decides the tint.
            DyeColor desired = WallCandleHolderBlockEntity.tintColorFor(holder.getCandleColor(0));
            // The block is written only when the colour differs, so a reconcile that matches the
            // current colour causes no update.
            if (state.m_61143_(WallCandleHolderBlockEntity.CANDLE_COLOR) != desired) {
                level.m_7731_(pos, state.m_61124_(WallCandleHolderBlockEntity.CANDLE_COLOR, desired), 3);
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // The queue is static and holds ServerLevel references; clearing it stops a later server
        // from draining levels that belong to a stopped one.
        PENDING.clear();
    }
}
