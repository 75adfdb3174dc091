package net.drarerix.sensoryabyss.classes.deafened.shrine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/**
 * Where shrines stand: one site per cell of a square lattice of chunks.
 *
 * <p>Everything here is a <b>pure function of the world seed</b>: the same shrines, in the
 * same places, in every world with that seed.
 */
public final class ShrineSiting {

    /** One site per cell, cells this many chunks a side. */
    public static final int SPACING = 20;

    /** Chunks kept free of a site along each edge of a cell. */
    private static final long SALT = 0x5EA50FD3AFL;

    /** Seed salt for site placement. */
    private static final int MARGIN = 4;

    private ShrineSiting() {}

    /** The site for a lattice cell — always inside that cell, deterministically. */
    public static ChunkPos siteOfCell(long worldSeed, int cellX, int cellZ) {
        // Addition binds tighter than XOR, so the two cell products are summed before the sum is
        // XORed with seed and salt. Changing any factor moves every site for a given seed.
        Random r = new Random(worldSeed ^ SALT
                ^ (cellX * 341873128712L) + (cellZ * 132897987541L));
        int span = SPACING - 2 * MARGIN;
        // With SPACING 20 and MARGIN 4, span is 12. Each offset lies in 4 to 15, leaving at least
        // 4 chunks free at every cell edge.
        int ox = MARGIN + r.nextInt(Math.max(1, span));
        int oz = MARGIN + r.nextInt(Math.max(1, span));
        return new ChunkPos(cellX * SPACING + ox, cellZ * SPACING + oz);
    }

    /** Does {@code chunk} hold a shrine? — answerable without loading anything. */
    public static boolean isShrineChunk(long worldSeed, int chunkX, int chunkZ) {
        // floorDiv keeps negative chunks in the right cell: chunk -1 falls in cell -1, where plain
        // division would give 0.
        int cellX = Math.floorDiv(chunkX, SPACING);
        int cellZ = Math.floorDiv(chunkZ, SPACING);
        ChunkPos site = siteOfCell(worldSeed, cellX, cellZ);
        return site.f_45578_ == chunkX && site.f_45579_ == chunkZ;
    }

    /**
     * The shrine sites of the cells within two rings of {@code (blockX, blockZ)}'s cell,
     * nearest first, as block coordinates at y=0 in the middle of each site chunk.
     *
     * <p>Pure: generates nothing, loads nothing.
     */
    public static List<BlockPos> rankedSiteBlocks(long worldSeed, int blockX, int blockZ) {
        // The arithmetic shift floors negatives too, so block -1 is in chunk -1.
        int cellX = Math.floorDiv(blockX >> 4, SPACING);
        int cellZ = Math.floorDiv(blockZ >> 4, SPACING);

        // Two rings of cells around the one holding the point: 5 x 5 sites.
        List<ChunkPos> sites = new ArrayList<>(25);
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) sites.add(siteOfCell(worldSeed, cellX + dx, cellZ + dz));
        }

        // The differences are widened to long before squaring so that far-out coordinates cannot
        // overflow int.
        sites.sort(Comparator.comparingLong(s -> {
            long ddx = (long) s.m_45604_() - blockX;
            long ddz = (long) s.m_45605_() - blockZ;
            return ddx * ddx + ddz * ddz;
        }));

        List<BlockPos> out = new ArrayList<>(sites.size());
        for (ChunkPos s : sites) out.add(new BlockPos(s.m_45604_(), 0, s.m_45605_()));
        return out;
    }

    /** The site nearest the given chunk, searched over two rings of cells around it. */
    public static ChunkPos nearestSite(long worldSeed, int chunkX, int chunkZ) {
        int cellX = Math.floorDiv(chunkX, SPACING);
        int cellZ = Math.floorDiv(chunkZ, SPACING);
        ChunkPos best = null;
        long bestDist = Long.MAX_VALUE;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                ChunkPos site = siteOfCell(worldSeed, cellX + dx, cellZ + dz);
                long ddx = (long) site.f_45578_ - chunkX, ddz = (long) site.f_45579_ - chunkZ;
                long d = ddx * ddx + ddz * ddz;
                // Only a strictly nearer site replaces the best, so on a tie the first one found,
                // lowest dx then dz, wins.
                if (d < bestDist) { bestDist = d; best = site; }
            }
        }
        return best;
    }
}
