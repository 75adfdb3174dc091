package net.drarerix.sensoryabyss.rig;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side contract for an entity that can grab and hold players.
 */
public interface PlayerHolder {
    /** The grab state machine this holder drives. */
    GrabBehaviour grab();

    /** Where the held player hangs, in model-local space (x right / y up / z fwd). */
    default Vec3 holdAnchorLocal() {
        // Default anchor sits 1.2 blocks up and 1.0 block forward of the holder's origin, centred
        // left to right.
        return new Vec3(0, 1.2, 1.0);
    }

    /** Called when a hold ends, with the released entity and the reason. Does nothing by default. */
    default void onHoldEnded(Entity released, HoldRelease reason) {}

    /** Whether this holder will try to grab {@code target}. By default any target that isn't
     *  riding something. */
    default boolean canGrab(Entity target) {
        // Passengers are refused by default. Holders that allow riders must override this.
        return !target.m_20159_();
    }
}
