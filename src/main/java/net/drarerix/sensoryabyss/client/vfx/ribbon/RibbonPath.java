package net.drarerix.sensoryabyss.client.vfx.ribbon;

import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Maps a normalized age {@code u ∈ [0,1]} to a world position, given the spawn's origin and basis. Lets one
 * {@link RibbonStyle} cover any ribbon shape: a straight dash, an arc, etc.
 */
@OnlyIn(Dist.CLIENT)
@FunctionalInterface
public interface RibbonPath {

    /**
     * @return world position of the ribbon point at normalized age {@code u}, given origin + basis.
     * @param tangent forward axis   @param side right axis  @param up up axis
     */
    Vec3 at(float u, Vec3 origin, Vec3 side, Vec3 up, Vec3 tangent);

    /** An arc of {@code arcDegrees} with {@code radius}, lying in the plane of the side and up axes. */
    static RibbonPath arc(double arcDegrees, double radius) {
        double rad = Math.toRadians(arcDegrees);
        // vertical offset so the arc's height range is centred on the origin
        double midY = radius * (1 + Math.cos(rad * 0.5)) * 0.5;
        // The basis is passed on every call, so one path instance can be shared by every trail
        // that uses it.
        return (u, origin, side, up, tangent) -> {
            double a = (-rad * 0.5) + rad * u;            // from -arc/2 … +arc/2 across the normalized time
            double s = Math.sin(a) * radius;             // along side
            // Example: 180° at radius 1 gives midY 0.5, so both ends sit at -0.5 along up and the
            // apex at +0.5.
            double h = Math.cos(a) * radius - midY;      // along up
            return new Vec3(origin.f_82479_ + s * side.f_82479_ + h * up.f_82479_,
                    origin.f_82480_ + s * side.f_82480_ + h * up.f_82480_,
                    origin.f_82481_ + s * side.f_82481_ + h * up.f_82481_);
        };
    }

    /** A straight line of {@code length} along the tangent axis. */
    static RibbonPath line(double length) {
        // u=0 is the origin and u=1 is length along tangent. Tangent is not normalized here, so
        // its magnitude scales the line.
        return (u, origin, side, up, tangent) -> origin.m_82549_(tangent.m_82490_(length * u));
    }
}
