package net.drarerix.sensoryabyss.sense.storm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.sense.WeatherEventSystem;
import net.drarerix.sensoryabyss.sense.WorldWindManager;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/**
 * Static manager for the whole server. Keeps a per-dimension list of
 * {@link StormCell}s, ticks them, and drives the world's atmosphere from the
 * strongest live storm.
 */
public final class StormCellManager {

    // ---- tuning ----
    /** Seeds spawn within this radius around a player. */
    static final int SIM_SPAWN_RADIUS = 16 * 16;      // 256 blocks
    static final int SIM_SPAWN_MIN    = 96;           // keep a little clear ground
    static final int SIM_CUTOFF_RADIUS = 40 * 16;     // 640 — die past here
    static final int MAX_CELLS_PER_PLAYER = 6;
    /** The whole simulation only ticks every N server ticks, for performance. */
    static final int TICK_INTERVAL = 5;               // every 0.25s
    /** Odds (n in 1000) of a spontaneous seed spawn. */
    static final int SEED_SPAWN_ODDS = 80;
    /** Seeds that never became a real storm are removed past this age. */
    static final int SEED_MAX_AGE = 20 * 75;
    /** Two seeds closer than this can collide into a storm front. */
    static final int COLLIDE_DIST = 96;
    /** Temperature constants. */
    static final float FRONT_TEMP_DELTA = 0.5f;       // minimum contrast for storm formation
    static final float SEED_TEMP_SPREAD = 0.7f;

    /** Minimum ticks between storm formations. */
    static final int FORMATION_COOLDOWN = 6000;
    /** Odds (1 in N) of spontaneous storm formation over ocean biomes. */
    static final int OCEAN_CYCLONE_ODDS = 6;
    /** Natural storm formation is disabled. */
    private static final boolean NATURAL_STORMS_ENABLED = false;

    private StormCellManager() {}

    /** Per-dimension live cell lists, kept across ticks. */
    private static final Map<String, List<StormCell>> cellsByDim = new HashMap<>();
    private static final Map<String, Integer> nextIdByDim = new HashMap<>();
    private static final Map<String, Boolean> loadedByDim = new HashMap<>();
    private static final Map<String, Long> lastTickByDim = new HashMap<>();
    private static final Map<String, Long> lastStormFormedByDim = new HashMap<>();

    /** Natural funnels and derived storm variants are disabled. */
    private static final boolean NATURAL_FUNNEL_ENABLED = false;
    private static final boolean NATURAL_VARIANTS_ENABLED = false;

    public static void tick(ServerLevel level) {
        // Only the level equal to Level.f_46428_ is simulated. Every other level returns before
        // anything is loaded, ticked or saved.
        if (level.m_46472_() != Level.f_46428_) return;   // storms belong to the surface
        String dimKey = level.m_46472_().m_135782_().toString();
        // This runs before the interval check, but ensureLoaded reads saved data only the first
        // time for each dimension key.
        ensureLoaded(level, dimKey);

        long gameTime = level.m_46467_();
        // The default of -1 lets the first call through. With TICK_INTERVAL 5 the body then runs
        // at gameTime 100, 105, 110 and so on. Skipped calls leave the stored time unchanged.
        long last = lastTickByDim.getOrDefault(dimKey, -1L);
        if (gameTime - last < TICK_INTERVAL) return;
        lastTickByDim.put(dimKey, gameTime);

        List<StormCell> cells = cellsByDim.computeIfAbsent(dimKey, k -> new ArrayList<>());
        List<ServerPlayer> players = level.m_6907_();
        // The tick time is already recorded here. With no players online, cells don't tick, age or
        // get saved until someone returns.
        if (players.isEmpty()) return;

        // World-anchored wind for this tick — every cell blows with it.
        float windAngle = WorldWindManager.getWindAngle(level);
        float windSpeed = WorldWindManager.getWindStrength(level);

        // 1) Tick every storm, then retire the dead, the stale seeds, and the
        //    ones nobody can still feel (past the cutoff ring of every player).
        Iterator<StormCell> it = cells.iterator();
        while (it.hasNext()) {
            StormCell cell = it.next();
            cell.tick(level, windAngle, windSpeed);
            boolean staleSeed = !cell.realStorm && cell.age > SEED_MAX_AGE;
            // A cell survives while any single player is within SIM_CUTOFF_RADIUS (640 blocks).
            if (cell.isDead() || staleSeed || isBeyondEveryPlayer(players, cell)) it.remove();
        }

        // 2) Total safety cap for very busy server areas.
        int cap = MAX_CELLS_PER_PLAYER * Math.max(1, players.size());
        if (cells.size() > cap) {
            cells.sort((a, b) -> Integer.compare(a.age, b.age));   // keep the oldest
            // ...but never evict a *real* storm just to make room.
            Iterator<StormCell> trim = cells.iterator();
            // Only seeds count toward the removal. If real storms alone exceed the cap, the loop
            // runs out of seeds and the list stays above it.
            int over = cells.size() - cap;
            while (trim.hasNext() && over > 0) {
                StormCell c = trim.next();
                if (!c.realStorm) { trim.remove(); over--; }
            }
        }

        // 3) Drive the real weather system from the strongest signal.
        applyToAtmosphere(level, cells, players);

        // 4) Persist through dimension saves.
        save(level, dimKey, cells);
    }

