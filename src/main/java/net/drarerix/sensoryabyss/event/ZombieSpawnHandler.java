package net.drarerix.sensoryabyss.event;

import java.util.List;
import java.util.Random;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Zombie spawn tweaks.
 *
 * Makes darkness meaningfully hostile:
 *
 * - Prevents zombie spawns when it's too bright or on the open surface
 * - Denies a share of dark spawns at random, near players, or in crowded areas
 * - Spawns clusters of companions in dark underground spaces, larger in deep caves
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class ZombieSpawnHandler {

    /**
     * One unseeded generator is shared by the scarcity roll, cluster size, spread offsets and
     * facing.
     */
    private static final Random RNG = new Random();

    // Prevent infinite recursion when we spawn cluster companions
    private static boolean spawningCluster = false;

    /** Minimum distance from any player for zombie spawns — zombies should not walk into the player. */
    private static final double MIN_PLAYER_DISTANCE = 40.0;
    /**
     * Kept squared so player checks compare squared distances; 40 blocks gives 1600.
     */
    private static final double MIN_PLAYER_DISTANCE_SQ = MIN_PLAYER_DISTANCE * MIN_PLAYER_DISTANCE;

    /** Maximum total zombies allowed in an area before we stop spawning more. */
    private static final int MAX_AREA_ZOMBIES = 20;
    /**
     * Horizontal half-width of the zombie count box. The box spans 96 blocks on X and Z and 32 on
     * Y (16 above and 16 below).
     */
    private static final double AREA_CHECK_RANGE = 48.0;

    /** Random chance to deny any darkness spawn even without player proximity (scarcity). */
    private static final float SCARCITY_DENY_CHANCE = 0.40F;

    // ── Spread parameters ────────────────────────────────────────────────────

    /** Horizontal range for spreading companions from the base. */
    private static final int SPREAD_RANGE = 14;

    // Above this Y, unroofed spots count as surface.
    private static final int UNDERGROUND_Y = 62;

    // Below this Y, spawns count as deep cave and get larger clusters
    private static final int DEEP_Y = 16;

    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // This is an exact class match, so subclasses of Zombie pass through untouched.
        if (event.getEntity().getClass() != Zombie.class) return;
        if (!Config.COMMON.enableMobAiOverrides.get()) return;
        if (!Config.COMMON.enableZombieSpawnTweaks.get()) return;

        // Spawner and command spawns should always function
        if (event.getSpawnType() == MobSpawnType.SPAWNER) return;
        // Only these two spawn types bypass the tweaks; every other type goes through the gates
        // below.
        if (event.getSpawnType() == MobSpawnType.COMMAND) return;

        // Don't intercept cluster companion spawns (prevents recursion)
        if (spawningCluster) return;

        // The light, entity and biome queries below need a ServerLevel; anything else is left
        // alone.
        if (!(event.getLevel() instanceof ServerLevel lvl)) return;

        BlockPos pos = event.getEntity().m_20183_();
        int skyLight = lvl.m_45517_(LightLayer.SKY, pos);
        int blockLight = lvl.m_45517_(LightLayer.BLOCK, pos);
        int y = pos.m_123342_();

        // ── Light gate: must be pitch dark ────────────────────────────────
        if (skyLight > 3 || blockLight > 7) {
            // Sky light above 3 or block light above 7 denies the spawn. Every denial sets both
            // the DENY result and the cancel flag.
            event.setResult(Event.Result.DENY);
            event.setCanceled(true);
            return;
        }

        // ── Basic spawn blocking ──────────────────────────────────────────
        boolean isRoofed = isRoofed(lvl, pos);
        // At or below Y 62 nothing counts as surface, roofed or not. Above it, a spot counts as
        // surface unless isRoofed finds a block in the five above.
        boolean isSurface = y > UNDERGROUND_Y && !isRoofed;

        if (isSurface) {
            event.setResult(Event.Result.DENY);
            event.setCanceled(true);
            return;
        }

        // ── Scarcity: random chance to prevent any spawn ──────────────────
        if (RNG.nextFloat() < SCARCITY_DENY_CHANCE) {
            // About 4 in 10 spawns that pass the light and surface gates end here.
            event.setResult(Event.Result.DENY);
            event.setCanceled(true);
            return;
        }

        // ── Player exclusion: deny if a player is too close ───────────────
        List<? extends Player> players = lvl.m_6907_();
        for (var player : players) {
            // Any single player within 40 blocks denies the spawn; with no players in the level
            // nothing is denied here.
            if (player.m_20275_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()) < MIN_PLAYER_DISTANCE_SQ) {
                event.setResult(Event.Result.DENY);
                event.setCanceled(true);
                return;
            }
        }

        // ── Area cap: deny if too many zombies nearby ─────────────────────
        long nearbyZombies = lvl.m_6443_(Zombie.class,
                new AABB(pos.m_123341_() - AREA_CHECK_RANGE, pos.m_123342_() - 16, pos.m_123343_() - AREA_CHECK_RANGE,
                        pos.m_123341_() + AREA_CHECK_RANGE, pos.m_123342_() + 16, pos.m_123343_() + AREA_CHECK_RANGE),
                z -> z.m_6084_() && z != event.getEntity()
        ).size();

        // The base zombie is excluded from the count, so a spawn is denied once 20 other live
        // zombies are in the box.
        if (nearbyZombies >= MAX_AREA_ZOMBIES) {
            event.setResult(Event.Result.DENY);
            event.setCanceled(true);
            return;
        }

        // ── Cluster spawning at deep Y or in cave biomes ──────────────────
        boolean isDeepCave = y < DEEP_Y || isCaveBiome(lvl, pos);

        int minExtras;
        int maxExtras;
        if (isDeepCave) {
            minExtras = 4;
            maxExtras = 8;
        } else {
            minExtras = 2;
            maxExtras = 5;
        }

        // Cap extras so total doesn't exceed area limit
        int remainingCapacity = (int) (MAX_AREA_ZOMBIES - nearbyZombies);
        // Example: with 17 nearby, capacity is 3, so at most 2 extras join the base zombie. With
        // 19 or more nearby, maxExtras becomes 0.
        maxExtras = Math.min(maxExtras, Math.max(0, remainingCapacity - 1)); // -1 for the base zombie
        // Keeps min no larger than max after the cap, so the random range in spawnCluster never
        // goes negative.
        minExtras = Math.min(minExtras, maxExtras);

        if (maxExtras <= 0) {
            // Area full — allow just the base zombie to spawn, no extras
            return;
        }

        // Companions are not re-counted one by one; the area cap was applied to their number up
        // front.
        spawnCluster(lvl, pos, minExtras, maxExtras, players);
    }

    /**
     * Spawns a small cluster of extra zombies around a position.
     * Deep pits and caves get larger hordes.
     * Companions spread out rather than stack on top of each other.
     */
    private static void spawnCluster(ServerLevel level, BlockPos origin, int minExtras, int maxExtras,
                                     List<? extends Player> players) {
        // Example: min 4 and max 8 gives 4 + nextInt(5), a range of 4 to 8. The max(1, ...) keeps
        // the nextInt bound positive.
        int extras = minExtras + RNG.nextInt(Math.max(1, maxExtras - minExtras + 1));
        // The flag is cleared in finally, so an exception mid-cluster cannot leave later spawns
        // unfiltered.
        spawningCluster = true;
        try {
            int spawned = 0;
            // Failed spots use up attempts, so fewer than extras companions may appear.
            int maxAttempts = extras * 3; // allow retries if some spots fail
            for (int attempt = 0; attempt < maxAttempts && spawned < extras; attempt++) {
                // Wide spread from origin
                int dx = RNG.nextInt(SPREAD_RANGE * 2 + 1) - SPREAD_RANGE;
                // Each offset lies in -14..14, which puts companions in a 29 by 29 square centred
                // on the origin.
                int dz = RNG.nextInt(SPREAD_RANGE * 2 + 1) - SPREAD_RANGE;
                // Only the column from 3 above to 3 below the origin's Y is searched.
                BlockPos target = findDarkFloor(level, origin.m_7918_(dx, 0, dz));
                if (target == null) continue;

                // Skip spots too close to a player
                boolean tooClose = false;
                for (var player : players) {
                    // This applies the same 40-block rule as the base spawn, measured at each
                    // companion's own spot.
                    if (player.m_20275_(target.m_123341_(), target.m_123342_(), target.m_123343_()) < MIN_PLAYER_DISTANCE_SQ) {
                        tooClose = true;
                        break;
                    }
                }
                if (tooClose) continue;

                Zombie companion = new Zombie(EntityType.f_20501_, level);
                float facing = RNG.nextFloat() * 360.0F;
                // Adding 0.5 centres the companion on the block.
                companion.m_7678_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, facing, 0.0F);
                level.m_7967_(companion);
                spawned++;
            }
            if (spawned > 0) {
                // The deep flag here reflects only the Y test, so a cluster chosen through the
                // cave biome check can still log false.
                SensoryAbyss.LOGGER.debug("[SensoryAbyss] Spawned zombie cluster: {} companions at {} (deep={})",
                        spawned, origin, origin.m_123342_() < DEEP_Y);
            }
        } finally {
            spawningCluster = false;
        }
    }

    /**
     * Finds a dark floor position near the given location within a small Y range.
     * The spawn tile must be pitch dark (sky <= 3, block <= 7).
     */
    private static BlockPos findDarkFloor(ServerLevel level, BlockPos near) {
        // Scanning runs top-down, so the highest qualifying spot in the 7-block range wins.
        for (int dy = 3; dy >= -3; dy--) {
            BlockPos check = near.m_7918_(0, dy, 0);
            // The spot and the block above it must pass m_46859_ while the block below must not.
            // The light limits match the base spawn gate.
            if (level.m_46859_(check) && level.m_46859_(check.m_7494_())
                    && !level.m_46859_(check.m_7495_())
                    && level.m_45517_(LightLayer.SKY, check) <= 3
                    && level.m_45517_(LightLayer.BLOCK, check) <= 7) {
                return check;
            }
        }
        return null;
    }

    /**
     * Returns true at the first of the five blocks above that fails both checks; if none fail, the
     * spot is unroofed.
     */
    private static boolean isRoofed(ServerLevel level, BlockPos pos) {
        // Short roof check: caves have low ceilings, so 5 blocks up
        // is enough to detect cave ceilings.
        for (int dy = 1; dy <= 5; dy++) {
            if (!level.m_46859_(pos.m_6630_(dy)) && !level.m_8055_(pos.m_6630_(dy)).m_60795_()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isCaveBiome(ServerLevel level, BlockPos pos) {
        // Keep this conservative; any unexpected biome should not accidentally force cluster spawns.
        if (pos.m_123342_() < 0) return true;
        Holder<Biome> biome = level.m_204166_(pos);
        // Above Y 0, any biome other than these three returns false.
        return biome.m_203565_(Biomes.f_151785_) || biome.m_203565_(Biomes.f_151784_) || biome.m_203565_(Biomes.f_220594_);
    }
}
