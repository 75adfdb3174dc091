/*
 * Client-side store, keyed by block position, of a dim step and a base-light override. It is
 * filled through set or setDim and read with getDim and getBaseOverride. Both values default to 0
 * when absent. The store is emptied whenever a level that passes the m_5776_ check unloads.
 */
package net.drarerix.sensoryabyss.world.light;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class ClientCandleDimmerCache {

    private ClientCandleDimmerCache() {}

    /**
     * Both maps are static and not scoped to any level. Using ConcurrentHashMap allows reads and
     * writes from different threads.
     */
    private static final ConcurrentHashMap<BlockPos, Integer> DIM = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<BlockPos, Integer> BASE = new ConcurrentHashMap<>();

    public static int getDim(BlockPos pos) {
        Integer v = DIM.get(pos);
        return v == null ? 0 : v;
    }

    public static int getBaseOverride(BlockPos pos) {
        Integer v = BASE.get(pos);
        return v == null ? 0 : v;
    }

    public static void set(BlockPos pos, int dim, int baseOverride) {
        // Entries are stored under pos.m_7949_(), while the getters look up the position exactly
        // as passed.
        BlockPos key = pos.m_7949_();
        // A value of 0 or less removes the entry rather than storing it, so a missing entry and 0
        // read back the same.
        if (dim <= 0) DIM.remove(key); else DIM.put(key, dim);
        if (baseOverride <= 0) BASE.remove(key); else BASE.put(key, baseOverride);
    }

    /**
     * Passing 0 as the override also drops any stored base override for this position.
     */
    public static void setDim(BlockPos pos, int dim) {
        set(pos, dim, 0);
    }

    public static void clear() {
        DIM.clear();
        BASE.clear();
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Clearing is not per level, so one qualifying unload wipes the entries for every
        // position.
        if (event.getLevel().m_5776_()) clear();
    }
}
