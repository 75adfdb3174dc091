package net.drarerix.sensoryabyss.mob.sanity;

import java.util.Optional;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.fuel.LitFuelSourceCache;
import net.drarerix.sensoryabyss.init.ModGameRules;
import net.drarerix.sensoryabyss.mob.identity.HorrorIdentity;
import net.drarerix.sensoryabyss.mob.identity.SuppressorKey;
import net.drarerix.sensoryabyss.sense.perception.PlayerPerception;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;

/**
 * Reads {@link HorrorIdentity} authored scalars and modulates them by the
 * observing player's sanity.
 *
 * <h2>Intensifier-only invariant</h2>
 *
 * Authored scalars are expected to have {@code atMaxScalar >= base}. The
 * coupler is additive: at sanity 50 the output is
 * {@code base + (atMax - base) * ease(0.5)}. Authoring a scalar with
 * {@code atMaxScalar < base} inverts modulation (low sanity → the mob's scalar
 * drops below its authored baseline).
 *
 * <h2>Gating</h2>
 *
 * Modulation is gated by the {@code ModGameRules.SANITY_MOB_MODULATION}
 * gamerule. When the rule is {@code false}, {@link #scaledValue(Player, HorrorIdentity, String, float)}
 * returns {@code base} unchanged. This is the top-level kill switch.
 *
 * <h2>Suppression</h2>
 *
 * If the modulation gate is on AND any of the identity's
 * {@link HorrorIdentity#suppressors() suppressors} matches the observer's
 * current state, modulation also short-circuits to {@code base}.
 *
 * <h2>Defensive defaults</h2>
 *
 * - Missing scalar key: returns the caller's fallback ({@code 0.0f} in the
 *   convenience overloads).
 * - Missing sanity capability or no observer: returns {@code base}.
 * - Unknown ease-curve string: falls back to {@code "easeInOutCubic"}.
 */
public final class SanityScalarCoupler {

    private SanityScalarCoupler() {}

    /** Soulwax fuel id. */
    public static final ResourceLocation SOULWAX_FUEL_ID =
            new ResourceLocation("sensoryabyss", "soulwax");

    /** Soulwax radius used for {@link SuppressorKey#SOULWAX_LIGHT} checks. */
    public static final int SOULWAX_RADIUS = 8;

    /**
     * Radius for {@link SuppressorKey#PET_PROXIMITY}. Generous enough that a tamed
     * animal close to the player counts; tight enough that "has a pet somewhere
     * in the world" doesn't suppress.
     */
    public static final double PET_RADIUS = 4.0;
    /**
     * Compared against squared distances so no square root is needed; 4.0 gives 16.0.
     */
    public static final double PET_RADIUS_SQ = PET_RADIUS * PET_RADIUS;

    /**
     * Minimum gaze dwell ticks the observer must have on the source mob for
     * {@link SuppressorKey#GAZE_SUSTAINED} to be satisfied.
     */
    public static final int GAZE_SUSTAINED_DWELL_TICKS = 8;

    // ---- Modulated read API -------------------------------------------------

    /**
     * Returns the sanity-modulated value for {@code scalarName}. The caller
     * supplies an explicit {@code fallback} for use when the identity does not
     * author the scalar key.
     *
     * <ul>
     *   <li>If the modulation gamerule is {@code false}, returns {@code base}
     *       unchanged.</li>
     *   <li>If any authored suppressor matches the observer's state, returns
     *       {@code base} unchanged.</li>
     *   <li>Otherwise returns {@code base + (atMax - base) * ease(rawScalar, easeCurve)}.</li>
     * </ul>
     */
    public static float scaledValue(Player observer, HorrorIdentity identity,
                                    String scalarName, float fallback) {
        // A null source mob means GAZE_SUSTAINED can never suppress through this overload.
        return scaledValue(observer, identity, null, scalarName, fallback);
    }

