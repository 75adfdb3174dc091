package net.drarerix.sensoryabyss.worldgen;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.PlayerRespawnLogic;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Relocates the world spawn on fresh worlds away from cold biomes (configurable). Searches outward
 *  for the nearest temperate land with a spawn-capable surface; keeps the vanilla spawn if nothing
 *  friendly exists within reach. */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class ColdSpawnRelocator {

    /** Temperature at or below which a spawn is considered "cold". */
    private static final float MIN_TEMP = 0.15F;
    /**
     * Spacing in blocks between rings and, roughly, between samples along each ring.
     */
    private static final int SEARCH_STEP = 64;
    /**
     * With a step of 64 this gives 97 rings, radius 0 through 6144 inclusive.
     */
    private static final int MAX_RADIUS = 6144;

    /** Only relocate brand-new overworlds (not reloaded servers). */
    private static boolean freshOverworld;

    private ColdSpawnRelocator() {}

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Reset on every server start so a flag left by an earlier server in the same process
        // cannot trigger relocation.
        freshOverworld = false;
    }

    @SubscribeEvent
    public static void onCreateSpawn(LevelEvent.CreateSpawnPosition event) {
        if (event.getLevel() instanceof ServerLevel level
                && level.m_46472_() == Level.f_46428_) {
            freshOverworld = true;
        }
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        if (!freshOverworld) return;
        // Cleared before the config check, so relocation is tried at most once per server start
        // even when disabled.
        freshOverworld = false;
        if (!Config.COMMON.avoidColdStart.get()) return;
        relocate(event.getServer().m_129783_());
    }

    private static void relocate(ServerLevel level) {
        BlockPos spawn = level.m_220360_();
        if (friendly(level.m_204166_(spawn))) return;

        BlockPos target = findFriendlySpawn(level, spawn.m_123341_(), spawn.m_123343_());
        if (target == null) {
            SensoryAbyss.LOGGER.info("Cold-start relocation: spawn {} is cold but no temperate biome "
                    + "was found within {} blocks; keeping vanilla spawn.", spawn, MAX_RADIUS);
            return;
        }

        level.m_8733_(target, level.m_220361_());
        SensoryAbyss.LOGGER.info("Cold-start relocation: moved world spawn from {} to {}.", spawn, target);

        // Move any players standing near the old spawn to the new one.
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            if (player.m_9236_() == level && player.m_20183_().m_123314_(spawn, 8.0)) {
                player.m_6021_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5);
            }
        }
    }

    /** Samples outward rings around the cold spawn for a temperate biome, returning the nearest
     *  friendly spawn-capable ground, or null if none within {@link #MAX_RADIUS}. */
    private static BlockPos findFriendlySpawn(ServerLevel level, int cx, int cz) {
        ChunkGenerator generator = level.m_7726_().m_8481_();
        BiomeSource source = generator.m_62218_();
        Climate.Sampler sampler = level.m_7726_().m_214994_().m_224579_();
        int quartY = level.m_5736_() >> 2;

        for (int r = 0; r <= MAX_RADIUS; r += SEARCH_STEP) {
            // About one sample per 64 blocks of circumference: radius 0 gives 1 (the spawn
            // itself), 64 gives 6, 6144 gives 603.
            int samples = Math.max(1, (int) (2 * Math.PI * r / SEARCH_STEP));
            for (int i = 0; i < samples; i++) {
                double angle = 2 * Math.PI * i / samples;
                int x = cx + (int) Math.round(r * Math.cos(angle));
                int z = cz + (int) Math.round(r * Math.sin(angle));
                // Shifting by 2 gives the 4-block units the biome source takes; x = -5 becomes -2.
                if (!friendly(source.m_203407_(x >> 2, quartY, z >> 2, sampler))) continue;
                // Look for a spawnable surface in the chunk holding this sample.
                BlockPos ground = PlayerRespawnLogic.m_183932_(level,
                        new ChunkPos(x >> 4, z >> 4));
                // A chunk with no spawnable surface is skipped and the search goes on with the
                // next sample.
                if (ground != null) return ground;
            }
        }
        return null;
    }

    private static boolean friendly(Holder<Biome> biome) {
        // Strictly greater, so exactly 0.15 counts as cold; biomes in either tag are rejected
        // whatever their temperature.
        return biome.m_203334_().m_47554_() > MIN_TEMP
                && !biome.m_203656_(BiomeTags.f_207603_)
                && !biome.m_203656_(BiomeTags.f_207605_);
    }
}
