// Stand-in for Forge 47's net.minecraftforge.client.event.RenderBlockScreenEffectEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RenderBlockScreenEffectEvent extends net.minecraftforge.eventbus.api.Event {

    public static enum OverlayType {
        WATER;
    }
}
