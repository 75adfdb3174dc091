// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.ArmedModel: only what the mod calls.
package net.minecraft.client.model;

public interface ArmedModel {
    void m_6002_(net.minecraft.world.entity.HumanoidArm arm, com.mojang.blaze3d.vertex.PoseStack poseStack);
}
