package net.drarerix.sensoryabyss.world.light;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists light source positions and their remaining fuel across server
 * restarts.
 * Stored in each level's data storage as a SavedData object.
 *
 * 5-stage fuel system: full → dim → low → dying → out
 */
public class FuelledLightData extends SavedData {

    /**
     * Storage key for this data. Renaming it leaves existing saves unread and starts with no
     * tracked lights.
     */
    private static final String DATA_NAME = "sensoryabyss_light_fuel";

    // Maximum fuel per light type
    public static final int TORCH_MAX_FUEL = 144000;
    /**
     * Multiply before divide keeps these exact: lantern 216000, campfire 172800, candle 72000.
     */
    public static final int LANTERN_MAX_FUEL = TORCH_MAX_FUEL * 3 / 2;
    public static final int CAMPFIRE_MAX_FUEL = TORCH_MAX_FUEL * 6 / 5;
    public static final int CANDLE_MAX_FUEL = TORCH_MAX_FUEL / 2;
    public static final float SOUL_MULTIPLIER = 1.5f;

    // ── 5-stage descent ───────────────────────────────────────────────────────

    /**
     * Five stages of decreasing luminescence.
     *
     * Thresholds are fractions of max fuel remaining.
     */
    public enum LightStage {
        /** > 60% fuel — bright, burning clean. */
        FULL(1.00f, 0.60f),
        /** 30–60% fuel — dimmer. */
        DIM(0.60f, 0.30f),
        /** 10–30% fuel — noticeably dull. */
        LOW(0.30f, 0.10f),
        /** < 10% fuel — last sparks. */
        DYING(0.10f, 0.00f),
        /** At zero — no light. */
        OUT(0.00f, 0.00f);

        /**
         * fromFuelRatio hard-codes the same boundaries and does not read these fields. Change both
         * together.
         */
        public final float upperThreshold; // upper bound of this stage's fuel ratio
        public final float lowerThreshold; // fuel ratio must stay above this for this stage

        LightStage(float upper, float lower) {
            this.upperThreshold = upper;
            this.lowerThreshold = lower;
        }

        /** Determines the correct stage for a given fuel ratio (0.0–1.0). */
        public static LightStage fromFuelRatio(float ratio) {
            // Boundaries are strict: exactly 0.60 is DIM, 0.30 is LOW, 0.10 is DYING, and 0 or
            // below is OUT.
            if (ratio > 0.60f)
                return FULL;
            if (ratio > 0.30f)
                return DIM;
            if (ratio > 0.10f)
                return LOW;
            if (ratio > 0.00f)
                return DYING;
            return OUT;
        }
    }

    // ── Per-entry data ────────────────────────────────────────────────────────

    public static class LightEntry {
        /** Remaining fuel units (0 = out). */
        public int fuel;
        /** Maximum fuel capacity — set at creation. */
        public int maxFuel;
        /**
         * Stage at creation time.
         * Not saved to NBT — always derived from fuel/maxFuel on load.
         */
        public LightStage stage;
        /** Per-block flicker seed for clientside animation offset. */
        public int flickerSeed;
        /** True if this light has ever been refueled — persisted across restarts. */
        public boolean wasRefueled;

        /** The color ID of the light. */
        public int color;

        /**
         * New lights start at full fuel and FULL stage, never refuelled, color 0.
         */
        public LightEntry(int maxFuel) {
            this.fuel = maxFuel;
            this.maxFuel = maxFuel;
            this.stage = LightStage.FULL;
            // Math.random() is in [0, 1), so the seed is 0 to 9999.
            this.flickerSeed = (int) (Math.random() * 10_000);
            this.wasRefueled = false;
            this.color = 0;
        }

        public LightEntry(int fuel, int maxFuel, int flickerSeed, boolean wasRefueled, int color) {
            this.fuel = fuel;
            this.maxFuel = maxFuel;
            // Guards a zero maxFuel against dividing by zero; such an entry loads as OUT.
            this.stage = LightStage.fromFuelRatio(maxFuel > 0 ? (float) fuel / maxFuel : 0f);
            this.flickerSeed = flickerSeed;
            this.wasRefueled = wasRefueled;
            this.color = color;
        }

        /** Fuel ratio remaining, 0.0 → 1.0. */
        public float getFuelRatio() {
            // Same guard: zero maxFuel reads as ratio 0, which is OUT.
            return maxFuel > 0 ? (float) fuel / maxFuel : 0f;
        }

        /** Re-derives the current stage from fuel level. */
        public LightStage getStage() {
            // Always recomputed from fuel; the stored stage field is not updated here and can lag
            // behind.
            return LightStage.fromFuelRatio(getFuelRatio());
        }

        /**
         * Light level reduction to apply at this stage.
         * FULL: 0 · DIM: −3 · LOW: −7 · DYING: −11 · OUT: −15 (effectively dark)
         */
        public int getLightReduction() {
            return switch (getStage()) {
                case FULL -> 0;
                case DIM -> 3;
                case LOW -> 7;
                case DYING -> 11;
                case OUT -> 15;
            };
        }

