// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.CatModel: only what the mod calls.
package net.minecraft.client.model;

public class CatModel<T extends net.minecraft.world.entity.animal.Cat> extends net.minecraft.client.model.AgeableListModel<T> {
    public CatModel(net.minecraft.client.model.geom.ModelPart root) { }
}