    private static void seedNear(ServerLevel level, String dimKey, List<StormCell> cells, ServerPlayer p) {
        double ang = level.f_46441_.m_188500_() * Math.PI * 2;
        // The distance is uniform along the radius between 96 and 256 blocks. For example, a draw
        // of 0.5 gives 96 + 0.5 * 160 = 176.
        double dist = SIM_SPAWN_MIN + level.f_46441_.m_188500_() * (SIM_SPAWN_RADIUS - SIM_SPAWN_MIN);
        double sx = p.m_20185_() + Math.cos(ang) * dist;
        double sz = p.m_20189_() + Math.sin(ang) * dist;
        spawn(level, dimKey, cells, sx, sz, true);
    }

    /** Spawn a storm cell at an exact position and persist it. */
    public static StormCell spawn(ServerLevel level, double x, double z, boolean natural) {
        String dimKey = level.m_46472_().m_135782_().toString();
        // Loading first matters here. Otherwise a later first tick would replace the list with
        // saved data and lose this cell.
        ensureLoaded(level, dimKey);
        List<StormCell> cells = cellsByDim.computeIfAbsent(dimKey, k -> new ArrayList<>());
        StormCell c = spawn(level, dimKey, cells, x, z, natural);
        save(level, dimKey, cells);
        return c;
    }

    // ---------------------------------------------------------------- spawning

    private static StormCell spawn(ServerLevel level, String dimKey, List<StormCell> cells,
                                   double x, double z, boolean natural) {
        // The counter holds the last id handed out. Ids for a fresh dimension start at 1, and
        // after a load they continue from the saved value.
        int id = nextIdByDim.merge(dimKey, 1, Integer::sum);
        StormCell c = new StormCell(id, x, z);
        c.naturallySpawned = natural;
        // Maximum size of 100 to 199 blocks.
        c.maxSize = 100 + level.f_46441_.m_188503_(100);
        c.groundY = StormUtil.groundHeight(level, (int) Math.floor(x), (int) Math.floor(z));
        // Y is kept at 1 or above even when groundY is 0 or negative.
        BlockPos gp = new BlockPos((int) Math.floor(x), Math.max(c.groundY, 1), (int) Math.floor(z));
        c.temperature = StormUtil.toFrontTemperature(StormUtil.adjustedTemperature(level, gp))
                + (level.f_46441_.m_188501_() * 2 - 1) * SEED_TEMP_SPREAD;
        cells.add(c);
        return c;
    }

    // ---------------------------------------------------------------- formation

