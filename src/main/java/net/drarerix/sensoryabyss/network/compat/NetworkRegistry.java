/*
 * Builds SimpleChannel instances for code written against the older newSimpleChannel call shape.
 * Both overloads return a new channel that is configured only by its id.
 */
package net.drarerix.sensoryabyss.network.compat;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** Facade for {@code NetworkRegistry.newSimpleChannel(...)}. */
public final class NetworkRegistry {

    private NetworkRegistry() {}

    /**
     * Each call constructs a new SimpleChannel, so two calls with the same id return two separate
     * objects.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation channelId,
                                                 Supplier<String> protocolVersion,
                                                 Predicate<String> clientAccepts,
                                                 Predicate<String> serverAccepts) {
        // The protocol version and accept predicates are ignored.
        return new SimpleChannel(channelId);
    }

    /**
     * This is the same as the four-argument form without the unused version and accept arguments.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation channelId) {
        return new SimpleChannel(channelId);
    }
}