    /**
     * Entity-aware variant: callers with a live horror source mob in hand pass it
     * here so source-aware suppressors (e.g.
     * {@link SuppressorKey#GAZE_SUSTAINED}) can be evaluated. Identity-only
     * overloads pass null and leave source-aware suppressors unsatisfiable —
     * fail-permissive, modulation never accidentally braked.
     */
    public static float scaledValue(Player observer, HorrorIdentity identity, Entity sourceMob,
                                    String scalarName, float fallback) {
        // The missing-key check comes first, so the fallback is returned even when the observer is
        // null.
        Optional<HorrorIdentity.SanityScalar> scalarOpt = identity.getScalar(scalarName);
        if (scalarOpt.isEmpty()) {
            return fallback;
        }
        HorrorIdentity.SanityScalar scalar = scalarOpt.get();
        if (observer == null) {
            return scalar.base();
        }

        // Modulation kill switch. When the gamerule is off, every gated scalar
        // drives from `base` directly.
        if (!isModulationEnabled(observer)) {
            return scalar.base();
        }

        if (isAnySuppressed(observer, identity, sourceMob)) {
            return scalar.base();
        }

        // Worked example: sanity 25 gives s = 0.75, easeInOutCubic gives 0.9375, and base 1 with
        // atMax 3 yields 1 + 2 × 0.9375 = 2.875.
        float s = rawScalar(observer);
        float eased = ease(s, scalar.easeCurve());
        return scalar.base() + (scalar.atMaxScalar() - scalar.base()) * eased;
    }

    /** Kill-switch gate backing the modulation gamerule. */
    private static boolean isModulationEnabled(Player observer) {
        // Only a server level can read the gamerule; on any other level modulation is always
        // treated as enabled.
        if (observer.m_9236_() instanceof ServerLevel sl) {
            return sl.m_46469_().m_46207_(ModGameRules.SANITY_MOB_MODULATION);
        }
        // Off the server the gamerule isn't read here; treat modulation as enabled.
        return true;
    }

    /** Convenience overload that uses the scalar's base as the fallback. */
    public static float scaledValue(Player observer, HorrorIdentity identity, String scalarName) {
        // The inner fallback never applies here, since the key is known to exist; an unauthored
        // key returns 0.
        return identity.getScalar(scalarName)
                .map(scalar -> scaledValue(observer, identity, scalarName, scalar.base()))
                .orElse(0f);
    }

    /** Entity-aware convenience overload. */
    public static float scaledValue(Player observer, HorrorIdentity identity, Entity sourceMob,
                                    String scalarName) {
        return identity.getScalar(scalarName)
                .map(scalar -> scaledValue(observer, identity, sourceMob, scalarName, scalar.base()))
                .orElse(0f);
    }

    // ---- Sanity → scalar ----------------------------------------------------

    /** {@code 0.0} when sanity >= 100, {@code 1.0} when sanity <= 0, linear in between. Missing capability → 0.0. */
    public static float rawScalar(Player observer) {
        // Sanity above 100 clamps to 0 and below 0 clamps to 1; for example, sanity 60 gives 0.4.
        IPlayerSanityData data = observer.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        if (data == null) return 0f;
        int sanity = data.getSanity();
        if (sanity >= 100) return 0f;
        if (sanity <= 0) return 1f;
        return (100f - sanity) / 100f;
    }

    /** Observer's current sanity scalar eased by {@code easeCurve}. */
    public static float easedScalar(Player observer, String easeCurve) {
        return ease(rawScalar(observer), easeCurve);
    }

    // ---- Suppression --------------------------------------------------------

    /** {@code true} when any authored suppressor for {@code identity} matches {@code observer}. */
    public static boolean isAnySuppressed(Player observer, HorrorIdentity identity) {
        return isAnySuppressed(observer, identity, null);
    }

    /** Entity-aware suppression evaluation; see {@link #scaledValue(Player, HorrorIdentity, Entity, String, float)}. */
    public static boolean isAnySuppressed(Player observer, HorrorIdentity identity, Entity sourceMob) {
        // An identity with no suppressors is never suppressed. The first match returns, so later
        // checks, including entity scans, are skipped.
        for (SuppressorKey key : identity.suppressors()) {
            if (isSuppressed(observer, key, sourceMob)) return true;
        }
        return false;
    }

    /** Single-key suppression evaluation without a source-mob context. */
    public static boolean isSuppressed(Player observer, SuppressorKey key) {
        return isSuppressed(observer, key, null);
    }

    /** Entity-aware single-key suppression evaluation; see {@link #isAnySuppressed(Player, HorrorIdentity, Entity)}. */
    public static boolean isSuppressed(Player observer, SuppressorKey key, Entity sourceMob) {
        // A missing observer or level never suppresses, which leaves modulation active.
        if (observer == null || observer.m_9236_() == null) return false;
        return switch (key) {
            case SOULWAX_LIGHT -> hasSoulwaxNearby(observer);
            case DAYLIGHT      -> hasDaylight(observer);
            case UNCURSED      -> isUncursed(observer);
            case PET_PROXIMITY -> hasOwnedPetNearby(observer);
            // Only this key depends on the source mob, and it is unsatisfiable without one.
            case GAZE_SUSTAINED -> sourceMob != null && hasSustainedGaze(observer, sourceMob);
        };
    }

