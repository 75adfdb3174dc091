package net.drarerix.sensoryabyss.event.dream;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.util.ModTags;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Immutable snapshot of the conditions a {@link DreamEvent} gate may need to
 * inspect at roll time.
 *
 * <p>Built by {@link #snapshot(Player, BlockPos, boolean)}. Dream
 * implementations receive this as the second argument to
 * {@code gate(player, ctx)} and use the flags for fast boolean decisions
 * without repeating world scans.
 *
 * @param sanity                 current sanity from the capability
 * @param sleepDebt              accumulated sleep debt
 * @param sleepsThisDay          how many times the player has slept today
 * @param consecutiveExtensions  number of stacked extensions
 * @param cursedBindings         number of active cursed bindings
 * @param deathsCount            {@code DEATHS} player-stat value
 * @param solo                   solo flag passed in by the caller
 * @param nearBrazier            at least one block with the
 *                               {@code SLEEP_AURA_SOURCE} tag
 *                               lies within 16 blocks of the bed
 * @param inSanctuary            at least one block with the
 *                               {@code SANCTUARY_SOURCE} tag
 *                               lies within 16 blocks of the bed
 * @param loreArtifactNearby     at least one block with the
 *                               {@code LORE_ARTIFACT} tag lies
 *                               within 32 blocks of the bed
 * @param stuffedAnimalSuppressor at least one block with the
 *                               {@code SAT_ON_BED_SUPPRESSOR} tag lies
 *                               within 3 blocks of the bed
 * @param darkDreamAmplifier     at least one block with the
 *                               {@code DARK_DREAM_AMPLIFIER}
 *                               tag lies within 3 blocks of the bed
 * @param dreamcatcherNearby     a block with the {@code DREAMCATCHER}
 *                               tag lies within 3 blocks of the bed
 * @param nearLastBedPos         the bed lies within 16 blocks of the
 *                               player's recorded last bed position
 * @param lightLevelAtBed        raw brightness at the bed
 * @param dreamsSeenCount        number of dream ids recorded in
 *                               {@link net.drarerix.sensoryabyss.capability.player.IPlayerSanityData#getDreamsSeen()}
 * @param bedY                   Y-level of the bed block (64 without a bed)
 * @param bedNearWater           true if any water-tagged fluid lies within
 *                               10 blocks laterally and 3 vertically
 */
public record DreamContext(
        int sanity,
        int sleepDebt,
        int sleepsThisDay,
        int consecutiveExtensions,
        int cursedBindings,
        int deathsCount,
        boolean solo,
        boolean nearBrazier,
        boolean inSanctuary,
        boolean loreArtifactNearby,
        boolean stuffedAnimalSuppressor,
        boolean darkDreamAmplifier,
        boolean dreamcatcherNearby,
        boolean nearLastBedPos,
        int lightLevelAtBed,
        int dreamsSeenCount,
        int bedY,
        boolean bedNearWater
) {

    /**
     * Build a snapshot for the given sleeping player and bed position.
     *
     * @param player   the player going to sleep (or already asleep)
     * @param bedPos   bed position (may be {@code null})
     * @param solo     stored as {@link #solo}
     * @return an immutable DreamContext snapshot
     */
    public static DreamContext snapshot(Player player, BlockPos bedPos, boolean solo) {
        // Either capability may be absent; every value read from it then falls back to a default.
        IPlayerSanityData sanity = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        IPlayerCorruptionData corruption = player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).orElse(null);

        // A player without a sanity capability is treated as fully sane (100) with no debt, no
        // sleeps, no extensions and no dreams seen.
        int sanityLevel = sanity == null ? 100 : sanity.getSanity();
        int sleepDebt = sanity == null ? 0 : sanity.getSleepDebt();
        int sleepsThisDay = sanity == null ? 0 : sanity.getSleepsThisDay();
        int extensions = sanity == null ? 0 : sanity.getConsecutiveExtensions();
        int curseCount = corruption == null ? 0 : corruption.getCursedBindings().size();
        int dreamsSeen = sanity == null ? 0 : sanity.getDreamsSeen().size();

        // Deaths count — read from the server-side player stats.
        int deaths = 0;
        // Stats are only read from server players, so a client-side snapshot always reports 0
        // deaths.
        if (player instanceof ServerPlayer sp) {
            deaths = sp.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12935_));
        }

        Level level = player.m_9236_();
        // Without a bed position, every bed-relative flag is false and no scan runs.
        boolean brazier = bedPos != null && hasTagWithin(level, bedPos, ModTags.Blocks.SLEEP_AURA_SOURCE, 16);
        boolean sanctuary = bedPos != null && hasTagWithin(level, bedPos, ModTags.Blocks.SANCTUARY_SOURCE, 16);
        // With radius 32 the scan spans 65 × 33 × 65 positions before the circular cull, roughly
        // 100,000 block reads in the worst case. It stops at the first match.
        boolean loreNearby = bedPos != null && hasTagWithin(level, bedPos, ModTags.Blocks.LORE_ARTIFACT, 32);

        // With radius 3 the vertical radius is clamped to 2, giving a 7 × 5 × 7 box culled to a
        // circle.
        boolean satSuppress = bedPos != null && hasTagWithin(level, bedPos, ModTags.Blocks.SAT_ON_BED_SUPPRESSOR, 3);
        boolean darkAmplify = bedPos != null && hasTagWithin(level, bedPos, ModTags.Blocks.DARK_DREAM_AMPLIFIER, 3);
        boolean dreamcatcher = bedPos != null && hasTagWithin(level, bedPos, ModTags.Blocks.DREAMCATCHER, 3);

        BlockPos lastBed = sanity == null ? null : sanity.getLastBedPos();
        // The distance is compared squared against 256 (16 × 16), which avoids a square root. The
        // same position as the last bed counts as near.
        boolean nearLast = lastBed != null && bedPos != null && bedPos.m_123331_(lastBed) <= 16.0D * 16.0D;

        int light = 0;
        if (bedPos != null) {
            // Without a bed the light level stays 0.
            light = level.m_46803_(bedPos);
        }

        // 64 stands in for the bed height when there is no bed.
        int bedY = bedPos == null ? 64 : bedPos.m_123342_();

        // The water scan is a full 21 × 7 × 21 box (3087 positions) with no circular cull.
        boolean nearWater = bedPos != null && hasWaterWithin(level, bedPos, 10, 3);

        return new DreamContext(
                sanityLevel,
                sleepDebt,
                sleepsThisDay,
                extensions,
                curseCount,
                deaths,
                solo,
                brazier,
                sanctuary,
                loreNearby,
                satSuppress,
                darkAmplify,
                dreamcatcher,
                nearLast,
                light,
                dreamsSeen,
                bedY,
                nearWater
        );
    }

    /**
     * Check whether any water-tagged fluid lies within {@code radius} blocks
     * laterally and {@code vRadius} blocks vertically of {@code center}.
     */
    private static boolean hasWaterWithin(Level level, BlockPos center, int radius, int vRadius) {
        // One mutable position is reused for every probe instead of allocating one per offset.
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -vRadius; dy <= vRadius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    scratch.m_122154_(center, dx, dy, dz);
                    // The fluid state also reports water for waterlogged blocks and for flowing
                    // water.
                    if (level.m_6425_(scratch).m_205070_(FluidTags.f_13131_)) return true;
                }
            }
        }
        return false;
    }

    /**
     * Volume-scan helper that returns {@code true} if any block hit matches
     * {@code tag} within {@code radius}. Scans a cylinder: full radius
     * laterally, half the radius (at least 2) vertically.
     */
    private static boolean hasTagWithin(Level level, BlockPos center, TagKey<Block> tag, int radius) {
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        // Vertical reach is half the radius, but at least 2: 16 gives 8, 32 gives 16, and 3 gives
        // 2.
        int verticalRadius = Math.max(2, radius / 2);
        double radiusSq = (double) radius * (double) radius;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -verticalRadius; dy <= verticalRadius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Columns outside the circle of the given radius are skipped, so the lateral
                    // shape is a disc rather than a square.
                    if (dx * dx + dz * dz > radiusSq) continue;
                    scratch.m_122154_(center, dx, dy, dz);
                    BlockState state = level.m_8055_(scratch);
                    if (state.m_204336_(tag)) {
                        // The first matching block ends the scan.
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
