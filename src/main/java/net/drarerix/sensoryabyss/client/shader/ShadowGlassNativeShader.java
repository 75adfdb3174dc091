/*
 * Builds the sen_shadow_glass_native ShaderInstance on each RegisterShadersEvent and stores the
 * loaded program in a static field for retrieval through get().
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

/** Shadow pass for glass ({@code shaders/sen_shadow_glass_native}). */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ShadowGlassNativeShader {

    /**
     * Holds null until the callback passed to registerShader assigns it; a repeated registration
     * replaces the earlier instance.
     */
    @Nullable
    private static ShaderInstance shader;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        // Uses NativeTerrainVertex.FORMAT, the same layout as the other native terrain programs,
        // so the same buffers can be drawn in this pass; construction reads resources immediately
        // and may throw IOException.
        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                new ResourceLocation("sensoryabyss", "sen_shadow_glass_native"),
                NativeTerrainVertex.FORMAT),
            s -> shader = s);
    }

    @Nullable
    public static ShaderInstance get() {
        // Null until registration has run, so any caller must test for it.
        return shader;
    }

    private ShadowGlassNativeShader() {
    }
}
