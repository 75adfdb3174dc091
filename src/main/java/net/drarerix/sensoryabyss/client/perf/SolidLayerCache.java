package net.drarerix.sensoryabyss.client.perf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side cache: BlockState -> "is this block's model in the solid layer".
 *
 * <p>Populated lazily by callers and cleared whenever model baking completes, so reloaded
 * block models never serve a stale result.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SolidLayerCache {
    /**
     * A ConcurrentHashMap lets lookups and puts run on several threads while the bake event clears
     * it. Null keys throw.
     */
    private static final Map<BlockState, Boolean> CACHE = new ConcurrentHashMap<>();

    private SolidLayerCache() {
    }

    /**
     * @return the cached result for {@code state}, or {@code null} if this block state hasn't
     * been seen since the last model bake
     */
    public static Boolean get(BlockState state) {
        return CACHE.get(state);
    }

    public static void put(BlockState state, boolean inSolidLayer) {
        // The first stored result wins, so callers racing on the same state never overwrite each
        // other.
        CACHE.putIfAbsent(state, inSolidLayer);
    }

    /**
     * Drops all cached results once models have been baked again.
     */
    @SubscribeEvent
    public static void onBakingCompleted(ModelEvent.BakingCompleted event) {
        // The next lookup for every state returns null until a caller stores a fresh result.
        CACHE.clear();
    }
}
