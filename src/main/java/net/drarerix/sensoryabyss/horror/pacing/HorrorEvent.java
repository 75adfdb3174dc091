package net.drarerix.sensoryabyss.horror.pacing;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;

/**
 * A single discrete horror event — the atomic unit of scary moments in the system.
 *
 * <p>A {@link HorrorEvent} is a named, phase-gated, weighted, cooldown-guarded
 * action that the {@link HorrorEventDispatcher} may fire when conditions are met.
 * Events decide for themselves whether they can fire right now ({@link #canFire})
 * and what actually happens when they do ({@link #fire}).
 *
 * <p><strong>What belongs here:</strong> one scary moment.
 *
 * <p><strong>What does NOT belong here:</strong>
 * <ul>
 *   <li>Tick loops, polling logic, or {@code @SubscribeEvent} handlers.</li>
 *   <li>ThreatPhase selection, cooldowns, phase transitions —
 *       those belong in the {@link HorrorDirector} and the dispatcher.</li>
 * </ul>
 *
 * <h3>Building an event</h3>
 * <pre>{@code
 * HorrorEvent myEvent = HorrorEvent.builder("sensoryabyss:locked_door_knock")
 *     .phases(ThreatPhase.UNEASE, ThreatPhase.DREAD)
 *     .category(HorrorEventCategory.SOUND)
 *     .weight(20)
 *     .cooldownTicks(2400)
 *     .floorHoldTicks(60)
 *     .canFire(player -> true)
 *     .onFire(player -> {
 *         // do the scary thing
 *     })
 *     .build();
 *
 * HorrorEventRegistry.register(myEvent);
 * }</pre>
 *
 * @see HorrorEventRegistry
 * @see HorrorEventDispatcher
 * @see HorrorDirector
 */
public interface HorrorEvent {

    /** Stable id — used as the cooldown key. */
    String id();

    /** Which Director phases this event is allowed to fire in. */
    Set<ThreatPhase> validPhases();

    /** Impact category of the event. */
    HorrorEventCategory category();

    /**
     * Base selection weight. Higher = preferred. The dispatcher picks by weight
     * from the eligible set.
     */
    int weight();

    /**
     * Per-event cooldown in ticks. After firing, this event cannot fire again
     * for this many ticks.
     */
    int cooldownTicks();

    /**
     * How many ticks this event occupies the "dispatcher is busy" floor.
     * While busy, no other event can fire (plus the dispatcher's silence window).
     */
    int floorHoldTicks();

    /**
     * Return false to skip this event for this evaluation.
     */
    boolean canFire(ServerPlayer player);

    /**
     * Enact the event. Runs server-side. Returns true if the event actually fired;
     * on false the dispatcher tries another candidate.
     */
    boolean fire(ServerPlayer player);

    // =========================================================================
    //  Fluent builder
    // =========================================================================

    static Builder builder(String id) {
        // Each call starts an independent builder; events are only usable after build() and
        // registration.
        return new Builder(id);
    }

    final class Builder {
        private final String id;
        /**
         * Phases accumulate across calls, and repeats collapse. build() rejects an empty set.
         */
        private final EnumSet<ThreatPhase> phases = EnumSet.noneOf(ThreatPhase.class);
        private HorrorEventCategory category = HorrorEventCategory.MISC;
        /**
         * Defaults: weight 10, no cooldown, 20-tick floor hold, always eligible, MISC category.
         */
        private int weight = 10;
        private int cooldownTicks = 0;
        private int floorHoldTicks = 20;
        private Predicate<ServerPlayer> canFire = p -> true;
        private Predicate<ServerPlayer> action;

        private Builder(String id) { this.id = Objects.requireNonNull(id, "id"); }

        /**
         * Adds to the phases already given; it never clears earlier ones.
         */
        public Builder phases(ThreatPhase... p) { Collections.addAll(phases, p); return this; }
        public Builder category(HorrorEventCategory c) { this.category = Objects.requireNonNull(c, "category"); return this; }
        /**
         * Clamped so every event keeps a nonzero share of the weighted draw. For example, 0
         * becomes 1.
         */
        public Builder weight(int w) { this.weight = Math.max(1, w); return this; }
        /**
         * Negative values become 0, which the dispatcher treats as no cooldown.
         */
        public Builder cooldownTicks(int t) { this.cooldownTicks = Math.max(0, t); return this; }
        /**
         * At least 1 tick, so a successful fire always occupies the floor.
         */
        public Builder floorHoldTicks(int t) { this.floorHoldTicks = Math.max(1, t); return this; }
        public Builder canFire(Predicate<ServerPlayer> p) { this.canFire = Objects.requireNonNull(p, "condition"); return this; }

        /** Action that returns nothing and is treated as always-successful, holding floor for {@link #floorHoldTicks(int)}. */
        public Builder onFire(Consumer<ServerPlayer> onFire) {
            Objects.requireNonNull(onFire, "action");
            // The wrapped consumer always reports success, so the dispatcher never falls through
            // to another candidate.
            this.action = p -> { onFire.accept(p); return true; };
            return this;
        }

        /** Action returns true if the event actually fired. */
        public Builder onTryFire(Predicate<ServerPlayer> onTryFire) {
            // Replaces any action set by onFire; whichever of the two is called last wins.
            this.action = Objects.requireNonNull(onTryFire, "action");
            return this;
        }

        public HorrorEvent build() {
            // Action and phases are checked here rather than in the setters, so they can be
            // supplied in any order.
            if (action == null) {
                throw new IllegalStateException("HorrorEvent '" + id + "' is missing an onFire/onTryFire action");
            }
            if (phases.isEmpty()) {
                throw new IllegalStateException("HorrorEvent '" + id + "' declares no valid phases");
            }
            return new Built(id, phases, category, weight, cooldownTicks, floorHoldTicks, canFire, action);
        }

        private static final class Built implements HorrorEvent {
            private final String id;
            private final Set<ThreatPhase> phases;
            private final HorrorEventCategory category;
            private final int weight;
            private final int cooldownTicks;
            private final int floorHoldTicks;
            private final Predicate<ServerPlayer> canFire;
            private final Predicate<ServerPlayer> action;

            private Built(String id, EnumSet<ThreatPhase> phases, HorrorEventCategory category,
                          int weight, int cooldownTicks, int floorHoldTicks,
                          Predicate<ServerPlayer> canFire, Predicate<ServerPlayer> action) {
                this.id = id;
                // Copied, so later phases() calls on the same builder do not change an event
                // already built; callers get a read-only set.
                this.phases = Collections.unmodifiableSet(EnumSet.copyOf(phases));
                this.category = category;
                this.weight = weight;
                this.cooldownTicks = cooldownTicks;
                this.floorHoldTicks = floorHoldTicks;
                this.canFire = canFire;
                this.action = action;
            }

            @Override public String id() { return id; }
            @Override public Set<ThreatPhase> validPhases() { return phases; }
            @Override public HorrorEventCategory category() { return category; }
            @Override public int weight() { return weight; }
            @Override public int cooldownTicks() { return cooldownTicks; }
            @Override public int floorHoldTicks() { return floorHoldTicks; }
            @Override public boolean canFire(ServerPlayer player) { return canFire.test(player); }
            /**
             * The dispatcher records cooldown and floor only when this returns true.
             */
            @Override public boolean fire(ServerPlayer player) { return action.test(player); }
        }
    }
}
