/*
 * Builds the sen_water_g_native ShaderInstance on each RegisterShadersEvent and keeps the loaded
 * program in a static field exposed by get().
 */
package net.drarerix.sensoryabyss.client.shader;

import java.io.IOException;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.client.render.terrain.NativeTerrainVertex;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Water G-buffer program ({@code shaders/sen_water_g_native}). */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class WaterGNativeShader {

    /**
     * Null before the registration callback runs; a later registration overwrites it with the new
     * instance.
     */
    @Nullable
    private static ShaderInstance shader;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        // Shares NativeTerrainVertex.FORMAT with the other native terrain programs, so water
        // buffers drawn with it need that layout; construction reads the resources now and can
        // throw IOException.
        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                new ResourceLocation("sensoryabyss", "sen_water_g_native"),
                NativeTerrainVertex.FORMAT),
            s -> shader = s);
    }

    @Nullable
    public static ShaderInstance get() {
        // Null until registration has completed, so callers need a null check before use.
        return shader;
    }

    private WaterGNativeShader() {
    }
}
