// Stand-in for GeckoLib's software.bernie.geckolib.model.GeoModel: only what the mod calls.
package software.bernie.geckolib.model;

public class GeoModel<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
}
