package net.drarerix.sensoryabyss.fuel;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;

/**
 * Wind and weather sampling for light-source blowout. A source under open sky can
 * be snuffed outright by heavy rain (if its tier is rain-vulnerable), or by a random
 * wind roll whose chance scales with the biome's wind class, the current weather,
 * the source tier's wind vulnerability and the fuel's weather vulnerability.
 *
 * <pre>
 *   chance = (windClass + weatherModifier)
 *            * tier.windVulnerabilityBase
 *            * fuel.weatherVulnerability
 *            / BLOWOUT_DIVISOR
 * </pre>
 *
 * <p>A fuel with no weather vulnerability, or a source that can't see the sky,
 * never goes out.
 */
public final class WindLevelHandler {

    private WindLevelHandler() {}

    // Divisor applied after the multiplications. Raise to dial down blowout
    // pressure, lower to dial up.
    private static final float BLOWOUT_DIVISOR = 3000F;

    /**
     * Minimum rain level (0..1) before a rain-vulnerable source snuffs from heavy
     * rain. Below it the source falls through to the wind roll.
     */
    private static final float RAIN_RAMP_THRESHOLD = 0.5F;

    /** Wind biome tags. A source outside any of them is "still" (class 0). */
    public static final TagKey<Biome> WIND_BREEZY = biomeTag("wind_breezy");
    public static final TagKey<Biome> WIND_WINDY  = biomeTag("wind_windy");
    public static final TagKey<Biome> WIND_STORMY = biomeTag("wind_stormy");

    private static TagKey<Biome> biomeTag(String name) {
        return TagKey.m_203882_(Registries.f_256952_, SensoryAbyss.id(name));
    }

    /**
     * Wind class at this position's biome: 0 still · 1 breezy · 2 windy ·
     * 3 stormy.
     */
    public static int windClassAt(ServerLevel level, BlockPos pos) {
        Holder<Biome> biome = level.m_204166_(pos);
        // Tags are tested strongest first, so a biome carrying more than one wind tag takes the
        // highest class.
        if (biome.m_203656_(WIND_STORMY)) return 3;
        if (biome.m_203656_(WIND_WINDY))  return 2;
        if (biome.m_203656_(WIND_BREEZY)) return 1;
        return 0;
    }

    /**
     * Weather modifier: 0 when it isn't raining, 1 in plain rain, 2 when thunder
     * is rolling as well.
     */
    public static int weatherModifier(ServerLevel level) {
        if (!level.m_46471_()) return 0;
        // Any thunder level above zero counts as full thunder (2); there is no partial step
        // between 1 and 2.
        return level.m_46661_(1.0F) > 0 ? 2 : 1;
    }

    /**
     * The single blowout roll: does this lit source go out this window? Handles the
     * rain snuff (exposed, rain-vulnerable source in heavy rain — no roll needed)
     * and the wind roll.
     */
    public static boolean shouldBlowOut(ServerLevel level, BlockPos pos, FuelType fuel,
                                        LightSourceTier tier, RandomSource rng) {
        // Checked before any world lookup, because a zero vulnerability would make the roll chance
        // zero anyway.
        if (fuel.weatherVulnerability() <= 0F) return false;
        if (!level.m_45527_(pos)) return false;             // sheltered: rain never reaches it
        // Rain-vulnerable tiers go out deterministically in heavy rain at this biome.
        if (tier.rainVulnerability() > 0F) {
            // A rain level below the threshold, such as 0.3, skips the snuff and goes on to the
            // wind roll.
            boolean raining = level.m_46471_() && level.m_46722_(1.0F) >= RAIN_RAMP_THRESHOLD;
            // Level-wide rain and the biome's own check at this position must both hold; if either
            // fails, the source falls through to the wind roll.
            if (raining && level.m_204166_(pos).m_203334_().m_198906_(pos)) return true;
        }
        float windBase = tier.windVulnerabilityBase(); // 0 → the wind term is off entirely
        if (windBase <= 0F) return false;
        // Wind class and weather add up; still air with no rain never rolls.
        int windFinal = windClassAt(level, pos) + weatherModifier(level);
        // windFinal is never negative, so it is 0 only in a still biome with no rain; it peaks at
        // 5 (stormy plus thunder).
        if (windFinal <= 0) return false;
        // Example: a windy biome (2) in thunder (2) gives 4; with windBase 1 and vulnerability 1,
        // chance = 4 / 3000 ≈ 0.0013 per roll.
        float chance = windFinal * windBase * fuel.weatherVulnerability() / BLOWOUT_DIVISOR;
        return rng.m_188501_() < chance;
    }
}
