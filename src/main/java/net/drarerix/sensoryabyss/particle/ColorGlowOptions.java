package net.drarerix.sensoryabyss.particle;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Payload of the tinted particle types (glow, glow shard, shockwave, dark wave, dust, dark shard):
 * an RGB colour in 0..1 and a size. The particle type travels with it, so one class serves all of
 * them.
 */
public record ColorGlowOptions(ParticleType<ColorGlowOptions> type, float red, float green, float blue, float scale)
        implements ParticleOptions {

    /** Reads the payload from a command ({@code r g b size}) or from the network. */
    @SuppressWarnings("deprecation")
    public static final ParticleOptions.Deserializer<ColorGlowOptions> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override
        public ColorGlowOptions m_5739_(ParticleType<ColorGlowOptions> type, StringReader reader) throws CommandSyntaxException {
            reader.expect(' ');
            float r = reader.readFloat();
            reader.expect(' ');
            float g = reader.readFloat();
            reader.expect(' ');
            float b = reader.readFloat();
            reader.expect(' ');
            float size = reader.readFloat();
            return new ColorGlowOptions(type, r, g, b, size);
        }

        @Override
        public ColorGlowOptions m_6507_(ParticleType<ColorGlowOptions> type, FriendlyByteBuf buf) {
            return new ColorGlowOptions(type, buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat());
        }
    };

    /** The codec for one registered type; the type itself is not written, it is the codec's own. */
    public static Codec<ColorGlowOptions> codec(ParticleType<ColorGlowOptions> type) {
        return RecordCodecBuilder.create(inst -> inst.group(
                Codec.FLOAT.fieldOf("r").forGetter(ColorGlowOptions::red),
                Codec.FLOAT.fieldOf("g").forGetter(ColorGlowOptions::green),
                Codec.FLOAT.fieldOf("b").forGetter(ColorGlowOptions::blue),
                Codec.FLOAT.fieldOf("scale").forGetter(ColorGlowOptions::scale)
        ).apply(inst, (r, g, b, size) -> new ColorGlowOptions(type, r, g, b, size)));
    }

    @Override
    public ParticleType<?> m_6012_() {
        return type;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.writeFloat(red);
        buf.writeFloat(green);
        buf.writeFloat(blue);
        buf.writeFloat(scale);
    }

    @Override
    public String m_5942_() {
        return String.format(Locale.ROOT, "%s %.2f %.2f %.2f %.2f",
                ForgeRegistries.PARTICLE_TYPES.getKey(type), red, green, blue, scale);
    }
}
