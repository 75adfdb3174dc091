// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.worldselection.WorldOpenFlows: only what the mod calls.
package net.minecraft.client.gui.screens.worldselection;

public class WorldOpenFlows {
    public void m_233133_(net.minecraft.client.gui.screens.Screen lastScreen, String levelId) {}
}
