package net.drarerix.sensoryabyss.client.model.player;

import net.drarerix.sensoryabyss.client.model.wound.WoundSurface;
import net.drarerix.sensoryabyss.wound.Wound;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Maps world-space strike points and directions into body-model space and
 * builds {@link Wound}s from them.
 */
@OnlyIn(Dist.CLIENT)
public final class WoundGeometry {

    private WoundGeometry() {}

    /** The scale the player model is rendered at. */
    private static final float MODEL_SCALE = 0.9375f;

    /** Vertical offset of the model origin, in blocks. */
    private static final float MODEL_LIFT = 1.501f;

    /** Model units per block. */
    private static final float UNITS = 16f;

    public static final float MIN_CUT_RADIUS = 0.62f;

    /**
     * Convert a world point into model space by removing the entity position,
     * body yaw and model scale the render applies.
     *
     * @return {x, y, z} in model units
     */
    public static float[] worldToModel(AbstractClientPlayer player, Vec3 world, float partialTicks) {
        // model root translation = entity render position lerped to this tick
        double ex = Mth.m_14139_(partialTicks, player.f_19790_, player.m_20185_());
        double ey = Mth.m_14139_(partialTicks, player.f_19791_, player.m_20186_());
        double ez = Mth.m_14139_(partialTicks, player.f_19792_, player.m_20189_());

        double rx = world.f_82479_ - ex;
        double ry = world.f_82480_ - ey;
        double rz = world.f_82481_ - ez;

        // body yaw yRot = 180 - yBodyRot (degrees) about Y, lerped
        float yBody = Mth.m_14189_(partialTicks, player.f_20884_, player.f_20883_);
        // E.g. yBody 180 gives a = 0, no rotation; yBody 90 gives a = -90 degrees.
        float a = -(180f - yBody) * ((float) Math.PI / 180F);
        double cos = Math.cos(a);
        double sin = Math.sin(a);
        // undo the rotation (rotate by -a): Ry(-a) then inverse-scale.
        // Ry(theta): x' = x*cos + z*sin, z' = -x*sin + z*cos
        double ax = rx * cos + rz * sin;
        double az = -rx * sin + rz * cos;

        // x and y are negated and z kept, undoing the model's flipped axes; dividing by the scale
        // undoes its size.
        double mx = -ax / MODEL_SCALE;               // model-local x (flip back)
        // MODEL_LIFT is added after unscaling. E.g. a point 1 block above the feet gives -1/0.9375
        // + 1.501 = 0.434 blocks, about 6.95 units; the feet themselves land at 24.016 units.
        double my = -ry / MODEL_SCALE + MODEL_LIFT;  // model-local y
        double mz = az / MODEL_SCALE;                // model-local z (depth)

        // blocks -> model units
        return new float[] {
                (float) (mx * UNITS),
                (float) (my * UNITS),
                (float) (mz * UNITS)
        };
    }

    /**
     * Rotate a world-space direction into model space (no translation or scale)
     * and normalise it; a near-zero direction becomes {0, 0, 1}.
     */
    public static float[] worldDirToModel(AbstractClientPlayer player, Vec3 dir, float partialTicks) {
        // No scale here: the result is normalised, so a uniform scale would cancel out.
        float yBody = Mth.m_14189_(partialTicks, player.f_20884_, player.f_20883_);
        float a = -(180f - yBody) * ((float) Math.PI / 180F);
        double cos = Math.cos(a);
        double sin = Math.sin(a);
        // same Ry(-a) as worldToModel's point transform, minus the translation/scale
        double ax = dir.f_82479_ * cos + dir.f_82481_ * sin;
        double az = -dir.f_82479_ * sin + dir.f_82481_ * cos;
        double mx = -ax;
        double my = -dir.f_82480_;
        double mz = az;
        double len = Math.sqrt(mx * mx + my * my + mz * mz);
        // A zero-length direction cannot be normalised, so +Z is used in its place.
        if (len < 1.0e-6) return new float[] {0f, 0f, 1f};
        return new float[] {(float) (mx / len), (float) (my / len), (float) (mz / len)};
    }

