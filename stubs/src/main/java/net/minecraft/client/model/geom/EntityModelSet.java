// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.EntityModelSet: only what the mod calls.
// A layer bakes from its registered definition; one without a definition bakes empty.
package net.minecraft.client.model.geom;

public class EntityModelSet {
    private java.util.Map<ModelLayerLocation, net.minecraft.client.model.geom.builders.LayerDefinition> roots = java.util.Map.of();

    /** The host's hook: the layer definitions the reload collected. */
    public void setRoots(java.util.Map<ModelLayerLocation, net.minecraft.client.model.geom.builders.LayerDefinition> roots) {
        this.roots = roots;
    }

    public ModelPart m_171103_(ModelLayerLocation location) {
        net.minecraft.client.model.geom.builders.LayerDefinition definition = roots.get(location);
        return definition != null ? definition.m_171564_() : new ModelPart(java.util.List.of(), java.util.Map.of());
    }
}
