/*
 * Each client tick, at the END phase, the handler checks that the game is running unpaused in the
 * overworld, with ambient particles on and enough enclosure. It then picks a few random block
 * positions around the player. Each position must be open, must fail the sky check and must pass a
 * chance roll before one slow particle spawns there. Density, RNG and jitter come from
 * AmbientParticleSupport, and sky exposure from ClientWeatherState.
 */
package net.drarerix.sensoryabyss.client.effect;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.weather.ClientWeatherState;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sparse ambient particles for enclosed cave spaces: spores near lush
 * growth, and dust (with occasional earth dust below y=0) elsewhere.
 * Distinct from the surface biome pipeline; scales with enclosure derived
 * from the shared sky-exposure value.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class CaveAmbientParticleHandler {

    private static final int RADIUS_H = 12;
    private static final int RADIUS_V = 7;
    private static final int MAX_SAMPLES = 6;
    private static final float EMIT_CHANCE = 0.4f;
    /**
     * Enclosure below 0.35 means sky exposure above 0.65. The surface biome pass runs from
     * exposure 0.55 upward, so between 0.55 and 0.65 both passes can emit on the same tick.
     */
    private static final float ENCLOSURE_GATE = 0.35f;

    private CaveAmbientParticleHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91104_()) return;
        if (!Config.ambientParticlesOn()) return;
        // Cave dust is enclosure atmosphere, not weather, so it is not gated on
        // weather. Only skip the dimensions it doesn't belong in.
        if (mc.f_91073_.m_46472_() != Level.f_46428_) return;

        float density = AmbientParticleSupport.densityScale();
        if (density <= 0.0f) return;

        // Enclosure is the inverse of sky exposure, so cave mouths scale down naturally.
        float enclosure = 1.0f - ClientWeatherState.getSkyExposure();
        if (enclosure < ENCLOSURE_GATE) return;

        LocalPlayer p = mc.f_91074_;
        ClientLevel level = mc.f_91073_;
        RandomSource rng = AmbientParticleSupport.RNG;
        int px = p.m_146903_(), py = p.m_146904_(), pz = p.m_146907_();

        // At full density and enclosure 0.5 this is ceil(6 * 1 * 0.5) = 3 samples. At density 0.1
        // and enclosure 0.4 it is ceil(0.24) = 1. The max keeps the count at one or more.
        int samples = Math.max(1, (int) Math.ceil(MAX_SAMPLES * density * enclosure));

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // The neighbour lookups use ctx, so cursor keeps the sampled position. Both are reused for
        // every sample this tick.
        BlockPos.MutableBlockPos ctx = new BlockPos.MutableBlockPos();
        for (int i = 0; i < samples; i++) {
            // nextInt(25) - 12 spans -12..12 inclusive, so the box is centred on the player. The
            // vertical offset spans -7..7.
            int dx = rng.m_188503_(RADIUS_H * 2 + 1) - RADIUS_H;
            int dy = rng.m_188503_(RADIUS_V * 2 + 1) - RADIUS_V;
            int dz = rng.m_188503_(RADIUS_H * 2 + 1) - RADIUS_H;
            int wx = px + dx, wy = py + dy, wz = pz + dz;
            cursor.m_122178_(wx, wy, wz);

            // Gate: emit only into open space, never inside solid stone.
            if (!level.m_8055_(cursor).m_60795_()) continue;
            if (level.m_45527_(cursor)) continue; // strict cave interior only

            boolean deep = wy < 0;
            // Below y=0 the chance drops to 0.2 instead of 0.4.
            float emit = deep ? EMIT_CHANCE * 0.5f : EMIT_CHANCE;
            if (rng.m_188501_() > emit) continue;

            // Adding a random fraction in [0,1) to each axis spreads particles inside the block,
            // so they do not sit on its corner.
            double ox = wx + rng.m_188500_();
            double oy = wy + rng.m_188500_();
            double oz = wz + rng.m_188500_();

            ParticleOptions particle;
            double vy;
            // The lush check wins over depth, so a deep position beside lush blocks still gets the
            // lush-branch particle, with no vertical drift.
            if (isLushNearby(level, ctx, wx, wy, wz)) {
                particle = ParticleTypes.f_175833_;
                vy = 0.0;
            } else if (deep) {
                // Roughly one in four deep particles is earth dust. Deep dust also sinks at twice
                // the shallow rate.
                particle = rng.m_188503_(4) == 0
                        ? (ParticleOptions) ModParticleTypes.EARTH_DUST.get()
                        : ParticleTypes.f_123757_;
                vy = -0.002;
            } else {
                particle = ParticleTypes.f_123757_;
                vy = -0.001;
            }

            level.m_7106_(particle, ox, oy, oz,
                    AmbientParticleSupport.jitter(0.004f), vy,
                    AmbientParticleSupport.jitter(0.004f));
        }
    }

    /**
     * Only the blocks directly below and directly above are checked, not the horizontal
     * neighbours. ctx is overwritten by each lookup.
     */
    private static boolean isLushNearby(Level l, BlockPos.MutableBlockPos ctx, int x, int y, int z) {
        return isLush(l.m_8055_(ctx.m_122178_(x, y - 1, z)))
                || isLush(l.m_8055_(ctx.m_122178_(x, y + 1, z)));
    }

    private static boolean isLush(BlockState s) {
        return s.m_60713_(Blocks.f_152544_)
                || s.m_60713_(Blocks.f_152543_)
                || s.m_60713_(Blocks.f_152475_)
                || s.m_60713_(Blocks.f_152538_)
                || s.m_60713_(Blocks.f_152539_)
                || s.m_60713_(Blocks.f_152545_)
                || s.m_60713_(Blocks.f_152547_)
                || s.m_60713_(Blocks.f_152541_)
                || s.m_60713_(Blocks.f_152542_)
                || s.m_60713_(Blocks.f_152548_)
                || s.m_60713_(Blocks.f_152549_)
                || s.m_60713_(Blocks.f_152540_);
    }
}
