package net.drarerix.sensoryabyss.client.shader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side registry of spherical reveal volumes, keyed by id.
 *
 * <p>Expired volumes are pruned on every query, and all volumes are dropped
 * while no level is loaded.
 */
@OnlyIn(Dist.CLIENT)
public final class BlindedRevealVolumes {

    public static final int MAX_VOLUMES = 16;

    /** One sphere. Centre and radius are in world blocks; the collectors offset them to cam-local. */
    public static final class Volume {
        public double x, y, z;
        public float radius;
        /** Client gametime until which the volume lives; Long.MAX_VALUE = until removed. */
        public final long expireGameTime;
        /** Style values reported by collectStyled; default white with bright = -1. */
        public float r = 1f, g = 1f, b = 1f, bright = -1f;

        Volume(double x, double y, double z, float radius, long expireGameTime) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.radius = radius;
            this.expireGameTime = expireGameTime;
        }
    }

    /**
     * LinkedHashMap keeps insertion order, which is the order collect returns when no trimming is
     * needed.
     */
    private static final Map<Integer, Volume> VOLUMES = new LinkedHashMap<>();
    /**
     * Ids start at 1 and are never reused, even after remove or clear, so 0 never names a volume.
     */
    private static int nextId = 1;

    private BlindedRevealVolumes() {}

    /**
     * Add a volume. {@code ttlTicks <= 0} = permanent until {@link #remove}.
     *
     * @return the id to use with move/setRadius/remove
     */
    public static int add(double x, double y, double z, float radius, int ttlTicks) {
        long expire = Long.MAX_VALUE;
        Minecraft mc = Minecraft.m_91087_();
        // Without a level the volume gets no expiry, but prune drops every volume while no level
        // is loaded anyway.
        if (ttlTicks > 0 && mc.f_91073_ != null) {
            // For example, game time 1000 with 200 ticks expires at 1200, and prune drops the
            // volume once time reaches 1200.
            expire = mc.f_91073_.m_46467_() + ttlTicks;
        }
        int id = nextId++;
        VOLUMES.put(id, new Volume(x, y, z, radius, expire));
        return id;
    }

    /**
     * Add a volume carrying a colour and brightness, as reported by
     * {@link #collectStyled}. @see BlindedRevealVolumes.Volume#r
     */
    public static int add(double x, double y, double z, float radius, int ttlTicks,
                          float r, float g, float b, float bright) {
        int id = add(x, y, z, radius, ttlTicks);
        Volume v = VOLUMES.get(id);
        if (v != null) {
            v.r = r;
            v.g = g;
            v.b = b;
            v.bright = bright;
        }
        return id;
    }

    /**
     * Unknown ids are ignored here, in setRadius and in remove.
     */
    public static void move(int id, double x, double y, double z) {
        Volume v = VOLUMES.get(id);
        if (v != null) {
            v.x = x;
            v.y = y;
            v.z = z;
        }
    }

    public static void setRadius(int id, float radius) {
        Volume v = VOLUMES.get(id);
        if (v != null) {
            // Negative radii clamp to 0. A zero-radius sphere still contains its exact centre
            // point.
            v.radius = Math.max(0f, radius);
        }
    }

    public static void remove(int id) {
        VOLUMES.remove(id);
    }

    public static void clear() {
        VOLUMES.clear();
    }

    /** Whether any live volume remains. */
    public static boolean hasAny() {
        prune();
        return !VOLUMES.isEmpty();
    }

    public static int count() {
        prune();
        return VOLUMES.size();
    }

    /**
     * Up to max volumes nearest the camera, appended to {@code out} as
     * cam-local {x,y,z,radius}.
     */
    public static void collect(Vec3 cam, int max, List<float[]> out) {
        prune();
        List<Volume> live = new ArrayList<>(VOLUMES.values());
        // max must be non-negative: a negative max reaches subList and throws. A max of 0 adds
        // nothing.
        if (live.size() > max) {
            // Keep only the nearest max volumes.
            live.sort(Comparator.comparingDouble(
                    volume -> distSqr(volume, cam)));
            // subList is a view of the local copy, so VOLUMES itself is untouched.
            live = live.subList(0, max);
        }
        for (Volume v : live) {
            // Offsets are taken in double before the cast to float, so precision holds near the
            // camera even far from the world origin.
            out.add(new float[] {(float) (v.x - cam.f_82479_), (float) (v.y - cam.f_82480_),
                    (float) (v.z - cam.f_82481_), v.radius});
        }
    }

    /**
     * Up to max volumes nearest the camera, appended to {@code out} as
     * cam-local {x,y,z,radius,r,g,b,bright}.
     */
    public static void collectStyled(Vec3 cam, int max,
                                     List<float[]> out) {
        prune();
        List<Volume> live = new ArrayList<>(VOLUMES.values());
        if (live.size() > max) {
            live.sort(Comparator.comparingDouble(
                    volume -> distSqr(volume, cam)));
            live = live.subList(0, max);
        }
        for (Volume v : live) {
            out.add(new float[] {(float) (v.x - cam.f_82479_), (float) (v.y - cam.f_82480_),
                    (float) (v.z - cam.f_82481_), v.radius, v.r, v.g, v.b, v.bright});
        }
    }

    /** Is a world point inside any live volume sphere? */
    public static boolean containsPoint(double x, double y, double z) {
        prune();
        for (Volume v : VOLUMES.values()) {
            double dx = x - v.x, dy = y - v.y, dz = z - v.z;
            // A point on the boundary counts as inside. The radius is widened to double before
            // squaring.
            if (dx * dx + dy * dy + dz * dz <= (double) v.radius * v.radius) {
                return true;
            }
        }
        return false;
    }

    /** Furthest distance from the camera to any volume's far rim. */
    public static float furthestReach(Vec3 cam) {
        prune();
        // An empty registry gives 0. For example, a volume 10 blocks away with radius 3 reaches
        // 13.
        float reach = 0f;
        for (Volume v : VOLUMES.values()) {
            reach = Math.max(reach, (float) Math.sqrt(distSqr(v, cam)) + v.radius);
        }
        return reach;
    }

    private static double distSqr(Volume v, Vec3 cam) {
        double dx = v.x - cam.f_82479_, dy = v.y - cam.f_82480_, dz = v.z - cam.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    private static void prune() {
        Minecraft mc = Minecraft.m_91087_();
        // Leaving a level drops every volume, including permanent ones.
        if (mc.f_91073_ == null) {
            VOLUMES.clear();
            return;
        }
        long now = mc.f_91073_.m_46467_();
        Iterator<Volume> it = VOLUMES.values().iterator();
        while (it.hasNext()) {
            // Expiry is inclusive: a volume is gone from the tick on which game time reaches its
            // expire time.
            if (now >= it.next().expireGameTime) {
                it.remove();
            }
        }
    }
}
