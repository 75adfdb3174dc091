package net.drarerix.sensoryabyss.worldgen;

import com.mojang.serialization.Codec;

import net.drarerix.sensoryabyss.classes.deafened.shrine.ShrineSiting;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Places a resonance shrine at the centre of each chunk that
 * {@link ShrineSiting} picks for the seed.
 */
public class ResonanceShrineFeature extends Feature<NoneFeatureConfiguration> {
    public ResonanceShrineFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    public ResonanceShrineFeature() {
        this(NoneFeatureConfiguration.CODEC);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();
        // A shift by 4 is floor division by 16, so negative coordinates land in the right chunk.
        int chunkX = origin.getX() >> 4;
        int chunkZ = origin.getZ() >> 4;

        // The choice depends only on seed and chunk coordinates, so a chunk gets the same answer
        // on every run.
        if (!ShrineSiting.isShrineChunk(level.getSeed(), chunkX, chunkZ)) return false;

        // Build at the chunk centre rather than the decoration origin.
        int originChunkX = origin.getX() >> 4;
        int originChunkZ = origin.getZ() >> 4;
        // Chunk 3 gives block 56, and chunk -1 gives block -8.
        int x = (originChunkX << 4) + 8;
        int z = (originChunkZ << 4) + 8;
        // WORLD_SURFACE_WG is the first open block above the generated surface. The shrine stands
        // there and the plinth replaces the surface block beneath it.
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z);
        BlockPos origin2 = new BlockPos(x, y, z);

        // The plinth must stand on dry, solid ground.
        if (level.isEmptyBlock(origin2.below())) return false;
        // Rejects a fluid below, such as a water source, which isEmptyBlock does not catch.
        if (!level.getFluidState(origin2.below()).isEmpty()) return false;

        // Checkered plinth of tiles and cracked tiles.
        BlockState tile = Blocks.DEEPSLATE_TILES.defaultBlockState();
        BlockState crack = Blocks.CRACKED_DEEPSLATE_TILES.defaultBlockState();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos pos = origin2.offset(dx, -1, dz);
                // Java's % gives -1 for negative odd sums, but the == 0 test still checkers
                // correctly: the centre and corners are tiles and the edge centres are cracked.
                setBlock(level, pos, ((dx + dz) % 2 == 0) ? tile : crack);
            }
        }
        // Wall posts at two opposite corners.
        setBlock(level, origin2.offset(-1, 0, -1), Blocks.DEEPSLATE_BRICK_WALL.defaultBlockState());
        setBlock(level, origin2.offset(1, 0, 1), Blocks.DEEPSLATE_BRICK_WALL.defaultBlockState());
        setBlock(level, origin2, ModBlocks.RESONANCE_SHRINE.get().defaultBlockState());
        return true;
    }

    /** Whether the column's generated surface is its ocean floor, i.e. no water stands on it. */
    public static boolean siteIsDry(ServerLevel level, int blockX, int blockZ) {
        // Reads the generator's noise heightmaps, not placed blocks, so it answers for columns
        // that have not been generated yet.
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        RandomState rs = level.getChunkSource().randomState();
        int surface = gen.getBaseHeight(blockX, blockZ, Heightmap.Types.WORLD_SURFACE_WG, level, rs);
        int floor = gen.getBaseHeight(blockX, blockZ, Heightmap.Types.OCEAN_FLOOR_WG, level, rs);
        // Fluid raises WORLD_SURFACE_WG but not OCEAN_FLOOR_WG, so equal heights mean no water
        // stands on the column.
        return surface == floor;
    }
}
