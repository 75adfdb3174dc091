// Stand-in for Forge 47's net.minecraftforge.client.event.RenderBlockScreenEffectEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RenderBlockScreenEffectEvent extends net.minecraftforge.eventbus.api.Event {
    private final OverlayType overlayType;

    public RenderBlockScreenEffectEvent(OverlayType overlayType) { this.overlayType = overlayType; }

    public OverlayType getOverlayType() { return overlayType; }

    public static enum OverlayType {
        FIRE, BLOCK, WATER;
    }
}
