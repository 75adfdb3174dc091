// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.Model: only what the mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class Model {
    protected final java.util.function.Function<ResourceLocation, RenderType> f_103107_;

    public Model(java.util.function.Function<ResourceLocation, RenderType> renderType) { this.f_103107_ = renderType; }

    public final RenderType m_103119_(ResourceLocation location) { return f_103107_.apply(location); }

    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {}
}
