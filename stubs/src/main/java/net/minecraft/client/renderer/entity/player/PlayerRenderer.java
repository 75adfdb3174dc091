// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.player.PlayerRenderer: only what the mod calls.
package net.minecraft.client.renderer.entity.player;

public class PlayerRenderer extends net.minecraft.client.renderer.entity.LivingEntityRenderer<net.minecraft.client.player.AbstractClientPlayer,net.minecraft.client.model.PlayerModel<net.minecraft.client.player.AbstractClientPlayer>> {
    public PlayerRenderer(net.minecraft.client.renderer.entity.EntityRendererProvider.Context context, boolean slim) {
        // Adds no render layers, unlike Minecraft, which adds armor and held-item layers.
        super(context, new net.minecraft.client.model.PlayerModel<>(context.m_174023_(
                net.minecraft.client.model.geom.ModelLayers.f_171162_), slim), 0.5F);
    }
}
