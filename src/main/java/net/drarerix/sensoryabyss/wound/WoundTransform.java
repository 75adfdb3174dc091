package net.drarerix.sensoryabyss.wound;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Bridges world space and a living body model's unit space.
 *
 * <p>The renderer draws the body in 1/16-block <em>model units</em>, not
 * world metres, rotated by the body yaw, scaled per entity and lifted by
 * {@link #MODEL_LIFT}. Model X and Y run opposite to world X and Y.
 */
public final class WoundTransform {

    private WoundTransform() {
    }

    /** Render scale of a player's body model. */
    public static final float PLAYER_SCALE = 0.9375f;

    /** Model-space lift of the body origin, in blocks. */
    public static final float MODEL_LIFT = 1.5010f;

    /** 1 block = 16 model units. */
    public static final float UNITS = 16f;

    // ---- Per-scale runtime accessors --------------------------------------
    //
    // A player's body is rendered at PLAYER_SCALE; non-player bodies render
    // at unit scale.

    /** This entity's render scale: the player scale, or 1. */
    public static float modelScaleOf(LivingEntity entity) {
        return entity instanceof Player ? PLAYER_SCALE : 1.0f;
    }

    /**
     * Convert a world-space point on (or near) {@code entity} into that
     * entity's body-model unit space. Inverse of {@link #modelToWorld}
     *
     * @param partialTick interpolation for per-frame callers (the renderer);
     *                    pass {@code 1} for server/authoritative callers.
     */
    public static float[] worldToModel(LivingEntity entity, Vec3 world, float partialTick) {
        float s = modelScaleOf(entity);

        // Entity origin in world (interpolated for the renderer).
        double ex = Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_());
        // With partialTick 1 the lerp returns the current position exactly.
        double ey = Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_());
        double ez = Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_());

        // Local offset from the entity, then undo the body's Y rotation:
        // ax = rx·cos + rz·sin, az = −rx·sin + rz·cos at a = −(180 − yBodyRot).
        double dx = world.f_82479_ - ex;
        double dy = world.f_82480_ - ey;
        double dz = world.f_82481_ - ez;
        float yaw = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
        // At yBodyRot 180 the angle is 0 and no rotation is applied.
        float a = -(180f - yaw) * ((float) Math.PI / 180F); // = (yaw − 180)·DEG
        double cos = Math.cos(a);
        double sin = Math.sin(a);
        double ax = dx * cos + dz * sin;
        double az = -dx * sin + dz * cos;

        // Flip X and Y, unscale, add the lift, then convert to model units.
        double mx = -ax / s;
        // Example: a point 1 block above a player's feet gives −1/0.9375 + 1.501 ≈ 0.434 blocks,
        // which is about 6.95 units.
        double my = -dy / s + MODEL_LIFT;
        double mz = az / s;
        return new float[]{(float) (mx * UNITS), (float) (my * UNITS), (float) (mz * UNITS)};
    }

    /**
     * Convert a point in {@code entity}'s body-model unit space back to a
     * world position. Exact inverse of {@link #worldToModel}: undoes the
     * lift, the axis flips, the uniform scale and the body's rotation about Y.
     */
    public static Vec3 modelToWorld(LivingEntity entity, float mx, float my, float mz, float partialTick) {
        float s = modelScaleOf(entity);
        double lx = mx / UNITS;
        double ly = my / UNITS;
        double lz = mz / UNITS;

        // Unflip and rescale, remove the lift, then re-apply the body rotation
        // (the inverse of the one worldToModel undoes).
        double ax = -lx * s;
        double ry = -(ly - MODEL_LIFT) * s;
        double az = lz * s;
        float yaw = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
        float a = -(180f - yaw) * ((float) Math.PI / 180F);
        double cos = Math.cos(a);
        double sin = Math.sin(a);
        // Rotates by +a, undoing the −a rotation applied in worldToModel.
        double rx = ax * cos - az * sin;
        double rz = ax * sin + az * cos;

        double ex = Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_());
        double ey = Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_());
        double ez = Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_());
        return new Vec3(ex + rx, ey + ry, ez + rz);
    }

    /**
     * World direction → body-model space: undo the body rotation and flip X
     * and Y (no translate/scale), normalised; falls back to +Z when degenerate.
     */
    public static float[] worldDirToModel(LivingEntity entity, Vec3 dir, float partialTick) {
        // Position and scale are ignored: a direction is the same anywhere on the body, and the
        // uniform scale would vanish in the normalisation anyway.
        float yaw = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
        float a = -(180f - yaw) * ((float) Math.PI / 180F);
        double cos = Math.cos(a);
        double sin = Math.sin(a);
        double ax = dir.f_82479_ * cos + dir.f_82481_ * sin;
        double az = -dir.f_82479_ * sin + dir.f_82481_ * cos;
        double mx = -ax;
        double my = -dir.f_82480_;
        double mz = az;
        double len = Math.sqrt(mx * mx + my * my + mz * mz);
        // A zero direction returns model +Z instead of dividing by zero.
        if (len < 1e-6) return new float[]{0, 0, 1};
        return new float[]{(float) (mx / len), (float) (my / len), (float) (mz / len)};
    }
}
