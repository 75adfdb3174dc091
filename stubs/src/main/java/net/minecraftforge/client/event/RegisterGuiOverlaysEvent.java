// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterGuiOverlaysEvent: only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;

public class RegisterGuiOverlaysEvent extends net.minecraftforge.eventbus.api.Event {
    private final java.util.List<NamedGuiOverlay> ordered;

    public RegisterGuiOverlaysEvent(java.util.List<NamedGuiOverlay> ordered) { this.ordered = ordered; }

    public void registerAboveAll(String id, IGuiOverlay overlay) { ordered.add(new NamedGuiOverlay(null, overlay)); }

    public void registerBelowAll(String id, IGuiOverlay overlay) { ordered.add(0, new NamedGuiOverlay(null, overlay)); }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) { insert(other, 1, overlay); }

    public void registerBelow(ResourceLocation other, String id, IGuiOverlay overlay) { insert(other, 0, overlay); }

    private void insert(ResourceLocation other, int offset, IGuiOverlay overlay) {
        int at = ordered.size();
        for (int i = 0; i < ordered.size(); i++) {
            if (java.util.Objects.equals(ordered.get(i).id(), other)) { at = i + offset; break; }
        }
        ordered.add(at, new NamedGuiOverlay(null, overlay));
    }
}
