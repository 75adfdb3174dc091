package net.drarerix.sensoryabyss.client.effect;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Ambient particles for the hazardous depths. Each tick it takes a handful of
 * random samples in a small box around the player and, based on what block
 * occupies the cell and how deep it is, maybe emits a faint particle: drifting
 * miasma in the poisoned depths, ink seeping out of sculk far below, falling
 * grit where unsupported rock overhangs air.
 *
 * <p>Client-side and cosmetic only: it scans nearby blocks and adds particles,
 * touching no game state.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "sensoryabyss")
public final class HazardAmbientParticleHandler {

    private HazardAmbientParticleHandler() {}

    /**
     * Random samples per tick; each can (with its own probability) produce
     * one particle.
     */
    private static final int SAMPLES_PER_TICK = 40;

    /** Horizontal radius of the sampled cube around the player, in blocks. */
    private static final int RADIUS_H = 10;

    /** Vertical radius of the sampled cube around the player, in blocks. */
    private static final int RADIUS_V = 6;

    /** Chance a sample over miasma actually smokes. */
    private static final float SPAWN_PROB_MIASMA = 0.30f;

    /** Chance a sample of exposed sculk ink seeps up. */
    private static final float SPAWN_PROB_CORRUPT = 0.25f;

    /** Chance a sample of an overhanging crumbly block grits down. */
    private static final float SPAWN_PROB_CRUMBLE = 0.10f;

    /** Rising miasma; sickly green. */
    private static final Vector3f MIASMA_RGB = new Vector3f(0.45f, 0.85f, 0.40f);

    /** Ink seeping from sculk; bruised violet. */
    private static final Vector3f CORRUPT_RGB = new Vector3f(0.70f, 0.30f, 0.95f);

    /** Grit dropping from unsupported rock; dusty stone grey. */
    private static final Vector3f CRUMBLE_RGB = new Vector3f(0.65f, 0.62f, 0.58f);

    /**
     * Runs once per client tick at END, and only once both the player and the level exist.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91104_()) return;

        // The whole loop is cosmetic: skip the scan in performance mode.
        if (Config.CLIENT.performanceMode.get()) return;

        LocalPlayer player = mc.f_91074_;
        ClientLevel level = mc.f_91073_;

        RandomSource rng = level.f_46441_;
        int cx = player.m_146903_();
        int cy = player.m_146904_();
        // With RADIUS_V 6, the scan is skipped from cy 26 up, where the lowest sampled y is 20,
        // outside every band. At cy 25 the lowest sampled y is 19, inside the crumble band, so the
        // scan runs.
        int cz = player.m_146907_();

        // Early out on the vertical window as a whole: none of the sampled
        // depths can be a hazard band when it sits entirely above the highest
        // band, so don't scan it.
        if (cy - RADIUS_V >= 20) return;

        // Both positions are reused for every sample in the tick rather than built once per
        // sample.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos below = new BlockPos.MutableBlockPos();

        for (int i = 0; i < SAMPLES_PER_TICK; i++) {
            // A bound of 21 shifted by -10 centres the sample on the player. Offsets run -10..+10
            // horizontally and -6..+6 vertically, a 21x13x21 box.
            int x = cx + rng.m_188503_(RADIUS_H * 2 + 1) - RADIUS_H;
            int y = cy + rng.m_188503_(RADIUS_V * 2 + 1) - RADIUS_V;
            int z = cz + rng.m_188503_(RADIUS_H * 2 + 1) - RADIUS_H;
            cursor.m_122178_(x, y, z);
            // Checks run miasma, then sculk, then crumble, and a match on either of the first two
            // ends the sample. A block listed as both miasma and crumbly therefore only smokes
            // below y 0, and can only shed grit from y 0 to 19.
            BlockState state = level.m_8055_(cursor);

            // --- Miasma: gas over the toxin blocks. --------------------------
            if (y < 0 && isMiasmaBlock(state)) {
                if (rng.m_188501_() < SPAWN_PROB_MIASMA) {
                    spawnMiasma(level, x, y, z);
                }
                // The continue holds even when the roll fails, so a matched cell never falls
                // through to the later checks.
                continue;
            }

            // --- Corruption: ink seeping out of exposed sculk. ---------------
            if (y < -30 && isSculk(state)) {
                if (rng.m_188501_() < SPAWN_PROB_CORRUPT) {
                    spawnCorruption(level, x, y, z);
                }
                continue;
            }

            // --- Crumble: grit falling from an unsupported crumbly block. ----
            if (y < 20 && isCrumblyBlock(state)) {
                // Only the cell directly under the sample is checked.
                below.m_122178_(x, y - 1, z);
                if (level.m_8055_(below).m_60795_()
                        && rng.m_188501_() < SPAWN_PROB_CRUMBLE) {
                    spawnCrumble(level, x, y, z);
                }
            }
        }
    }

    /**
     * One wisp of miasma in the air just above the sampled block, so it reads
     * as gas leaking up off the floor.
     */
    private static void spawnMiasma(ClientLevel level, int x, int y, int z) {
        RandomSource rng = level.f_46441_;
        // 0.1 plus up to 0.8 keeps the wisp at least 0.1 inside each edge of the column. The
        // height starts 0.9 up, just under the top face.
        double px = x + 0.1 + rng.m_188500_() * 0.8;
        double py = y + 0.9 + rng.m_188500_() * 0.4;
        double pz = z + 0.1 + rng.m_188500_() * 0.8;
        // No horizontal drift, slow climb: it hangs above the floor.
        level.m_7106_(new DustParticleOptions(MIASMA_RGB, 0.7f), px, py, pz,
                0.0, 0.015, 0.0);
        // Occasionally an extra vanilla particle at the same spot.
        if (rng.m_188503_(4) == 0) {
            // One draw in four adds this extra particle at the same spot, with no motion.
            level.m_7106_(ParticleTypes.f_175833_, px, py, pz, 0.0, 0.0, 0.0);
        }
    }