    /**
     * Two storm-formation paths, both rare and cooldown-limited:
     *  1. Ocean cyclones — spontaneous tropical storm over ocean biomes.
     *  2. Front collisions — two cells with a large temperature difference.
     */
    private static void tryFormStorms(ServerLevel level, String dimKey, List<StormCell> cells) {
        long now = level.m_46467_();
        // The default is MIN_VALUE / 2 rather than MIN_VALUE, so now - lastFormed cannot overflow.
        // The first formation is then never blocked by the cooldown.
        long lastFormed = lastStormFormedByDim.getOrDefault(dimKey, Long.MIN_VALUE / 2);
        if (now - lastFormed < FORMATION_COOLDOWN) return;

        // (1) Ocean cyclone — tropical storm over ocean.
        for (StormCell c : cells) {
            if (c.realStorm) continue;
            BlockPos gp = new BlockPos(
                    (int) Math.floor(c.x), Math.max(c.groundY, 1), (int) Math.floor(c.z));
            // Each seed gets a 1 in 6 chance per call. At most one seed is promoted, then the
            // method returns.
            if (StormUtil.isOceanBiome(level, gp) && level.f_46441_.m_188503_(OCEAN_CYCLONE_ODDS) == 0) {
                c.promoteToStorm(pickClimax(level, 1.4f), true);
                c.setVariant(pickVariant(level));
                lastStormFormedByDim.put(dimKey, now);
                return;
            }
        }

        // (2) Front collision — two cells with big temp difference.
        double cd2 = COLLIDE_DIST * COLLIDE_DIST;
        for (int i = 0; i < cells.size(); i++) {
            StormCell a = cells.get(i);
            if (a.realStorm) continue;
            // Starting j at i + 1 checks each pair once.
            for (int j = i + 1; j < cells.size(); j++) {
                StormCell b = cells.get(j);
                if (b.realStorm) continue;
                float delta = a.temperature - b.temperature;
                if (Math.abs(delta) < FRONT_TEMP_DELTA) continue;
                double dx = a.x - b.x, dz = a.z - b.z;
                if (dx * dx + dz * dz > cd2) continue;
                // The hotter cell becomes the rotating storm core.
                StormCell core = a.temperature > b.temperature ? a : b;
                core.promoteToStorm(pickClimax(level, Math.abs(delta)), false);
                core.setVariant(pickVariant(level));
                lastStormFormedByDim.put(dimKey, now);
                return;
            }
        }
    }

    /** Pick intensity stage based on cold-front strength (stages 1–7). */
    private static int pickClimax(ServerLevel level, float frontStrength) {
        int target = 2; // base strong storm
        if (frontStrength > 1.0f) target = 3;
        target = Math.min(target, 2); // keep global storms capped at stage 2
        return Mth.m_14045_(target, 1, 7);
    }

    /** Natural variants are disabled while only global normal storms are wanted. */
    private static StormVariant pickVariant(ServerLevel level) {
        return StormVariant.DARK_TORNADO;
    }

    /** Drive the real weather system from the strongest storm in range, plus its
     *  thematic overlay. Re-applied every simulation tick with a short lifetime so
     *  it eases off on its own the moment the cells fade or dissipate. */
    private static void applyToAtmosphere(ServerLevel level, List<StormCell> cells,
                                          List<ServerPlayer> players) {
        StormCell dominant = null;
        // Starting at 0 means a cell scoring 0 or less never becomes dominant.
        float bestScore = 0f;
        for (StormCell c : cells) {
            // Only cells actually putting out weather drive the sky. Dry seeds
            // are tracked but never trigger rain or a storm.
            if (!c.precipitating && !c.realStorm) continue;
            double nearest = Double.MAX_VALUE;
            for (ServerPlayer p : players) {
                double dx = c.x - p.m_20185_(), dz = c.z - p.m_20189_();
                nearest = Math.min(nearest, dx * dx + dz * dz);
            }
            // Reach is at least 48 * 1.5 = 72 blocks. A size-100 cell reaches 150 blocks, compared
            // as a square against the nearest player.
            double reach = Math.max(c.size, 48) * 1.5;
            if (nearest > reach * reach) continue;
            // The 0.5 bonus lets a real storm outrank a precipitating seed unless the seed's
            // intensity is more than 0.5 higher.
            float score = c.normalizedIntensity() + (c.realStorm ? 0.5f : 0f);
            if (score > bestScore) { bestScore = score; dominant = c; }
        }
        if (dominant == null) return;

        WeatherEventSystem.PrecipType type;
        float intensity;
        if (dominant.realStorm && dominant.intensityStage >= 1) {
            type = WeatherEventSystem.PrecipType.STORM;
            // Any normalized intensity of 0.4 or more already gives the full 1.0.
            intensity = Mth.m_14036_(0.6f + dominant.normalizedIntensity(), 0.6f, 1.0f);
        } else {
            type = WeatherEventSystem.PrecipType.RAIN;
            // Light rain until the system organises.
            intensity = Mth.m_14036_(0.4f + dominant.normalizedIntensity() * 0.6f, 0.4f, 0.9f);
        }
        WeatherEventSystem.setStormPrecip(level, type, intensity, 60);

        int mood = dominant.moodOrdinal;
        // Mood 0 gives no overlay. Ordinals past the enum's end are ignored instead of throwing.
        if (mood > 0 && mood < WeatherEventSystem.OverlayType.values().length) {
            WeatherEventSystem.OverlayType ot = WeatherEventSystem.OverlayType.values()[mood];
            float oi = Mth.m_14036_(dominant.normalizedIntensity(), 0f, 1f);
            // The overlay radius is at least 80. A size-100 storm gives 120.
            float rad = Math.max(80f, dominant.size * 1.2f);
            WeatherEventSystem.setStormOverlay(level, ot, oi, dominant.x, dominant.z, rad, 60);
        }
    }

