// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.Model: only what the mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft's abstract Model, m_7695_ here draws nothing.
 */
public class Model {
    private final java.util.function.Function<ResourceLocation, RenderType> renderType;

    public Model(java.util.function.Function<ResourceLocation, RenderType> renderType) { this.renderType = renderType; }

    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {}
}
