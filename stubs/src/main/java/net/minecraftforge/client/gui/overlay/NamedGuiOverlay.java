// Stand-in for Forge 47's net.minecraftforge.client.gui.overlay.NamedGuiOverlay: only what the mod calls.
package net.minecraftforge.client.gui.overlay;

public record NamedGuiOverlay(net.minecraft.resources.ResourceLocation id, IGuiOverlay overlay) {
}
