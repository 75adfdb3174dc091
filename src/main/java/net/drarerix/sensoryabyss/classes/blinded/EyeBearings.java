package net.drarerix.sensoryabyss.classes.blinded;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.EyeBearingPacket;
import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Structure bearings for the eye channels. Located answers are cached per
 * player while they stay in the same grid cell and dimension; moving into a
 * new cell or changing dimension clears the cache.
 *
 * Two kinds of bearing:
 *  - Structure tags: walked with {@link Search}, a search sliced over server
 *    ticks that tests the candidate chunks of each random-spread structure
 *    set's spacing grid, ring by ring outward from the player. Tags with no
 *    random-spread set fall back to one vanilla locator call.
 *  - Homeward: the player's respawn point in the current dimension, or the
 *    world spawn in the overworld.
 */
@EventBusSubscriber(modid = "sensoryabyss")
public final class EyeBearings {
    /**
     * Search time allowed per server tick.
     */
    private static final long SLICE_NANOS = 8000000L;
    /**
     * Total search time per request, summed over slices. At 8 ms a slice, that is at least 250
     * ticks.
     */
    private static final long SEARCH_NANOS = 2000000000L;

    private EyeBearings() {}

    public record Bearing(TagKey<Structure> tag, String label) {}

    /**
     * Insertion order is kept, so channelIds lists the channels in this order.
     */
    private static final Map<String, Bearing> BEARINGS = build();

    /**
     * Cached answers are valid while the player stays inside one grid cell of
     * this many blocks in the same dimension; entering a new cell clears them.
     */
    private static final int RECHECK_BLOCKS = 512;

    private static Map<String, Bearing> build() {
        Map<String, Bearing> m = new LinkedHashMap<>();
        m.put("pearl_residue", new Bearing(StructureTags.EYE_OF_ENDER_LOCATED, "Stronghold"));
        m.put("treasure_song", new Bearing(StructureTags.DOLPHIN_LOCATED, "Drowned structure"));
        m.put("relic_nose", tag("relic_nose_located", "The buried past"));
        m.put("mirage_cut", tag("mirage_cut_located", "Through the haze"));
        m.put("what_it_was", tag("village_located", "Its village"));
        m.put("crossfire", tag("outpost_located", "Outpost"));
        m.put("grudge_line", tag("mansion_located", "The mansion"));
        m.put("tide_eye", tag("monument_located", "The monument"));
        m.put("heat_vision", tag("fortress_located", "Fortress"));
        m.put("gold_lust", tag("bastion_located", "Bastion"));
        m.put("warp_scar", tag("end_city_located", "End city"));
        m.put("vertigo", tag("ancient_city_located", "The buried city"));
        m.put("rare_find", tag("jungle_temple_located", "Jungle temple"));
        m.put("lingering_brew", tag("swamp_hut_located", "The hut"));
        m.put("frost_glare", tag("igloo_located", "Igloo"));
        m.put("old_grudge", tag("ruined_portal_located", "Broken portal"));
        m.put("out_of_place", tag("mineshaft_located", "Mineshaft"));
        // A null tag marks the homeward bearing, which is answered without a search.
        m.put("homeward", new Bearing(null, "Home"));
        return m;
    }

    private static Bearing tag(String path, String label) {
        return new Bearing(TagKey.create(Registries.STRUCTURE, SensoryAbyss.id(path)), label);
    }

    public static boolean isBearing(String chId) { return BEARINGS.containsKey(chId); }

    /**
     * Returns a copy; changing it leaves the map untouched.
     */
    public static List<String> channelIds() { return new ArrayList<>(BEARINGS.keySet()); }

    public static Bearing bearing(String chId) { return BEARINGS.get(chId); }

    /** A cached search answer: whether something was found, and where. */
    private record Located(boolean present, BlockPos pos) {}

    private static final class Cache {
        ResourceKey<Level> dim;
        /**
         * A cell index is at most about 2^22 in size, so no real cell packs to Long.MIN_VALUE. The
         * first lookup therefore always resets the cache.
         */
        long cell = Long.MIN_VALUE;
        final Map<String, Located> answers = new HashMap<>();
    }

