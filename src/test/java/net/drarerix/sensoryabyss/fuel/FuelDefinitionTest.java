/*
 * Checks how fuel type, hex color and light source tier definitions parse from JSON through their
 * codecs, including the defaults for left-out fields and the rejection of bad colors or light
 * levels above 15. The fuel helper builds each object from a fixed set of required fields plus an
 * optional tail.
 */
package net.drarerix.sensoryabyss.fuel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.JsonOps;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class FuelDefinitionTest {
    /**
     * Holds only the required fuel fields and has no braces. The helper adds the braces, and any
     * extra text must start with a comma.
     */
    private static final String BASE =
            "\"fuel_item\":\"minecraft:coal\",\"base_burn_ticks\":1200,\"light_emission\":12,\"effect_radius_blocks\":8";

    /**
     * Returns an empty Optional when parsing fails, so tests can check for rejection as well as
     * read a parsed fuel.
     */
    private static Optional<FuelType> fuel(String extra) {
        JsonElement json = JsonParser.parseString("{" + BASE + extra + "}");
        return FuelType.CODEC_NO_ID.parse(JsonOps.INSTANCE, json).result();
    }

    @Test
    void aFuelParsesWithDefaultsForWhatItLeavesOut() {
        // With only the required fields, the optional numbers default to 0 for sanity, 1 for both
        // weather factors and 0xFFFFFF for the tint, and the lists and optional parts are empty.
        FuelType plain = fuel("").orElseThrow();
        assertEquals(new ResourceLocation("minecraft", "coal"), plain.fuelItem());
        assertEquals(1200, plain.baseBurnTicks());
        assertEquals(12, plain.lightEmission());
        assertEquals(8, plain.effectRadiusBlocks());
        assertEquals(0f, plain.sanityPerMin());
        assertEquals(1f, plain.weatherMultiplier());
        assertEquals(1f, plain.weatherVulnerability());
        assertEquals(0xFFFFFF, plain.colorTint());
        assertEquals(List.of(), plain.senseEffects());
        assertTrue(plain.audioCue().isEmpty());

        // The tint is written with a leading '#', and the effect kind and sense are written in
        // mixed and lower case, yet the assertions below expect REVEAL and SMELL.
        FuelType full = fuel(",\"color_tint\":\"#3388CC\",\"sanity_per_min\":-0.5"
                + ",\"sense_effects\":[{\"type\":\"Reveal\",\"sense\":\"smell\",\"magnitude\":0.75}]"
                + ",\"audio_cue\":{\"sound\":\"minecraft:fire\"},\"mob_spawn_modifier\":{\"horror_radius\":6}").orElseThrow();
        assertEquals(0x3388CC, full.colorTint());
        assertEquals(-0.5f, full.sanityPerMin());
        assertEquals(List.of(new SenseEffect(SenseEffect.Kind.REVEAL, SenseType.SMELL, 0.75f)), full.senseEffects());
        // The audio cue gives only a sound, so its two other numbers load as the defaults 0.3 and
        // 8.
        assertEquals(new FuelType.AudioCue(new ResourceLocation("minecraft", "fire"), 0.3f, 8f), full.audioCue().orElseThrow());
        // Only the horror radius is given, so the other modifier field defaults to 0.
        assertEquals(new FuelType.MobSpawnModifier(6, 0), full.mobSpawnModifier().orElseThrow());
        // An uppercase "0X" prefix with lowercase hex digits parses to the same value as
        // "#3388CC".
        assertEquals(0x3388CC, fuel(",\"color_tint\":\"0X3388cc\"").orElseThrow().colorTint());
    }

    @Test
    void aBadColourOrALightPastFullIsRejected() {
        // "0x#33" mixes two prefixes and "blue" has no hex digits, so both fail to parse.
        assertFalse(HexColorCodec.CODEC.parse(JsonOps.INSTANCE, new JsonPrimitive("0x#33")).result().isPresent());
        assertFalse(HexColorCodec.CODEC.parse(JsonOps.INSTANCE, new JsonPrimitive("blue")).result().isPresent());
        // The replace turns the light level of 12 into 16, one past full light of 15, which makes
        // the fuel fail to parse. It also turns the burn ticks of 1200 into 1600.
        JsonElement tooBright = JsonParser.parseString("{" + BASE.replace("12", "16") + "}");
        assertFalse(FuelType.CODEC_NO_ID.parse(JsonOps.INSTANCE, tooBright).result().isPresent());
    }

    @Test
    void aLightSourceTierAddsItsBonusUpToFullLight() {
        LightSourceTier tier = LightSourceTier.CODEC_NO_ID
                .parse(JsonOps.INSTANCE, JsonParser.parseString("{\"light_emission_bonus\":5}")).result().orElseThrow();
        // The tier sets only its bonus, so the duration multiplier defaults to 1 and the slot
        // count to 0.
        assertEquals(1f, tier.burnDurationMultiplier());
        assertEquals(0, tier.fuelSlotCount());
        // Light 8 plus the bonus of 5 gives 13.
        assertEquals(13, tier.effectiveLight(8));
        // Light 12 plus 5 would be 17, which is capped at full light, 15.
        assertEquals(15, tier.effectiveLight(12));
        // The bonus is not added when the fuel's own light is 0.
        assertEquals(0, tier.effectiveLight(0), "a fuel without light stays dark");
    }
}
