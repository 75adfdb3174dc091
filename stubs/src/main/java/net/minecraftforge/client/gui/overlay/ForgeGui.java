// Stand-in for Forge 47's net.minecraftforge.client.gui.overlay.ForgeGui: only what the mod calls.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