    /**
     * One bead of ink seeping up out of an exposed sculk block, just above
     * its surface.
     */
    private static void spawnCorruption(ClientLevel level, int x, int y, int z) {
        RandomSource rng = level.f_46441_;
        double px = x + 0.1 + rng.m_188500_() * 0.8;
        // Height runs 0.5 to 1.1 above the block's base, so the bead may start inside the block's
        // upper half or just above it.
        double py = y + 0.5 + rng.m_188500_() * 0.6;
        double pz = z + 0.1 + rng.m_188500_() * 0.8;
        // Bead of ink drifting slowly upward with a slight sideways wobble.
        level.m_7106_(new DustParticleOptions(CORRUPT_RGB, 0.6f), px, py, pz,
                (rng.m_188500_() - 0.5) * 0.01, 0.01, (rng.m_188500_() - 0.5) * 0.01);
        // One bead in eight also gets a vanilla particle 0.3 higher, with no motion.
        if (rng.m_188503_(8) == 0) {
            level.m_7106_(ParticleTypes.f_235898_, px, py + 0.3, pz, 0.0, 0.0, 0.0);
        }
    }

    /**
     * One chip of grit falling from a crumbly block with no floor under it. The
     * check on the cell below the sample is what makes this an overhang: the
     * block is rock but the cell below is air.
     */
    private static void spawnCrumble(ClientLevel level, int x, int y, int z) {
        RandomSource rng = level.f_46441_;
        double px = x + 0.1 + rng.m_188500_() * 0.8;
        // Just under the bottom face, in the air cell below the block.
        double py = y - 0.05;
        double pz = z + 0.1 + rng.m_188500_() * 0.8;
        // Straight downward descent: dirt falls, it does not float.
        level.m_7106_(new DustParticleOptions(CRUMBLE_RGB, 0.5f), px, py, pz,
                0.0, -0.02, 0.0);
    }

    /** The blocks worth scanning for in the miasma band. */
    private static boolean isMiasmaBlock(BlockState s) {
        return s.m_60713_(Blocks.f_152544_)
                || s.m_60713_(Blocks.f_152543_)
                || s.m_60713_(Blocks.f_152541_)
                || s.m_60713_(Blocks.f_152542_)
                || s.m_60713_(Blocks.f_152545_)
                || s.m_60713_(Blocks.f_152547_)
                || s.m_60713_(Blocks.f_152540_);
    }

    /** Sculk blocks worth scanning for in the corruption band. */
    private static boolean isSculk(BlockState s) {
        return s.m_60713_(Blocks.f_220855_)
                || s.m_60713_(Blocks.f_220856_)
                || s.m_60713_(Blocks.f_220857_)
                || s.m_60713_(Blocks.f_152500_)
                || s.m_60713_(Blocks.f_276595_)
                || s.m_60713_(Blocks.f_220858_);
    }

    /** Blocks that can shed grit when they have no floor under them. */
    private static boolean isCrumblyBlock(BlockState s) {
        return s.m_60713_(Blocks.f_49994_)
                || s.m_60713_(Blocks.f_49992_)
                || s.m_60713_(Blocks.f_49993_)
                || s.m_60713_(Blocks.f_50227_)
                || s.m_60713_(Blocks.f_50176_)
                || s.m_60713_(Blocks.f_50079_)
                || s.m_60713_(Blocks.f_152544_);
    }
}
