package net.drarerix.sensoryabyss.classes.deafened.resonance;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The noisiness of a player's immediate surroundings, and how enclosed they are.
 *
 * <p>{@link #level} returns a single {@code float} of noisiness in [0, 1]. 0 means nothing nearby that is not the player, no rain, and no
 * movement of their own; 1 means they are surrounded.</p>
 *
 * <p><b>Enclosure</b> (measured by {@link #measureEnclosure}) is a second reading: how boxed in the player is, which
 * {@link #recoveryRate} turns into a recovery multiplier.</p>
 */
public final class RoomNoise {

    /** How far out the room counts.*/
    private static final double RADIUS = 12.0;

    /** At most this many nearby bodies are counted, so a horde does not read as unbounded noise. */
    private static final int BODY_CAP = 6;
    /** Length of each enclosure ray. */
    private static final double PROBE = 9.0;

    private RoomNoise() {}

    /** The noisiness of {@code player}'s room in [0, 1]. 0 for a null player. */
    public static float level(ServerPlayer player) {
        if (player == null) {
            return 0f;
        }
        float noise = 0f;

        // The inflated box reaches RADIUS past the player's own box on every axis. It is a box,
        // not a sphere, so bodies in its corners are farther than 12 blocks away.
        AABB near = player.m_20191_().m_82400_(RADIUS);
        int counted = 0;
        for (LivingEntity e : player.m_9236_().m_6443_(
                LivingEntity.class, near, x -> x != player && x.m_6084_())) {
            // Enemies weigh more than other bodies, and anything moving weighs more again.
            double speed = e.m_20184_().m_82556_();
            // Six moving enemies give 6 × 0.09 × 1.6 = 0.864. Adding thunder's 0.35 then clamps to
            // 1.
            float own = (e instanceof Enemy) ? 0.09f : 0.05f;
            // This compares squared speed, so the threshold is about 0.07 blocks per tick.
            if (speed > 0.005) {
                own *= 1.6f;
            }
            noise += own;
            // The count rises after the body is added, so exactly BODY_CAP bodies count. Which six
            // depends on the order the level returns them.
            if (++counted >= BODY_CAP) {
                break;
            }
        }

        // Weather adds to the noise; thunder more than plain rain.
        if (player.m_9236_().m_46470_()) {
            noise += 0.35f;
        } else if (player.m_9236_().m_46471_()) {
            noise += 0.15f;
        }

        // The player's own movement adds noise too.
        if (player.m_20142_()) {
            noise += 0.12f;
        }
        if (!player.m_20096_()) {
            noise += 0.06f;
        }

        // Every term added is positive, so only the upper bound of 1 can bind.
        return Math.max(0f, Math.min(1f, noise));
    }

    // Enclosure

    // Probe directions are biased up and down slightly, so walls and ceiling are found, not only a horizontal ring
    private static final double[][] DIRS = {
            {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1},
            {0.7, 0.4, 0.7}, {-0.7, 0.4, 0.7}, {0.7, 0.4, -0.7}, {-0.7, 0.4, -0.7},
            {0.7, -0.4, 0}, {-0.7, -0.4, 0}
    };

    /** Recovery multiplier at full enclosure, against 1.0 out in the open. */
    private static final float CLOSED_RATE = 0.4f;

    /**
     * How much of {@code player} is boxed in, in [0, 1]. 0 is open ground, 1 is a corner. Measured
     * by casting a dozen rays from eye height and seeing how close a block answers; close hits count double.
     */
    public static float measureEnclosure(ServerPlayer player) {
        if (player == null) {
            return 0f;
        }
        Level level = player.m_9236_();
        Vec3 eye = player.m_146892_();
        int blocked = 0;
        for (double[] d : DIRS) {
            // DIRS entries are not unit length, so reach differs per ray. The upper diagonals are
            // about 1.07 long (about 9.6 blocks) and the lower ones about 0.81 (about 7.3 blocks).
            Vec3 end = eye.m_82520_(d[0] * PROBE, d[1] * PROBE, d[2] * PROBE);
            // Fluids are ignored and only collision shapes block a ray, so water or blocks a
            // player can walk through do not read as walls.
            BlockHitResult hit = level.m_45547_(new ClipContext(eye, end,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                double dist = eye.m_82554_(hit.m_82450_());
                // Each ray scores 0, 1 or 2, out of 24 in total. Six near hits plus three far ones
                // give 15 / 24 = 0.625.
                blocked += dist < 4.05 ? 2 : 1;
            }
        }
        return Math.max(0f, Math.min(1f, (float) blocked / (DIRS.length * 2)));
    }

    /**
     * Recovery-rate multiplier for an {@code enclosure} (from {@link #measureEnclosure}): 1.0 in the open falling to
     * {@link #CLOSED_RATE} at full enclosure, linear between.
     */
    public static float recoveryRate(float enclosure) {
        float e = Math.max(0f, Math.min(1f, enclosure));
        // Enclosure 0.5 gives 1 + (0.4 - 1) × 0.5 = 0.7. Input outside [0, 1] is clamped first.
        return 1.0f + (CLOSED_RATE - 1.0f) * e;
    }
}