    /**
     * Entries are removed only on logout.
     */
    private static final Map<UUID, Cache> CACHES = new HashMap<>();

    private static long cellOf(BlockPos pos) {
        long cx = Math.floorDiv(pos.m_123341_(), RECHECK_BLOCKS);
        long cz = Math.floorDiv(pos.m_123343_(), RECHECK_BLOCKS);
        // Packs the cell x into the high 32 bits and the cell z into the low 32. The mask stops a
        // negative z from sign-extending over x. For example, position (-1, 600) gives cx -1 and
        // cz 1, which packs to 0xFFFFFFFF00000001.
        return (cx << 32) | (cz & 0xffffffffL);
    }

    /** The player's cache, reset if they have moved out of their cell or changed dimension. */
    private static Cache cacheFor(ServerPlayer sp) {
        Cache c = CACHES.computeIfAbsent(sp.m_20148_(), u -> new Cache());
        ResourceKey<Level> dim = sp.m_9236_().m_46472_();
        long cell = cellOf(sp.m_20183_());
        if (!dim.equals(c.dim) || cell != c.cell) {
            c.answers.clear();
            c.dim = dim;
            c.cell = cell;
        }
        return c;
    }

    private record Pending(UUID player, String channelId) {}

    private static final Deque<Pending> QUEUE = new ArrayDeque<>();
    private static Search active;

    /**
     * Ask where the channel's nearest answer is. Homeward and cache hits
     * resolve at once; misses are queued for the paced search on server ticks.
     */
    public static void request(ServerPlayer sp, String chId) {
        Bearing b = BEARINGS.get(chId);
        if (b == null) return;
        if (b.tag() == null) {
            // Homeward is never cached, so it always reflects the current respawn point.
            send(sp, chId, homeward(sp), b.label()); // instant
            return;
        }
        Located cached = cacheFor(sp).answers.get(chId);
        if (cached != null) {
            send(sp, chId, cached.present() ? cached.pos() : null, b.label());
            return;
        }
        Pending p = new Pending(sp.m_20148_(), chId);
        // Pending is a record, so equality is by player and channel. One channel is never queued
        // twice or queued while it is running.
        if (!QUEUE.contains(p) && (active == null || !active.matches(p))) QUEUE.add(p);
    }

    /** Request a bearing for every active eye channel. */
    public static void requestAll(ServerPlayer sp, IPlayerClassData cd) {
        for (String chId : EyeChannelManager.activeChannelIds(cd)) request(sp, chId);
    }

    /**
     * Drop the channel's queued or running search and tell the client to
     * clear its point.
     */
    public static void clear(ServerPlayer sp, String chId) {
        if (!BEARINGS.containsKey(chId)) return;
        Pending p = new Pending(sp.m_20148_(), chId);
        QUEUE.remove(p);
        // Dropping the running search lets the next tick start the next queued one.
        if (active != null && active.matches(p)) active = null;
        send(sp, chId, null, "");
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // No server means no players to answer, so all pending work is dropped.
        if (server == null) { QUEUE.clear(); active = null; return; }

        if (active == null) {
            if (QUEUE.isEmpty()) return;
            active = begin(server, QUEUE.poll());
            // The polled entry is dropped, and the next entry waits until the next tick.
            if (active == null) return; // player gone or tag missing
        }
        ServerPlayer sp = server.m_6846_().m_11259_(active.player);
        // Abandoned searches send nothing and cache nothing. The next request queues them again.
        if (sp == null || !stillWorn(sp, active.channelId)) { active = null; return; }
        // The search grid belongs to the old dimension, so its answer would not apply.
        if (!sp.m_9236_().m_46472_().equals(active.dim)) { active = null; return; } // changed dimension: abandon

        if (active.advance()) {
            BlockPos found = active.best;
            // Absent answers are cached too, so repeat requests in the same cell skip the search.
            // cacheFor uses the player's current position, which may have moved since the search
            // began.
            cacheFor(sp).answers.put(active.channelId, new Located(found != null, found));
            send(sp, active.channelId, found, BEARINGS.get(active.channelId).label());
            active = null;
        }
    }

