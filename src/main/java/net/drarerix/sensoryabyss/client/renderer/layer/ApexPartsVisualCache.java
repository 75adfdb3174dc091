package net.drarerix.sensoryabyss.client.renderer.layer;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.classes.apex.ApexMutation;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client cache of each (observed) player's <i>live</i> Apex parts: the six part slots, plus the trials completed
 * and the lifetime amount fed, keyed by player UUID.
 *
 * <p>Each slot records the client game-time it last changed, so a part can animate in rather than snap; a snapshot
 * that leaves a slot unchanged does not restart its animation.
 */
@OnlyIn(Dist.CLIENT)
public final class ApexPartsVisualCache {

    private ApexPartsVisualCache() {}

    /** Client game-time ticks an Apex part's grow animation takes. */
    public static final int GROW_ANIM_TICKS = 14;

    /** One player's current state: the six Apex part slots + progress. */
    public static final class Body {
        public final ApexMutation[] live = new ApexMutation[6];
        /** Client game-time a slot last changed (grew or was removed) — drives the grow animation; set only on change. */
        public final long[] changedAt = new long[6];
        public int trialsCompleted;
        public float lifetimeFed;

        /**
         * MIN_VALUE means "no change recorded", so a new body starts with no slot mid-animation.
         */
        Body() { Arrays.fill(changedAt, Long.MIN_VALUE); }

        /** No Apex mutation live in any of the six slots. */
        boolean isBare() { for (ApexMutation m : live) if (m != null) return false; return true; }
    }

    private static final Map<UUID, Body> BODIES = new ConcurrentHashMap<>();

    /** The cached Apex-part state for the player, or {@code null} if unknown. */
    public static Body get(UUID id) {
        return id == null ? null : BODIES.get(id);
    }

    /** Store a just-synced snapshot; the entry is dropped when the player is not an Apex, or is bare with no trials. */
    public static void accept(UUID id, byte[] live, int trials, float fed, boolean isApex) {
        if (id == null) return;
        // Not an Apex → drop the entry entirely (clears stale data).
        if (!isApex) { BODIES.remove(id); return; }
        // Read once, so every slot that changes in this snapshot gets the same stamp.
        long now = gameTime();
        // The entry is created before the bare check, so a bare snapshot with no trials creates it
        // and then removes it again.
        Body body = BODIES.computeIfAbsent(id, k -> new Body());
        ApexMutation[] all = ApexMutation.values();
        for (int i = 0; i < body.live.length; i++) {
            // A short array leaves the remaining slots empty: with 4 bytes, slots 4 and 5 become
            // null.
            byte ord = i < live.length ? live[i] : (byte) -1;
            // Negative or out-of-range ordinals also read as an empty slot.
            ApexMutation next = (ord >= 0 && ord < all.length) ? all[ord] : null;
            if (next != body.live[i]) {            // only a real change re-arms the grow animation
                // A removed part gets MIN_VALUE instead of a stamp, so only a part that appears
                // starts the grow animation.
                body.changedAt[i] = next != null ? now : Long.MIN_VALUE;
                body.live[i] = next;
            }
        }
        body.trialsCompleted = trials;
        body.lifetimeFed = fed;
        // Nothing live and no completed trial → drop the entry so an un-mutated player stays a cheap no-op.
        if (body.isBare() && trials <= 0) BODIES.remove(id);
    }

    /** Drop a player so stale state doesn't linger. */
    public static void remove(UUID id) {
        if (id != null) BODIES.remove(id);
    }

    /** Drop everything. */
    public static void clear() {
        BODIES.clear();
    }

    /** The client's game-time (0 when no level) — the clock the grow animation runs on. */
    private static long gameTime() {
        Minecraft mc = Minecraft.m_91087_();
        // Without a level every stamp is 0, so parts changed then are timed from 0.
        return mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0L;
    }
}
