/*
 * Fills the dream registry once the config allows it. registerAll checks the horror-system flag
 * and then the dream-system flag, and stops at the first one that is off. Otherwise it registers
 * the fixed list of dream implementations and only then fills the scene registry, so scenes are
 * never set up while dreams are off.
 */
package net.drarerix.sensoryabyss.event.dream;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.event.dream.impl.CalmDream;
import net.drarerix.sensoryabyss.event.dream.impl.FallingDream;
import net.drarerix.sensoryabyss.event.dream.impl.FlightDream;
import net.drarerix.sensoryabyss.event.dream.impl.HallwayNightmare;
import net.drarerix.sensoryabyss.event.dream.impl.HearthDream;
import net.drarerix.sensoryabyss.event.dream.impl.HollowHungerDream;
import net.drarerix.sensoryabyss.event.dream.impl.LoreDream;
import net.drarerix.sensoryabyss.event.dream.impl.MemoryEchoDream;
import net.drarerix.sensoryabyss.event.dream.impl.MireNightmare;
import net.drarerix.sensoryabyss.event.dream.impl.ReturningRoomNightmare;
import net.drarerix.sensoryabyss.event.dream.impl.SatOnBedDream;
import net.drarerix.sensoryabyss.event.dream.impl.SleepParalysisDream;
import net.drarerix.sensoryabyss.event.dream.impl.ThreeKnocksDream;
import net.drarerix.sensoryabyss.event.dream.impl.TideDream;
import net.drarerix.sensoryabyss.event.dream.impl.WhisperRoomDream;
import net.drarerix.sensoryabyss.event.dream.scene.DreamSceneRegistry;

/**
 * Bootstrap entry point that registers every concrete {@link DreamEvent} impl
 * with the {@link DreamEventRegistry}, then populates the dream scene
 * registry.
 */
public final class DreamEvents {

    private DreamEvents() {}

    /**
     * Register all dream events when both the horror system and the dream
     * system are enabled in the config.
     */
    public static void registerAll() {
        // The horror-system flag is checked first. If either flag is off, nothing is registered,
        // so the later rollWeighted sees an empty registry and returns null for every roll.
        if (!Config.COMMON.enableHorrorSystem.get()) {
            SensoryAbyss.LOGGER.info("Phase 4 dream system disabled — skipping dream event registration.");
            return;
        }
        if (!Config.COMMON.enablePhase4DreamSystem.get()) {
            SensoryAbyss.LOGGER.info("Phase 4 dream system disabled — skipping dream event registration.");
            return;
        }
        // The registry's LinkedHashMap keeps this order, and rollWeighted walks its candidates in
        // the same order. Reordering these lines changes which dream a given random pick lands on.
        // It also changes the fallback, which is the last eligible entry. A dream with an id that
        // is already registered replaces the earlier entry instead of adding a second one.
        DreamEventRegistry.register(new CalmDream());
        DreamEventRegistry.register(new LoreDream());
        DreamEventRegistry.register(new MemoryEchoDream());
        DreamEventRegistry.register(new SatOnBedDream());
        DreamEventRegistry.register(new SleepParalysisDream());
        DreamEventRegistry.register(new WhisperRoomDream());
        DreamEventRegistry.register(new HearthDream());
        DreamEventRegistry.register(new FlightDream());
        DreamEventRegistry.register(new FallingDream());
        DreamEventRegistry.register(new TideDream());
        DreamEventRegistry.register(new HollowHungerDream());
        DreamEventRegistry.register(new ThreeKnocksDream());
        DreamEventRegistry.register(new HallwayNightmare());
        DreamEventRegistry.register(new MireNightmare());
        DreamEventRegistry.register(new ReturningRoomNightmare());
        // The logged count comes from the registry size, so duplicate ids or earlier registrations
        // elsewhere show up in the number.
        SensoryAbyss.LOGGER.info(
                "Registered {} dream events", DreamEventRegistry.size());
        // Populate the scene registry alongside the dream registry.
        DreamSceneRegistry.registerAll();
    }
}