    /** World strike with incoming direction -> wound segment from just behind the entry to its reach. */
    public static Wound fromStrike(AbstractClientPlayer victim, Vec3 hitWorld, Vec3 dirWorld,
                                   float damage, Wound.Kind kind, float partialTicks) {
        float[] p = worldToModel(victim, hitWorld, partialTicks);
        float[] d = worldDirToModel(victim, dirWorld, partialTicks);
        // move the hit point onto the nearest body box before building the segment
        p = snapToBody(p, "slim".equals(victim.m_108564_()));
        float radius = radiusFor(damage);
        float reach = penetrationFor(damage, kind);
        // start the segment a little back along the travel direction
        float back = radius * 0.35f;
        return new Wound(
                p[0] - d[0] * back,
                p[1] - d[1] * back,
                p[2] - d[2] * back,
                p[0] + d[0] * reach,
                p[1] + d[1] * reach,
                p[2] + d[2] * reach,
                radius,
                kind);
    }

    /** As {@link #fromStrike(AbstractClientPlayer, Vec3, Vec3, float, Wound.Kind, float)}
     *  for any living entity, at model scale 1.0; when a surface is given the hit
     *  point is snapped onto it first. */
    public static Wound fromStrikeOnMob(LivingEntity victim, Vec3 hitWorld, Vec3 dirWorld,
                                        float damage, Wound.Kind kind, float partialTicks,
                                        WoundSurface surface) {
        // Mobs use model scale 1.0 but the same MODEL_LIFT and UNITS as the player.
        float[] p = worldToModel(victim, hitWorld, partialTicks, 1.0f);
        float[] d = worldDirToModel(victim, dirWorld, partialTicks);
        // Without a surface the point stays unsnapped, whereas the player path always snaps to the
        // body.
        if (surface != null) p = snapToSurface(p, surface);
        float radius = radiusFor(damage);
        float reach = penetrationFor(damage, kind);
        float back = radius * 0.35f; // same back-off as fromStrike
        return new Wound(
                p[0] - d[0] * back, p[1] - d[1] * back, p[2] - d[2] * back,
                p[0] + d[0] * reach, p[1] + d[1] * reach, p[2] + d[2] * reach,
                radius, kind);
    }

    /** As {@link #worldToModel(AbstractClientPlayer, Vec3, float)} with the given
     *  model scale. */
    public static float[] worldToModel(LivingEntity entity, Vec3 world, float partialTicks, float modelScale) {
        double ex = Mth.m_14139_(partialTicks, entity.f_19790_, entity.m_20185_());
        double ey = Mth.m_14139_(partialTicks, entity.f_19791_, entity.m_20186_());
        double ez = Mth.m_14139_(partialTicks, entity.f_19792_, entity.m_20189_());
        double rx = world.f_82479_ - ex;
        double ry = world.f_82480_ - ey;
        double rz = world.f_82481_ - ez;
        float yBody = Mth.m_14189_(partialTicks, entity.f_20884_, entity.f_20883_);
        float a = -(180f - yBody) * ((float) Math.PI / 180F);
        double cos = Math.cos(a);
        double sin = Math.sin(a);
        double ax = rx * cos + rz * sin;
        double az = -rx * sin + rz * cos;
        double mx = -ax / modelScale;
        double my = -ry / modelScale + MODEL_LIFT;
        double mz = az / modelScale;
        return new float[] { (float) (mx * UNITS), (float) (my * UNITS), (float) (mz * UNITS) };
    }

    /** As {@link #worldDirToModel(AbstractClientPlayer, Vec3, float)} for any mob. */
    public static float[] worldDirToModel(LivingEntity entity, Vec3 dir, float partialTicks) {
        float yBody = Mth.m_14189_(partialTicks, entity.f_20884_, entity.f_20883_);
        float a = -(180f - yBody) * ((float) Math.PI / 180F);
        double cos = Math.cos(a);
        double sin = Math.sin(a);
        double ax = dir.f_82479_ * cos + dir.f_82481_ * sin;
        double az = -dir.f_82479_ * sin + dir.f_82481_ * cos;
        double mx = -ax;
        double my = -dir.f_82480_;
        double mz = az;
        double len = Math.sqrt(mx * mx + my * my + mz * mz);
        if (len < 1.0e-6) return new float[] { 0f, 0f, 1f };
        return new float[] { (float) (mx / len), (float) (my / len), (float) (mz / len) };
    }

    /** Snap a model-space point to the nearest mapped surface position (squared
     *  3D distance); returns the point unchanged when nothing is mapped. */
    public static float[] snapToSurface(float[] p, WoundSurface s) {
        // Every cell is scanned. Ties keep the first cell in row order because of the strict
        // less-than. When nothing is mapped, the caller's own array comes back; a snapped point is
        // always a new array.
        float bestSq = Float.MAX_VALUE;
        float[] best = p;
        for (int tv = 0; tv < s.height(); tv++) {
            for (int tu = 0; tu < s.width(); tu++) {
                if (!s.mapped(tu, tv)) continue;
                float dx = s.x(tu, tv) - p[0], dy = s.y(tu, tv) - p[1], dz = s.z(tu, tv) - p[2];
                float d2 = dx * dx + dy * dy + dz * dz;
                if (d2 < bestSq) {
                    bestSq = d2;
                    best = new float[] { s.x(tu, tv), s.y(tu, tv), s.z(tu, tv) };
                }
            }
        }
        return best;
    }