        /**
         * Computes the effective vanilla light level of the source block itself
         * for the current fuel stage. Never goes below 0.
         */
        public int getEffectiveLight(int baseLight) {
            // Base 15 at LOW gives 8; base 10 at DYING would give -1 and clamps to 0.
            return Math.max(0, baseLight - getLightReduction());
        }

        /** LightColor representation of this source's color. */
        public LightColor getLightColor() {
            return LightColor.fromId(this.color);
        }

        // ── NBT ───────────────────────────────────────────────────────────────

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("fuel", fuel);
            tag.m_128405_("maxFuel", maxFuel);
            // stage is intentionally NOT saved — always derived from fuel on load
            tag.m_128405_("flickerSeed", flickerSeed);
            tag.m_128379_("refueled", wasRefueled);
            tag.m_128405_("color", color);
            return tag;
        }

        public static LightEntry load(CompoundTag tag) {
            // Keys must match those written by save(); stage is rebuilt from fuel/maxFuel in the
            // constructor.
            return new LightEntry(
                    tag.m_128451_("fuel"),
                    tag.m_128451_("maxFuel"),
                    tag.m_128451_("flickerSeed"),
                    tag.m_128471_("refueled"),
                    tag.m_128451_("color"));
        }
    }

    // ── Map API ───────────────────────────────────────────────────────────────

    private final Map<BlockPos, LightEntry> lights = new ConcurrentHashMap<>();

    /** Returns the LightEntry for a given position, or null if not tracked. */
    public LightEntry getLight(BlockPos pos) {
        // ConcurrentHashMap rejects null keys, so a null pos throws here rather than returning
        // null.
        return lights.get(pos);
    }

    public LightStage getStage(BlockPos pos) {
        LightEntry entry = lights.get(pos);
        return entry != null ? entry.getStage() : null;
    }

    /**
     * Replaces any entry already at pos, resetting it to full fuel with a new flicker seed.
     */
    public void registerLight(BlockPos pos, int maxFuel) {
        this.lights.put(pos, new LightEntry(maxFuel));
        this.m_77762_();
    }

    public void removeLight(BlockPos pos) {
        this.lights.remove(pos);
        this.m_77762_();
    }

    public boolean hasLight(BlockPos pos) {
        return lights.containsKey(pos);
    }

    /** Refuels the light by the given amount. Returns true if successful. */
    public boolean refuel(BlockPos pos, int amount) {
        LightEntry entry = lights.get(pos);
        if (entry == null)
            return false;
        // A full light is refused and wasRefueled stays unchanged.
        if (entry.fuel >= entry.maxFuel)
            return false;
        entry.fuel = Math.min(entry.maxFuel, entry.fuel + amount);
        entry.wasRefueled = true;
        this.m_77762_();
        return true;
    }

    /**
     * Decrements fuel by one and returns the new stage.
     * Returns null if light not tracked.
     */
    public LightStage consumeFuel(BlockPos pos) {
        LightEntry entry = lights.get(pos);
        if (entry == null)
            return null;

        LightStage oldStage = entry.getStage();

        // Fuel never drops below zero, so an empty light keeps returning OUT.
        if (entry.fuel > 0) {
            entry.fuel--;
        }

        LightStage newStage = entry.getStage();
        // Only stage changes mark the data dirty. Drops within a stage are saved only alongside
        // some later dirty flag.
        if (oldStage != newStage) {
            this.m_77762_(); // stage crossed threshold — flag save
        }

        return newStage;
    }

    /** Sets the color ID of the light. */
    public void setColor(BlockPos pos, int color) {
        LightEntry entry = lights.get(pos);
        if (entry != null) {
            entry.color = color;
            this.m_77762_();
        }
    }

    public int getColor(BlockPos pos) {
        LightEntry entry = lights.get(pos);
        return entry != null ? entry.color : 0;
    }

    /**
     * Returns the live map, not a copy. Callers' puts and removals change the tracked set
     * directly.
     */
    public Map<BlockPos, LightEntry> getAllLights() {
        return lights;
    }

    // ── Persistence ───────────────────────────────────────────────────────────

    public static FuelledLightData get(ServerLevel level) {
        // Loads the saved data for this level, or creates an empty one on first use, under
        // DATA_NAME.
        return level.m_8895_().m_164861_(
                FuelledLightData::load,
                FuelledLightData::new,
                DATA_NAME);
    }

    public static FuelledLightData load(CompoundTag tag) {
        FuelledLightData data = new FuelledLightData();
        // Only compound (tag type 10) elements of the list are read.
        ListTag list = tag.m_128437_("lights", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // Position is rebuilt from the separate x, y, z ints written when saving.
            BlockPos pos = new BlockPos(
                    entry.m_128451_("x"),
                    entry.m_128451_("y"),
                    entry.m_128451_("z"));
            data.lights.put(pos, LightEntry.load(entry.m_128469_("data")));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Each light is written as x, y, z plus a nested "data" compound, the layout load() reads
        // back.
        ListTag list = new ListTag();
        for (var entry : lights.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128405_("x", entry.getKey().m_123341_());
            entryTag.m_128405_("y", entry.getKey().m_123342_());
            entryTag.m_128405_("z", entry.getKey().m_123343_());
            entryTag.m_128365_("data", entry.getValue().save());
            list.add(entryTag);
        }
        tag.m_128365_("lights", list);
        return tag;
    }
}
