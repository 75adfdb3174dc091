package net.drarerix.sensoryabyss.wound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.entity.StatueEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Server-side store of the wounds each body carries, keyed by entity id.
 * Wounds of bodies other than a {@link StatueEntity} are also saved into the
 * body's persistent data.
 */
public final class BodyWoundServerState {
    private BodyWoundServerState() {}

    /** How many wounds a body may carry at once. */
    public static final int MAX_VISIBLE = 10;

    /**
     * The map is concurrent, but each list is a plain ArrayList guarded by synchronizing on the
     * list itself.
     */
    private static final Map<UUID, List<Wound>> WOUNDS = new ConcurrentHashMap<>();
    /** Health seen at the last {@link #prune}, to measure what was regained since. */
    private static final Map<UUID, Float> LAST_HEALTH = new ConcurrentHashMap<>();

    private static final String NBT_KEY = "SA_Wounds";

    public static List<Wound> get(UUID bodyId) {
        List<Wound> list = WOUNDS.get(bodyId);
        // Hands back the live list, not a copy, so readers must synchronize on it. A missing body
        // gets an immutable empty list.
        return list == null ? Collections.emptyList() : list;
    }

    public static boolean isWounded(UUID bodyId) {
        List<Wound> list = WOUNDS.get(bodyId);
        return list != null && !list.isEmpty();
    }

    // =======================================================================
    // Adding wounds
    // =======================================================================

    /**
     * Add a wound to a body, merging it into the body's list and trimming the
     * list to {@link #MAX_VISIBLE}. Returns whether it was added.
     */
    public static boolean add(LivingEntity body, Wound wound) {
        if (body == null || wound == null) return false;

        // computeIfAbsent makes list creation atomic; merge and trim then run under the list's
        // lock.
        UUID id = body.m_20148_();
        while (true) {
            List<Wound> list = WOUNDS.computeIfAbsent(id, k -> new ArrayList<>());
            synchronized (list) {
                // The list may have left the store before the lock was taken; if so, take it again.
                if (WOUNDS.get(id) != list) continue;
                Wound.merge(list, wound, MAX_VISIBLE);
                // After the merge, the oldest wounds at the front go first.
                trim(list, MAX_VISIBLE);
            }
            // Always true once both arguments are non-null.
            return true;
        }
    }

    /**
     * Install a list wholesale, keeping at most {@link #MAX_VISIBLE} (dropped
     * from the front). A null or empty list clears the body.
     */
    public static void setAll(UUID bodyId, List<Wound> wounds) {
        if (bodyId == null) return;
        if (wounds == null || wounds.isEmpty()) { clear(bodyId); return; }
        // Stores a copy, so later changes to the caller's list do not reach the store. LAST_HEALTH
        // is left as it was.
        List<Wound> copy = new ArrayList<>(wounds);
        while (copy.size() > MAX_VISIBLE) copy.remove(0);
        WOUNDS.put(bodyId, copy);
    }

    // =======================================================================
    // Mending
    // =======================================================================

    /**
     * Close wounds in step with health regained since the last call: at full
     * health all wounds close, otherwise the regained share of the missing
     * health closes that share of the list, from the front.
     *
     * @return whether the list changed
     */
    public static boolean prune(LivingEntity body) {
        List<Wound> list = WOUNDS.get(body.m_20148_());
        if (list == null) return false;
        UUID id = body.m_20148_();
        float max = body.m_21233_();
        float now = body.m_21223_();
        // Health is recorded on every call that finds a list. On the first call prev equals now,
        // so only full health closes anything.
        Float seen = LAST_HEALTH.put(id, now);
        float prev = seen == null ? now : seen;
        synchronized (list) {
            int before = list.size();
            // A body whose max health is 0 never clears all its wounds at once.
            if (max > 0F && now >= max) {
                list.clear();
            } else if (now > prev) {
                float missing = max - prev;
                // Guards the division when the earlier health was already at or near max.
                if (missing > 1.0e-4F) {
                    float share = Math.min(1F, (now - prev) / missing);
                    // Example: max 20, prev 10, now 15 gives share 0.5, so 4 wounds close 2 and 3
                    // wounds close 1.
                    int close = (int) Math.floor(list.size() * share);
                    for (int i = 0; i < close && !list.isEmpty(); i++) list.remove(0);
                }
            }
            if (list.isEmpty()) {
                // The two-argument remove drops the entry only if it still maps to this list, so a
                // list installed meanwhile by setAll survives.
                WOUNDS.remove(id, list);
                LAST_HEALTH.remove(id);
            }
            return list.size() != before;
        }
    }

