package net.drarerix.sensoryabyss.event.horror;

/**
 * Registration entry point for the Red Choir of the Forgotten.
 *
 * <p>This is a thin shim — the actual handler lives in
 * {@link net.drarerix.sensoryabyss.entity.horror.RedChoirHandler}.
 */
public final class RedChoirHandler {

    private RedChoirHandler() {}

    public static void register() {
        // Holds no logic of its own; all Red Choir registration happens in the entity package.
        net.drarerix.sensoryabyss.entity.horror.RedChoirHandler.register();
    }
}