    private static boolean stillWorn(ServerPlayer sp, String chId) {
        IPlayerClassData cd = sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        return cd != null && EyeChannelManager.activeChannelIds(cd).contains(chId);
    }

    private static Search begin(MinecraftServer server, Pending p) {
        ServerPlayer sp = server.m_6846_().m_11259_(p.player());
        if (sp == null) return null;
        Bearing b = BEARINGS.get(p.channelId());
        if (b == null || b.tag() == null) return null;
        return Search.open(sp.m_284548_(), sp.m_20183_(), sp.m_20148_(), p.channelId(), b.tag());
    }

    /** One random-spread structure set that can place a wanted structure. */
    private record Leg(RandomSpreadStructurePlacement placement,
                       List<StructureSet.StructureSelectionEntry> entries,
                       Set<Structure> wanted) {}

    /**
     * A search sliced over server ticks across the spacing grids of a tag's
     * random-spread structure sets, one ring of grid cells at a time.
     */
    private static final class Search {
        final UUID player;
        final String channelId;
        final ResourceKey<Level> dim;
        final BlockPos origin;
        final int ocx, ocz;
        final List<Leg> legs;
        final long seed;

        int ring = 0;
        int legIdx = 0, step = 0;
        int[] perimeter;
        boolean[] legHit;

        BlockPos best;
        double bestD2 = Double.MAX_VALUE;
        long spent;

        private Search(ServerLevel level, BlockPos origin, UUID player, String channelId,
                       List<Leg> legs, long seed) {
            this.player = player;
            this.channelId = channelId;
            this.dim = level.m_46472_();
            this.origin = origin;
            this.ocx = SectionPos.blockToSectionCoord(origin.m_123341_());
            this.ocz = SectionPos.blockToSectionCoord(origin.m_123343_());
            this.legs = legs;
            this.seed = seed;
            // Kept non-empty for the empty-leg fallback, which never indexes it.
            this.legHit = new boolean[Math.max(1, legs.size())];
            // Ring 0 is only the player's own grid cell.
            this.perimeter = ringPairs(0);
        }

        boolean matches(Pending p) { return p.player().equals(player) && p.channelId().equals(channelId); }

        static Search open(ServerLevel level, BlockPos origin, UUID player, String chId, TagKey<Structure> tag) {
            var maybe = level.m_9598_().registryOrThrow(Registries.STRUCTURE).getTag(tag).orElse(null);
            if (maybe == null) return null;
            Set<Structure> wanted = new HashSet<>();
            for (Holder<Structure> h : maybe) wanted.add(h.value());

            ChunkGeneratorStructureState state = level.m_7726_().getGeneratorState();
            List<Leg> legs = new ArrayList<>();
            boolean concentric = false;
            for (Holder<StructureSet> holder : state.possibleStructureSets()) {
                StructureSet ss = holder.value();
                boolean relevant = false;
                for (var entry : ss.structures())
                    if (wanted.contains(entry.structure().value())) { relevant = true; break; }
                if (!relevant) continue;
                if (ss.placement() instanceof RandomSpreadStructurePlacement spread) {
                    legs.add(new Leg(spread, ss.structures(), wanted));
                    continue;
                }
                concentric = true;
            }
            if (legs.isEmpty()) {
                Search done = new Search(level, origin, player, chId, List.of(), 0L);
                // No random-spread grid to walk: other placements go to the
                // vanilla locator in one call.
                done.best = concentric ? level.findNearestMapStructure(tag, origin, 100, false) : null;
                // Past MAX_RINGS, advance returns true at once, so the fallback answer is
                // delivered on the first tick.
                done.ring = MAX_RINGS + 1;
                return done;
            }
            // The level seed is needed to reproduce each set's candidate chunk and weighted pick.
            return new Search(level, origin, player, chId, legs, state.getLevelSeed());
        }

