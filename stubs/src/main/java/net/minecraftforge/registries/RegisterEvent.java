// Stand-in for Forge 47's net.minecraftforge.registries.RegisterEvent: fired on a mod bus once per registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /** The host's hook: posts the event on the mod bus for every registry (blocks, fluids, items first), filling the DeferredRegisters. */
    public static void postAll(IEventBus modBus) {
        for (ForgeRegistry<?> registry : ForgeRegistry.inOrder()) {
            modBus.post(new RegisterEvent(ResourceKey.m_135788_(registry.getRegistryName())));
        }
    }
}
