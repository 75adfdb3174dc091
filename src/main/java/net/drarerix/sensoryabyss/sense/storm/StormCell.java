package net.drarerix.sensoryabyss.sense.storm;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;

/**
 * One storm cell: a moving weather system that drifts with the wind, gathers and
 * spends moisture, and, once promoted to a real storm, climbs through intensity
 * stages, dwells at its cap, then decays back down.
 */
public class StormCell {

    /** Weather stages in ascending order of intensity. */
    public static final int STAGE_NORMAL = 0;
    public static final int STAGE_THUNDER = 1;
    public static final int STAGE_HIGHWIND = 2;
    public static final int STAGE_HAIL = 3;
    public static final int STAGE_FORMING = 4; // building toward a tornado
    public static final int STAGE_1 = 5;
    public static final int STAGE_2 = 6;
    public static final int STAGE_3 = 7;
    public static final int STAGE_4 = 8;
    public static final int STAGE_5 = 9;

    public static final int TYPE_LAND = 0;   // forms tornadoes
    public static final int TYPE_WATER = 1;  // forms cyclones

    /** Cloudbase height; new cells start here. */
    public static final int CLOUD_Y = 160;

    public int id;
    public double x;
    public double y;
    public double z;
    public double motionX;
    public double motionZ;
    public float movementAngle;
    public int groundY = -1;

    public int size = 1;
    public int maxSize = 128;

    /** Cell temperature, stepped each tick toward the front temperature of the ground below. */
    public float temperature = 0.0f;

    /** Moisture gathered while not precipitating and spent while it is. */
    public int water = 0;
    public float windMomentum = 0.0f;
    public boolean growing = true;

    /** Cap tier for the natural climb; promoteToStorm clamps it to 1..maxIntensityStage. */
    public int targetMaxStage = 0;

    public boolean peaked = false;

    /** Whether the cell is currently raining, spending its water. */
    public boolean precipitating = false;
    public int stormType = TYPE_LAND;
    public boolean naturallySpawned = true;

    /** Server-side age in ticks. */
    public int age = 0;

    /** Mood ordinal taken from the variant (see {@link StormVariant}). */
    public int moodOrdinal = 0;
    /** Tornado variant. */
    public StormVariant variant = StormVariant.DARK_TORNADO;

    /** Set when this cell was promoted to a real storm; gates escalation. */
    public boolean realStorm = false;

    /**
     * Keeps moodOrdinal in step with the variant; assigning the variant field directly leaves the
     * old mood.
     */
    public void setVariant(net.drarerix.sensoryabyss.sense.storm.StormVariant v) {
        this.variant = v;
        this.moodOrdinal = v.moodOrdinal;
    }

    /** Highest tier reachable by this cell. */
    public int maxIntensityStage = STAGE_5;

    /** Current intensity tier; climb and decay move one tier at a time. */
    public int intensityStage = STAGE_NORMAL;

    /** Climb/decay progress within the current tier, 0..1 (>=0.6 unlocks the next tier). */
    public float stageIntensity = 0f;

    /** Speeds up both the climb and the decay of a real storm. */
    public boolean fastRamp = false;

    private static final float TEMP_ADJUST_RATE = 0.06f;
    private static final int WATER_BUILD = 6;
    private static final int WATER_SPEND = 4;
    private static final int WATER_START_RAIN = 100;
    private static final int WATER_ODDS_HUMID = 6;
    private static final int WATER_ODDS_DRY = 40;
    private static final int RAIN_START_ODDS = 8;
    private static final float INTENSITY_RATE = 0.020f;  // per-tick climb rate
    private static final float MIN_TO_PROGRESS = 0.60f; // must climb past this before advancing

    /** Ticks a real storm dwells at maximum intensity before erosion begins. */
    private static final int PEAK_DWELL_STEPS = 90;
    public int dwellTicks = -1;

    public StormCell() {
    }

    public StormCell(int id, double x, double z) {
        this.id = id;
        this.x = x;
        this.y = CLOUD_Y;
        this.z = z;
    }

