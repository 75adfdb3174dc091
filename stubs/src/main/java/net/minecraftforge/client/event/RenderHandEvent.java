// Stand-in for Forge 47's net.minecraftforge.client.event.RenderHandEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RenderHandEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.world.InteractionHand hand;
    private final com.mojang.blaze3d.vertex.PoseStack poseStack;
    private final net.minecraft.client.renderer.MultiBufferSource multiBufferSource;
    private final int packedLight;
    private final float partialTick;
    private final float interpolatedPitch;
    private final float swingProgress;
    private final float equipProgress;
    private final net.minecraft.world.item.ItemStack stack;

    public RenderHandEvent(net.minecraft.world.InteractionHand hand, com.mojang.blaze3d.vertex.PoseStack poseStack,
                           net.minecraft.client.renderer.MultiBufferSource multiBufferSource, int packedLight, float partialTick,
                           float interpolatedPitch, float swingProgress, float equipProgress, net.minecraft.world.item.ItemStack stack) {
        this.hand = hand;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
        this.packedLight = packedLight;
        this.partialTick = partialTick;
        this.interpolatedPitch = interpolatedPitch;
        this.swingProgress = swingProgress;
        this.equipProgress = equipProgress;
        this.stack = stack;
    }

    public net.minecraft.world.InteractionHand getHand() { return hand; }
    public com.mojang.blaze3d.vertex.PoseStack getPoseStack() { return poseStack; }
    public net.minecraft.client.renderer.MultiBufferSource getMultiBufferSource() { return multiBufferSource; }
    public int getPackedLight() { return packedLight; }
    public float getPartialTick() { return partialTick; }
    public float getInterpolatedPitch() { return interpolatedPitch; }
    public float getSwingProgress() { return swingProgress; }
    public float getEquipProgress() { return equipProgress; }
    public net.minecraft.world.item.ItemStack getItemStack() { return stack; }
}
