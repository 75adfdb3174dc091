package net.drarerix.sensoryabyss.compat.probe;

import net.minecraft.world.entity.Entity;

/**
 * The one gate every probe bridge asks: whether an entity is hidden from probe overlays.
 */
public final class ProbeCompat {

    private ProbeCompat() {}

    public static boolean shouldConceal(Entity entity) {
        return entity instanceof ProbeConcealable concealable && concealable.isConcealedFromProbe();
    }
}
