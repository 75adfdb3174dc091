package net.drarerix.sensoryabyss.client.render.deferred;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Water wave parameters shared by the water passes. */
@OnlyIn(Dist.CLIENT)
public final class WaterWave {
    private WaterWave() {}

    public static final float GAIN = 1.0f;

    /** Shader time in seconds: wrapped game time plus partialTick, divided by 20; 0 without a level. */
    public static float time(net.minecraft.client.Minecraft mc, float partialTick) {
        if (mc.f_91073_ == null) return 0f;
        // The modulo keeps the tick count small for float precision, and time wraps every 100000
        // ticks (5000 s). Example: tick 100005 with partialTick 0.5 gives 5.5 / 20 = 0.275.
        return (mc.f_91073_.m_46467_() % 100000L + partialTick) / 20.0f;
    }
}
