/*
 * Keeps a per-dimension set of ritual altar positions whose severing ritual is running or cooling
 * down, and drives them once per server tick. Altars report every severing state change through
 * note(), which adds or drops their position, and forget() when removed. On each tick the tracker
 * resolves each stored position back to an altar and either advances the ritual or ends an elapsed
 * cooldown. Level unload and server stop discard the stored positions.
 */
package net.drarerix.sensoryabyss.block.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.ritual.SeveringRhymeRitual;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tracks altars with in-progress or cooling-down rituals so the server can
 * tick them each game tick.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class ActiveRitualTracker {

    /**
     * Dimension key to altar positions. This is static state shared by every caller, so it
     * persists until a level unloads or the server stops.
     */
    private static final Map<ResourceKey<Level>, Set<BlockPos>> ACTIVE = new HashMap<>();

    private ActiveRitualTracker() {}

    /**
     * Position is dropped only when the altar is IDLE and its cooldown time is at or before the
     * current game time. With the default cooldown of 0, an idle altar is always dropped; an IDLE
     * altar whose cooldown is still in the future stays tracked.
     */
    public static void note(RitualAltarBlockEntity altar) {
        if (altar.m_58904_() == null || altar.m_58904_().m_5776_()) return;
        ResourceKey<Level> key = altar.m_58904_().m_46472_();
        Set<BlockPos> set = ACTIVE.computeIfAbsent(key, k -> new HashSet<>());
        if (altar.getSeveringState() == RitualAltarBlockEntity.SeveringState.IDLE
                && altar.getSeveringCooldownUntil() <= altar.m_58904_().m_46467_()) {
            set.remove(altar.m_58899_());
        } else {
            set.add(altar.m_58899_());
        }
    }

    /**
     * Leaves an empty set in the map rather than removing the dimension entry.
     */
    public static void forget(RitualAltarBlockEntity altar) {
        if (altar.m_58904_() == null || altar.m_58904_().m_5776_()) return;
        Set<BlockPos> set = ACTIVE.get(altar.m_58904_().m_46472_());
        if (set != null) {
            set.remove(altar.m_58899_());
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Restricting to the END phase keeps altar work to one pass per tick.
        if (event.phase != TickEvent.Phase.END) return;
        for (Map.Entry<ResourceKey<Level>, Set<BlockPos>> entry : ACTIVE.entrySet()) {
            // Dimensions the server can no longer resolve are skipped, and their positions are
            // left in place.
            ServerLevel level = event.getServer().m_129880_(entry.getKey());
            if (level == null) continue;
            // Iterate over a copy because tickAltar may call forget() / note(),
            // which would otherwise cause a ConcurrentModificationException
            // when ending a ritual mid-tick.
            BlockPos[] positions = entry.getValue().toArray(new BlockPos[0]);
            for (BlockPos pos : positions) {
                // Positions failing m_46749_ are skipped but kept, so they are retried on later
                // ticks.
                if (!level.m_46749_(pos)) continue;
                net.minecraft.world.level.block.entity.BlockEntity be = level.m_7702_(pos);
                if (be instanceof RitualAltarBlockEntity altar) {
                    RitualAltarBlockEntity.SeveringState state = altar.getSeveringState();
                    long now = level.m_46467_();
                    // For example, with a cooldown ending at 5000 and game time 5000,
                    // endSevering() runs. Its note() call then removes the position, because the
                    // state is IDLE and 5000 <= 5000.
                    if (state == RitualAltarBlockEntity.SeveringState.ACTIVE) {
                        SeveringRhymeRitual.tickAltar(level, pos, altar);
                    } else if (state == RitualAltarBlockEntity.SeveringState.COOLDOWN
                            && now >= altar.getSeveringCooldownUntil()) {
                        altar.endSevering();
                    }
                } else {
                    // Any other block entity, or none, at the position means the altar is gone.
                    // Removing from the live set is allowed because the loop walks the array copy.
                    entry.getValue().remove(pos);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Dropping the whole dimension is recoverable: loading an altar's saved data calls note()
        // again.
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            ACTIVE.remove(serverLevel.m_46472_());
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Clearing is needed because the static map would otherwise carry positions into a later
        // server run in the same process.
        ACTIVE.clear();
    }
}
