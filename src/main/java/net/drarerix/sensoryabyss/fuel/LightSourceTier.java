/*
 * Describes one light-source tier as read from a data file: multipliers, a light bonus, a slot
 * count, weather vulnerabilities and an optional relighter id. Decoding goes through CODEC_NO_ID,
 * which leaves the id null, and withId then copies the record with the id filled in.
 */
package net.drarerix.sensoryabyss.fuel;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Light-source attachment parameters, applied on top of the fuel item's
 * own values.
 *
 * <p>{@code lightEmissionBonus} is added to the fuel's light emission and
 * the sum is clamped to 15.</p>
 */
public record LightSourceTier(
        ResourceLocation id,
        float burnDurationMultiplier,
        float sanityMultiplier,
        float effectRadiusMultiplier,
        int lightEmissionBonus,
        int fuelSlotCount,
        float windVulnerabilityBase,
        float rainVulnerability,
        Optional<ResourceLocation> requiredRelighter
) {

    /**
     * Every field is optional, so an empty JSON object decodes to multipliers of 1, zero bonus,
     * zero slots, zero vulnerabilities and no relighter; a light_emission_bonus outside 0 to 15 or
     * a fuel_slot_count outside 0 to 16 makes the whole parse fail.
     */
    public static final Codec<LightSourceTier> CODEC_NO_ID = RecordCodecBuilder.create(inst -> inst.group(
            Codec.FLOAT.optionalFieldOf("burn_duration_multiplier", 1.0f).forGetter(LightSourceTier::burnDurationMultiplier),
            Codec.FLOAT.optionalFieldOf("sanity_multiplier",        1.0f).forGetter(LightSourceTier::sanityMultiplier),
            Codec.FLOAT.optionalFieldOf("effect_radius_multiplier", 1.0f).forGetter(LightSourceTier::effectRadiusMultiplier),
            Codec.intRange(0, 15).optionalFieldOf("light_emission_bonus",  0).forGetter(LightSourceTier::lightEmissionBonus),
            Codec.intRange(0, 16).optionalFieldOf("fuel_slot_count",       0).forGetter(LightSourceTier::fuelSlotCount),
            Codec.FLOAT.optionalFieldOf("wind_vulnerability_base", 0.0f).forGetter(LightSourceTier::windVulnerabilityBase),
            Codec.FLOAT.optionalFieldOf("rain_vulnerability",      0.0f).forGetter(LightSourceTier::rainVulnerability),
            ResourceLocation.f_135803_.optionalFieldOf("required_relighter").forGetter(LightSourceTier::requiredRelighter)
    ).apply(inst, (burn, san, rad, lightBonus, slots, wind, rain, relighter) ->
            new LightSourceTier(null, burn, san, rad, lightBonus, slots, wind, rain, relighter)
    ));

    /** Compute the block-state {@code lit} light level for a given fuel's natural max. */
    public int effectiveLight(int fuelLightEmission) {
        // A fuel with no light of its own gives 0 even when the tier carries a bonus.
        if (fuelLightEmission <= 0) return 0;
        // For example, emission 12 with bonus 5 gives min(15, 17) = 15, while emission 10 with
        // bonus 3 gives 13.
        return Math.min(15, fuelLightEmission + lightEmissionBonus);
    }

    public LightSourceTier withId(ResourceLocation id) {
        return new LightSourceTier(id,
                burnDurationMultiplier, sanityMultiplier, effectRadiusMultiplier,
                lightEmissionBonus, fuelSlotCount,
                windVulnerabilityBase, rainVulnerability, requiredRelighter);
    }
}
