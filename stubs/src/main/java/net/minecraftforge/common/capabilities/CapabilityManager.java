// Stand-in for Forge 47's net.minecraftforge.common.capabilities.CapabilityManager: only what the mod calls.
package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

/** One Capability per type name; get() may run before or after the type's registration. */
public class CapabilityManager {
    private static final Map<String, Capability<?>> CAPABILITIES = new HashMap<>();

    @SuppressWarnings("unchecked")
    static synchronized <T> Capability<T> get(String name, boolean registering) {
        Capability<T> cap = (Capability<T>) CAPABILITIES.computeIfAbsent(name, Capability::new);
        if (registering) cap.markRegistered();
        return cap;
    }

    public static <T> Capability<T> get(CapabilityToken<T> type) {
        return get(type.getType(), false);
    }
}
