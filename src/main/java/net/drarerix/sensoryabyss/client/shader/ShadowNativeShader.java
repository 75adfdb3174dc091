/*
 * Builds the sen_shadow_native ShaderInstance on each RegisterShadersEvent and caches the loaded
 * program in a static field returned by get().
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

/** Shadow pass ({@code shaders/sen_shadow_native}). */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ShadowNativeShader {

    /**
     * Null until registration finishes; reassigned with the new instance whenever the event fires
     * again.
     */
    @Nullable
    private static ShaderInstance shader;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        // Built with NativeTerrainVertex.FORMAT, so geometry drawn through this pass must be laid
        // out in that format; any resource read failure leaves the handler as IOException.
        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                new ResourceLocation("sensoryabyss", "sen_shadow_native"),
                NativeTerrainVertex.FORMAT),
            s -> shader = s);
    }

    @Nullable
    public static ShaderInstance get() {
        // Returns null until the shader has been registered; callers must guard against it.
        return shader;
    }

    private ShadowNativeShader() {
    }
}
