// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.EntityModel: only what the mod calls.
package net.minecraft.client.model;

/**
 * Concrete here, not abstract; m_6973_ poses nothing unless overridden.
 */
public class EntityModel<T extends net.minecraft.world.entity.Entity> extends net.minecraft.client.model.Model {
    public float f_102608_;
    public boolean f_102609_;
    public boolean f_102610_ = true;

    protected EntityModel() { this(net.minecraft.client.renderer.RenderType::m_110458_); }

    protected EntityModel(java.util.function.Function<net.minecraft.resources.ResourceLocation, net.minecraft.client.renderer.RenderType> renderType) {
        super(renderType);
    }

    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}
}
