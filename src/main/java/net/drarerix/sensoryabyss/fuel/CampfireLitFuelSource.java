package net.drarerix.sensoryabyss.fuel;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * {@link LitFuelSource} for a vanilla {@link CampfireBlock} carrying a tracked fuel charge.
 * The campfire belongs to no player; burn state lives in {@link CampfireFuelData} and the
 * lit state in the campfire's lit block property.
 */
public final class CampfireLitFuelSource implements LitFuelSource {

    private final ServerLevel level;
    private final BlockPos pos;

    public CampfireLitFuelSource(ServerLevel level, BlockPos pos) {
        this.level = level;
        this.pos = pos.m_7949_();
    }

    @Override public BlockPos pos() { return pos; }

    /** The head charge is the one burning; the cache needs its fuel to scan tags. */
    @Override
    public ResourceLocation fuelTypeId() {
        CampfireFuelData.Charge head = CampfireFuelData.get(level).head(pos);
        // No queued charge means nothing is burning, so null is returned rather than a default
        // fuel id.
        if (head == null) return null;
        return CampfireFuels.resolve(ForgeRegistries.ITEMS.getValue(head.fuelItem))
                .map(FuelType::id).orElse(null);
    }

    @Override public ResourceLocation lightSourceTierId() { return LightSourceRegistry.CAMPFIRE; }

    @Override
    public int burnTicksRemaining() {
        CampfireFuelData.Charge head = CampfireFuelData.get(level).head(pos);
        // A negative tick count marks a queued charge with no start value yet; it reads as 0 here
        // instead of going negative.
        return head == null ? 0 : Math.max(0, head.remainingTicks);
    }

    @Override
    public void setBurnTicksRemaining(int ticks) {
        BlockState state = level.m_8055_(pos);
        // Ticks are stored only while the block is a campfire whose lit property exists and is
        // true; otherwise the cache entry is dropped instead of writing to a fire that is not
        // burning.
        if (state.m_60734_() instanceof CampfireBlock && state.m_61138_(CampfireBlock.f_51227_)
                && state.m_61143_(CampfireBlock.f_51227_)) {
            CampfireFuelData.get(level).setHeadRemaining(pos, ticks);
        } else {
            LitFuelSourceCache.unregister(level, pos);
        }
    }

    /** Called when the current head charge burns out. Releases the campfire to vanilla if
     *  it was the last charge; otherwise the next charge keeps it lit and starts burning. */
    @Override
    public void extinguish() {
        CampfireFuelData data = CampfireFuelData.get(level);
        // The spent charge is popped before the block check, so it is gone on every path below.
        data.popHead(pos);
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof CampfireBlock)) {
            data.remove(pos);
            LitFuelSourceCache.unregister(level, pos);
            return;
        }
        CampfireFuelData.Charge next = data.head(pos);
        if (next != null) {
            FuelType fuel = CampfireFuels.resolve(ForgeRegistries.ITEMS.getValue(next.fuelItem)).orElse(null);
            LightSourceTier tier = LightSourceRegistry.get(LightSourceRegistry.CAMPFIRE).orElse(null);
            if (fuel != null && tier != null) {
                // A charge with no start value gets the full campfire duration, e.g. 1000 base
                // ticks at a 1.5 multiplier gives 1500.
                if (next.remainingTicks < 0) data.setHeadRemaining(pos, CandleGutter.maxTicksFor(fuel, tier));
                // Returning here keeps the campfire lit and its cache entry registered for the
                // next charge.
                level.m_5594_(null, pos, SoundEvents.f_11784_, SoundSource.BLOCKS, 0.8f, 0.9f);
                return;
            }
            data.remove(pos); // unresolvable fuel => drop the whole queue
        }
        // Reached when the queue is empty or was just dropped for unresolvable fuel.
        douse(state);
        LitFuelSourceCache.unregister(level, pos);
    }

    /**
     * Snuff without releasing: the campfire is doused but its charge queue is kept, so
     * burning resumes when the fire is relit. If the block is no longer a campfire the
     * queue is dropped instead.
     */
    @Override
    public void snuffPreserve() {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof CampfireBlock)) {
            CampfireFuelData.get(level).remove(pos);
            LitFuelSourceCache.unregister(level, pos);
            return;
        }
        // Unlike extinguish, neither popHead nor remove is called, so the queued charges survive
        // the douse.
        douse(state);
        LitFuelSourceCache.unregister(level, pos);
    }

    /** Sets the campfire's lit property false without dropping items, with smoke + fizzle. */
    private void douse(BlockState state) {
        // Only a lit campfire changes state; the smoke and fizzle below play either way.
        if (state.m_61138_(CampfireBlock.f_51227_) && state.m_61143_(CampfireBlock.f_51227_)) {
            try {
                LevelChunk chunk = level.m_46745_(pos);
                BlockState out = state.m_61124_(CampfireBlock.f_51227_, false);
                chunk.m_6978_(pos, out, false);
                level.m_7260_(pos, state, out, 2);
            } catch (Exception e) {
                SensoryAbyss.LOGGER.warn("Failed to douse fueled campfire at {}: {}", pos, e.getMessage());
            }
        }
        level.m_8767_(ParticleTypes.f_123755_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                12, 0.25, 0.15, 0.25, 0.02);
        level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.7f, 0.9f);
    }
}