    public void tick(ServerLevel level, float windAngleDeg, float windMag) {
        age++;
        // Refreshed before moving, so the terrain check compares the ground ahead with the ground
        // under the pre-move position.
        groundY = StormUtil.groundHeight(level, (int) Math.floor(x), (int) Math.floor(z));
        tickMovement(level, windAngleDeg, windMag);
        tickProgression(level);
        // Destruction runs only for funnel variants; effects run every tick.
        if (variant.hasFunnel) {
            net.drarerix.sensoryabyss.sense.storm.StormDestruction.tick(level, this);
        }
        net.drarerix.sensoryabyss.sense.storm.StormEffects.tick(level, this);
    }

    protected void tickMovement(ServerLevel level, float windAngleDeg, float windMag) {
        // Drift with the global wind plus a little random jitter.
        float angle = windAngleDeg;
        // Forming cells wobble more.
        if (intensityStage == STAGE_FORMING) {
            // Two draws are subtracted, so the wobble has no bias to either side.
            angle += (level.f_46441_.m_188501_() - level.f_46441_.m_188501_()) * 12.0f;
        }
        angle += (level.f_46441_.m_188501_() - level.f_46441_.m_188501_()) * 2.0f;
        double rad = Math.toRadians(angle);

        // Terrain deflection: if the ground 50 blocks ahead rises well above the current
        // ground, turn 45 degrees, left or right depending on the id.
        double probes = 50.0;
        // Same sign convention as motionX and motionZ, so the probe lies 50 blocks along the
        // direction of travel.
        int ax = (int) Math.floor(x - Math.sin(rad) * probes);
        int az = (int) Math.floor(z + Math.cos(rad) * probes);
        int aheadGround = StormUtil.groundHeight(level, ax, az);
        if (aheadGround > (groundY + 20)) {
            // The turn side is fixed per id, so a blocked cell always veers the same way. Java's %
            // gives -1 for negative odd ids, so those also turn -45.
            angle += (id % 2 == 0) ? 45f : -45f;
            rad = Math.toRadians(angle);
        }

        movementAngle = angle;
        // Real storms and forming cells move at least at a minimum speed.
        float base = 0.20f + windMag * 0.45f;
        if (realStorm) base = Math.max(base, 0.4f);
        if (intensityStage >= STAGE_FORMING) {
            base = Math.max(base, 0.7f);
        }
        // With windMag 1 and momentum 0.4: base 0.65, speed 0.65 * 1.2 = 0.78 before the final
        // limit to 0.2..1.2.
        float speed = base * (1.0f + windMomentum * 0.5f);
        speed = net.minecraft.util.Mth.m_14036_(speed, 0.2f, 1.2f);

        motionX = -Math.sin(rad) * speed;
        motionZ = Math.cos(rad) * speed;
        x += motionX;
        z += motionZ;
    }

