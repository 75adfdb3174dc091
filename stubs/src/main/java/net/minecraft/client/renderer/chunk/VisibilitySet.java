// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.chunk.VisibilitySet: only what the mod calls.
package net.minecraft.client.renderer.chunk;

public class VisibilitySet {
    private boolean all;

    void setAll(boolean visible) { this.all = visible; }

    public boolean m_112983_(net.minecraft.core.Direction from, net.minecraft.core.Direction to) { return all; }
}
