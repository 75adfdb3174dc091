// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.LightTexture: only what the mod calls.
package net.minecraft.client.renderer;

public class LightTexture {
    public void m_109891_() {}
    public void m_109896_() {}
}