    protected void tickProgression(ServerLevel level) {
        // One step every third game tick, so growing from 1 to 128 takes about 381 ticks.
        if (growing && !peaked && size < maxSize && (level.m_46467_() % 3L) == 0L) size++;

        BlockPos gp = groundPos();
        // Temperature steps toward the front temperature of the ground below.
        float target = StormUtil.toFrontTemperature(StormUtil.adjustedTemperature(level, gp));
        // There is no dead zone, so once the cell reaches the target its temperature swings 0.06
        // either side of it.
        float delta = temperature > target ? -TEMP_ADJUST_RATE : TEMP_ADJUST_RATE;
        temperature += delta;

        // Wind momentum grows with ground height above 80, capped at 0.4.
        windMomentum = net.minecraft.util.Mth.m_14036_((float) (groundY - 80) / 160.0f, 0.0f, 0.4f);

        // Clouds gather moisture, much faster over water or humid biomes, and start
        // raining once enough has built up.
        boolean humid = StormUtil.isOverWater(level, gp.m_123341_(), gp.m_123343_())
                || StormUtil.isHumidBiome(level, gp);
        if (!precipitating) {
            int odds = humid ? WATER_ODDS_HUMID : WATER_ODDS_DRY;
            // The rain threshold of 100 needs 17 gains of 6.
            if (level.f_46441_.m_188503_(odds) == 0) water += WATER_BUILD;
            if (water >= WATER_START_RAIN && level.f_46441_.m_188503_(RAIN_START_ODDS) == 0) {
                precipitating = true;
            }
        } else {
            // Spending 4 per tick, 100 water lasts 25 ticks.
            water -= WATER_SPEND;
            if (water <= 0) {
                water = 0;
                precipitating = false;
            }
        }

        if (realStorm) {
            // Climb up to the target tier, dwell at the cap, then decay back down a tier
            // at a time. fastRamp speeds up both the climb and the decay.
            float climb = fastRamp ? 0.03f : INTENSITY_RATE;
            float decay = fastRamp ? 0.024f : 0.012f;
            if (!peaked) {
                // While a real storm is climbing or dwelling, its water is held at 100 or more.
                // This keeps the spend branch above from ending the rain before the peak.
                precipitating = true;
                water = Math.max(water, 100);
                if (intensityStage < targetMaxStage && intensityStage < maxIntensityStage) {
                    stageIntensity += climb;
                    // At 0.02 per tick a tier takes about 30 ticks to pass 0.60, or 20 with
                    // fastRamp. Climbing from tier 1 to tier 9 takes about 240 ticks.
                    if (stageIntensity >= MIN_TO_PROGRESS) stageNext();
                } else {
                    // Cap reached: hold at the cap, dwell, then mark the peak.
                    stageIntensity = 1.0f;
                    // -1 means the dwell has not started. From 90 it counts down to 0, and peaked
                    // is set on the tick after that.
                    if (dwellTicks < 0) dwellTicks = PEAK_DWELL_STEPS;
                    else if (dwellTicks > 0) dwellTicks--;
                    else peaked = true;
                }
            } else {
                // Decay runs each tier down from 1.0 to 0. That takes about 84 ticks per tier, or
                // 42 with fastRamp.
                stageIntensity -= decay;
                if (stageIntensity <= 0f) {
                    if (intensityStage > STAGE_NORMAL) {
                        intensityStage--;
                        stageIntensity = 1.0f;
                    } else {
                        // peaked stays true. Clearing growing stops the size from climbing again.
                        realStorm = false;
                        growing = false;
                    }
                }
                // Shrink the footprint while it winds down.
                if (size > 1 && (level.m_46467_() % 3L) == 0L) size--;
            }
        }
    }

    /** Advance one tier, unless already at the highest. */
    public void stageNext() {
        // This guard stops a targetMax above maxIntensityStage from pushing the tier past the
        // cell's own cap.
        if (intensityStage >= maxIntensityStage) return;
        intensityStage = intensityStage + 1;
        stageIntensity = 0f;
    }

    public void promoteToStorm(int targetMax, boolean waterType) {
        realStorm = true;
        growing = true;
        peaked = false;
        dwellTicks = -1;
        precipitating = true;
        this.water = Math.max(this.water, 100);
        stormType = waterType ? TYPE_WATER : TYPE_LAND;

        // A targetMax of 0 or below still yields a target of 1.
        targetMaxStage = net.minecraft.util.Mth.m_14045_(targetMax, 1, maxIntensityStage);

        // Begin at least at the first tier.
        if (intensityStage < 1) {
            // A cell already above tier 1 keeps its current tier and progress.
            intensityStage = 1;
            stageIntensity = 0f;
        }
    }

    /** Ground column under the eye (y kept at least 1, since groundY may be -1). */
    private BlockPos groundPos() {
        return new BlockPos((int) Math.floor(x), Math.max(groundY, 1), (int) Math.floor(z));
    }

    /** True once a land cell has reached the forming stage. */
    public boolean isTornadoFormingOrGreater() {
        return stormType == TYPE_LAND && intensityStage >= STAGE_FORMING;
    }

    /** True once a water cell has reached the forming stage. */
    public boolean isCycloneFormingOrGreater() {
        return stormType == TYPE_WATER && intensityStage >= STAGE_FORMING;
    }

