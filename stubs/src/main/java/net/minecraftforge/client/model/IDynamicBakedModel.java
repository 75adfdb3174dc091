// Stand-in for Forge 47's net.minecraftforge.client.model.IDynamicBakedModel: only what the mod calls.
package net.minecraftforge.client.model;

public interface IDynamicBakedModel extends net.minecraft.client.resources.model.BakedModel {
}
