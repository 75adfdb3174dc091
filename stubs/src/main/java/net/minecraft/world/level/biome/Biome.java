// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.biome.Biome: only what the mod calls (one temperate biome).
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    private final float temperature;

    public Biome(float temperature) {
        this.temperature = temperature;
    }

    public float m_47554_() {
        return temperature;
    }

    /**
     * The position is ignored; the game lowers the temperature with height.
     */
    public boolean m_198904_(BlockPos pos) {
        return temperature < 0.15F;
    }

    public boolean m_198906_(BlockPos pos) {
        return temperature >= 0.15F;
    }

    public Precipitation m_264600_(BlockPos pos) {
        return m_198904_(pos) ? Precipitation.SNOW : Precipitation.RAIN;
    }

    public int m_47561_() {
        return 329011;
    }

    public static enum Precipitation {
        NONE, RAIN, SNOW;
    }
}
