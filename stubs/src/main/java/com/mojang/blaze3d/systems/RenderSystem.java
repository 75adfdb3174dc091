// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.systems.RenderSystem: only what the mod calls.
package com.mojang.blaze3d.systems;

import org.joml.Matrix4f;

public class RenderSystem {
    private static final int[] shaderTextures = new int[12];
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final float[] shaderFogColor = {0.0F, 0.0F, 0.0F, 0.0F};
    private static final Matrix4f projectionMatrix = new Matrix4f();
    private static final Matrix4f textureMatrix = new Matrix4f();
    private static final com.mojang.blaze3d.vertex.PoseStack modelViewStack = new com.mojang.blaze3d.vertex.PoseStack();
    private static net.minecraft.client.renderer.ShaderInstance shader;

    /**
     * Always true, and assertOnRenderThread never throws, so calls from any thread pass; Minecraft
     * checks the calling thread.
     */
    public static boolean isOnRenderThread() { return true; }
    public static void assertOnRenderThread() {}

    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void blendFunc(com.mojang.blaze3d.platform.GlStateManager.SourceFactor source, com.mojang.blaze3d.platform.GlStateManager.DestFactor dest) {}
    public static void blendEquation(int mode) {}
    public static void enableDepthTest() {}
    public static void disableDepthTest() {}
    public static void depthMask(boolean flag) {}
    public static void depthFunc(int func) {}
    public static void enableCull() {}
    public static void disableCull() {}
    public static void colorMask(boolean r, boolean g, boolean b, boolean a) {}
    public static void viewport(int x, int y, int width, int height) {}
    public static void clearColor(float r, float g, float b, float a) {}
    public static void clearDepth(double depth) {}
    public static void clear(int mask, boolean checkError) {}
    public static void drawElements(int mode, int count, int type) {}
    public static void glBufferData(int target, java.nio.ByteBuffer data, int usage) {}
    public static void applyModelViewMatrix() {}

    public static void setShader(java.util.function.Supplier<net.minecraft.client.renderer.ShaderInstance> supplier) { shader = supplier.get(); }
    public static net.minecraft.client.renderer.ShaderInstance getShader() { return shader; }
    public static void setupShaderLights(net.minecraft.client.renderer.ShaderInstance shader) {}

    public static void setShaderTexture(int unit, int textureId) {
        if (unit >= 0 && unit < shaderTextures.length) shaderTextures[unit] = textureId;
    }

    /**
     * The location is ignored and the unit keeps its old id. Minecraft instead looks the location
     * up in the texture manager and stores that texture's id.
     */
    public static void setShaderTexture(int unit, net.minecraft.resources.ResourceLocation texture) {}

    public static int getShaderTexture(int unit) { return unit >= 0 && unit < shaderTextures.length ? shaderTextures[unit] : 0; }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static float[] getShaderColor() { return shaderColor; }
    public static float[] getShaderFogColor() { return shaderFogColor; }
    public static float getShaderFogStart() { return 0.0F; }
    public static float getShaderFogEnd() { return 1.0F; }
    public static com.mojang.blaze3d.shaders.FogShape getShaderFogShape() { return com.mojang.blaze3d.shaders.FogShape.SPHERE; }
    public static float getShaderGameTime() { return 0.0F; }
    public static Matrix4f getProjectionMatrix() { return projectionMatrix; }
    public static Matrix4f getTextureMatrix() { return textureMatrix; }
    public static com.mojang.blaze3d.vertex.PoseStack getModelViewStack() { return modelViewStack; }

    public static AutoStorageIndexBuffer getSequentialBuffer(com.mojang.blaze3d.vertex.VertexFormat.Mode mode) {
        // Returns a new buffer on each call, where Minecraft hands back one of its shared
        // sequential buffers. The index type here is always INT.
        return new AutoStorageIndexBuffer();
    }

    public static class AutoStorageIndexBuffer {
        public void m_221946_(int indexCount) {}
        public com.mojang.blaze3d.vertex.VertexFormat.IndexType m_157483_() { return com.mojang.blaze3d.vertex.VertexFormat.IndexType.INT; }
    }
}
