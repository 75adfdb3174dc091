// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.SkeletonModel: only what the mod calls.
package net.minecraft.client.model;

public class SkeletonModel<T extends net.minecraft.world.entity.Mob> extends net.minecraft.client.model.HumanoidModel<T> {
    public SkeletonModel(net.minecraft.client.model.geom.ModelPart root) { super(root); }
}