    /**
     * Advance every dressed, open wound, paid for with real health: the body is
     * healed by what the wounds would recover, and the wounds advance only in
     * the share that healing actually took. At full health nothing is healed
     * and the wounds advance in full. Closed wounds are dropped.
     */
    public static boolean tickCare(LivingEntity body, int ticks) {
        if (body == null || ticks <= 0) return false;
        UUID id = body.m_20148_();
        List<Wound> list = WOUNDS.get(id);
        if (list == null) return false;

        float intendedHp = 0F;
        synchronized (list) {
            for (Wound w : list) {
                if (!w.isDressed() || w.isClosed()) continue;
                // advanced() only measures here; nothing is stored in this pass.
                intendedHp += (w.advanced(ticks).progress() - w.progress()) * w.cost();
            }
        }
        if (intendedHp <= 1.0e-4F) return false;

        float beforeHp = body.m_21223_();
        float room = Math.max(0F, body.m_21233_() - beforeHp);
        float effectiveFraction = 1.0F;
        // At full health no healing happens and the fraction stays 1, so the wounds advance in
        // full.
        if (room > 1.0e-4F) {
            float requested = Math.min(intendedHp, room);
            body.m_5634_(requested);
            // Measures the health actually gained, which can be less than requested. Example: 20
            // ticks, 2 requested, 1 gained gives fraction 0.5 and 10 effective ticks.
            effectiveFraction = Mth.m_14036_((body.m_21223_() - beforeHp) / requested, 0F, 1F);
        }
        // If rounding gives 0 ticks, the healing already applied stays but no wound advances.
        int effectiveTicks = Math.round(ticks * effectiveFraction);
        if (effectiveTicks <= 0) return false;

        boolean changed = false;
        synchronized (list) {
            // The lock was released between passes, so each wound's state is checked again.
            for (int i = 0; i < list.size(); i++) {
                Wound w = list.get(i);
                if (!w.isDressed() || w.isClosed()) continue;
                list.set(i, w.advanced(effectiveTicks));
                changed = true;
            }
            // Drops every closed wound, including any closed some other way.
            if (list.removeIf(Wound::isClosed)) changed = true;
            if (list.isEmpty()) {
                WOUNDS.remove(id, list);
                LAST_HEALTH.remove(id);
            }
        }
        return changed;
    }

    /** Dress the wound at {@code index}, if it is undressed and the dressing treats its kind. */
    public static boolean dress(LivingEntity body, int index, Dressing dressing) {
        if (body == null || dressing == null || dressing == Dressing.NONE) return false;
        List<Wound> list = WOUNDS.get(body.m_20148_());
        if (list == null) return false;
        synchronized (list) {
            // Bounds are checked under the lock because the list can shrink meanwhile.
            if (index < 0 || index >= list.size()) return false;
            Wound w = list.get(index);
            if (w.isDressed() || !dressing.treats(w.kind())) return false;
            list.set(index, w.dressedWith(dressing));
            return true;
        }
    }

