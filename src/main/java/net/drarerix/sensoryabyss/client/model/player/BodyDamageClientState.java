package net.drarerix.sensoryabyss.client.model.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.wound.Wound;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Per-entity damage state as the client sees it.
 *
 * <p>Three things ride together in one {@link Body} record per entity: the wound list, the
 * hidden segments, and the removed organs.
 */
@OnlyIn(Dist.CLIENT)
public final class BodyDamageClientState {

    /** Cap on the number of wounds kept per body when merging. */
    public static final int MAX_WOUNDS = 24;

    /**
     * Writers change these three only while holding this Body's monitor, so a reader that iterates
     * them should hold it too.
     */
    private BodyDamageClientState() { }

    /** Shared empty views for the no-state case so callers don't null-check. */
    private static final Set<AbyssBodySegment> NO_SEGMENTS =
            Collections.unmodifiableSet(EnumSet.noneOf(AbyssBodySegment.class));
    private static final Set<BodyOrgan> NO_ORGANS =
            Collections.unmodifiableSet(EnumSet.noneOf(BodyOrgan.class));
    private static final List<Wound> NO_WOUNDS = Collections.emptyList();

    /**
     * Per-entity client mirror. {@code wounds} and the two {@code EnumSet}s mutate in place
     * under the {@link Body}'s own monitor. {@code version} bumps on every change so caches
     * know when to rebuild.
     */
    public static final class Body {
        /**
         * Writers change these three only while holding this Body's monitor, so a reader that
         * iterates them should hold it too.
         */
        final List<Wound> wounds = new ArrayList<>();
        final EnumSet<AbyssBodySegment> hidden = EnumSet.noneOf(AbyssBodySegment.class);
        final EnumSet<BodyOrgan> removed = EnumSet.noneOf(BodyOrgan.class);
        /** Starts at 1 so it never equals the 0 that {@link #version(UUID)} reports for no state. */
        volatile int version = 1;

        boolean isEmpty() {
            return wounds.isEmpty() && hidden.isEmpty() && removed.isEmpty();
        }
    }

    /**
     * Keyed by entity id. Entries appear lazily through computeIfAbsent and leave through clear,
     * clearAll or dropIfEmpty.
     */
    private static final Map<UUID, Body> BODIES = new ConcurrentHashMap<>();

    /**
     * Current body for {@code id}, or null if there is no state.
     */
    public static Body get(UUID id) {
        return id == null ? null : BODIES.get(id);
    }

    /**
     * Current version for {@code id}, or 0 if there is no state.
     */
    public static int version(UUID id) {
        Body b = get(id);
        return b == null ? 0 : b.version;
    }

    /**
     * True when {@code id} has any wounds (visible or internal).
     */
    public static boolean isWounded(UUID id) {
        Body b = get(id);
        return b != null && !b.wounds.isEmpty();
    }

    /**
     * True when {@code id} has at least one dressed wound.
     */
    public static boolean hasDressedWounds(UUID id) {
        Body b = get(id);
        if (b == null) return false;
        synchronized (b) {
            for (Wound w : b.wounds) if (w.isDressed()) return true;
        }
        return false;
    }

    /**
     * True when {@code id} has any wound that is not internal.
     */
    public static boolean hasVisibleWounds(UUID id) {
        Body b = get(id);
        if (b == null) return false;
        synchronized (b) {
            for (Wound w : b.wounds) if (!w.isInternal()) return true;
        }
        return false;
    }

    /**
     * The live wound list for {@code id}, or an empty list if there is no state.
     */
    public static List<Wound> wounds(UUID id) {
        Body b = get(id);
        // Returns the live list, not a copy, so later changes show through. Iterate it while
        // synchronized on the Body from get.
        return b == null ? NO_WOUNDS : b.wounds;
    }

    /**
     * Segments currently hidden on {@code id}'s body.
     */
    public static Set<AbyssBodySegment> hidden(UUID id) {
        Body b = get(id);
        return b == null ? NO_SEGMENTS : b.hidden;
    }

