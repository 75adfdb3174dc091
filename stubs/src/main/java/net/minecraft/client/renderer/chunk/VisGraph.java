// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.chunk.VisGraph: only what the mod calls.
package net.minecraft.client.renderer.chunk;

public class VisGraph {
    private int opaque;

    public void m_112971_(net.minecraft.core.BlockPos pos) { opaque++; }

    public VisibilitySet m_112958_() {
        VisibilitySet set = new VisibilitySet();
        set.setAll(opaque < 4096);
        return set;
    }
}
