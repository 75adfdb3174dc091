// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.ModelLayerLocation: only what the mod calls.
package net.minecraft.client.model.geom;

/**
 * Equal model and layer pairs match as map keys; prints as model#layer.
 */
public class ModelLayerLocation {
    private final net.minecraft.resources.ResourceLocation model;
    private final String layer;

    public ModelLayerLocation(net.minecraft.resources.ResourceLocation model, String layer) {
        this.model = model;
        this.layer = layer;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModelLayerLocation other && java.util.Objects.equals(model, other.model) && layer.equals(other.layer);
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(model, layer); }

    @Override
    public String toString() { return model + "#" + layer; }
}
