// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.layers.ItemInHandLayer: only what the mod calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;

public class ItemInHandLayer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T> & net.minecraft.client.model.ArmedModel> extends net.minecraft.client.renderer.entity.layers.RenderLayer<T,M> {
    public ItemInHandLayer(net.minecraft.client.renderer.entity.RenderLayerParent<T, M> renderer,
                           net.minecraft.client.renderer.ItemInHandRenderer itemInHandRenderer) {
        super(renderer);
    }

    /**
     * Empty in this stub and the ItemInHandRenderer argument is ignored; Minecraft draws the held
     * items here.
     */
    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {}
}
