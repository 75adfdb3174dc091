// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterKeyMappingsEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RegisterKeyMappingsEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.client.Options options;

    public RegisterKeyMappingsEvent(net.minecraft.client.Options options) { this.options = options; }

    /** The mapping joins the game's options, so options.txt binds it. */
    public void register(net.minecraft.client.KeyMapping key) {
        options.f_92059_ = org.apache.commons.lang3.ArrayUtils.add(options.f_92059_, key);
    }
}
