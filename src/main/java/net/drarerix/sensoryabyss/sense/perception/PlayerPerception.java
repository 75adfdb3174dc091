package net.drarerix.sensoryabyss.sense.perception;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Static resolver API over {@link PlayerPerceptionCache}. Senses ask these
 * questions instead of doing their own entity scans and angle math.
 *
 * <p>{@link #lookingAt} and {@link #losTo} respect the player's vision gate
 * via {@link #isVisionBlocked}; under blindness or darkness they
 * short-circuit to {@code false}.
 *
 * <p>All reads use the per-tick-cached state — no raycasts fire inside these
 * methods.
 */
public final class PlayerPerception {
    private PlayerPerception() {
    }

    /**
     * Is {@code target} within the given half-angle of the viewer's look, with
     * line of sight?
     *
     * <p>Threshold maps to the per-tick cosine bands:
     * <ul>
     *   <li>≤ {@link PerceptionFov#FOV_FOVEAL_DEG} → {@link GazeState#withinFoveal}</li>
     *   <li>≤ {@link PerceptionFov#FOV_FOCAL_DEG} → {@link GazeState#withinFocal}</li>
     *   <li>≤ {@link PerceptionFov#FOV_PERIPHERAL_DEG} → {@link GazeState#withinPeripheral}</li>
     * </ul>
     * Any looser half-angle falls back to a live dot product against
     * {@link PlayerPerceptionCache#lookVector} toward the target's position.
     * Every branch also requires {@link GazeState#hasLOS}.
     *
     * @param viewer          the perceiving player
     * @param target          the entity in question
     * @param fovHalfAngleDeg half-angle in degrees, e.g.
     *                        {@link PerceptionFov#FOV_FOCAL_DEG}
     * @return true if the target is inside the requested arc as of the last
     *         perception tick
     */
    public static boolean lookingAt(Player viewer, Entity target, double fovHalfAngleDeg) {
        if (viewer == null || target == null) return false;
        // The vision gate is checked live on each call, not read from the last tick.
        if (isVisionBlocked(viewer)) return false;
        PlayerPerceptionCache cache = cacheOf(viewer);
        if (cache == null) return false;
        GazeState state = cache.states.get(target.m_20148_());
        // hasLOS is only set for focal-band targets, so every arc here, even 80° or wider, answers
        // true only for a target that was within 25° on the last tick.
        if (state == null || !state.hasLOS) return false;
        // Angles widen to the enclosing band: asking for 10° returns the 25° answer.
        if (fovHalfAngleDeg <= PerceptionFov.FOV_FOVEAL_DEG) return state.withinFoveal;
        if (fovHalfAngleDeg <= PerceptionFov.FOV_FOCAL_DEG) return state.withinFocal;
        // Past 80° the test aims at the target's feet rather than the body center the tick uses.
        // It also uses the cached eye position and look vector.
        if (fovHalfAngleDeg <= PerceptionFov.FOV_PERIPHERAL_DEG) return state.withinPeripheral;
        // Looser-arc fallback: directional dot product, not cached per-tick.
        return directionalDot(viewer, target.m_20182_())
                >= Math.cos(Math.toRadians(fovHalfAngleDeg));
    }

    /**
     * The gaze dwell counter for a {@code (viewer, target)} pair. Returns 0
     * for unknown pairs so callers need no null-handling.
     *
     * @param viewer the perceiving player
     * @param target the entity in question
     * @return non-negative dwell counter, in ticks
     */
    public static int gazeDwellTicks(Player viewer, Entity target) {
        if (viewer == null || target == null) return 0;
        PlayerPerceptionCache cache = cacheOf(viewer);
        if (cache == null) return 0;
        GazeState state = cache.states.get(target.m_20148_());
        // The dwell is as of the last perception tick. A pair whose entry was dropped reads 0.
        return state == null ? 0 : state.dwellTicks;
    }

    /**
     * The entity the player is attending to, maintained by
     * {@link PerceptionTickHandler#onPlayerTick}.
     *
     * @param viewer the perceiving player
     * @return the attention target, or {@link Optional#empty() empty} if no
     *         entity is currently attended or the viewer is not in a server level
     */
    public static Optional<Entity> attentionTarget(Player viewer) {
        if (viewer == null) return Optional.empty();
        PlayerPerceptionCache cache = cacheOf(viewer);
        if (cache == null || cache.attentionTargetUuid == null) return Optional.empty();
        // A UUID can only be resolved in a server level. Elsewhere this returns empty even when a
        // UUID is stored.
        if (!(viewer.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl)) return Optional.empty();
        return Optional.ofNullable(sl.m_8791_(cache.attentionTargetUuid));
    }

    /**
     * Is {@code self} the entity the player is attending to?
     *
     * @param viewer the perceiving player
     * @param self   the entity in question
     * @return true if {@code self} is the player's current attention target
     */
    public static boolean isAttentionTarget(Player viewer, Entity self) {
        if (viewer == null || self == null) return false;
        PlayerPerceptionCache cache = cacheOf(viewer);
        if (cache == null) return false;
        // self's UUID sits on the left, so a null attention UUID just fails equals.
        return self.m_20148_().equals(cache.attentionTargetUuid);
    }

    /**
     * Does a clear line of sight exist between {@code viewer}'s eye and
     * {@code target}? Reads the per-tick-cached {@link GazeState#hasLOS};
     * never fires a raycast at query time.
     *
     * @param viewer the perceiving player
     * @param target the entity in question
     * @return true if the target had line of sight on the last perception tick
     */
    public static boolean losTo(Player viewer, Entity target) {
        if (viewer == null || target == null) return false;
        if (isVisionBlocked(viewer)) return false;
        PlayerPerceptionCache cache = cacheOf(viewer);
        if (cache == null) return false;
        GazeState state = cache.states.get(target.m_20148_());
        return state != null && state.hasLOS;
    }

    /**
     * Dot product of the cached look vector against the unit vector toward
     * {@code worldPos}. Range [-1, +1]. Recomputed on every call against the
     * cached {@code eyePosition} and {@code lookVector}.
     *
     * @param viewer   the perceiving player
     * @param worldPos the world-space position to test against
     * @return the directional dot product, or 0 if the player has no
     *         cache, no look vector, or {@code worldPos} is at the eye
     */
    public static double directionalDot(Player viewer, Vec3 worldPos) {
        if (viewer == null || worldPos == null) return 0.0;
        PlayerPerceptionCache cache = cacheOf(viewer);
        if (cache == null) return 0.0;
        // A near-zero look vector returns 0 rather than a meaningless ratio.
        if (cache.lookVector.m_82556_() < 1.0e-6) return 0.0;
        Vec3 toTarget = worldPos.m_82546_(cache.eyePosition);
        double lenSq = toTarget.m_82556_();
        if (lenSq < 1.0e-6) return 0.0;
        // With a unit look vector this is the cosine of the angle: a point 60° off the look reads
        // 0.5. The eye position is from the last tick, so a player who moved since is measured
        // from the old eye.
        return cache.lookVector.m_82526_(toTarget) / Math.sqrt(lenSq);
    }

    /**
     * Same as {@link #lookingAt}.
     */
    public static boolean isVisibleTo(Player viewer, Entity self, double fovHalfAngleDeg) {
        return lookingAt(viewer, self, fovHalfAngleDeg);
    }

    /**
     * Vision gate. Returns true for a null viewer and for players under
     * blindness or darkness.
     */
    public static boolean isVisionBlocked(Player viewer) {
        if (viewer == null) return true;
        return viewer.m_21023_(MobEffects.f_19610_)
                || viewer.m_21023_(MobEffects.f_216964_);
    }

    /**
     * Capability accessor wrapper. Returns {@code null} for a null viewer or
     * a player without the perception capability; callers should null-check.
     */
    @Nullable
    public static PlayerPerceptionCache cacheOf(Player viewer) {
        if (viewer == null) return null;
        // This returns null, not an empty Optional, so each caller must null-check.
        return viewer.getCapability(PlayerPerceptionCache.CAPABILITY).orElse(null);
    }
}
