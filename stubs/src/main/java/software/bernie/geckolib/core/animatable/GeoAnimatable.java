// Stand-in for GeckoLib's software.bernie.geckolib.core.animatable.GeoAnimatable: only what the mod calls.
package software.bernie.geckolib.core.animatable;

public interface GeoAnimatable {
}
