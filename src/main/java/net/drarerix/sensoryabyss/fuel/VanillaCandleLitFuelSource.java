package net.drarerix.sensoryabyss.fuel;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Adapter that exposes a lit vanilla candle block with an installed fuel
 * item to the {@link LitFuelSource} API. The burn-fuel state lives entirely
 * in {@link CandleFuelSlotData}; the actual block mechanics (light emission,
 * particles) are delegated to vanilla.
 */
public final class VanillaCandleLitFuelSource implements LitFuelSource {

    private final ServerLevel level;
    private final BlockPos pos;

    public VanillaCandleLitFuelSource(ServerLevel level, BlockPos pos) {
        this.level = level;
        this.pos = pos.m_7949_();
    }

    @Override public BlockPos pos() { return pos; }

    @Override
    public ResourceLocation fuelTypeId() {
        CandleFuelSlotData.Entry e = CandleFuelSlotData.get(level).get(pos);
        if (e == null) return null;
        Item item = ForgeRegistries.ITEMS.getValue(e.fuelItem);
        return FuelRegistry.forItem(item).map(FuelType::id).orElse(null);
    }

    @Override public ResourceLocation lightSourceTierId() { return LightSourceRegistry.CANDLE; }

    @Override
    public int burnTicksRemaining() {
        CandleFuelSlotData.Entry e = CandleFuelSlotData.get(level).get(pos);
        // Unlike the jack o'lantern source, a negative stored count is returned as it is.
        return e == null ? 0 : e.remainingTicks;
    }

    @Override
    public void setBurnTicksRemaining(int ticks) {
        // Only the presence of a fuel entry gates the write. The block state is not checked here.
        CandleFuelSlotData data = CandleFuelSlotData.get(level);
        if (!data.has(pos)) return; // no fuel data for this position
        data.setRemainingTicks(pos, ticks);
    }

    @Override
    public void extinguish() {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof CandleBlock)) {
            // Block already changed for some other reason; just clean up the residue.
            CandleFuelSlotData.get(level).remove(pos);
            CandleGutter.clear(level, pos);
            LitFuelSourceCache.unregister(level, pos);
            return;
        }

        // Write the unlit state directly into the chunk, then notify clients.
        try {
            // The chunk is written directly, and the old and new states are then passed on with
            // flag 2. If either call throws, the block may stay lit, but the effects and cleanup
            // below still run.
            LevelChunk chunk = level.m_46745_(pos);
            chunk.m_6978_(pos, state.m_61124_(CandleBlock.f_152791_, false), false);
            level.m_7260_(pos, state, state.m_61124_(CandleBlock.f_152791_, false), 2);
        } catch (Exception e) {
            SensoryAbyss.LOGGER.warn("Failed to extinguish fueled candle at {}: {}", pos, e.getMessage());
        }

        // Plays even when the block write failed.
        level.m_8767_(ParticleTypes.f_123755_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.6, pos.m_123343_() + 0.5,
                6, 0.1, 0.1, 0.1, 0.02);
        level.m_5594_(null, pos, SoundEvents.f_144098_, SoundSource.BLOCKS, 0.7f, 0.7f);

        // Clean up residue and the cache entry. Distinct from
        // snuffPreserve(), which keeps the slot installed.
        CandleFuelSlotData.get(level).remove(pos);
        CandleGutter.clear(level, pos);
        LitFuelSourceCache.unregister(level, pos);
    }

    @Override
    public void snuffPreserve() {
        // Both paths drop the cache entry, so after a snuff near() and allIn() no longer return
        // this source.
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof CandleBlock)) {
            // Block already changed for some other reason; just drop the
            // cache entry. Slot data is also wiped because the underlying
            // fuel container is gone.
            CandleFuelSlotData.get(level).remove(pos);
            LitFuelSourceCache.unregister(level, pos);
            return;
        }

        // Same write as extinguish(), but does NOT remove the fuel-slot
        // residue or clear the gutter. The slot data stays in
        // CandleFuelSlotData.
        try {
            // The same unlit write as extinguish(). The candle stays a candle, so its fuel entry
            // stays valid for a later relight.
            LevelChunk chunk = level.m_46745_(pos);
            chunk.m_6978_(pos, state.m_61124_(CandleBlock.f_152791_, false), false);
            level.m_7260_(pos, state, state.m_61124_(CandleBlock.f_152791_, false), 2);
        } catch (Exception e) {
            SensoryAbyss.LOGGER.warn("Failed to snuff fueled candle at {}: {}", pos, e.getMessage());
        }

        level.m_8767_(ParticleTypes.f_123762_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.6, pos.m_123343_() + 0.5,
                4, 0.08, 0.08, 0.08, 0.02);
        level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.4f, 1.2f);

        // The gutter state is left in place, unlike in extinguish().
        LitFuelSourceCache.unregister(level, pos);
    }
}
