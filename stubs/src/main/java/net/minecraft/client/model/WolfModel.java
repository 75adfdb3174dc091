// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.WolfModel: only what the mod calls.
package net.minecraft.client.model;

public class WolfModel<T extends net.minecraft.world.entity.animal.Wolf> extends net.minecraft.client.model.AgeableListModel<T> {
    public WolfModel(net.minecraft.client.model.geom.ModelPart root) { }
}
