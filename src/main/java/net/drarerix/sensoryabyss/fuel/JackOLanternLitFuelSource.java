package net.drarerix.sensoryabyss.fuel;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarvedPumpkinBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Adapter that exposes a lit jack o'lantern block with an installed
 * sanity-fuel item to the {@link LitFuelSource} API. The burn-fuel state
 * lives entirely in {@link JackOLanternFuelData}; the actual block emits
 * light naturally because Jack o'lantern is a vanilla light-emitter
 * (we do not add additional light).
 */
public final class JackOLanternLitFuelSource implements LitFuelSource {

    private final ServerLevel level;
    private final BlockPos pos;

    public JackOLanternLitFuelSource(ServerLevel level, BlockPos pos) {
        this.level = level;
        this.pos = pos.m_7949_();
    }

    @Override public BlockPos pos() { return pos; }

    @Override
    public ResourceLocation fuelTypeId() {
        // Returns null when no fuel entry exists here or when the installed item maps to no
        // registered fuel type, so callers must handle a null id.
        JackOLanternFuelData.Entry e = JackOLanternFuelData.get(level).get(pos);
        if (e == null) return null;
        Item item = ForgeRegistries.ITEMS.getValue(e.fuelItem);
        return FuelRegistry.forItem(item).map(FuelType::id).orElse(null);
    }

    @Override public ResourceLocation lightSourceTierId() { return LightSourceRegistry.JACK_O_LANTERN; }

    @Override
    public int burnTicksRemaining() {
        JackOLanternFuelData.Entry e = JackOLanternFuelData.get(level).get(pos);
        // A negative stored count reads as 0, so callers never see a negative budget from this
        // source.
        return e == null ? 0 : Math.max(0, e.remainingTicks);
    }

    @Override
    public void setBurnTicksRemaining(int ticks) {
        if (!level.m_8055_(pos).m_60713_(Blocks.f_50144_)) {
            // Block is no longer lit — unregister from the cache so we
            // stop being polled.
            LitFuelSourceCache.unregister(level, pos);
            return;
        }
        // Reached only while the block is still the lit one, so no budget is written for a
        // position whose block has already changed.
        JackOLanternFuelData.get(level).setRemainingTicks(pos, ticks);
    }

    @Override
    public void extinguish() {
        swapToCarvedPumpkin();
        // Fuel data and the cache entry are removed even when the swap was skipped or failed, so
        // no residue stays behind.
        JackOLanternFuelData.get(level).remove(pos);
        LitFuelSourceCache.unregister(level, pos);
    }

    @Override
    public void snuffPreserve() {
        swapToCarvedPumpkin();
        // Sanity-fuel slot data is intentionally KEPT across the snuff.
        // Only the block-state and cache entry are dropped.
        LitFuelSourceCache.unregister(level, pos);
    }

    private void swapToCarvedPumpkin() {
        BlockState state = level.m_8055_(pos);
        // Returns before the particles and sound, so calling this on an already darkened block has
        // no visible effect.
        if (!state.m_60713_(Blocks.f_50144_)) return;
        try {
            BlockState dark = Blocks.f_50143_.m_49966_();
            // Preserve the FACING property when swapping block types.
            if (state.m_61138_(CarvedPumpkinBlock.f_51367_)) {
                dark = dark.m_61124_(CarvedPumpkinBlock.f_51367_,
                        state.m_61143_(CarvedPumpkinBlock.f_51367_));
            }
            // The chunk is written directly, and the next two calls pass the change on. If any of
            // them throws, the block may stay lit, but the effects below still play.
            LevelChunk chunk = level.m_46745_(pos);
            chunk.m_6978_(pos, dark, false);
            level.m_7260_(pos, state, dark, 2);
            level.m_5518_().m_7174_(pos);
        } catch (Exception e) {
            // Only the message is logged. The caller's cleanup still runs after this returns.
            SensoryAbyss.LOGGER.warn("Failed to darken jack o'lantern at {}: {}", pos, e.getMessage());
        }
        level.m_8767_(ParticleTypes.f_123762_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.6, pos.m_123343_() + 0.5,
                8, 0.2, 0.2, 0.2, 0.015);
        level.m_5594_(null, pos, SoundEvents.f_144098_, SoundSource.BLOCKS, 0.8f, 0.55f);
    }
}