        /**
         * Walk until a find, the rings or the total time budget run out, or
         * this tick's slice ends. Returns true when the answer is ready
         * (found or abandoned).
         */
        boolean advance() {
            if (ring > MAX_RINGS || legs.isEmpty()) return true;
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            ServerLevel level = server == null ? null : server.m_129880_(dim);
            if (level == null) return true;

            long sliceStart = System.nanoTime();
            long last = sliceStart;
            while (true) {
                // All legs done for this ring: stop on a find, else widen.
                if (legIdx >= legs.size()) {
                    // The search stops after the first ring with any hit, keeping the nearest hit
                    // of that ring. Legs with different spacings reach different distances at the
                    // same ring.
                    if (best != null) return true;
                    ring++;
                    if (ring > MAX_RINGS) return true; // rings exhausted: nothing found
                    perimeter = ringPairs(ring);
                    legIdx = 0; step = 0;
                    Arrays.fill(legHit, false);
                }
                // Only one hit per leg per ring is taken. Once a leg hits, the rest of its ring is
                // skipped.
                if (step * 2 >= perimeter.length || legHit[legIdx]) {
                    legIdx++; step = 0;
                    continue;
                }
                Leg leg = legs.get(legIdx);
                // The grid cell's candidate chunk follows from seed and placement alone.
                int p = perimeter[step * 2], q = perimeter[step * 2 + 1];
                step++;
                int s = leg.placement().spacing();
                // Ring offsets are scaled by the set's spacing, so each step lands in a
                // neighbouring spacing cell. For example, ocx 10, spacing 32 and p -1 give chunk x
                // -22.
                ChunkPos cp = leg.placement().getPotentialStructureChunk(seed, ocx + s * p, ocz + s * q);
                check(level, leg, cp);

                long now = System.nanoTime();
                // Only time spent inside advance counts toward the budget. The gaps between ticks
                // are excluded.
                spent += now - last; last = now;
                // A budget timeout returns with best possibly null. The caller then reports and
                // caches the channel as absent.
                if (spent >= SEARCH_NANOS) return true;     // total budget spent
                // The time check runs after each chunk, so a slice can overrun by one check.
                if (now - sliceStart >= SLICE_NANOS) return false; // next slice next tick
            }
        }

        /**
         * Check one candidate chunk: first for a present start of a wanted
         * structure, then by replaying the set's weighted pick until a member
         * is not ruled out; a wanted pick counts as a hit.
         */
        private void check(ServerLevel level, Leg leg, ChunkPos cp) {
            ChunkGeneratorStructureState state = level.m_7726_().getGeneratorState();
            // Skips chunks the placement rules out, such as by frequency or exclusion.
            if (!leg.placement().isStructureChunk(state, cp.x, cp.z)) return;
            // A wanted structure has already started here.
            for (var entry : leg.entries()) {
                Structure s = entry.structure().value();
                if (!leg.wanted().contains(s)) continue;
                if (level.structureManager().checkStructurePresence(cp, s, leg.placement(), false)
                        == StructureCheckResult.START_PRESENT) { take(leg.placement().getLocatePos(cp)); return; }
            }
            List<StructureSet.StructureSelectionEntry> remaining = new ArrayList<>(leg.entries());
            // Replay the set's weighted choice for this chunk.
            WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
            random.setLargeFeatureSeed(seed, cp.x, cp.z);
            int total = 0;
            for (var entry : remaining) total += entry.weight();
            while (!remaining.isEmpty()) {
                int roll = random.nextInt(total);
                int idx = 0;
                // Weighted pick. With weights [3, 1], a roll of 0 to 2 picks index 0 and a roll of
                // 3 picks index 1.
                for (var entry : remaining) { roll -= entry.weight(); if (roll < 0) break; idx++; }
                // Keeps idx in range if the roll never went negative.
                idx = Math.min(idx, remaining.size() - 1);
                var entry = remaining.get(idx);
                Structure s = entry.structure().value();
                StructureCheckResult verdict = level.structureManager()
                        .checkStructurePresence(cp, s, leg.placement(), false);
                // START_PRESENT and CHUNK_LOAD_NEEDED both settle the pick. A wanted pick counts
                // as a hit even when its presence is only unconfirmed.
                if (verdict != StructureCheckResult.START_NOT_PRESENT) {
                    if (leg.wanted().contains(s))
                        take(leg.placement().getLocatePos(cp));
                    return; // this chunk's pick is settled
                }
                // Drop the ruled-out member and its weight, then re-roll from the same random
                // stream.
                remaining.remove(idx);
                total -= entry.weight();
            }
        }

