// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.ModelLayers: only what the mod calls.
package net.minecraft.client.model.geom;

/**
 * Twelve vanilla layers, each named under the minecraft namespace by model and layer, as keys for
 * EntityModelSet lookups.
 */
public class ModelLayers {
    public static final ModelLayerLocation f_171155_ = layer("armor_stand", "main");
    public static final ModelLayerLocation f_171208_ = layer("armor_stand", "inner_armor");
    public static final ModelLayerLocation f_171261_ = layer("armor_stand", "outer_armor");
    public static final ModelLayerLocation f_171162_ = layer("player", "main");
    public static final ModelLayerLocation f_171164_ = layer("player", "inner_armor");
    public static final ModelLayerLocation f_171165_ = layer("player", "outer_armor");
    public static final ModelLayerLocation f_171216_ = layer("wither_skeleton", "main");
    public static final ModelLayerLocation f_171221_ = layer("wolf", "main");
    public static final ModelLayerLocation f_171223_ = layer("zombie", "main");
    public static final ModelLayerLocation f_171236_ = layer("skeleton", "main");
    public static final ModelLayerLocation f_171270_ = layer("blaze", "main");
    public static final ModelLayerLocation f_171272_ = layer("cat", "main");

    private static ModelLayerLocation layer(String model, String layer) {
        return new ModelLayerLocation(new net.minecraft.resources.ResourceLocation("minecraft", model), layer);
    }
}
