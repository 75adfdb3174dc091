package net.drarerix.sensoryabyss.network.compat;

import java.util.function.Supplier;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Facade over {@link Dist} with the Forge {@code DistExecutor.unsafeRunWhenOn}
 * shape. The "safe" variants simply delegate to the "unsafe" ones.
 */
public final class DistExecutor {

    private DistExecutor() {}

    /**
     * The supplier is invoked only on the matching side; elsewhere neither it nor its runnable
     * runs.
     */
    public static void unsafeRunWhenOn(Dist target, Supplier<Runnable> action) {
        if (FMLEnvironment.dist == target) {
            action.get().run();
        }
    }

    public static void safeRunWhenOn(Dist target, Supplier<Runnable> action) {
        unsafeRunWhenOn(target, action);
    }

    /**
     * On any other side the result is null, so callers must handle null.
     */
    public static <T> T unsafeCallWhenOn(Dist target, Supplier<Supplier<T>> action) {
        if (FMLEnvironment.dist == target) {
            return action.get().get();
        }
        return null;
    }

    public static <T> T safeCallWhenOn(Dist target, Supplier<Supplier<T>> action) {
        return unsafeCallWhenOn(target, action);
    }

    /** Forge-shape: run {@code clientAction} on the physical client, {@code serverAction} on the dedicated server. */
    public static void unsafeRunForDist(Supplier<Runnable> clientAction, Supplier<Runnable> serverAction) {
        // isClient is true for the physical client, integrated server included.
        if (FMLEnvironment.dist.isClient()) {
            clientAction.get().run();
        } else {
            serverAction.get().run();
        }
    }
}