    /**
     * Index of the costliest undressed wound in a region that the dressing
     * treats (any, if the dressing is null), or -1.
     */
    public static int worstUntreatedIn(UUID bodyId, BodyRegion region, Dressing dressing) {
        List<Wound> list = WOUNDS.get(bodyId);
        if (list == null || region == null) return -1;
        int best = -1;
        float worst = -1F;
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                Wound w = list.get(i);
                // && binds tighter than ||, so the kind test applies only to a non-null dressing.
                if (w.isDressed() || w.region() != region
                        || dressing != null && !dressing.treats(w.kind())) continue;
                // The strict > keeps the earliest index on ties. Starting at -1 lets a zero-cost
                // wound be chosen.
                if (w.cost() > worst) { best = i; worst = w.cost(); }
            }
        }
        return best;
    }

    /** The wounds in a region, in list order. */
    public static List<Wound> injuriesIn(UUID bodyId, BodyRegion region) {
        List<Wound> list = WOUNDS.get(bodyId);
        if (list == null || region == null) return Collections.emptyList();
        List<Wound> out = new ArrayList<>(4);
        synchronized (list) {
            for (Wound w : list) if (w.region() == region) out.add(w);
        }
        return out;
    }

    /** Drop wounds from the front of the list until it fits the target count. */
    private static void trim(List<Wound> list, int target) {
        while (list.size() > target) list.remove(0);
    }

    /** Snapshot of every wounded body's id. */
    public static Set<UUID> woundedIds() {
        // An immutable copy, so callers may iterate while bodies are added or removed.
        return Set.copyOf(WOUNDS.keySet());
    }

    // Statue wounds are not saved here; every other body saves its wounds into
    // its own persistent data.

    private static boolean persists(LivingEntity body) {
        return !(body instanceof StatueEntity);
    }

    /**
     * The compound wounds are saved under: for players, the
     * {@code PlayerPersisted} sub-compound of their persistent data; for other
     * bodies, the persistent data itself.
     */
    private static CompoundTag persistentRoot(LivingEntity body) {
        CompoundTag data = body.getPersistentData();
        if (!(body instanceof Player)) return data;

        String persistedKey = "PlayerPersisted";
        CompoundTag persisted = data.m_128469_(persistedKey);
        // CompoundTag.getCompound returns a detached empty compound for a
        // missing key, so attach it.
        if (!data.m_128441_(persistedKey)) data.m_128365_(persistedKey, persisted);
        return persisted;
    }

    /**
     * Write a body's wounds into its saved data, or remove the entry when it
     * has none. Server side only.
     */
    public static void saveTo(LivingEntity body) {
        // Runs only on the server, and never for statues.
        if (body == null || body.m_9236_().f_46443_ || !persists(body)) return;

        CompoundTag root = persistentRoot(body);
        List<Wound> list = get(body.m_20148_());
        if (list.isEmpty()) {
            // Removing the key stops stale wounds from coming back on the next load.
            root.m_128473_(NBT_KEY);
            return;
        }
        ListTag out = new ListTag();
        synchronized (list) { for (Wound w : list) out.add(w.save()); }
        root.m_128365_(NBT_KEY, out);
    }

    /**
     * Rebuild a body's wounds from its saved data, unless it already has live
     * wounds. Returns whether anything was restored.
     */
    public static boolean loadFrom(LivingEntity body) {
        if (body == null || body.m_9236_().f_46443_ || !persists(body)) return false;
        if (isWounded(body.m_20148_())) return false; // already live — a reload is a no-op

        CompoundTag root = persistentRoot(body);
        // A key of another tag type counts as no data. A list of non-compound elements reads back
        // empty and is rejected below.
        if (!root.m_128425_(NBT_KEY, 9)) return false;
        ListTag in = root.m_128437_(NBT_KEY, 10);
        if (in.isEmpty()) return false;

        List<Wound> list = new ArrayList<>(in.size());
        for (int i = 0; i < in.size(); i++) list.add(Wound.load(in.m_128728_(i)));
        // Keeps the newest MAX_VISIBLE wounds, dropping from the front.
        trim(list, MAX_VISIBLE);
        // LAST_HEALTH is not set here, so the next prune takes the health it then sees as its
        // baseline.
        WOUNDS.put(body.m_20148_(), list);
        return true;
    }

    /** Remove a body's saved wounds. */
    public static void wipeSaved(LivingEntity body) {
        if (body == null || !persists(body)) return;
        // Unlike saveTo, this does not check for the client side.
        persistentRoot(body).m_128473_(NBT_KEY);
    }

    public static void clear(UUID bodyId) {
        WOUNDS.remove(bodyId);
        LAST_HEALTH.remove(bodyId);
    }

    public static void clearAll() {
        LAST_HEALTH.clear();
        WOUNDS.clear();
    }

}
