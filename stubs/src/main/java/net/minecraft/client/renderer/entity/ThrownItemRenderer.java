// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.ThrownItemRenderer: only what the mod calls.
package net.minecraft.client.renderer.entity;

public class ThrownItemRenderer<T extends net.minecraft.world.entity.Entity> extends net.minecraft.client.renderer.entity.EntityRenderer<T> {
    public ThrownItemRenderer(EntityRendererProvider.Context context) { super(context); }
}
