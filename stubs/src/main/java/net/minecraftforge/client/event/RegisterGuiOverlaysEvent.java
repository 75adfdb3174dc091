// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterGuiOverlaysEvent: only what the mod calls.
// Each overlay is kept under its id in the registering mod's namespace.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.fml.ModLoadingContext;

public class RegisterGuiOverlaysEvent extends net.minecraftforge.eventbus.api.Event {
    private final java.util.List<NamedGuiOverlay> ordered;

    public RegisterGuiOverlaysEvent(java.util.List<NamedGuiOverlay> ordered) { this.ordered = ordered; }

    public void registerAboveAll(String id, IGuiOverlay overlay) { ordered.add(named(id, overlay)); }

    public void registerBelowAll(String id, IGuiOverlay overlay) { ordered.add(0, named(id, overlay)); }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) { insert(other, 1, named(id, overlay)); }

    public void registerBelow(ResourceLocation other, String id, IGuiOverlay overlay) { insert(other, 0, named(id, overlay)); }

    /**
     * A repeated id is simply added again here; Forge rejects an id already registered.
     */
    private static NamedGuiOverlay named(String id, IGuiOverlay overlay) {
        return new NamedGuiOverlay(new ResourceLocation(ModLoadingContext.get().getActiveContainer().getModId(), id), overlay);
    }

    private void insert(ResourceLocation other, int offset, NamedGuiOverlay overlay) {
        int at = ordered.size();
        for (int i = 0; i < ordered.size(); i++) {
            if (java.util.Objects.equals(ordered.get(i).id(), other)) { at = i + offset; break; }
        }
        ordered.add(at, overlay);
    }
}
