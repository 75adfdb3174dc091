// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer: only what the mod calls.
package net.minecraft.client.renderer.entity.layers;

public class HumanoidArmorLayer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.HumanoidModel<T>, A extends net.minecraft.client.model.HumanoidModel<T>> extends net.minecraft.client.renderer.entity.layers.RenderLayer<T,M> {
}
