// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterKeyMappingsEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RegisterKeyMappingsEvent extends net.minecraftforge.eventbus.api.Event {
    private final java.util.List<net.minecraft.client.KeyMapping> mappings;

    public RegisterKeyMappingsEvent(java.util.List<net.minecraft.client.KeyMapping> mappings) { this.mappings = mappings; }

    public void register(net.minecraft.client.KeyMapping key) { mappings.add(key); }
}
