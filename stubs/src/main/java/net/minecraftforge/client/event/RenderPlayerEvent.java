// Stand-in for Forge 47's net.minecraftforge.client.event.RenderPlayerEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RenderPlayerEvent extends net.minecraftforge.event.entity.player.PlayerEvent {
    private final net.minecraft.client.renderer.entity.player.PlayerRenderer renderer;
    private final float partialTick;
    private final com.mojang.blaze3d.vertex.PoseStack poseStack;
    private final net.minecraft.client.renderer.MultiBufferSource multiBufferSource;
    private final int packedLight;

    protected RenderPlayerEvent(net.minecraft.world.entity.player.Player player, net.minecraft.client.renderer.entity.player.PlayerRenderer renderer,
                                float partialTick, com.mojang.blaze3d.vertex.PoseStack poseStack,
                                net.minecraft.client.renderer.MultiBufferSource multiBufferSource, int packedLight) {
        super(player);
        this.renderer = renderer;
        this.partialTick = partialTick;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
        this.packedLight = packedLight;
    }

    public net.minecraft.client.renderer.entity.player.PlayerRenderer getRenderer() { return renderer; }
    public float getPartialTick() { return partialTick; }
    public com.mojang.blaze3d.vertex.PoseStack getPoseStack() { return poseStack; }
    public net.minecraft.client.renderer.MultiBufferSource getMultiBufferSource() { return multiBufferSource; }
    public int getPackedLight() { return packedLight; }

    public static class Pre extends RenderPlayerEvent {
        public Pre(net.minecraft.world.entity.player.Player player, net.minecraft.client.renderer.entity.player.PlayerRenderer renderer,
                   float partialTick, com.mojang.blaze3d.vertex.PoseStack poseStack,
                   net.minecraft.client.renderer.MultiBufferSource multiBufferSource, int packedLight) {
            super(player, renderer, partialTick, poseStack, multiBufferSource, packedLight);
        }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(net.minecraft.world.entity.player.Player player, net.minecraft.client.renderer.entity.player.PlayerRenderer renderer,
                    float partialTick, com.mojang.blaze3d.vertex.PoseStack poseStack,
                    net.minecraft.client.renderer.MultiBufferSource multiBufferSource, int packedLight) {
            super(player, renderer, partialTick, poseStack, multiBufferSource, packedLight);
        }
    }
}
