package net.drarerix.sensoryabyss.client.ritual;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.magic.ritual.RitualTheme;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side registry of in-progress rites. Rites are registered through
 * {@link #begin} and marked finished through {@link #end}; themed ambient
 * effects query this registry by position rather than owning their own state.
 *
 * <p>All active rites are held at once, keyed by position, and every query
 * answers "which rite, if any, is strongest from here", so overlapping rites
 * don't overwrite one another.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class RitualAmbience {

    private RitualAmbience() {}

    /** One tracked rite, active until its end cue (or it times out). */
    public static final class Rite {
        public final BlockPos pos;
        public final RitualTheme.School school;
        public final int duration;
        /**
         * Game time the rite actually <em>started</em>, not when this client
         * first heard of it; a rite joined mid-way is back-dated by its
         * elapsed ticks so {@link #progress(double)} reflects how far it has run.
         */
        public final long startGameTime;
        /** Column keys ({@code x} in the high bits, {@code z} in the low) of the altar and every pedestal. */
        public final Set<Long> furniture;

        /**
         * -1 means no end cue yet; fade() and the tick cleanup both test for a negative value.
         */
        public long endTick = -1;

        Rite(BlockPos pos, RitualTheme.School school, int duration, long start, List<BlockPos> pedestals) {
            this.pos = pos;
            this.school = school;
            // Floored at 1 so progress() never divides by zero.
            this.duration = Math.max(1, duration);
            this.startGameTime = start;
            Set<Long> f = new HashSet<>();
            f.add(column(pos.m_123341_(), pos.m_123343_()));
            if (pedestals != null) for (BlockPos p : pedestals) f.add(column(p.m_123341_(), p.m_123343_()));
            this.furniture = f;
        }

        /** Whether a point's <em>column</em> (x,z) is this rite's altar or a pedestal — altitude is ignored. */
        public boolean isFurniture(int x, int z) {
            return furniture.contains(column(x, z));
        }

        /**
         * Packs x into the high 32 bits and z into the low 32; the mask keeps a negative z from
         * sign-extending over x, so x=1, z=-1 gives 0x00000001_FFFFFFFF rather than -1.
         */
        private static long column(int x, int z) {
            return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
        }

        /** 0→1 over the rite's duration, clamped to that range. */
        public float progress(double gameTime) {
            float p = (float) ((gameTime - startGameTime) / (double) duration);
            return p < 0 ? 0 : (p > 1 ? 1 : p);
        }

        /** 1→0 over 40 ticks after the end cue. */
        public float fade(double gameTime) {
            if (endTick < 0) return 1f;
            float t = (float) ((gameTime - endTick) / 40.0);
            return t >= 1 ? 0 : 1 - t;
        }
    }

    private static final Map<BlockPos, Rite> ACTIVE = new ConcurrentHashMap<>();

    /** How many ticks after the end cue a rite is kept before being dropped. */
    private static final int LINGER = 48;

    /**
     * Grace past a rite's scheduled duration before a rite with no end cue
     * yet is force-ended.
     */
    private static final int OVERRUN_GRACE = 60;

    // ---- server-driven lifecycle ---------------------------------------

    public static void begin(BlockPos pos, int schoolOrdinal, int duration) {
        begin(pos, schoolOrdinal, duration, null);
    }

    public static void begin(BlockPos pos, int schoolOrdinal, int duration, List<BlockPos> pedestals) {
        begin(pos, schoolOrdinal, duration, pedestals, 0);
    }

    /** {@code elapsed} is how many ticks the rite had already run before this view joined — see {@link Rite#startGameTime}. */
    public static void begin(BlockPos pos, int schoolOrdinal, int duration, List<BlockPos> pedestals, int elapsed) {
        // Tracking is keyed by the rite's own position, so several rites
        // each keep their own entry instead of replacing one another.
        long now = now();
        // Both key and stored position are immutable copies, so a mutable position the caller
        // later moves can't change the key. A second begin at the same position replaces the
        // earlier rite, with a fresh start and no end cue.
        ACTIVE.put(pos.m_7949_(),
                new Rite(pos.m_7949_(), RitualTheme.School.byOrdinal(schoolOrdinal), duration, now - Math.max(0, elapsed), pedestals));
    }

    public static void end(BlockPos pos) {
        Rite r = ACTIVE.get(pos);
        // Only the first end cue counts, so a repeated cue doesn't restart the 40-tick fade.
        if (r != null && r.endTick < 0) r.endTick = now();
    }

    /** Live rites for the client effect systems to query. */
    public static Collection<Rite> all() {
        // This is the map's live view, not a copy, so it reflects later begins and removals.
        return ACTIVE.values();
    }

    public static boolean isEmpty() {
        return ACTIVE.isEmpty();
    }

    public static void clear() {
        ACTIVE.clear();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;
        long t = now();
        for (Rite r : ACTIVE.values()) {
            // A rite whose end cue never arrives is ended here; with duration 200 that happens
            // once more than 260 ticks have passed since its start.
            if (r.endTick < 0 && t - r.startGameTime > r.duration + OVERRUN_GRACE) r.endTick = t;
        }
        // LINGER is 48, longer than fade()'s 40 ticks, so a rite has reached zero fade before it
        // is removed.
        ACTIVE.values().removeIf(r -> r.endTick >= 0 && t - r.endTick > LINGER);
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Server-side unloads are ignored; only leaving a client level drops tracked rites.
        if (event.getLevel().m_5776_()) clear();
    }

    private static long now() {
        Minecraft mc = Minecraft.m_91087_();
        // Without a loaded level every timestamp is 0.
        return mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0;
    }

    // ---- queries -------------------------------------------------------

    public record Reading(Rite rite, float influence) {}

    /**
     * The rite with the strongest influence at this point — each rite's
     * contribution weighted by how close the point is to it, ramped in over
     * the early part of its progress and scaled by its fade-out. Distance
     * fades smoothly rather than cutting off; anything at or beyond
     * {@code zone} contributes nothing. Returns {@code null} if no rite has
     * any influence here.
     */
    public static Reading strongest(double px, double py, double pz, double gameTime, float zone) {
        Rite best = null;
        float bestInfluence = 0;
        for (Rite r : ACTIVE.values()) {
            // Distance is measured from the centre of the top face of the rite's block.
            double dx = px - (r.pos.m_123341_() + 0.5), dy = py - (r.pos.m_123342_() + 1.0), dz = pz - (r.pos.m_123343_() + 0.5);
            float dist = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (dist >= zone) continue;
            // With zone 34, a rite has full weight out to 18.7 blocks and eases to zero at 34.
            float near = 1f - smooth(zone * 0.55f, zone, dist);
            // Ramp in during the first stretch of the rite, rather than
            // snapping to full effects the instant it begins.
            float ramp = smooth(0.02f, 0.35f, r.progress(gameTime));
            // Influence stays at zero until progress reaches 0.02 and is at full ramp from 0.35.
            float influence = near * ramp * r.fade(gameTime);
            if (influence > bestInfluence) {
                bestInfluence = influence;
                best = r;
            }
        }
        return best == null ? null : new Reading(best, Math.min(1f, bestInfluence));
    }

    /** Smoothstep from {@code a} to {@code b}. */
    private static float smooth(float a, float b, float x) {
        // Degenerate range: a hard step at b instead of dividing by zero.
        if (b <= a) return x >= b ? 1f : 0f;
        float t = Math.max(0f, Math.min(1f, (x - a) / (b - a)));
        return t * t * (3f - 2f * t);
    }
}
