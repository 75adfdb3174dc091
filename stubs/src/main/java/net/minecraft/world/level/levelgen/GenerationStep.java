// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.GenerationStep: only what the mod calls (the feature
// decoration steps, written by their game names).
package net.minecraft.world.level.levelgen;

import java.util.Locale;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public class GenerationStep {
    public enum Decoration {
        RAW_GENERATION, LAKES, LOCAL_MODIFICATIONS, UNDERGROUND_STRUCTURES, SURFACE_STRUCTURES, STRONGHOLDS, UNDERGROUND_ORES,
        UNDERGROUND_DECORATION, FLUID_SPRINGS, VEGETAL_DECORATION, TOP_LAYER_MODIFICATION;

        public static final Codec<Decoration> f_224189_ = Codec.STRING.flatXmap(name -> {
            for (Decoration step : values()) if (step.m_224194_().equals(name)) return DataResult.success(step);
            return DataResult.error(() -> "Unknown decoration step " + name);
        }, step -> DataResult.success(step.m_224194_()));

        /** getName */
        public String m_224194_() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
