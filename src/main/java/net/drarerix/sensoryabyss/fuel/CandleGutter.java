package net.drarerix.sensoryabyss.fuel;

import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncCandleDimmerPacket;
import net.drarerix.sensoryabyss.world.light.CandleDimmerData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.network.PacketDistributor;

/**
 * Dim-stage arithmetic for burning candles: maps a burn ratio to a stage, updates
 * {@link CandleDimmerData}, syncs the chunk's clients, and fires a small smoke puff and
 * fizzle as the candle dims.
 */
public final class CandleGutter {

    private CandleGutter() {}

    /** Maps a 0..1 burn ratio to a dim stage (0 = full → 3 = at minimum). */
    public static int dimForRatio(float ratio) {
        // Thresholds are strict: exactly 0.60 gives stage 1, exactly 0.10 gives stage 3, and any
        // negative ratio also gives 3.
        if (ratio > 0.60f) return 0;
        if (ratio > 0.30f) return 1;
        if (ratio > 0.10f) return 2;
        return 3;
    }

    /** Max burn ticks a freshly lit instance of {@code fuel} lasts under {@code tier}. */
    public static int maxTicksFor(FuelType fuel, LightSourceTier tier) {
        // Rounded, then floored at 1 so update never divides by zero; e.g. 400 base ticks at 0.5
        // gives 200, while 1 tick at 0.4 rounds to 0 and becomes 1.
        return Math.max(1, Math.round(fuel.baseBurnTicks() * tier.burnDurationMultiplier()));
    }

    /**
     * Recomputes the dim stage from the remaining burn, and when it has changed: writes the
     * new stage, rechecks the block's light, syncs clients, and puffs smoke when the candle
     * dims into the lower stages. No-op when the stage is unchanged.
     */
    public static void update(ServerLevel level, BlockPos pos, FuelType fuel, LightSourceTier tier, int remainingTicks) {
        int max = maxTicksFor(fuel, tier);
        // E.g. 90 of 200 ticks left is a ratio of 0.45, which is stage 1.
        int dim = dimForRatio((float) remainingTicks / max);
        CandleDimmerData data = CandleDimmerData.get(level);
        int prev = data.getDim(pos);
        // An unchanged stage returns before any write, light check or packet, so a steady burn
        // costs only a lookup per call.
        if (prev == dim) return;
        data.setDim(pos, dim);
        // Re-check the block's light now that its dim stage changed.
        level.m_5518_().m_7174_(pos);

        // Sync the new stage together with the fuel's base light for this tier.
        sync(level, pos, dim, FuelLight.baseFor(fuel, tier));

        // Smoke puff and fizzle when the candle dims into stage 2 or 3.
        if (dim > prev && dim >= 2) {
            // Only a stage moving down into 2 or 3 puffs; moving back up is silent, and stage 3
            // gets more particles and a lower pitch.
            double x = pos.m_123341_() + 0.5, y = pos.m_123342_() + 0.6, z = pos.m_123343_() + 0.5;
            level.m_8767_(ParticleTypes.f_123762_, x, y, z,
                    dim == 2 ? 3 : 5, 0.05, 0.05, 0.05, 0.01);
            level.m_5594_(null, pos, SoundEvents.f_144098_, SoundSource.BLOCKS,
                    dim == 2 ? 0.25f : 0.35f, dim == 2 ? 1.3f : 0.9f);
        }
    }

    /** Clears the dim stage for a position (flame out / candle removed). */
    public static void clear(ServerLevel level, BlockPos pos) {
        CandleDimmerData.get(level).clear(pos);
        level.m_5518_().m_7174_(pos);
        // Sends stage 0 with a base override of 0 so clients drop both values for this position.
        sync(level, pos, 0, 0);
    }

    /** Syncs a position's dim stage + base-light override to the clients tracking its chunk. */
    public static void sync(ServerLevel level, BlockPos pos, int dim, int baseOverride) {
        ChunkPos cp = new ChunkPos(pos);
        ModNetworking.INSTANCE.send(
                PacketDistributor.TRACKING_CHUNK.with(() -> level.m_6325_(cp.f_45578_, cp.f_45579_)),
                new SyncCandleDimmerPacket(pos, dim, baseOverride));
    }
}
