// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.EntityModelSet: only what the mod calls.
package net.minecraft.client.model.geom;

public class EntityModelSet {
    public ModelPart m_171103_(ModelLayerLocation location) { return new ModelPart(java.util.List.of(), java.util.Map.of()); }
}