    /**
     * How much of the surface a wound reaches: {open, pierced, shortfall}.
     * {@code open} counts mapped surface cells within the wound's radius,
     * {@code pierced} the subset whose opposite cell is also within it, and
     * {@code shortfall} how many units the radius falls short of the nearest
     * cell when nothing is open (zero otherwise).
     */
    public static int[] coverage(Wound w, boolean slim) {
        return coverage(w, BodySurfaceMap.of(slim));
    }

    public static int[] coverage(Wound w, WoundSurface map) {
        // Squared radius, so each cell is compared without a square root.
        float r2 = w.radius() * w.radius();
        int open = 0, pierced = 0;
        float nearestSq = Float.MAX_VALUE;
        for (int tv = 0; tv < map.height(); tv++) {
            for (int tu = 0; tu < map.width(); tu++) {
                if (!map.mapped(tu, tv)) continue;
                // track the nearest mapped cell for the shortfall
                float d2 = w.distanceSq(map.x(tu, tv), map.y(tu, tv), map.z(tu, tv));
                // Tracked before the radius test, so the nearest covers every mapped cell, open or
                // not.
                if (d2 < nearestSq) nearestSq = d2;
                if (d2 > r2) continue;
                open++;
                // A cell counts as pierced only if it is open and its opposite cell is within the
                // radius too.
                if (w.distanceSq(map.oppositeX(tu, tv), map.oppositeY(tu, tv), map.oppositeZ(tu, tv)) <= r2) pierced++;
            }
        }
        // E.g. radius 1.5 and nearest cell 4.0 away give ceil(2.5) = 3. With no mapped cell,
        // nearestSq stays Float.MAX_VALUE and the int cast saturates to Integer.MAX_VALUE.
        int shortfall = open > 0 ? 0 : (int) Math.ceil(Math.sqrt(nearestSq) - w.radius());
        return new int[] { open, pierced, Math.max(0, shortfall) };
    }

    /**
     * Move a model-space point onto the nearest flesh box of the body (each box
     * offset by its pose); a point already inside a box is returned unchanged.
     */
    public static float[] snapToBody(float[] p, boolean slim) {
        float bestD = Float.MAX_VALUE;
        float[] best = p;
        // Each box is tested at its posed position, its bounds plus the pose offset.
        for (PlayerBodyLayout.BodyBox b : PlayerBodyLayout.fleshBoxes(slim)) {
            float cx = Mth.m_14036_(p[0], b.minX() + b.poseX(), b.maxX() + b.poseX());
            float cy = Mth.m_14036_(p[1], b.minY() + b.poseY(), b.maxY() + b.poseY());
            float cz = Mth.m_14036_(p[2], b.minZ() + b.poseZ(), b.maxZ() + b.poseZ());
            float dx = cx - p[0], dy = cy - p[1], dz = cz - p[2];
            float d2 = dx * dx + dy * dy + dz * dz;
            // Within 0.001 units of a box (1e-6 squared), the original array is returned at once
            // and later boxes are not checked.
            if (d2 <= 1.0e-6f) return p; // already inside this box
            // Strict less-than keeps the earliest box on ties.
            if (d2 < bestD) { bestD = d2; best = new float[]{cx, cy, cz}; }
        }
        return best;
    }

    /**
     * Wound radius for an incoming hit; see {@link Wound#radiusFor}.
     */
    public static float radiusFor(float damage) {
        return Wound.radiusFor(damage);
    }

    /**
     * How far into the body the wound runs; see {@link Wound#penetrationFor}.
     */
    public static float penetrationFor(float damage, Wound.Kind kind) {
        return Wound.penetrationFor(damage, kind);
    }

    /**
     * Whether a wound's penetration plus its radius reaches at least
     * {@code thickness}.
     */
    public static boolean piercesThickness(float damage, Wound.Kind kind, float thickness) {
        // Equality counts: penetration 3 plus radius 1 pierces a thickness of 4.
        return penetrationFor(damage, kind) + radiusFor(damage) >= thickness;
    }
}
