// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.GameRenderer: only what the mod calls.
package net.minecraft.client.renderer;

public class GameRenderer {
    private final net.minecraft.client.Camera mainCamera = new net.minecraft.client.Camera();
    private final LightTexture lightTexture = new LightTexture();
    private PostChain postEffect;

    /**
     * Each shader getter gives null in this stub, where Minecraft returns its loaded core shader.
     */
    public static ShaderInstance m_172808_() { return null; }
    public static ShaderInstance m_172811_() { return null; }
    public static ShaderInstance m_172814_() { return null; }
    public static ShaderInstance m_172817_() { return null; }
    public static ShaderInstance m_172820_() { return null; }
    public static ShaderInstance m_172829_() { return null; }
    public static ShaderInstance m_172649_() { return null; }
    /**
     * A fixed 0 instead of the night-vision strength.
     */
    public static float m_109108_(net.minecraft.world.entity.LivingEntity entity, float partialTick) { return 0.0F; }

    public net.minecraft.client.Camera m_109153_() { return mainCamera; }
    public LightTexture m_109154_() { return lightTexture; }
    public PostChain m_109149_() { return postEffect; }
    public void m_109086_() { postEffect = null; }
    public void m_109128_(net.minecraft.resources.ResourceLocation location) { postEffect = new PostChain(location.toString()); }
}
