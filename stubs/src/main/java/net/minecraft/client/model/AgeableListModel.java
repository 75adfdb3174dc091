// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.AgeableListModel: only what the mod calls.
package net.minecraft.client.model;

public class AgeableListModel<E extends net.minecraft.world.entity.Entity> extends net.minecraft.client.model.EntityModel<E> {
    protected AgeableListModel() {}

    protected AgeableListModel(java.util.function.Function<net.minecraft.resources.ResourceLocation, net.minecraft.client.renderer.RenderType> renderType) {
        super(renderType);
    }
}
