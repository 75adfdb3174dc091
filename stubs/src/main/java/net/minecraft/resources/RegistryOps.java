// Stand-in for Minecraft 1.20.1's net.minecraft.resources.RegistryOps: JSON ops that carry the registries the data pack
// loads, so that a value naming another registry's entry by id is read as that entry's holder.
package net.minecraft.resources;

import com.mojang.serialization.JsonOps;
import net.minecraft.core.RegistryAccess;

public class RegistryOps extends JsonOps {
    private final RegistryAccess registries;

    private RegistryOps(RegistryAccess registries) {
        this.registries = registries;
    }

    public static RegistryOps create(RegistryAccess registries) {
        return new RegistryOps(registries);
    }

    public RegistryAccess registries() {
        return registries;
    }
}
