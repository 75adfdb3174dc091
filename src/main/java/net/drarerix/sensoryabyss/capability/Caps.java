package net.drarerix.sensoryabyss.capability;

import java.util.Optional;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

/**
 * This is the single lookup point from the capabilities of {@link ModCapabilities} to the data
 * on an entity, player, chunk or item stack.
 */
public final class Caps {

    private Caps() {}

    // ── Entity/player/chunk data (Forge capabilities) ───────────────────────────

    /**
     * The player's class data as the class the provider attaches, so callers reach members the
     * interface does not declare; empty if absent.
     */
    public static Optional<PlayerClassData> get(ICapabilityProvider holder, Capability<IPlayerClassData> type) {
        return get(holder, type, PlayerClassData.class);
    }

    /** The data on a capability holder (entity/player/chunk/stack) as {@code dataClass}, empty if absent. */
    private static <T, D> Optional<D> get(ICapabilityProvider holder, Capability<T> type, Class<D> dataClass) {
        // A null holder gives empty instead of throwing.
        if (holder == null) return Optional.empty();
        return holder.getCapability(type).resolve().filter(dataClass::isInstance).map(dataClass::cast);
    }

    /** True if the capability is present (non-empty). */
    public static <T> boolean has(ICapabilityProvider holder, Capability<T> type) {
        if (holder == null) return false;
        // A null holder reads as false.
        return holder.getCapability(type).isPresent();
    }
}
