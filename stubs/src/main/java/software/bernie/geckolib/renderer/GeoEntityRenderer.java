// Stand-in for GeckoLib's software.bernie.geckolib.renderer.GeoEntityRenderer: only what the mod calls.
package software.bernie.geckolib.renderer;

public class GeoEntityRenderer<T extends net.minecraft.world.entity.Entity & software.bernie.geckolib.core.animatable.GeoAnimatable> extends net.minecraft.client.renderer.entity.EntityRenderer<T> {
    /**
     * The model is ignored here, while GeckoLib's renderer keeps it for drawing.
     */
    public GeoEntityRenderer(net.minecraft.client.renderer.entity.EntityRendererProvider.Context context, software.bernie.geckolib.model.GeoModel<T> model) {
        super(context);
    }
}
