package net.drarerix.sensoryabyss.client.vfx.ribbon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * One spawned ribbon: the basis frame fixed at spawn plus its trailing points. RibbonManager ticks
 * and prunes it.
 */
@OnlyIn(Dist.CLIENT)
public final class RibbonTrail {

    /** A trailing point: where, and how long ago it was laid down (drives fade). */
    public static final class Pt {
        public final Vec3 pos;
        /** Ticks since this point was laid down. */
        public int age;
        Pt(Vec3 pos) { this.pos = pos; this.age = 0; }
    }

    public final RibbonStyle style;
    private final Vec3 origin, side, up, tangent;
    /** The trail's live points, oldest first, newest last. */
    public final List<Pt> points = new ArrayList<>();
    private int age = 0;

    public RibbonTrail(RibbonStyle style, Vec3 origin, Vec3 side, Vec3 up, Vec3 tangent) {
        this.style = style;
        this.origin = origin;
        this.side = side;
        this.up = up;
        this.tangent = tangent;
    }

    /**
     * Advances ONE client tick: lays a new head point (while inside {@code duration}) and ages/lifetime-culls
     * the tail.
     *
     * @return true once the ribbon is finished (no head growing and fewer than two points left), so the
     *         manager prunes it.
     */
    public boolean tick() {
        // Using <= lays a final head point at u=1 on tick duration. For duration 4, u goes 0, .25,
        // .5, .75, 1.
        if (age <= style.duration) {
            float u = style.duration <= 0 ? 1f : Math.min(1f, age / (float) style.duration);
            points.add(new Pt(style.path.at(u, origin, side, up, tangent)));
        }
        // age points and remove expired ones, iterating from the back so removal is safe
        for (int i = points.size() - 1; i >= 0; i--) {
            Pt p = points.get(i);
            // The point added this tick is aged too, so every point starts at age 1 and survives
            // trailLifetime ticks.
            if (++p.age > style.trailLifetime) points.remove(i);
        }
        age++;
        // Both conditions are required: the head has stopped, and fewer than two points remain,
        // since one point can't form a segment.
        return points.size() < 2 && age > style.duration;
    }
}