    /** Fully spent: peaked, at the bottom tier, shrunk and no longer raining. */
    public boolean isDead() {
        // Only the climb path ever sets peaked, so a cell that was never promoted never reports
        // dead.
        return peaked && intensityStage <= STAGE_NORMAL && size <= 1 && !precipitating;
    }

    /** Continuous 0..1 intensity from tier + within-tier progress. */
    public float normalizedIntensity() {
        // Tier 5 with 0.5 progress gives 5.5 / 9 ≈ 0.61. At tier 9 with 1.0 progress the sum is 10
        // / 9, which is held to 1.
        return net.minecraft.util.Mth.m_14036_((intensityStage + stageIntensity) / (float) STAGE_5, 0.0f, 1.0f);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("id", id);
        tag.m_128347_("x", x);
        tag.m_128347_("y", y);
        tag.m_128347_("z", z);
        tag.m_128347_("mx", motionX);
        tag.m_128347_("mz", motionZ);
        tag.m_128350_("ang", movementAngle);
        tag.m_128405_("groundY", groundY);
        tag.m_128405_("size", size);
        tag.m_128405_("maxSize", maxSize);
        tag.m_128350_("temp", temperature);
        tag.m_128405_("water", water);
        tag.m_128350_("momentum", windMomentum);
        tag.m_128379_("growing", growing);
        tag.m_128405_("stage", intensityStage);
        tag.m_128350_("stageI", stageIntensity);
        tag.m_128405_("maxStage", maxIntensityStage);
        tag.m_128405_("targetMax", targetMaxStage);
        tag.m_128379_("peaked", peaked);
        tag.m_128379_("real", realStorm);
        tag.m_128379_("precip", precipitating);
        tag.m_128379_("fast", fastRamp);
        tag.m_128405_("dwell", dwellTicks);
        // Mood is saved separately from the variant. load assigns both directly, so the saved mood
        // is kept as it was.
        tag.m_128405_("type", stormType);
        tag.m_128379_("natural", naturallySpawned);
        tag.m_128405_("age", age);
        tag.m_128405_("mood", moodOrdinal);
        // Stored by ordinal, so reordering the StormVariant constants changes which variant a
        // saved cell loads as.
        tag.m_128405_("variant", variant.ordinal());
        return tag;
    }

    public static StormCell load(CompoundTag tag) {
        StormCell cell = new StormCell();
        cell.id = tag.m_128451_("id");
        cell.x = tag.m_128459_("x");
        cell.y = tag.m_128459_("y");
        cell.z = tag.m_128459_("z");
        cell.motionX = tag.m_128459_("mx");
        cell.motionZ = tag.m_128459_("mz");
        cell.movementAngle = tag.m_128457_("ang");
        cell.groundY = tag.m_128451_("groundY");
        cell.size = tag.m_128451_("size");
        cell.maxSize = tag.m_128451_("maxSize");
        cell.temperature = tag.m_128457_("temp");
        cell.water = tag.m_128451_("water");
        cell.windMomentum = tag.m_128457_("momentum");
        cell.growing = tag.m_128471_("growing");
        cell.intensityStage = tag.m_128451_("stage");
        cell.stageIntensity = tag.m_128457_("stageI");
        cell.maxIntensityStage = tag.m_128451_("maxStage");
        cell.targetMaxStage = tag.m_128451_("targetMax");
        cell.peaked = tag.m_128471_("peaked");
        cell.realStorm = tag.m_128471_("real");
        cell.precipitating = tag.m_128471_("precip");
        cell.fastRamp = tag.m_128471_("fast");
        // Falls back to -1, the not-started dwell state. A 0 here would set peaked on the first
        // tick at the cap.
        cell.dwellTicks = tag.m_128441_("dwell") ? tag.m_128451_("dwell") : -1;
        cell.stormType = tag.m_128451_("type");
        cell.naturallySpawned = tag.m_128471_("natural");
        cell.age = tag.m_128451_("age");
        cell.moodOrdinal = tag.m_128451_("mood");
        cell.variant = net.drarerix.sensoryabyss.sense.storm.StormVariant.byOrdinal(tag.m_128451_("variant"));
        return cell;
    }
}
