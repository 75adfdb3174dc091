// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.culling.Frustum: only what the mod calls.
package net.minecraft.client.renderer.culling;

public class Frustum {
    public boolean m_113029_(net.minecraft.world.phys.AABB box) { return true; }
}
