/*
 * Sets up the horror event handlers by calling each one's static register method in turn, with the
 * hunter spawn gates added through their own registerAll call.
 */
package net.drarerix.sensoryabyss.horror;

import net.drarerix.sensoryabyss.entity.horror.HollowantlerSpawnEvent;
import net.drarerix.sensoryabyss.entity.horror.RedChoirHandler;
import net.drarerix.sensoryabyss.entity.horror.ShadowchildHandler;
import net.drarerix.sensoryabyss.entity.horror.WatcherSpawnEvent;
import net.drarerix.sensoryabyss.entity.horror.hunter.HunterSpawnEvents;
import net.drarerix.sensoryabyss.event.horror.HeWhoWaitsHandler;
import net.drarerix.sensoryabyss.event.horror.PeelingOnesHandler;

/**
 * Phase 6 event wiring entry point: registers all horror event handlers.
 */
public final class Phase6HorrorEvents {

    /**
     * Holds only static wiring, so no instances are made.
     */
    private Phase6HorrorEvents() {}

    /**
     * Keeps no state of its own; each call runs every registration in the order listed.
     */
    public static void registerAll() {
        WatcherSpawnEvent.register();
        HeWhoWaitsHandler.register();
        HollowantlerSpawnEvent.register();
        RedChoirHandler.register();
        PeelingOnesHandler.register();
        ShadowchildHandler.register();
        HunterSpawnEvents.registerAll();       // Hunter system spawn gates
    }
}