        /** Keep the nearest hit and mark the current leg done for this ring. */
        private void take(BlockPos hit) {
            double d2 = origin.m_123331_(hit);
            if (d2 < bestD2) { bestD2 = d2; best = hit; }
            // take is only called from check on the current leg, so legIdx names the leg that hit.
            legHit[legIdx] = true;
        }
    }

    /**
     * Grid offsets for ring `r`, as (x0, z0, x1, z1…) — the cells of the
     * square ring at Chebyshev distance r.
     */
    private static int[] ringPairs(int r) {
        if (r == 0) return new int[] {0, 0};
        // Ring r holds 8r cells at two ints each. The top and bottom rows give 4r+2 cells and the
        // side columns give 4r-2. For r = 1 that is the 8 cells around the centre.
        int[] out = new int[r * 8 * 2];
        int n = 0;
        for (int j = -r; j <= r; j++) {
            if (j == -r || j == r) {
                for (int k = -r; k <= r; k++) { out[n++] = j; out[n++] = k; }
            } else { out[n++] = j; out[n++] = -r; out[n++] = j; out[n++] = r; }
        }
        return out;
    }

    /**
     * At ring r a leg reaches r × spacing chunks from the player.
     */
    private static final int MAX_RINGS = 48;

    /** Unpaced single-shot lookup through the vanilla locator. */
    public static BlockPos locateUnpaced(ServerLevel level, BlockPos from, TagKey<Structure> tag, int rings) {
        if (tag == null) return null;
        return level.findNearestMapStructure(tag, from, rings, false);
    }

    /**
     * Runs a private paced search to completion and reports its worst slice,
     * total time, slice count, last ring and result — a tuning aid.
     */
    public static String probePaced(ServerLevel level, BlockPos origin, String chId) {
        Bearing b = BEARINGS.get(chId);
        if (b == null || b.tag() == null) return chId + ": no search";
        // Runs outside the queue with no player, so nothing is sent or cached.
        Search s = Search.open(level, origin, Util.NIL_UUID, chId, b.tag());
        if (s == null) return chId + ": tag missing";
        long worst = 0;
        int slices = 0;
        boolean done;
        do {
            long t0 = System.nanoTime();
            done = s.advance();
            worst = Math.max(worst, System.nanoTime() - t0);
            slices++;
        } while (!done && slices <= 20000);
        return String.format("%-15s worst slice %4d ms  cpu %5d ms  %d ticks  ring %d  %s",
                chId, worst / 1_000_000, s.spent / 1_000_000, slices, s.ring,
                s.best == null ? "none" : (s.best.m_123341_() + "," + s.best.m_123343_() + " (" + (int) Math.sqrt(s.origin.m_123331_(s.best)) + "b)"));
    }

    private static BlockPos homeward(ServerPlayer sp) {
        if (sp.getRespawnPosition() != null && sp.getRespawnDimension() == sp.m_9236_().m_46472_())
            return sp.getRespawnPosition();
        // Outside the overworld with no respawn point there, this yields null and the client gets
        // no point.
        return sp.m_9236_().m_46472_() == Level.OVERWORLD ? sp.m_284548_().getSharedSpawnPos() : null;
    }

    private static void send(ServerPlayer sp, String chId, BlockPos pos, String label) {
        // The label is blanked whenever there is no position.
        ModNetworking.sendToPlayer(new EyeBearingPacket(chId, pos != null,
                pos, pos == null ? "" : label), sp);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().getUUID();
        CACHES.remove(id);
        // Queued and running work for the player is dropped, so no packet goes to a player who has
        // left.
        QUEUE.removeIf(p -> p.player().equals(id));
        if (active != null && active.player.equals(id)) active = null;
    }
}
