package net.drarerix.sensoryabyss.mixin;

import net.drarerix.sensoryabyss.fuel.CandleFuelSlotData;
import net.drarerix.sensoryabyss.fuel.FuelLight;
import net.drarerix.sensoryabyss.fuel.FuelRegistry;
import net.drarerix.sensoryabyss.fuel.FuelType;
import net.drarerix.sensoryabyss.fuel.LightSourceRegistry;
import net.drarerix.sensoryabyss.world.light.CandleDimmerData;
import net.drarerix.sensoryabyss.world.light.CandleDimmerUtil;
import net.drarerix.sensoryabyss.world.light.ClientCandleDimmerCache;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Candles carry a per-block brightness dimmer ({@link CandleDimmerData});
 * dimming a candle must actually reduce the light it casts, so this adds a
 * position-aware {@code getLightEmission} to {@code CandleBlock}.
 *
 * Server-side we read the saved dimmer and fuel data; client-side the
 * values come from {@link ClientCandleDimmerCache}.
 */
@Mixin(CandleBlock.class)
public abstract class MixinCandleBlock {

    /**
     * The candle's baseline emission depends on how many candles are in the
     * block, via {@link CandleDimmerUtil#baseLightFor(int)}.
     */
    public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) {
        // Unlit candles emit nothing.
        if (!state.m_61143_(CandleBlock.f_152791_)) return 0;
        // The baseline depends only on the candle count held in the block state.
        int candleCount = state.m_61143_(CandleBlock.f_152790_);
        int baseLight = CandleDimmerUtil.baseLightFor(candleCount);
        // Server path: the dim comes from saved level data, and a fuel entry at this position can
        // replace the count baseline.
        if (level instanceof ServerLevel server) {
            int dim = CandleDimmerData.get(server).getDim(pos);
            // A fueled candle lights at the level its fuel declares instead
            // of the candle-count baseline (which stays the unfueled /
            // unknown-fuel fallback).
            CandleFuelSlotData.Entry e = CandleFuelSlotData.get(server).get(pos);
            if (e != null) {
                // An unknown item, or an item with no registered fuel, yields null and falls back
                // to the count baseline.
                FuelType fuel = FuelRegistry.forItem(ForgeRegistries.ITEMS.getValue(e.fuelItem)).orElse(null);
                if (fuel != null) {
                    return CandleDimmerUtil.computeLight(
                            FuelLight.baseFor(fuel, LightSourceRegistry.CANDLE), dim);
                }
            }
            return CandleDimmerUtil.computeLight(baseLight, dim);
        }
        // Client path: values come from the cache. Only an override above 0 replaces the count
        // baseline.
        if (level instanceof Level lvl && lvl.m_5776_()) {
            int dim = ClientCandleDimmerCache.getDim(pos);
            int override = ClientCandleDimmerCache.getBaseOverride(pos);
            return CandleDimmerUtil.computeLight(override > 0 ? override : baseLight, dim);
        }
        // Any other getter gets the undimmed count baseline.
        return CandleDimmerUtil.computeLight(baseLight, 0);
    }
}
