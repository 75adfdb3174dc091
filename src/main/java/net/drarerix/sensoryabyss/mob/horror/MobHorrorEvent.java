package net.drarerix.sensoryabyss.mob.horror;

import java.util.Optional;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.mob.identity.HorrorIdentity;
import net.drarerix.sensoryabyss.mob.identity.HorrorIdentityRegistry;
import net.drarerix.sensoryabyss.mob.sanity.SanityScalarCoupler;
import net.drarerix.sensoryabyss.sense.SenseCorruption;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Single call site that turns a hostile-mob action ("did I successfully
 * attack?", "did I jump-scare?", "did I startle the player?") into a
 * sense-corruption feeder via the {@link SenseCorruption} channel.
 *
 * <p>Mob AI doesn't compute corruption numbers itself — it calls
 * {@link #fire(Entity, Player, String, String)} with a {@code typeId}
 * naming what happened, and this routine looks up the matching
 * {@link HorrorIdentity.CorruptionEventSpec} on the mob's
 * {@link HorrorIdentity}, scales the base amount by the player's
 * current sanity scalar, and routes the result through
 * {@link SenseCorruption#add}.
 *
 * <h3>Identity-driven mechanics</h3>
 *
 * Each mob declares 0..N corruption events in its
 * {@link HorrorIdentity#corruptionEvents()} field. {@code typeId} is
 * matched exactly; {@code requireState} optionally gates the firing
 * on a particular {@link HorrorIdentity.BehaviorState} being current.
 *
 * <h3>No-op cases</h3>
 *
 * The feeder does nothing when:
 * <ul>
 *   <li>The identity has no corruption event for the requested
 *       {@code typeId}.</li>
 *   <li>The first event for that {@code typeId} requires a state that
 *       is not current.</li>
 *   <li>{@code target} or {@code typeId} is null.</li>
 * </ul>
 * When the coupler reports suppression, the base amount is applied
 * without sanity scaling.
 */
public final class MobHorrorEvent {

    private MobHorrorEvent() {}

    /**
     * Resolve the {@link HorrorIdentity} for {@code sourceMob} and
     * fire any matching {@link HorrorIdentity.CorruptionEventSpec} against
     * {@code target}. {@code typeId} names the action that happened;
     * {@code currentState} (may be null) is matched against
     * {@link HorrorIdentity.CorruptionEventSpec#requireState()} when present.
     */
    public static void fire(Entity sourceMob, Player target, String typeId, String currentState) {
        if (target == null || typeId == null) return;
        Optional<HorrorIdentity> identityOpt = HorrorIdentityRegistry.forEntity(sourceMob);
        if (identityOpt.isEmpty()) return;
        fireWithIdentity(identityOpt.get(), sourceMob, target, typeId, currentState);
    }

    /**
     * Same as {@link #fire(Entity, Player, String, String)} but takes
     * the identity directly, for callers that already hold it.
     */
    public static void fireWithIdentity(HorrorIdentity identity, Entity sourceMob,
                                         Player target, String typeId, String currentState) {
        if (identity == null || target == null || typeId == null) return;
        for (HorrorIdentity.CorruptionEventSpec spec : identity.corruptionEvents()) {
            // typeId is matched exactly and case-sensitively.
            if (!typeId.equals(spec.typeId())) continue;
            if (spec.requireState().isPresent()) {
                // A state-gated spec ends the search: a null or different current state returns
                // without trying later specs with the same typeId.
                if (currentState == null) return;
                if (!spec.requireState().get().equals(currentState)) return;
            }
            // When suppressed, the sanity scalar is ignored.
            boolean suppressed = SanityScalarCoupler.isAnySuppressed(target, identity, sourceMob);
            float s = suppressed ? 0.0f : SanityScalarCoupler.rawScalar(target);
            // For example, base 2, multiplier 1 (the codec default) and scalar 0.5 give 2 × (1 + 1
            // × 0.5) = 3. When suppressed, s is 0 and the amount is just the base, 2.
            float amount = spec.baseAmount() * (1.0f + spec.sanityTierMultiplier() * s);
            try {
                // Route through the existing corruption accumulator.
                SenseCorruption.add(
                        target, spec.senseAttribution(), amount);
            } catch (Throwable t) {
                SensoryAbyss.LOGGER.warn("MobHorrorEvent feeder failed for {} ({} → {}): {}",
                        identity.mobId(), typeId, target.m_7755_().getString(), t.getMessage());
            }
            // Only the first spec with a matching typeId is considered.
            return;
        }
    }
}
