// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.BlazeModel: only what the mod calls.
package net.minecraft.client.model;

public class BlazeModel<T extends net.minecraft.world.entity.Entity> extends net.minecraft.client.model.HierarchicalModel<T> {
    private final net.minecraft.client.model.geom.ModelPart root;

    public BlazeModel(net.minecraft.client.model.geom.ModelPart root) { this.root = root; }

    @Override
    public net.minecraft.client.model.geom.ModelPart m_142109_() { return root; }
}
