package net.drarerix.sensoryabyss.fuel;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

import net.drarerix.sensoryabyss.sense.SenseType;

/**
 * Per-sense modulator carried by a fuel: either {@code SUPPRESS} or
 * {@code REVEAL} for one {@link SenseType}, with a {@code magnitude}.
 * Higher magnitude = stronger effect.
 */
public record SenseEffect(Kind kind, SenseType sense, float magnitude) {
    public enum Kind {
        SUPPRESS,
        REVEAL;

        /**
         * Reads case-insensitively and writes lowercase. An unknown name makes valueOf throw
         * instead of returning a codec error.
         */
        public static final Codec<Kind> CODEC = Codec.STRING.xmap(
                s -> Kind.valueOf(s.toUpperCase(Locale.ROOT)),
                k -> k.name().toLowerCase(Locale.ROOT)
        );
    }

    private static final Codec<SenseType> SENSE_CODEC = Codec.STRING
            .xmap(SenseType::fromString, SenseType::name);

    /**
     * All three fields are required, and a missing one fails the parse.
     */
    public static final Codec<SenseEffect> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Kind.CODEC.fieldOf("type").forGetter(SenseEffect::kind),
            SENSE_CODEC.fieldOf("sense").forGetter(SenseEffect::sense),
            Codec.FLOAT.fieldOf("magnitude").forGetter(SenseEffect::magnitude)
    ).apply(inst, SenseEffect::new));
}
