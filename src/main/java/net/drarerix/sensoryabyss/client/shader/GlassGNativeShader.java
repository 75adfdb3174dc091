/*
 * Builds the sen_glass_g_native ShaderInstance on each RegisterShadersEvent and caches the loaded
 * program in a static field, read back through get().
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

/** Glass G-buffer program ({@code shaders/sen_glass_g_native}). */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class GlassGNativeShader {

    /**
     * Null until registration has completed; replaced whenever the event fires again and a new
     * instance is handed to the callback.
     */
    @Nullable
    private static ShaderInstance shader;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        // Unlike the vanilla-format programs, this one is built against
        // NativeTerrainVertex.FORMAT, so buffers drawn with it must follow that layout; resource
        // read errors propagate as IOException.
        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                new ResourceLocation("sensoryabyss", "sen_glass_g_native"),
                NativeTerrainVertex.FORMAT),
            s -> shader = s);
    }

    @Nullable
    public static ShaderInstance get() {
        // Null before the first registration, so callers must check the result.
        return shader;
    }

    private GlassGNativeShader() {
    }
}