    private static boolean hasSoulwaxNearby(Player observer) {
        // Off the server this always reports false, so SOULWAX_LIGHT cannot suppress there.
        if (!(observer.m_9236_() instanceof ServerLevel sl)) return false;
        BlockPos center = observer.m_20183_();
        for (var src : LitFuelSourceCache.near(sl, center, SOULWAX_RADIUS)) {
            // Only lit sources whose fuel type equals SOULWAX_FUEL_ID count; other fuels in range
            // are ignored.
            if (SOULWAX_FUEL_ID.equals(src.fuelTypeId())) return true;
        }
        return false;
    }

    private static boolean hasDaylight(Player observer) {
        // DAYLIGHT is server-only; both checks below must pass.
        if (!(observer.m_9236_() instanceof ServerLevel sl)) return false;
        if (!sl.m_46461_()) return false;
        return sl.m_45527_(observer.m_20183_().m_7494_());
    }

    private static boolean isUncursed(Player observer) {
        IPlayerCorruptionData data = observer.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).orElse(null);
        // A player without the corruption capability counts as uncursed, so UNCURSED suppresses
        // for them.
        if (data == null) return true;
        return data.getCursedBindings().isEmpty();
    }

    private static boolean hasOwnedPetNearby(Player observer) {
        if (!(observer.m_9236_() instanceof ServerLevel sl)) return false;
        UUID ownerUUID = observer.m_20148_();
        // The box is only a broad pass; its corners reach beyond PET_RADIUS, and the
        // squared-distance test in the predicate trims it to a true radius.
        var aabb = observer.m_20191_().m_82400_(PET_RADIUS);
        for (var pet : sl.m_6443_(TamableAnimal.class,
                aabb,
                t -> t.m_21824_() && t.m_6084_() && ownerUUID.equals(t.m_21805_())
                        && t.m_20280_(observer) <= PET_RADIUS_SQ)) {
            // One owned pet that passes the predicate is enough; the loop never goes past its
            // first element.
            return true;
        }
        return false;
    }

    private static boolean hasSustainedGaze(Player observer, Entity sourceMob) {
        if (sourceMob == null) return false;
        // A source that is not a LivingEntity can never satisfy sustained gaze.
        if (!(sourceMob instanceof LivingEntity le)) return false;
        return PlayerPerception.gazeDwellTicks(observer, le) >= GAZE_SUSTAINED_DWELL_TICKS;
    }

    // ---- Easing curves ------------------------------------------------------

    /**
     * Named easing curve. Input and output both clamp to {@code [0, 1]}.
     * Unknown names fall back to {@code "easeInOutCubic"}.
     *
     * <p>Curve shapes (input {@code t} ∈ {@code [0, 1]}):
     * <ul>
     *   <li>{@code linear} — identity.</li>
     *   <li>{@code easeInQuad} — slow start, fast end ({@code t^2}).</li>
     *   <li>{@code easeOutQuad} — fast start, slow end ({@code 1-(1-t)^2}).</li>
     *   <li>{@code easeInCubic} — slower start ({@code t^3}).</li>
     *   <li>{@code easeOutCubic} — slower end ({@code 1-(1-t)^3}).</li>
     *   <li>{@code easeInOutCubic} — S-curve, default.</li>
     * </ul>
     */
    public static float ease(float t, String curve) {
        // Inputs at or beyond the ends clamp before the curve is applied, so every curve maps 0 to
        // 0 and 1 to 1.
        if (t <= 0f) return 0f;
        if (t >= 1f) return 1f;
        return switch (curve) {
            case "linear"      -> t;
            case "easeInQuad"  -> t * t;
            case "easeOutQuad" -> 1f - (1f - t) * (1f - t);
            case "easeInCubic" -> t * t * t;
            case "easeOutCubic" -> {
                float u = 1f - t;
                yield 1f - u * u * u;
            }
            // Joins at t = 0.5 with value 0.5; t = 0.25 gives 4 × 0.015625 = 0.0625, and t = 0.75
            // gives 0.9375.
            case "easeInOutCubic"   -> t < 0.5f
                    ? 4f * t * t * t
                    : 1f - (float) Math.pow(-2f * t + 2f, 3) / 2f;
            // Unknown names use the same formula as easeInOutCubic; keep the two branches
            // identical.
            default -> t < 0.5f
                    ? 4f * t * t * t
                    : 1f - (float) Math.pow(-2f * t + 2f, 3) / 2f;
        };
    }
}
