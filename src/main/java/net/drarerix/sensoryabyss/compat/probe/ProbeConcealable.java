package net.drarerix.sensoryabyss.compat.probe;

/**
 * An entity that can hide itself from block/entity probe overlays (The One Probe, WTHIT), so a
 * probe does not give away what it is.
 */
public interface ProbeConcealable {

    /** True while the probe overlays should show nothing about this entity. */
    boolean isConcealedFromProbe();
}