    // ---------------------------------------------------------------- queries

    public static List<StormCell> getCells(Level level) {
        if (level == null) return List.of();
        // Known dimensions get the live simulation list, so changes to it affect the simulation.
        // Others get an immutable empty list.
        return cellsByDim.getOrDefault(level.m_46472_().m_135782_().toString(), List.of());
    }

    /**
     * Returns null when the dimension has no cells.
     */
    public static StormCell nearestCell(Level level, double x, double z) {
        StormCell best = null;
        double bestD2 = Double.MAX_VALUE;
        for (StormCell c : getCells(level)) {
            double dx = c.x - x, dz = c.z - z;
            double d2 = dx * dx + dz * dz;
            if (d2 < bestD2) { bestD2 = d2; best = c; }
        }
        return best;
    }

    public static void clear(ServerLevel level) {
        String dimKey = level.m_46472_().m_135782_().toString();
        cellsByDim.remove(dimKey);
        // The id counter is dropped before the save, so ids restart at 1. loadedByDim stays true,
        // so the cleared state is not reloaded.
        nextIdByDim.remove(dimKey);
        save(level, dimKey, new ArrayList<>());
    }

    /**
     * Saved data is left untouched. Because the loaded flags reset, the next access reloads each
     * dimension from its saved data.
     */
    public static void clearAll() {
        cellsByDim.clear();
        nextIdByDim.clear();
        loadedByDim.clear();
        lastTickByDim.clear();
        lastStormFormedByDim.clear();
    }

    // ---------------------------------------------------------------- helpers

    private static int countCellsNear(List<StormCell> cells, double x, double z, double radius) {
        double r2 = radius * radius;
        int n = 0;
        for (StormCell c : cells) {
            double dx = c.x - x, dz = c.z - z;
            if (dx * dx + dz * dz <= r2) n++;
        }
        return n;
    }

    /** True once a cell is beyond the simulation cutoff of every player. */
    private static boolean isBeyondEveryPlayer(List<ServerPlayer> players, StormCell cell) {
        double cut2 = (double) SIM_CUTOFF_RADIUS * SIM_CUTOFF_RADIUS;
        for (ServerPlayer p : players) {
            double dx = cell.x - p.m_20185_(), dz = cell.z - p.m_20189_();
            if (dx * dx + dz * dz <= cut2) return false;
        }
        return true;
    }

    private static void ensureLoaded(ServerLevel level, String dimKey) {
        if (loadedByDim.getOrDefault(dimKey, false)) return;
        // The flag is set before reading, so the saved data is read only once per dimension key.
        loadedByDim.put(dimKey, true);
        StormSavedData saved = StormSavedData.get(level);
        CompoundTag data = saved.getData();
        List<StormCell> cells = new ArrayList<>();
        if (data.m_128441_("cells")) {
            ListTag list = data.m_128437_("cells", 10);   // 10 = compound tag
            for (int i = 0; i < list.size(); i++) cells.add(StormCell.load(list.m_128728_(i)));
        }
        cellsByDim.put(dimKey, cells);
        nextIdByDim.put(dimKey, data.m_128451_("nextId"));
    }

    private static void save(ServerLevel level, String dimKey, List<StormCell> cells) {
        ListTag list = new ListTag();
        for (StormCell c : cells) list.add(c.save());
        CompoundTag data = new CompoundTag();
        data.m_128365_("cells", list);
        data.m_128405_("nextId", nextIdByDim.getOrDefault(dimKey, 0));
        // The saved tag is replaced whole on every save, not merged.
        StormSavedData.get(level).setData(data);
    }
}
