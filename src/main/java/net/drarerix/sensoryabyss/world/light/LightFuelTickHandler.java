/*
 * Drains fuel from tracked lights on a fixed tick cadence and keeps each block's LIGHT_STAGE
 * property in step with its remaining fuel. Every tenth server tick it walks each level's
 * FuelledLightData map, skips positions outside loaded chunks, forgets positions whose block no
 * longer carries LIGHT_STAGE, subtracts a drain scaled by the nearest player's director
 * multiplier, and on a stage change rewrites the block state, plays feedback and marks the data
 * dirty.
 */
package net.drarerix.sensoryabyss.world.light;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.horror.pacing.DirectorOverrides;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ticks fuelled light sources in loaded chunks every TICK_INTERVAL server ticks.
 * Consumes fuel and updates the visual state when a light changes stage.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class LightFuelTickHandler {

    /**
     * At 10 ticks per cycle and 10 fuel per cycle, a light with multiplier 1.0 loses one fuel unit
     * per tick on average.
     */
    private static final int TICK_INTERVAL = 10;
    private static final int FUEL_PER_CYCLE = 10;
    /**
     * Static and shared by every level, so all levels are ticked on the same cycle; it is never
     * reset.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Counting only the END phase makes each server tick add exactly one to the counter.
        if (event.phase != TickEvent.Phase.END)
            return;

        tickCounter++;
        if (tickCounter % TICK_INTERVAL != 0)
            return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            tickLightsInLevel(level);
        }
    }

    private static void tickLightsInLevel(ServerLevel level) {
        FuelledLightData data = FuelledLightData.get(level);
        Map<BlockPos, FuelledLightData.LightEntry> lights = data.getAllLights();

        if (lights.isEmpty())
            return;

        // Positions whose block is no longer a fuelled light
        List<BlockPos> toRemove = new ArrayList<>();

        // Removals are collected in toRemove and applied after the loop, so the map is not changed
        // while being walked.
        for (Iterator<Map.Entry<BlockPos, FuelledLightData.LightEntry>> iter = lights.entrySet().iterator(); iter
                .hasNext();) {
            Map.Entry<BlockPos, FuelledLightData.LightEntry> entry = iter.next();
            BlockPos pos = entry.getKey();
            FuelledLightData.LightEntry lightEntry = entry.getValue();

            // Unloaded positions keep their fuel unchanged until their chunk is loaded again.
            if (!level.m_46749_(pos))
                continue;

            BlockState state = level.m_8055_(pos);
            if (!isTrackedLightBlock(state)) {
                toRemove.add(pos);
                continue;
            }

            // Already OUT or empty — nothing to do
            int currentStage = state.m_61143_(ModLightBlocks.LIGHT_STAGE);
            // Stage 4 is OUT; skipping both OUT blocks and empty entries means the OUT transition
            // and its effects fire only once.
            if (currentStage >= 4 || lightEntry.fuel <= 0)
                continue;

            // Track stage before consumption to detect transitions
            FuelledLightData.LightStage oldStage = lightEntry.getStage();

            // Fuel decay depends on the nearest player's director overrides
            float decayMultiplier = 1.0f;
            // Only players within 64 blocks count; with no such player the multiplier stays 1.0.
            Player nearest = level.m_45924_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                    pos.m_123343_() + 0.5, 64, false);
            if (nearest instanceof ServerPlayer sp) {
                decayMultiplier = DirectorOverrides.getLightDecayMultiplier(sp);
            }

            // Drain scales inversely with the decay multiplier, at least 1 per cycle
            int adjustedDrain = Math.max(1, Math.round((FUEL_PER_CYCLE * 1.0f) / Math.max(0.1f, decayMultiplier)));
            // Example: multiplier 2.0 gives round(10 / 2.0) = 5; 0.5 gives 20; 0 or below is
            // clamped to 0.1, giving 100; 30 gives round(0.33) = 0, lifted to 1 by the max.
            lightEntry.fuel = Math.max(0, lightEntry.fuel - adjustedDrain);
            FuelledLightData.LightStage newStage = lightEntry.getStage();

            // Stage transition — update block, play audio, spawn feedback
            if (oldStage != newStage) {
                // The state passed here was read before draining, so the new stage is written onto
                // the block's current properties.
                onStageTransition(level, pos, state, newStage);
                // The dirty flag is set only when a threshold is crossed, not on every drain.
                data.m_77762_();
            }
        }

        for (BlockPos pos : toRemove) {
            data.removeLight(pos);
        }
    }

    /**
     * The block state is always rewritten; the sound and particles depend on the new stage, and
     * FULL gets none.
     */
    private static void onStageTransition(ServerLevel level, BlockPos pos,
            BlockState state, FuelledLightData.LightStage newStage) {
        int newStageInt = switch (newStage) {
            case FULL -> 0;
            case DIM -> 1;
            case LOW -> 2;
            case DYING -> 3;
            case OUT -> 4;
        };

        // Update visual blockstate
        level.m_7731_(pos, state.m_61124_(ModLightBlocks.LIGHT_STAGE, newStageInt), 3);

        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.5;
        double z = pos.m_123343_() + 0.5;

        switch (newStage) {
            case DIM -> level.m_5594_(null, pos, SoundEvents.f_144098_, SoundSource.BLOCKS, 0.2f, 1.2f);

            case LOW -> {
                level.m_5594_(null, pos, SoundEvents.f_144098_, SoundSource.BLOCKS, 0.4f, 0.9f);
                // Tiny sputter
                level.m_8767_(ParticleTypes.f_123762_, x, y, z, 3, 0.05, 0.05, 0.05, 0.01);
            }

            case DYING -> {
                level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.3f, 1.4f);
                // Telltale pop
                level.m_8767_(ParticleTypes.f_123755_, x, y, z, 5, 0.1, 0.1, 0.1, 0.02);
            }

            case OUT -> {
                // The light goes out.
                level.m_5594_(null, pos, SoundEvents.f_144098_, SoundSource.BLOCKS, 0.8f, 0.6f);
                level.m_8767_(ParticleTypes.f_123755_, x, y, z, 10, 0.15, 0.15, 0.15, 0.03);
            }

            default -> {
            }
        }
    }

    /**
     * Any block state that has the LIGHT_STAGE property counts as a fuelled light, whatever its
     * block.
     */
    private static boolean isTrackedLightBlock(BlockState state) {
        // Check if it's one of our fuelled light block states
        return state.m_61138_(ModLightBlocks.LIGHT_STAGE);
    }
}