    /**
     * Organs currently removed from {@code id}'s body.
     */
    public static Set<BodyOrgan> removedOrgans(UUID id) {
        Body b = get(id);
        return b == null ? NO_ORGANS : b.removed;
    }

    /**
     * Merge {@code wound} into {@code id}'s wound list via {@link Wound#merge}, capped at
     * {@link #MAX_WOUNDS}, without touching hidden segments or removed organs.
     */
    public static void addWound(UUID id, Wound wound) {
        if (id == null || wound == null) return;
        // The first wound for an id creates its record.
        while (true) {
            Body b = BODIES.computeIfAbsent(id, k -> new Body());
            synchronized (b) {
                // A record dropped before the lock was taken is detached, so fetch again.
                if (BODIES.get(id) != b) continue;
                Wound.merge(b.wounds, wound, MAX_WOUNDS);
                b.version++;
                return;
            }
        }
    }

    /**
     * Wholesale replace of {@code id}'s wound list. An empty {@code incoming} clears it; if that
     * also leaves no hides/removals, the record is dropped so {@link #isWounded} returns false.
     */
    public static void replaceWounds(UUID id, List<Wound> incoming) {
        if (id == null) return;
        // A null list is treated like an empty one.
        if (incoming == null || incoming.isEmpty()) {
            Body b = BODIES.get(id);
            if (b == null) return;
            synchronized (b) {
                // With nothing to clear, return before bumping version so caches keyed on it are
                // not rebuilt for no change.
                if (b.wounds.isEmpty()) return;
                b.wounds.clear();
                b.version++;
            }
            dropIfEmpty(id, b);
            return;
        }
        // The elements of incoming are copied into the record's own list, and the caller's list is
        // not retained.
        while (true) {
            Body b = BODIES.computeIfAbsent(id, k -> new Body());
            synchronized (b) {
                // A record dropped before the lock was taken is detached, so fetch again.
                if (BODIES.get(id) != b) continue;
                b.wounds.clear();
                b.wounds.addAll(incoming);
                b.version++;
                return;
            }
        }
    }

    public static void setSegmentHidden(UUID id, AbyssBodySegment seg, boolean gone) {
        if (id == null || seg == null) return;
        // Un-hiding on an unknown id briefly creates a record, and dropIfEmpty below removes it
        // again.
        Body b;
        while (true) {
            b = BODIES.computeIfAbsent(id, k -> new Body());
            synchronized (b) {
                // A record dropped before the lock was taken is detached, so fetch again.
                if (BODIES.get(id) != b) continue;
                // version moves only when the set actually changed. Hiding an already hidden
                // segment leaves it as it is.
                if (gone ? b.hidden.add(seg) : b.hidden.remove(seg)) b.version++;
                break;
            }
        }
        dropIfEmpty(id, b);
    }

    public static void setOrganRemoved(UUID id, BodyOrgan organ, boolean gone) {
        if (id == null || organ == null) return;
        Body b;
        while (true) {
            b = BODIES.computeIfAbsent(id, k -> new Body());
            synchronized (b) {
                // A record dropped before the lock was taken is detached, so fetch again.
                if (BODIES.get(id) != b) continue;
                if (gone ? b.removed.add(organ) : b.removed.remove(organ)) b.version++;
                break;
            }
        }
        dropIfEmpty(id, b);
    }

    /**
     * Forget everything known about {@code id}.
     */
    public static void clear(UUID id) {
        if (id == null) return;
        Body b = BODIES.remove(id);
        // Bumping the detached record's version tells anyone still holding the old Body that it
        // changed.
        if (b != null) b.version++;
    }

    /**
     * Drop every entry.
     */
    public static void clearAll() {
        // Unlike clear, this leaves the versions of the dropped records as they were.
        BODIES.clear();
    }

    /**
     * Drop {@code id}'s {@link Body} entry if every field is empty. Uses
     * {@link ConcurrentHashMap#remove(Object, Object)} so a different record registered
     * under the same id isn't removed.
     */
    private static void dropIfEmpty(UUID id, Body b) {
        synchronized (b) {
            // The two-argument remove only takes effect while id still maps to this same b.
            if (b.isEmpty()) BODIES.remove(id, b);
        }
    }
}
