package net.drarerix.sensoryabyss.fuel.grid;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.world.light.RedstoneGlowBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DaylightDetectorBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Runs the Lighting System grid for each dimension.
 *
 * <p>The physical grid is an in-world graph of every {@link DaylightDetectorBlock}, every {@link RedstoneGlowBlock},
 * every {@link RedstoneTorchBlock} acting as a sub-circuit switch, the interconnecting {@link RedStoneWireBlock}s between
 * them, and a single {@link LecternBlock} feed point that "paints" all connectivity onto those components.</p>
 *
 * <p>The lectern is the root of each grid: the wire-&gt;torch graph reachable from it is traced and each reachable
 * torch is registered as a {@link Zone} on the {@link Grid} the lectern belongs to.</p>
 *
 * <p>Zones form a tree: each carries a parentId linking it to the zone feeding it, plus a depth. A zone is <i>live</i> when it is enabled and every ancestor up to its grid's lectern(root) is too. Turning a torch off therefore
 * sheds that zone <b>and everything it feeds</b> at once, while turning it back on re-energises its whole subtree.</p>
 *
 * <p>Each grid independently:</p>
 * <ul>
 * <li>generates solar charge from the readings of its daylight sensors,</li>
 * <li>draws load based on how many lights are live within its active zones, and</li>
 * <li>carries charge over through the night (sized by the batteryNights setting),</li>
 * </ul>
 *
 * ...and a grid that runs dry goes black.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class PowerGridManager {

    public static final int CLUSTER_RADIUS = 16;

    private static final int MAX_WIRE = 4096;
    private static final int MAX_ZONES = 256;
    public static final int ZONE_RADIUS = 8;

    private static final int TICK_INTERVAL = 20;
    /**
     * Steps per night used to size the battery capacity.
     */
    private static final double NIGHT_STEPS = 600.0;

    /**
     * Sensor reading above which a grid is considered to be receiving daylight.
     */
    private static final double DAY_SUN_THRESHOLD = 0.45;

    private PowerGridManager() {
    }

    /**
     * Snapshot of one connected subgraph.
     *
     * <p>{@code id} is the lowest packed position among the grid's lecterns, sensors and lights; {@code zones} is the
     * lectern(root)-&gt;torch-&gt;zone tree.</p>
     */
    public static final class Grid {
        public long id;
        public final List<BlockPos> sensors = new ArrayList<>();
        public final List<BlockPos> lights = new ArrayList<>();
        public final List<BlockPos> lecterns = new ArrayList<>();

        // Last-tick diagnostics.
        public double lastGeneration;
        public double lastLoad;
        public boolean powered;
        public double lastSun;
        public boolean dimming;
        public double lastCapacity;
        public final List<Zone> zones = new ArrayList<>();
        public double lastHeadroom;
        /**
         * Starts at 1.0 so the diagnostics show no penalty before the first tick step.
         */
        public double lastChargeEfficiency = 1.0;
    }

    /**
     * One redstone-torch sub-circuit: the torch feeding a contiguous run of wire, and the lights attached to that
     * wire.
     */
    public static final class Zone {
        /**
         * the powering redstoneTorch; null means the zone is fed directly by the lectern anchor
         */
        public final BlockPos torch;
        /**
         * identity (the feed position, torch or lectern, packed as a long)
         */
        public final long id;
        /**
         * id of the zone that feeds this one, or the Long.MIN_VALUE sentinel for zones fed directly by the lectern
         */
        public final long parentId;
        public final int depth;
        public final List<BlockPos> lights = new ArrayList<>();

        Zone(BlockPos torch, long id, long parentId, int depth) {
            this.torch = torch;
            this.id = id;
            this.parentId = parentId;
            this.depth = depth;
        }
    }

    // Resolved-on-demand grids per dimension; recomputed when marked dirty.
    private static final Map<ResourceKey<Level>, List<Grid>> GRIDS = new ConcurrentHashMap<>();
    private static final Map<ResourceKey<Level>, Boolean> DIRTY = new ConcurrentHashMap<>();

    /**
     * Flag this dimension so its grids are rebuilt on the next lookup.
     */
    public static void markDirty(ServerLevel level) {
        DIRTY.put(level.m_46472_(), true);
    }

    public static void registerSensor(ServerLevel level, BlockPos pos) {
        // The dimension is only marked dirty when the registry reports a change, so repeated
        // registration causes no rebuild.
        if (PowerGridData.get(level).addSensor(pos)) markDirty(level);
    }

    public static void removeSensor(ServerLevel level, BlockPos pos) {
        if (PowerGridData.get(level).removeSensor(pos)) markDirty(level);
    }

    public static void registerLectern(ServerLevel level, BlockPos pos) {
        if (PowerGridData.get(level).addLectern(pos)) markDirty(level);
    }

    public static void removeLectern(ServerLevel level, BlockPos pos) {
        if (PowerGridData.get(level).removeLectern(pos)) markDirty(level);
    }

    public static void registerLoad(ServerLevel level, BlockPos pos) {
        if (PowerGridData.get(level).addLoad(pos)) markDirty(level);
    }

    public static void removeLoad(ServerLevel level, BlockPos pos) {
        if (PowerGridData.get(level).removeLoad(pos)) markDirty(level);
    }

    /**
     * True when both the lighting system and the redstone power grid are enabled.
     */
    public static boolean gridSystemEnabled() {
        return Config.COMMON.enableLightingSystem.get() && Config.COMMON.enableRedstonePowerGrid.get();
    }

    /**
     * Whether the redstone light at {@code pos} is allowed to carry the signal right now: manually switched off, outside any grid, or on a dry grid = no.
     */
    public static boolean mayEmit(ServerLevel level, BlockPos pos) {
        // Only the position's own disable flag and its grid's power are checked, not the ancestor
        // zones that isFed also checks.
        if (!gridSystemEnabled()) return true; // system disabled -> lights behave normally
        PowerGridData data = PowerGridData.get(level);
        if (data.isDisabled(pos)) return false;
        Grid grid = gridContaining(level, pos);
        return grid != null && grid.powered;
    }

    /**
     * True while <b>this</b> light is actually lit, i.e. both the grid has charge and this light sits in a <i>live</i>
     * (enabled) zone, so a light in a disabled branch goes dark. With the grid system disabled, falls back to the
     * neighbouring redstone signal.
     */
    public static boolean isFed(ServerLevel level, BlockPos pos) {
        if (!gridSystemEnabled()) return level.m_276867_(pos);
        Grid grid = gridContaining(level, pos);
        if (grid == null || !grid.powered) return false;
        Zone z = zoneOfLight(grid, pos);
        return z != null && zoneLive(PowerGridData.get(level), grid, z);
    }

    public static Grid gridContaining(ServerLevel level, BlockPos pos) {
        for (Grid grid : gridsFor(level)) {
            if (grid.lights.contains(pos) || grid.sensors.contains(pos) || grid.lecterns.contains(pos)) return grid;
        }
        return null;
    }

    /**
     * The grid with a sensor or light closest to {@code pos} within {@code radius}.
     */
    public static Grid gridNear(ServerLevel level, BlockPos pos, int radius) {
        Grid best = null;
        double bestDist = Double.MAX_VALUE;
        for (Grid grid : gridsFor(level)) {
            // Lecterns are not considered. The comparison is against radius squared, so radius 16
            // means 256. On equal distance, the earlier grid wins.
            for (List<BlockPos> members : List.of(grid.sensors, grid.lights)) {
                for (BlockPos member : members) {
                    double d = member.m_123331_(pos);
                    if (d <= (double) radius * radius && d < bestDist) {
                        bestDist = d;
                        best = grid;
                    }
                }
            }
        }
        return best;
    }

    /**
     * The grids of a dimension, reclustered if the dimension was marked dirty.
     */
    public static List<Grid> gridsFor(ServerLevel level) {
        List<Grid> grids = GRIDS.get(level.m_46472_());
        // Rebuilding happens lazily at lookup. A dimension with no cached list is rebuilt even if
        // it was never marked dirty.
        if (grids == null || Boolean.TRUE.equals(DIRTY.get(level.m_46472_()))) {
            grids = recluster(level);
            GRIDS.put(level.m_46472_(), grids);
            DIRTY.put(level.m_46472_(), false);
        }
        return grids;
    }

    /**
     * Rebuilds the grids by tracing the wire graph outward from each lectern as the tree root. Only reachable wire is
     * walked, so a sprawl of unconnected torches stays fully inert. Each loaded lectern not already claimed by another
     * grid's wire gets its own grid, even if it currently reaches only the lectern itself with no further wire.
     * Purely wire-traced, independent of any sensors.
     */
    private static List<Grid> recluster(ServerLevel level) {
        PowerGridData data = PowerGridData.get(level);
        List<Grid> grids = new ArrayList<>();
        Set<BlockPos> claimed = new HashSet<>();

        for (BlockPos lectern : data.lecterns()) {
            if (!level.m_46749_(lectern) || !(level.m_8055_(lectern).m_60734_() instanceof LecternBlock)) continue;
            if (claimed.contains(lectern)) continue;
            Set<BlockPos> firstWire = traceWire(level, lectern, Collections.emptySet());
            // A lectern whose adjacent wire was already claimed by an earlier grid is left to that
            // grid as a secondary lectern. A lectern with no adjacent wire always gets its own
            // grid.
            if (!firstWire.isEmpty() && !Collections.disjoint(claimed, firstWire)) continue;

            Grid grid = new Grid();
            grid.lecterns.add(lectern);
            Set<BlockPos> usedWire = new HashSet<>();
            Set<BlockPos> seenTorch = new HashSet<>();

            // BFS the zone tree: each frontier entry is a feed point (lectern or torch) with the zone that feeds it.
            ArrayDeque<Object[]> frontier = new ArrayDeque<>(); // {feedPos, parentZoneOrNull, depth}
            frontier.add(new Object[]{lectern, null, 0});
            // Once 256 zones exist, the remaining frontier is dropped, and torches beyond that
            // point never become zones.
            while (!frontier.isEmpty() && grid.zones.size() < MAX_ZONES) {
                Object[] f = frontier.poll();
                BlockPos feed = (BlockPos) f[0];
                Zone parent = (Zone) f[1];
                int depth = (Integer) f[2];

                // Excluding usedWire gives each wire position to the first zone that reaches it,
                // so downstream zones only own wire not yet traced.
                Set<BlockPos> wire = traceWire(level, feed, usedWire);
                usedWire.addAll(wire);
                claimed.addAll(wire);
                claimed.add(feed);

                // The root zone has a null torch and the Long.MIN_VALUE parent, which is why
                // toggleZone refuses it and zoneLive stops there.
                Zone zone = new Zone(
                        parent == null ? null : feed,
                        feed.m_121878_(),
                        parent == null ? Long.MIN_VALUE : parent.id,
                        depth
                );
                grid.zones.add(zone);

                for (BlockPos w : wire) {
                    for (Direction d : Direction.values()) {
                        BlockPos side = w.m_121945_(d);
                        if (!level.m_46749_(side)) continue;
                        BlockState st = level.m_8055_(side);
                        Block b = st.m_60734_();
                        if (b instanceof DaylightDetectorBlock) {
                            if (!grid.sensors.contains(side)) grid.sensors.add(side);
                        } else if (b instanceof RedstoneGlowBlock) {
                            // A light within reach of several sub-circuits is claimed once (by the first zone that
                            // reaches it) so it is counted and switched exactly once.
                            if (!grid.lights.contains(side)) {
                                grid.lights.add(side);
                                zone.lights.add(side);
                            }
                        } else if (b instanceof LecternBlock && !side.equals(lectern)) {
                            if (!grid.lecterns.contains(side)) grid.lecterns.add(side);
                        } else if (b instanceof RedstoneTorchBlock && seenTorch.add(side)) {
                            // seenTorch is per grid, so a torch touched by several wire positions
                            // is enqueued once, at the depth of the first zone that reaches it.
                            frontier.add(new Object[]{side, zone, depth + 1});
                        }
                    }
                }
            }

            // The id starts from the root lectern and takes the lowest packed position among all
            // sensors, lights and lecterns.
            long min = lectern.m_121878_();
            for (BlockPos p : grid.sensors) min = Math.min(min, p.m_121878_());
            for (BlockPos p : grid.lights) min = Math.min(min, p.m_121878_());
            for (BlockPos p : grid.lecterns) min = Math.min(min, p.m_121878_());
            grid.id = min;
            grids.add(grid);
        }
        return grids;
    }

    private static Set<BlockPos> traceWire(ServerLevel level, BlockPos origin, Set<BlockPos> exclude) {
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // The first ring checks all six neighbours of the origin. Later steps only move
        // horizontally, plus one up or down.
        for (Direction d : Direction.values()) {
            BlockPos p = origin.m_121945_(d);
            if (!exclude.contains(p) && isWire(level, p) && seen.add(p)) queue.add(p);
        }
        // Expansion stops once 4096 positions are collected. A single further poll can still add
        // up to 12 more.
        while (!queue.isEmpty() && seen.size() < MAX_WIRE) {
            BlockPos cur = queue.poll();
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos side = cur.m_121945_(d);
                for (BlockPos cand : new BlockPos[]{side, side.m_7494_(), side.m_7495_()}) {
                    if (exclude.contains(cand)) continue;
                    // A rising candidate is rejected when cur.m_7494_() is loaded and its state
                    // passes m_60796_. Level and falling candidates have no such check.
                    if (cand.m_123342_() > cur.m_123342_() && level.m_46749_(cur.m_7494_())
                            && level.m_8055_(cur.m_7494_()).m_60796_(level, cur.m_7494_()))
                        continue;
                    if (isWire(level, cand) && seen.add(cand)) queue.add(cand);
                }
            }
        }
        return seen;
    }

    private static boolean isWire(ServerLevel level, BlockPos pos) {
        return level.m_46749_(pos) && level.m_8055_(pos).m_60734_() instanceof RedStoneWireBlock;
    }

    private static int chebyshev(BlockPos a, BlockPos b) {
        return Math.max(Math.abs(a.m_123341_() - b.m_123341_()), Math.max(Math.abs(a.m_123342_() - b.m_123342_()), Math.abs(a.m_123343_() - b.m_123343_())));
    }

    private static int find(int[] parent, int i) {
        while (parent[i] != i) {
            // Path halving points each visited node at its grandparent, which shortens later
            // lookups.
            parent[i] = parent[parent[i]];
            i = parent[i];
        }
        return i;
    }

    private static void union(int[] parent, int a, int b) {
        // Attaches a's root under b's root, with no rank or size balancing.
        parent[find(parent, a)] = find(parent, b);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.side.isClient()) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (!gridSystemEnabled()) return;
        // Runs only when m_46467_() is a multiple of 20, so every per-step amount, including
        // NIGHT_STEPS, counts these steps.
        if (level.m_46467_() % TICK_INTERVAL != 0) return;

        Config.Common cfg = Config.COMMON;
        double capacityPerSensor = cfg.solarCapacityPerSensor.get();
        double loadPerLight = cfg.loadPerRedstoneLight.get();
        double batteryNights = cfg.batteryNights.get();
        double dayDimLoad = cfg.dayDimLoad.get();
        double lightsPerSensor = cfg.lightsPerSensorFree.get();
        double overloadPenalty = cfg.overloadChargePenalty.get();
        double noDimPenalty = cfg.noDimChargePenalty.get();
        double weatherPenalty = cfg.solarWeatherPenalty.get();

        PowerGridData data = PowerGridData.get(level);

        double weatherFactor = 1.0;
        if (level.m_46471_()) {
            // When m_46470_() also holds, the penalty applies twice, so 0.5 becomes 0.25.
            weatherFactor = level.m_46470_() ? weatherPenalty * weatherPenalty : weatherPenalty;
        }

        for (Grid grid : gridsFor(level)) {
            double gen = 0.0;
            double sun = 0.0;
            int panels = 0;
            for (BlockPos pos : grid.sensors) {
                if (!level.m_46749_(pos)) continue;
                BlockState state = level.m_8055_(pos);
                if (!(state.m_60734_() instanceof DaylightDetectorBlock)) continue;
                panels++;
                int power = state.m_61143_(DaylightDetectorBlock.f_52377_);
                boolean inverted = state.m_61143_(DaylightDetectorBlock.f_52378_);
                // Inverted sensors yield 30% of the output and never count toward sun. For
                // example, power 15 with capacity 10 gives 10, or 3 when inverted.
                double sensorGen = ((power / 15.0) * capacityPerSensor) * (inverted ? 0.3 : 1.0);
                gen += sensorGen * weatherFactor;
                if (!inverted) sun = Math.max(sun, power / 15.0);
            }

            // With the 0.45 threshold, power 7 (0.467) counts as daylight and power 6 (0.4) does
            // not.
            boolean daylight = sun >= DAY_SUN_THRESHOLD;
            boolean dimByDay = data.dimByDay(grid.id);
            boolean dimming = daylight && dimByDay;

            // Collect the lights in live zones.
            List<BlockPos> wantOn = new ArrayList<>();
            for (Zone z : grid.zones) {
                if (!zoneLive(data, grid, z)) continue;       // disabled/shed branch -> dark
                for (BlockPos pos : z.lights) {
                    if (!level.m_46749_(pos) || !(level.m_8055_(pos).m_60734_() instanceof RedstoneGlowBlock)) continue;
                    wantOn.add(pos);
                }
            }

            // Dimming cuts the per-light load. For example, 0.5 × 0.2 gives 0.1, so 10 lights draw
            // 1.0.
            double perLight = dimming ? loadPerLight * dayDimLoad : loadPerLight;
            double load = wantOn.size() * perLight;
            // Capacity scales with the loaded sensor count. For example, batteryNights 1, 4 free
            // lights per sensor, 2 panels and 0.5 load per light give 600 × 8 × 0.5 = 2400. With
            // no panels, capacity is 0 and the stored charge clamps to 0.
            double capacity = (batteryNights * NIGHT_STEPS) * (lightsPerSensor * panels) * loadPerLight;
            double headroom = lightsPerSensor * panels;

            // Overload penalty: the further over the free headroom, the worse the charging efficiency. The sensors
            // still charge & discharge at full rate; only the surplus added to the battery is scaled down.
            double efficiency = 1.0;
            // The overshoot counts every light registered to the grid, including lights in shed
            // zones and unloaded ones, not just the lights in wantOn. A grid with no loaded
            // sensors has zero headroom and skips the penalty.
            if (headroom > 0 && grid.lights.size() > headroom) {
                double over = (double) grid.lights.size() / headroom;
                // Efficiency falls off hyperbolically with the overshoot: 12 lights on a headroom
                // of 8 gives over = 1.5, and a penalty of 2 gives 1 / (1 + 2 × 0.5) = 0.5.
                efficiency = 1.0 / (1.0 + overloadPenalty * (over - 1.0));
            }

            // The stored charge is clamped to this step's capacity, so losing a sensor permanently
            // trims any charge above the new ceiling.
            double charge = Math.min(capacity, data.charge(grid.id));
            boolean powered;
            // When generation exactly equals load, the grid stays powered with no change in
            // charge.
            if (gen >= load) {
                // Surplus charges the battery; without day dimming it is scaled by the no-dim penalty.
                double surplus = (gen - load) * (dimByDay ? 1.0 : noDimPenalty) * efficiency;
                charge = Math.min(capacity, charge + surplus);
                powered = true;
            } else {
                double deficit = load - gen;
                // A deficit is only covered in full. If the battery holds less than the deficit,
                // the remainder is discarded and the whole grid goes unpowered.
                if (charge >= deficit) {
                    charge -= deficit;
                    powered = true;
                } else {
                    charge = 0.0;
                    powered = false;
                }
            }

            // grid.id is recomputed on every recluster, so a new member with a lower packed
            // position changes the key used here and by dimByDay.
            data.setCharge(grid.id, charge);
            grid.lastGeneration = gen;
            grid.lastLoad = load;
            grid.powered = powered;
            grid.lastSun = sun;
            grid.dimming = dimming;
            grid.lastCapacity = capacity;
            grid.lastHeadroom = headroom;
            grid.lastChargeEfficiency = efficiency;

            // Walks every grid light rather than wantOn, so lights in shed zones, or on an
            // unpowered grid, are actively switched off. Lights are rewritten only when POWERED or
            // DIMMED differs, which avoids redundant block updates.
            for (BlockPos pos : grid.lights) {
                if (!level.m_46749_(pos)) continue;
                BlockState state = level.m_8055_(pos);
                if (!(state.m_60734_() instanceof RedstoneGlowBlock)) continue;
                Zone z = zoneOfLight(grid, pos);
                boolean on = powered && z != null && zoneLive(data, grid, z);
                if (state.m_61143_(RedstoneGlowBlock.POWERED) == on && state.m_61143_(RedstoneGlowBlock.DIMMED) == dimming)
                    continue;
                level.m_7731_(pos, state.m_61124_(RedstoneGlowBlock.POWERED, on).m_61124_(RedstoneGlowBlock.DIMMED, dimming), 3);
            }
        }
    }

    // -- Sub-circuit (zone) control -----------------------------------------------------------

    public static void toggleDayMode(ServerLevel level, long gridId) {
        PowerGridData data = PowerGridData.get(level);
        data.setDimByDay(gridId, !data.dimByDay(gridId));
    }

    /**
     * A zone is live when it is enabled <b>and every ancestor up to the lectern(root) is too</b>, so turning off a torch shuts off its entire subtree.
     */
    public static boolean zoneLive(PowerGridData data, Grid grid, Zone zone) {
        int guard = 0;
        Zone cur = zone;
        // The walk stops after 256 hops. If it reaches that limit without meeting a disabled
        // torch, the zone counts as live.
        while (cur != null && guard++ < MAX_ZONES) {
            if (cur.torch != null && data.isDisabled(cur.torch)) return false;
            cur = zoneById(grid, cur.parentId);
        }
        return true;
    }

    public static Zone zoneById(Grid grid, long id) {
        for (Zone z : grid.zones) if (z.id == id) return z;
        return null;
    }

    public static Zone zoneOfLight(Grid grid, BlockPos light) {
        for (Zone z : grid.zones) if (z.lights.contains(light)) return z;
        return null;
    }

    /**
     * Toggles the sub-circuit fed by the torch with {@code zoneId} (its long "torch" position).
     */
    public static void toggleZone(ServerLevel level, long gridId, long zoneId) {
        PowerGridData data = PowerGridData.get(level);
        for (Grid grid : gridsFor(level)) {
            if (grid.id != gridId) continue;
            Zone zone = zoneById(grid, zoneId);
            // An unknown grid id or zone id, or a lectern-fed zone, leaves the disable flags
            // untouched.
            if (zone == null || zone.torch == null) return; // lectern-fed zones can't be shed
            data.setDisabled(zone.torch, !data.isDisabled(zone.torch));
            return;
        }
    }

    // -- Lifecycle -----------------------------------------------------------------------

    public static void clearAll() {
        // After clearing, the next gridsFor call finds no cached list and reclusters.
        GRIDS.clear();
        DIRTY.clear();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        clearAll();
    }
}
