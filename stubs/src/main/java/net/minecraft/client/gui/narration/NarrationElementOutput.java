// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.narration.NarrationElementOutput: only what the mod calls.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
