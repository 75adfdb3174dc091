package net.drarerix.sensoryabyss.fuel;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * One fuel definition loaded from {@code data/<ns>/fueltype/<path>.json}.
 *
 * <p>Notable shape choices:
 * <ul>
 *   <li>{@code fuelItem} is a {@link ResourceLocation}, not an Item.</li>
 *   <li>{@code colorTint} is an RGB int parsed from a hex string or a plain
 *       int, defaulting to white.</li>
 *   <li>{@code senseEffects} is a list of typed effects; see {@link SenseEffect}.</li>
 *   <li>{@code mobSpawnModifier} carries the optional per-rank spawn-suppression
 *       radii.</li>
 * </ul>
 */
public record FuelType(
        ResourceLocation id,
        ResourceLocation fuelItem,
        int baseBurnTicks,
        int lightEmission,
        int effectRadiusBlocks,
        float sanityPerMin,
        float weatherMultiplier,
        List<SenseEffect> senseEffects,
        Optional<AudioCue> audioCue,
        Optional<MobSpawnModifier> mobSpawnModifier,
        float weatherVulnerability,
        int colorTint,
        Optional<ResourceLocation> particle,
        List<ResourceLocation> tags
) {

    /** No-id codec; the id is attached afterwards via {@link #withId}. */
    public static final Codec<FuelType> CODEC_NO_ID = RecordCodecBuilder.create(inst -> inst.group(
            ResourceLocation.f_135803_.fieldOf("fuel_item").forGetter(FuelType::fuelItem),
            Codec.INT.fieldOf("base_burn_ticks").forGetter(FuelType::baseBurnTicks),
            Codec.intRange(0, 15).fieldOf("light_emission").forGetter(FuelType::lightEmission),
            Codec.intRange(0, 64).fieldOf("effect_radius_blocks").forGetter(FuelType::effectRadiusBlocks),
            Codec.FLOAT.optionalFieldOf("sanity_per_min", 0.0f).forGetter(FuelType::sanityPerMin),
            Codec.FLOAT.optionalFieldOf("weather_multiplier", 1.0f).forGetter(FuelType::weatherMultiplier),
            SenseEffect.CODEC.listOf().optionalFieldOf("sense_effects", List.of()).forGetter(FuelType::senseEffects),
            AudioCue.CODEC.optionalFieldOf("audio_cue").forGetter(FuelType::audioCue),
            MobSpawnModifier.CODEC.optionalFieldOf("mob_spawn_modifier").forGetter(FuelType::mobSpawnModifier),
            Codec.FLOAT.optionalFieldOf("weather_vulnerability", 1.0f).forGetter(FuelType::weatherVulnerability),
            HexColorCodec.CODEC.optionalFieldOf("color_tint", 0xFFFFFF).forGetter(FuelType::colorTint),
            ResourceLocation.f_135803_.optionalFieldOf("particle").forGetter(FuelType::particle),
            ResourceLocation.f_135803_.listOf().optionalFieldOf("tags", List.of()).forGetter(FuelType::tags)
    ).apply(inst, (item, burn, light, rad, san, wmult, eff, audio, spawn, wvuln, tint, part, tags) ->
            new FuelType(null, item, burn, light, rad, san, wmult, eff, audio, spawn, wvuln, tint, part, tags)));

    /** Returns a copy with the given resource location as its id (used by listeners). */
    public FuelType withId(ResourceLocation id) {
        // The codec alone builds instances with a null id, so the id is attached by copying the
        // whole record.
        return new FuelType(
                id, fuelItem, baseBurnTicks, lightEmission, effectRadiusBlocks,
                sanityPerMin, weatherMultiplier, senseEffects, audioCue,
                mobSpawnModifier, weatherVulnerability, colorTint, particle, tags);
    }

    public boolean hasTag(ResourceLocation tag) {
        // Exact ResourceLocation match against the declared list.
        return tags.contains(tag);
    }

    /** Optional ambient sound: sound id, volume and radius. */
    public record AudioCue(ResourceLocation sound, float volume, float radius) {
        /**
         * Only sound is required. Volume defaults to 0.3 and radius to 8.0.
         */
        public static final Codec<AudioCue> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                ResourceLocation.f_135803_.fieldOf("sound").forGetter(AudioCue::sound),
                Codec.FLOAT.optionalFieldOf("volume", 0.3f).forGetter(AudioCue::volume),
                Codec.FLOAT.optionalFieldOf("radius", 8.0f).forGetter(AudioCue::radius)
        ).apply(inst, AudioCue::new));
    }

    /** Per-rank spawn-suppression radius. Resolved against {@link LightSourceTier#effectRadiusMultiplier}. */
    public record MobSpawnModifier(int horrorRadius, int hostileRadius) {
        /**
         * Both radii default to 0 and are capped at 64. Since 0 means no suppression for that
         * rank, an empty modifier object suppresses nothing.
         */
        public static final Codec<MobSpawnModifier> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.intRange(0, 64).optionalFieldOf("horror_radius", 0).forGetter(MobSpawnModifier::horrorRadius),
                Codec.intRange(0, 64).optionalFieldOf("hostile_radius", 0).forGetter(MobSpawnModifier::hostileRadius)
        ).apply(inst, MobSpawnModifier::new));
    }
}
