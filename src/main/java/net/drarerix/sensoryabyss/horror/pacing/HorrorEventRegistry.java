package net.drarerix.sensoryabyss.horror.pacing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

/**
 * Central index of all {@link HorrorEvent}s. Systems register their events
 * here at startup (see {@link DirectorSoundEvents#register()}); the
 * {@link HorrorEventDispatcher} reads from it to decide what can fire each tick.
 *
 * <p>The registry is deliberately simple: a id -> event map plus a
 * predicate-filtered view for a given player and phase. It does NOT decide
 * WHEN an event should be drawn — that's entirely the dispatcher's job.
 */
public final class HorrorEventRegistry {

    private HorrorEventRegistry() {}

    /**
     * Insertion order is kept, so eligible() and the dispatcher's weighted walk see events in
     * registration order.
     */
    private static final Map<String, HorrorEvent> EVENTS = new LinkedHashMap<>();

    // =========================================================================
    //  REGISTRATION
    // =========================================================================

    /**
     * Register a horror event. Call from your system's setup/registration
     * hook (e.g. {@link DirectorSoundEvents#register()}).
     *
     * @throws IllegalArgumentException if the id is already registered
     */
    public static void register(HorrorEvent event) {
        // Checked before put, so a duplicate leaves the first registration in place.
        if (EVENTS.containsKey(event.id())) {
            throw new IllegalArgumentException("Duplicate HorrorEvent id: '" + event.id() + "'");
        }
        EVENTS.put(event.id(), event);
    }

    public static HorrorEvent get(String id) {
        return EVENTS.get(id);
    }

    public static Collection<HorrorEvent> all() {
        // A read-only view; later registrations show up in it.
        return Collections.unmodifiableCollection(EVENTS.values());
    }

    public static int size() {
        return EVENTS.size();
    }

    // =========================================================================
    //  QUERY
    // =========================================================================

    /**
     * Snapshot of all events that can potentially fire for {@code player} in
     * the given {@code phase}, ignoring cooldowns and pacing guards (those are
     * the dispatcher's job).
     */
    public static List<HorrorEvent> eligible(ServerPlayer player, ThreatPhase phase) {
        // A new list each call, because the dispatcher removes entries from it.
        List<HorrorEvent> out = new ArrayList<>();
        for (HorrorEvent e : EVENTS.values()) {
            // The phase check comes first, so an event's canFire predicate runs only in its valid
            // phases.
            if (e.validPhases().contains(phase) && e.canFire(player)) out.add(e);
        }
        return out;
    }
}
